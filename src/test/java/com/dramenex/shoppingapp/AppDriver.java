package com.dramenex.shoppingapp;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.onesignal.OneSignal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import androidkeystore.AndroidKeyStoreProvider;
import shopserver.ShopServer;

/**
 * Runs the app in Robolectric as a user would on a phone: from the launcher, starting the
 * activities it asks for under Android's task rules, tapping, typing, scrolling and swiping on what
 * is on screen, answering the system's questions, with the shop server stand-in on loopback.
 */
public final class AppDriver {
    public final ShopServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** For each activity started for a result: the activity that asked, and the intent it asked with. */
    private final Map<ActivityController<? extends Activity>, Object[]> askers = new HashMap<>();
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    /** What happened since the last command began: started intents, questions, toasts. */
    private final List<String> events = new ArrayList<>();
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest asked;
    private Activity askedBy;
    /** The last intent for another app that an activity of the app started, and that activity. */
    private Intent outside;
    private Activity outsideFrom;
    /** The height of the window's visible frame while no soft keyboard shows. */
    private final int screenHeight;
    /** The WebViews seen, whose pages load as in a browser. */
    private final Set<WebView> webViews = Collections.newSetFromMap(new WeakHashMap<>());

    public AppDriver() throws Exception {
        server = new ShopServer(0).start();
        synchronized (Queues.order) {
            Queues.order.clear();
            Queues.order.notifyAll();
        }
        Rect screen = new Rect();
        ShadowDisplay.getDefaultDisplay().getRectSize(screen);
        screenHeight = screen.height();
        System.setProperty("shop.server.url", server.getBaseUrl());
        // The device's key store, empty on a new device.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
        // A phone is in touch mode, and grants an app its normal permissions when it is installed.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.USE_BIOMETRIC,
                Manifest.permission.USE_FINGERPRINT);
    }

    /** Starts the activity named by the manifest's MAIN/LAUNCHER filter, as tapping the app's icon does. */
    public AppDriver launch() throws Exception {
        begin();
        if (stack.isEmpty()) {
            open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()), null);
        }
        settle();
        return this;
    }

    /** The system ends the app's process, its activities gone, and the user starts it again from its icon. */
    public AppDriver restart() throws Exception {
        stack.clear();
        stopped.clear();
        askers.clear();
        app().onCreate();
        return launch();
    }

    public AppDriver start(Intent intent) throws Exception {
        begin();
        open(intent, null);
        settle();
        return this;
    }

    /** The system opens the app from a link, as it does for the manifest's VIEW filter. */
    public void link(String url) throws Exception {
        begin();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(app().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!resolve(intent)) {
            throw new AssertionError("no activity of the app opens " + url);
        }
        open(intent, null);
        settle();
    }

    /** A notification arrives from the push service. */
    public void push(String json) throws Exception {
        begin();
        OneSignal.deliverNotification(new JSONObject(json));
        settle();
    }

    /** The user taps a notification. */
    public void openNotification(String json) throws Exception {
        begin();
        OneSignal.openNotification(new JSONObject(json));
        settle();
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

    private void begin() {
        events.clear();
    }

    /**
     * Runs the main looper until the app is quiet: its answers arrived (waited for with its clock
     * held), activities started and finished, and no task due within 400 ms of the app's clock (an
     * animation's next frame, a short delay). The clock moves from task to task, so the same
     * commands give the same screen whatever the machine's load.
     */
    public void settle() throws Exception {
        for (long end = SystemClock.uptimeMillis() + 3000; ; ) {
            calm();
            long now = SystemClock.uptimeMillis();
            long next = transitions() ? now : shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > now + 400 || now >= end) {
                break;
            }
            // Real time passes with the app's clock, as on a phone, for what the app times by the wall clock.
            long step = Math.max(16, next - now);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(step);
        }
        // Robolectric's activity answers getCurrentFocus from a field of its own; a phone's, with the focused view.
        if (activity() != null) {
            shadowOf(activity()).setCurrentFocus(activity().getWindow().getDecorView().findFocus());
        }
        observe();
    }

    /** Lets the given time pass, on the app's clock and in real time for its timer threads, in small steps. */
    public void waitFor(double seconds) throws Exception {
        begin();
        for (long ms = (long) (seconds * 1000); ms > 0; ms -= 100) {
            calm();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
            transitions();
            Thread.sleep(Math.min(100, ms));
        }
        settle();
    }

    /**
     * Runs the main looper's due tasks and draws a frame; while a request of the app is on its way,
     * another looper or thread of the app has work, waits for it in real time with the app's clock held.
     */
    private void calm() throws Exception {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            pages();
            keyboard();
            draw();
            if (!requests() && !threads()) {
                return;
            }
            Thread.sleep(1);
        }
    }

    /**
     * Whether another thread of the app works: a looper of its own (a HandlerThread, as a filter's)
     * has a task due, one of its timers (java.util.Timer, on real time) runs a task or has one due
     * once within 400 ms, or the scanner's camera looks at a frame.
     */
    private static boolean threads() throws Exception {
        if (ShadowLooper.getAllLoopers().stream().anyMatch(l -> l != Looper.getMainLooper() && l.getThread().isAlive()
                && !shadowOf(l).isIdle())) {
            return true;
        }
        Thread[] threads = new Thread[Thread.activeCount() + 50];
        for (Thread thread : Arrays.copyOf(threads, Thread.enumerate(threads))) {
            boolean timer = thread.getClass().getName().equals("java.util.TimerThread");
            if ((timer || thread.getName().equals("scanner-camera")) && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
            if (timer && dueOnce(field(thread.getClass(), "queue").get(thread))) {
                return true;
            }
        }
        return false;
    }

    /** Whether this timer's queue holds a task due once within 400 ms. */
    private static boolean dueOnce(Object queue) throws Exception {
        synchronized (queue) {
            Object[] tasks = (Object[]) field(queue.getClass(), "queue").get(queue);
            for (int i = 1; i <= (int) field(queue.getClass(), "size").get(queue); i++) {
                if ((long) field(TimerTask.class, "period").get(tasks[i]) == 0
                        && (long) field(TimerTask.class, "nextExecutionTime").get(tasks[i]) < System.currentTimeMillis() + 400) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A page a WebView is given loads as in a browser: the app's WebViewClient is told it started and finished. */
    private void pages() {
        for (WebView web : activity() == null ? List.<WebView>of() : shown(root(), WebView.class, new ArrayList<>())) {
            boolean loaded = web.getUrl() != null || shadowOf(web).getLastLoadDataWithBaseURL() != null;
            if (webViews.add(web) && loaded && web.getWebViewClient() != null) {
                web.getWebViewClient().onPageStarted(web, web.getUrl(), null);
                web.getWebViewClient().onPageFinished(web, web.getUrl());
            }
            shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        }
    }

    /** Whether a request of the app is on its way: queued, sent, or its answer not yet handed to the app. */
    private static boolean requests() {
        synchronized (Queues.order) {
            return !Queues.order.isEmpty();
        }
    }

    /**
     * Keeps the app's requests on their way, so that settle sees them, and sends them one at a time
     * in the order the app sent them: a request goes to the cache or the network once the answers
     * of all those sent before it have been handed to the app. So which of two requests meets the
     * other's token refresh does not depend on the machine's load.
     */
    @Implements(RequestQueue.class)
    public static class Queues {
        /** The app's requests in the order it sent them, each until its answer has been handed to it. */
        static final List<Request<?>> order = new ArrayList<>();
        @RealObject private RequestQueue queue;

        /** Waits for the request's turn outside the queue's lock on its listeners, which the app's other requests need. */
        @Implementation
        protected void sendRequestEvent(Request<?> request, int event) {
            inTurn(request, event);
            reflector(Events.class, queue).sendRequestEvent(request, event);
        }

        private static void inTurn(Request<?> request, int event) {
            synchronized (order) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    order.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    order.remove(request);
                    order.notifyAll();
                } else if (event == RequestQueue.RequestEvent.REQUEST_CACHE_LOOKUP_STARTED
                        || event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_STARTED) {
                    while (order.contains(request) && order.get(0) != request) {
                        try {
                            order.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
            }
        }

        @ForType(RequestQueue.class)
        interface Events {
            @Direct void sendRequestEvent(Request<?> request, int event);
        }
    }

    /**
     * While a text field has the soft keyboard, the window's visible frame leaves it out (the
     * screen's lower two fifths), as on a phone; the app's layout listeners are told.
     */
    private void keyboard() {
        InputMethodManager input = app().getSystemService(InputMethodManager.class);
        if (shadowOf(input).isSoftInputVisible() && !(activity() != null && root().findFocus() instanceof EditText)) {
            input.hideSoftInputFromWindow(null, 0);
        }
        Rect frame = new Rect();
        ShadowDisplay.getDefaultDisplay().getRectSize(frame);
        int height = shadowOf(input).isSoftInputVisible() ? screenHeight * 3 / 5 : screenHeight;
        if (frame.height() != height) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
            if (activity() != null) {
                activity().getWindow().getDecorView().requestLayout();
            }
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Draws a frame, as the screen would: views that scroll or slide (drawers, swiped rows) move on. */
    private void draw() {
        if (activity() != null && activity().getWindow().getDecorView().getWidth() > 0) {
            activity().getWindow().getDecorView().draw(canvas);
        }
    }

    /** Notes the toasts shown and the permission asked for since the last look. */
    private void observe() throws Exception {
        List<Toast> toasts = shadowOf(app()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            List<String> texts = new ArrayList<>();
            if (toast.getView() != null) {
                collectAll(toast.getView(), texts);
            } else {
                texts.add(String.valueOf(field(Shadow.extract(toast).getClass(), "text").get(Shadow.extract(toast))));
            }
            events.add("toast: " + String.join(" ", texts).trim());
        }
        ShadowActivity.PermissionsRequest request = activity() == null ? null
                : shadowOf(activity()).getLastRequestedPermission();
        if (request != null && request != asked) {
            asked = request;
            askedBy = activity();
            events.add("asks: " + String.join(", ", request.requestedPermissions));
        }
    }

    /** Answers the system's permission question, as the user does in its dialog. */
    public void answerPermission(boolean allow) throws Exception {
        begin();
        if (askedBy == null) {
            throw new AssertionError("no permission is asked for");
        }
        String[] permissions = asked.requestedPermissions;
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(app()).grantPermissions(permissions);
        }
        Activity activity = askedBy;
        askedBy = null;
        activity.onRequestPermissionsResult(asked.requestCode, permissions, results);
        settle();
    }

    /** Gives the device a screen lock and an enrolled fingerprint. */
    public void lockDevice() {
        KeyguardManager keyguard = app().getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
    }

    /** The user enters the device's screen lock on the system's confirm screen: it answers OK to the activity that asked. */
    public void unlock() throws Exception {
        begin();
        if (outside == null || !"android.app.action.CONFIRM_DEVICE_CREDENTIAL".equals(outside.getAction())
                || !app().getSystemService(KeyguardManager.class).isDeviceSecure()) {
            throw new AssertionError("no screen lock to confirm");
        }
        shadowOf(outsideFrom).receiveResult(outside, Activity.RESULT_OK, null);
        outside = null;
        settle();
    }

    /** From the launcher: logs in on the anonymous entry with this account, landing on home. */
    public void logIn(String email, String password) throws Exception {
        launch();
        waitFor(2);
        tap("delivery_anon_login_button");
        type("login_email_edittext", email);
        type("login_password_edittext", password);
        tap("confirm_button");
    }

    /** From the launcher: a guest chooses this delivery city, accepts the regulations and starts shopping. */
    public void shopAsGuest(String city) throws Exception {
        launch();
        waitFor(2);
        tap("delivery_city_button");
        tap(city);
        tap("OK");
        tap("regulation_switch");
        tap("delivery_start_button");
    }

    /** Touches the fingerprint sensor with the enrolled finger. */
    public void finger() throws Exception {
        begin();
        ((ShadowFingerprintManager) Shadow.extract(app().getSystemService(FingerprintManager.class))).authenticationSucceeds();
        settle();
    }

    private boolean transitions() throws Exception {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            Activity from = activity();
            // The system's permission dialog shows as "asks:", answered by answerPermission.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                continue;
            }
            if (next.getComponent() == null && !resolve(next)) {
                events.add("started: " + describe(next));
                outside = next;
                outsideFrom = from;
                continue;
            }
            open(next, from);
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

    /** Names the app's own activity that an implicit intent opens, if one does. */
    private static boolean resolve(Intent intent) {
        ResolveInfo own = app().getPackageManager().resolveActivity(intent, 0);
        if (own == null || !app().getPackageName().equals(own.activityInfo.packageName)) {
            return false;
        }
        intent.setComponent(new ComponentName(own.activityInfo.packageName, own.activityInfo.name));
        return true;
    }

    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        s.append(' ').append(intent.getData() == null ? "-" : intent.getData()).append(' ')
                .append(intent.getType() == null ? "-" : intent.getType());
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new HashSet<String>() : extras.keySet()) {
            Object value = extras.get(key);
            s.append(' ').append(key).append('=')
                    .append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                            : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        }
        return s.toString().replace('\n', ' ');
    }

    /** Closes an activity; a result it set goes to the activity that started it for one. */
    private void close(ActivityController<? extends Activity> c) {
        stack.remove(c);
        (stopped.remove(c) ? c : c.pause().stop()).destroy();
        Object[] asker = askers.remove(c);
        ShadowActivity closed = shadowOf(c.get());
        if (asker != null && stack.contains(asker[0])
                && (closed.getResultCode() != Activity.RESULT_CANCELED || closed.getResultIntent() != null)) {
            shadowOf(((ActivityController<?>) asker[0]).get())
                    .receiveResult((Intent) asker[1], closed.getResultCode(), closed.getResultIntent());
        }
    }

    /** Starts an activity under Android's task rules: CLEAR_TASK, CLEAR_TOP, SINGLE_TOP and the launch mode. */
    private void open(Intent intent, Activity from) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityInfo info = app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.peek());
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && find(type) != null) {
            while (stack.peek() != find(type)) {
                close(stack.peek());
            }
            if (!singleTop) {
                close(stack.peek());
            }
        }
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null && top.get().getClass() == type && !top.get().isFinishing() && singleTop) {
            if (stopped.remove(top)) {
                top.restart().newIntent(intent).resume();
            } else {
                top.newIntent(intent);
            }
            return;
        }
        if (top != null && !stopped.contains(top)) {
            top.pause().stop();
            stopped.add(top);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (from != null) {
            askers.put(controller, new Object[]{controllerOf(from), intent});
        }
        stack.push(controller);
        controller.setup();
    }

    private ActivityController<? extends Activity> find(Class<?> type) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == type && !c.get().isFinishing()) {
                return c;
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    /** Taps the visible view with this id name, else the drop-down entry or the view showing this text. */
    public void tap(String target) throws Exception {
        begin();
        View view = byId(target);
        if (view == null && choose(root(), target)) {
            settle();
            return;
        }
        if (view == null) {
            view = find(target);
        }
        if (view == null) {
            throw new AssertionError("Nothing to tap: " + target + "\n" + screen());
        }
        View clickable = clickableWithin(view);
        for (View at = clickable; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (!at.isEnabled()) {
                throw new AssertionError("not enabled");
            }
        }
        focus(view);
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

    /** A finger on a view that takes the focus gives it the focus; a text field then shows the soft keyboard. */
    private static void focus(View view) {
        if (view.isFocusableInTouchMode() && view.requestFocus() && view instanceof EditText) {
            app().getSystemService(InputMethodManager.class).showSoftInput(view, 0);
        }
    }

    /** The view itself, or the first shown clickable view inside it, as a finger on it would touch. */
    private static View clickableWithin(View v) {
        for (int i = 0; !v.isClickable() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = clickableWithin(((ViewGroup) v).getChildAt(i));
            if (child.isShown() && child.isClickable()) {
                return child;
            }
        }
        return v;
    }

    /** Presses and holds the view with this id name or text. */
    public void hold(String target) throws Exception {
        begin();
        View view = find(target);
        if (view == null) {
            throw new AssertionError("Nothing to hold: " + target + "\n" + screen());
        }
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        settle();
    }

    /** Taps the field, then types this text into it, as the keyboard does. */
    public void type(String idName, String text) throws Exception {
        begin();
        View view = byId(idName);
        if (!(view instanceof EditText)) {
            throw new AssertionError("No field " + idName + "\n" + screen());
        }
        focus(view);
        ((EditText) view).setText(text);
        settle();
        // A phone's window shows the suggestions the typed text found (Robolectric's window is not visible).
        AutoCompleteTextView box = view instanceof AutoCompleteTextView ? (AutoCompleteTextView) view : null;
        if (box != null && box.hasFocus() && box.getAdapter() != null && box.getAdapter().getCount() > 0
                && box.enoughToFilter() && (boolean) field(AutoCompleteTextView.class, "mPopupCanBeUpdated").get(box)) {
            box.showDropDown();
            settle();
        }
    }

    /** Presses the keyboard's action key (done, search, next ...) on this field. */
    public void enter(String idName) throws Exception {
        begin();
        View view = byId(idName);
        if (!(view instanceof EditText)) {
            throw new AssertionError("No field " + idName + "\n" + screen());
        }
        int action = ((EditText) view).getImeOptions() & EditorInfo.IME_MASK_ACTION;
        action = action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action;
        ((EditText) view).onEditorAction(action);
        if (action != EditorInfo.IME_ACTION_NEXT && action != EditorInfo.IME_ACTION_PREVIOUS) {
            app().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        settle();
    }

    /**
     * Drags a finger up (or down) over most of the part of this list or scroll view on screen, then
     * lifts it still; the finger lands below the top tenth, where a list's floating group header is.
     */
    public void scroll(String idName, boolean up) throws Exception {
        begin();
        View view = byId(idName);
        if (view == null) {
            throw new AssertionError("Nothing to scroll: " + idName + "\n" + screen());
        }
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float top = shown.top + shown.height() * 0.95f;
        float bottom = shown.top + shown.height() * 0.1f;
        drag(x, up ? bottom : top, x, up ? top : bottom, true);
    }

    /** Swipes a finger left or right across the screen over the view with this id name or text. */
    public void swipe(String target, boolean left) throws Exception {
        begin();
        View view = find(target);
        if (view == null) {
            throw new AssertionError("Nothing to swipe: " + target + "\n" + screen());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        float width = root().getWidth();
        drag(left ? width * 0.85f : width * 0.15f, y, left ? width * 0.15f : width * 0.85f, y, false);
    }

    private void drag(float x0, float y0, float x1, float y1, boolean still) throws Exception {
        View root = root();
        long down = SystemClock.uptimeMillis();
        long time = down;
        root.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            time += 15;
            root.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        if (still) {
            time += 300;
            root.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, time + 5, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    /**
     * Submits the form of the page the visible WebView loaded, with these fields (name=value&...),
     * as the browser does; the answer page is shown, and a call it makes to an interface the app
     * added to the WebView (window.Name.method()) is made.
     */
    public void form(String fields) throws Exception {
        begin();
        WebView web = webView(root());
        if (web == null) {
            throw new AssertionError("No web page\n" + screen());
        }
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(fetch(pageUrl, null));
        if (!form.find()) {
            throw new AssertionError("No form on " + pageUrl);
        }
        String action = new URL(new URL(pageUrl), form.group(1).replace("&amp;", "&")).toString();
        String answer = fetch(action, fields);
        web.loadDataWithBaseURL(action, answer, "text/html", "utf-8", action);
        Matcher call = Pattern.compile("window\\.(\\w+)\\.(\\w+)\\(\\)").matcher(answer);
        while (call.find()) {
            Object target = shadowOf(web).getJavascriptInterface(call.group(1));
            if (target != null) {
                Method method = target.getClass().getMethod(call.group(2));
                method.invoke(target);
            }
        }
        settle();
    }

    private static String fetch(String url, String post) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private WebView webView(View v) {
        List<WebView> found = shown(v, WebView.class, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown views of this type, in the order of the view tree. */
    private static <T> List<T> shown(View v, Class<T> type, List<T> out) {
        if (v.isShown() && type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (View child : v.isShown() ? children(v) : List.<View>of()) {
            shown(child, type, out);
        }
        return out;
    }

    public void back() throws Exception {
        begin();
        Dialog dialog = topDialog();
        InputMethodManager input = app().getSystemService(InputMethodManager.class);
        if (activity() == null) {
            throw new AssertionError("nothing on screen");
        } else if (shadowOf(input).isSoftInputVisible()) {
            input.hideSoftInputFromWindow(null, 0);
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else {
            activity().onBackPressed();
        }
        settle();
    }

    /** The visible texts of the top dialog, or of the activity when no dialog shows. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (activity() != null) {
            collect(root(), out);
        }
        return out;
    }

    /** The screen, the pages the visible WebViews loaded, and what happened during the last command. */
    public String screen() {
        Fragment f = fragment();
        StringBuilder s = new StringBuilder("== " + (activity() == null ? "-" : activity().getClass().getSimpleName())
                + (f == null ? "" : " / " + f.getClass().getSimpleName())
                + (topDialog() == null ? "" : " [dialog]") + "\n");
        for (String line : texts()) {
            s.append("  ").append(line).append('\n');
        }
        WebView web = activity() == null ? null : webView(root());
        ShadowWebView.LoadDataWithBaseURL page = web == null ? null : shadowOf(web).getLastLoadDataWithBaseURL();
        if (page != null && Objects.equals(page.baseUrl, web.getUrl())) {
            String text = page.data.replaceAll("(?is)<(script|style)\\b.*?</\\1>", "");
            s.append("  web: ").append(Html.fromHtml(text, 0).toString().replaceAll("\\s+", " ").trim()).append('\n');
        } else if (web != null && shadowOf(web).getLastLoadedUrl() != null) {
            s.append("  web: ").append(shadowOf(web).getLastLoadedUrl()).append('\n');
        }
        for (ViewPager2 pager : activity() == null ? List.<ViewPager2>of() : shown(root(), ViewPager2.class, new ArrayList<>())) {
            if (pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0) {
                s.append("  page: ").append(pager.getCurrentItem() + 1).append(" of ").append(pager.getAdapter().getItemCount())
                        .append(" (").append(idName(pager)).append(")\n");
            }
        }
        for (String event : events) {
            s.append("  ").append(event).append('\n');
        }
        return s.toString();
    }

    /** What happened during the last command: started intents, permission questions, toasts. */
    public List<String> events() {
        return events;
    }

    /** The visible view with this id name, else the one showing this text, exactly or in part. */
    public View find(String target) {
        View view = byId(target);
        if (view == null) {
            view = byText(target, true);
        }
        return view != null ? view : byText(target, false);
    }

    /** The first visible view with this id name, or null (a hidden view with the same id is passed over). */
    private View byId(String name) {
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return null;
        }
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        View view = id == 0 ? null : byId(root(), id, true);
        return view != null || id == 0 ? view : byId(root(), id, false);
    }

    /** The view showing this text, exactly or in part; one on the screen first (a pager's next page lies beside it). */
    private View byText(String text, boolean exact) {
        View view = byText(root(), text, exact, true);
        return view != null ? view : byText(root(), text, exact, false);
    }

    private static boolean onScreen(View v) {
        return v.getGlobalVisibleRect(new Rect());
    }

    private View byId(View v, int id, boolean screen) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id && (!screen || onScreen(v))) {
            return v;
        }
        for (View child : children(v)) {
            View found = byId(child, id, screen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View byText(View v, String text, boolean exact, boolean screen) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && (!screen || onScreen(v))) {
            String t = ((TextView) v).getText().toString().trim();
            if (exact ? t.equals(text) : t.contains(text)) {
                return v;
            }
        }
        for (View child : children(v)) {
            View found = byText(child, text, exact, screen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Picks the entry showing this text in a visible drop-down (Spinner) or a text field's list of
     * suggestions, as choosing it from its list would.
     */
    private boolean choose(View v, String text) throws Exception {
        if (!v.isShown()) {
            return false;
        }
        if (suggestions(v).contains(text)) {
            ((ListPopupWindow) field(AutoCompleteTextView.class, "mPopup").get(v)).performItemClick(suggestions(v).indexOf(text));
            return true;
        }
        if (v instanceof Spinner) {
            Spinner spinner = (Spinner) v;
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                View row = spinner.getAdapter().getDropDownView(i, null, spinner);
                List<String> texts = new ArrayList<>();
                collectAll(row, texts);
                if (texts.stream().anyMatch(t -> t.trim().equals(text))) {
                    if (!spinner.isEnabled()) {
                        throw new AssertionError("not enabled");
                    }
                    spinner.setSelection(i);
                    return true;
                }
            }
        }
        for (View child : children(v)) {
            if (choose(child, text)) {
                return true;
            }
        }
        return false;
    }

    /** The suggestions a text field shows in its drop-down, none when it shows none. */
    private static List<String> suggestions(View v) {
        List<String> out = new ArrayList<>();
        for (int i = 0; v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).isPopupShowing()
                && i < ((AutoCompleteTextView) v).getAdapter().getCount(); i++) {
            out.add(String.valueOf(((AutoCompleteTextView) v).getAdapter().getItem(i)).trim());
        }
        return out;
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
            for (String suggestion : suggestions(v)) {
                out.add("suggestion: " + suggestion);
            }
        }
        for (View child : children(v)) {
            collect(child, out);
        }
    }

    /** The children a finger reaches: of a drawer layout with an open drawer, that drawer alone. */
    private static List<View> children(View v) {
        List<View> out = new ArrayList<>();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (v instanceof DrawerLayout && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY
                    && ((DrawerLayout) v).isDrawerOpen(child)) {
                return List.of(child);
            }
            out.add(child);
        }
        return out;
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
        if (dialog == null && activity() == null) {
            throw new AssertionError("nothing on screen");
        }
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
