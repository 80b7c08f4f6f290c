package com.dramenex.shoppingapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * Runs the app in Robolectric as a user would: from the launcher, starting the activities it asks
 * for, tapping and typing on what is on screen, with the shop server stand-in on loopback.
 */
public final class AppDriver {
    public final ShopServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

    public AppDriver() throws Exception {
        server = new ShopServer(0).start();
        System.setProperty("shop.server.url", server.getBaseUrl());
    }

    /** Starts the activity named by the manifest's MAIN/LAUNCHER filter, as the launcher would. */
    public AppDriver launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    public AppDriver start(Intent intent) throws Exception {
        open(intent);
        settle();
        return this;
    }

    public void stop() {
        server.stop();
        System.clearProperty("shop.server.url");
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The fragment on top of the current activity's container, or null. */
    public Fragment fragment() {
        if (!(activity() instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) activity()).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /**
     * Runs the main looper, its clock moving with real time, until the app has been quiet for a
     * while: answers arrive, animations end, activities start and finish.
     */
    public void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 3000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() | transitions();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            draw();
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }

    /** Lets the given time pass, on the app's clock and in real time for its timer threads, in small steps. */
    public void waitFor(double seconds) throws Exception {
        for (long ms = (long) (seconds * 1000); ms > 0; ms -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
            draw();
            transitions();
            Thread.sleep(Math.min(100, ms));
        }
        settle();
    }

    /** Draws a frame, as the screen would: views that scroll or slide (drawers, swiped rows) move on. */
    private void draw() {
        if (activity() != null && activity().getWindow().getDecorView().getWidth() > 0) {
            activity().getWindow().getDecorView().draw(canvas);
        }
    }

    private boolean transitions() throws Exception {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            open(next);
            changed = true;
        }
        ActivityController<? extends Activity> top = stack.peek();
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                close(c);
                changed = true;
            }
        }
        if (!stack.isEmpty() && stack.peek() != top && stopped.remove(stack.peek())) {
            stack.peek().restart().resume();
        }
        return changed;
    }

    private void close(ActivityController<? extends Activity> c) {
        stack.remove(c);
        (stopped.remove(c) ? c : c.pause().stop()).destroy();
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (clearTop && hasInStack(type)) {
            while (stack.peek().get().getClass() != type || stack.peek().get().isFinishing()) {
                close(stack.peek());
            }
        }
        if (!stack.isEmpty() && stack.peek().get().getClass() == type
                && (clearTop || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            stack.peek().newIntent(intent);
            return;
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
            stopped.add(stack.peek());
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(controller);
        controller.setup();
    }

    private boolean hasInStack(Class<?> type) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == type && !c.get().isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** Taps the visible view with this id name, or else the one showing this text. */
    public void tap(String target) throws Exception {
        View view = find(target, true);
        if (view == null && choose(root(), target)) {
            settle();
            return;
        }
        if (view == null) {
            view = find(target, false);
        }
        if (view == null) {
            throw new AssertionError("Nothing to tap: " + target + "\n" + screen());
        }
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View
                && !(clickable.getParent() instanceof AdapterView)) {
            clickable = (View) clickable.getParent();
        }
        if (!clickable.isClickable() && clickable.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) clickable.getParent();
            int position = list.getPositionForView(clickable);
            list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
        } else if (clickable instanceof CompoundButton) {
            ((CompoundButton) clickable).toggle();
        } else {
            clickable.performClick();
        }
        settle();
    }

    public void type(String idName, String text) throws Exception {
        View view = find(idName);
        if (!(view instanceof EditText)) {
            throw new AssertionError("No field " + idName + "\n" + screen());
        }
        ((EditText) view).setText(text);
        settle();
    }

    public void back() throws Exception {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            activity().onBackPressed();
        }
        settle();
    }

    /** The visible texts of the top dialog, or of the activity when no dialog shows. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        return out;
    }

    public String screen() {
        Fragment f = fragment();
        StringBuilder s = new StringBuilder("== " + (activity() == null ? "-" : activity().getClass().getSimpleName())
                + (f == null ? "" : " / " + f.getClass().getSimpleName())
                + (topDialog() == null ? "" : " [dialog]") + "\n");
        for (String line : texts()) {
            s.append("  ").append(line).append('\n');
        }
        return s.toString();
    }

    public View find(String target) {
        View exact = find(target, true);
        return exact != null ? exact : find(target, false);
    }

    /** The visible view with this id name, else the one whose text is (or, not exact, holds) this text. */
    private View find(String target, boolean exact) {
        View root = root();
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(target, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id != 0) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return byText(root, target, exact);
    }

    private View byText(View v, String text, boolean exact) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (exact ? t.equals(text) : t.contains(text)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the entry showing this text in a visible drop-down (Spinner), as choosing it from its list would. */
    private boolean choose(View v, String text) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof Spinner) {
            Spinner spinner = (Spinner) v;
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                View row = spinner.getAdapter().getDropDownView(i, null, spinner);
                List<String> texts = new ArrayList<>();
                collectAll(row, texts);
                if (texts.stream().anyMatch(t -> t.trim().equals(text))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (choose(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void collectAll(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectAll(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (t.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) {
                t = "(" + ((EditText) v).getHint() + ")";
            }
            if (!t.isEmpty()) {
                out.add(idName(v) + ": " + t.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private String idName(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getId() != View.NO_ID && at.getId() != 0) {
                try {
                    return at.getResources().getResourceEntryName(at.getId());
                } catch (RuntimeException ignored) {
                    return "-";
                }
            }
        }
        return "-";
    }

    private View root() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity().getWindow().getDecorView();
    }

    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
