/*
 * A base class for the app's screens. When a fragment hosted in MainActivity starts, it fetches
 * cart info, and if a draft order exists it schedules timed dialogs for the draft's expiry and for
 * each of its alerts. It also sets which of the host's shared bars are visible, based on the
 * subclass type, and posts a FragmentPresentedEvent on every start. The handler and
 * currentDraftInfo are static, so every screen shares one queue of pending dialogs and one draft
 * record. getUserAlerts must store the draft before processAlerts reads it. The class also offers
 * helpers for dynamic links to special categories, parallax scrolling, hiding the keyboard,
 * reloading and showing errors.
 */
package com.dramenex.shoppingapp.view.screens;

import app.dialogs.AppDialogs;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.main.BasketFragment;
import com.dramenex.shoppingapp.view.screens.main.ForgotPasswordFragment;
import com.dramenex.shoppingapp.view.screens.main.HomeScreenFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.dramenex.shoppingapp.view.screens.main.OrderAndPaymentFragment;
import com.dramenex.shoppingapp.view.screens.main.PurchaseEndingFragment;
import com.dramenex.shoppingapp.view.screens.main.SearchFragment;
import com.dramenex.shoppingapp.view.screens.main.SpecialCategoryFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import app.customer.CheckoutApi;
import app.customer.CategoryApi;
import app.customer.AppConfig;
import app.customer.CustomerService;

import model.ParcelRecord;

import events.FragmentPresentedEvent;

import app.dialogs.FragmentNavigator;

import org.greenrobot.eventbus.EventBus;

import pricing.Pricing;

abstract public class BaseFragment extends Fragment {

    protected static HashMap<String, Boolean> alertsDictionary;
    /**
     * This handler is static, so removeCallbacksAndMessages(null) clears timers scheduled by any
     * screen. It is bound to the looper of the thread that first loads this class.
     */
    protected static Handler handler = new Handler();
    /**
     * This holds the draft order from the most recent cart fetch. It is null when the cart has no
     * draft or after the expiry dialog clears the cart.
     */
    protected static Pricing currentDraftInfo = null;
    protected AppConfig textsFromConfig = AppConfig.getInstance();
    /**
     * This is set true once the expiry dialog has cleared the cart; nothing here sets it back to
     * false.
     */
    protected boolean didCancelDraftOrder = false;


    /**
     * Each screen must implement this; it is not called from this class.
     */
    abstract public void processScreenData();

    /**
     * This is set to false just before reload() after a draft is cancelled, so the rebuilt screen
     * sees its data as not loaded.
     */
    protected boolean fragmentDataLoaded;

    /**
     * This is the top of the visible rect seen by the last parallax call; the view is moved only
     * when that value changes.
     */
    protected int lastTop = 0;

    protected boolean isAttachedToActivity() {
        return isVisible() && getActivity() != null;
    }

    /**
     * The draft is replaced on every fetch, even with null, but pending timers are cleared and
     * rescheduled only when a draft exists. When the cart has no draft, callbacks already queued
     * stay in place.
     */
    private void getUserAlerts() {

        if (this instanceof OrderAndPaymentFragment) {
            return;
        }

        new CustomerService(getActivity(), BaseFragment.this::handleError)
                .getCartInfo(info -> {

                    currentDraftInfo = info.getDraftOrderInfo();

                    if (info.getDraftOrderInfo() != null) {
                        // This clears every pending callback on the shared handler, including
                        // those from other screens, so each start leaves a single set of timers.
                        handler.removeCallbacksAndMessages(null);

                        processAlerts();
                    }

                });

    }


    /**
     * The link is read from the host activity's intent. Everything after "specialCategoryId=" must
     * parse as an integer: for example, "...?specialCategoryId=42" gives 42. Extra text after the
     * number makes parseInt throw, which is caught and only hides the loading indicator.
     */
    protected void checkForDynamicLink() {

        AppDialogs.setLoading(getContext(), true);

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getActivity().getIntent())
                .addOnSuccessListener(pendingDynamicLinkData -> {

                    // Get deep link from result (may be null if no link is found)
                    Uri deepLink = null;
                    if (pendingDynamicLinkData == null) {
                        AppDialogs.setLoading(getContext(), false);
                        return;
                    }

                    deepLink = pendingDynamicLinkData.getLink();
                    try {
                        String fullUrl = deepLink.toString();
                        String idString = fullUrl.split("specialCategoryId=")[1];
                        Integer id = Integer.parseInt(idString);
                        fetchSpecialCategoryAndNavigate(id);
                    } catch (Exception e) {
                        AppDialogs.setLoading(getContext(), false);
                        e.printStackTrace();
                    }

                    // This runs after both a successful parse and a failed one. Clearing the
                    // intent data stops a later call from handling the same link again.
                    getActivity().getIntent().setData(null);
                })
                .addOnFailureListener(e -> AppDialogs.setLoading(getContext(), false));
    }

    public void fetchSpecialCategoryAndNavigate(int id) {

        AppDialogs.setLoading(getContext(), true);
        new CategoryApi(getContext(), this::handleError).fetchSpecialCategories(null, id, response -> {
            // An empty result shows the not-found dialog. Otherwise only the first category is
            // passed on, under the "SPECIAL_CATEGORY" key.
            if (response.getItemList().size() < 1) {
                AppDialogs.showErrorDialog(getContext(), getString(R.string.special_category_not_found_title), getString(R.string.special_category_not_found));
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("SPECIAL_CATEGORY", response.getItemList().get(0));
            new FragmentNavigator(getActivity())
                    .navigateTo(SpecialCategoryFragment.class, bundle, true);
        });
    }

    /**
     * This moves the view to half its visible top offset; for example, a rect top of 200 gives
     * setY(100).
     */
    protected void parallax(View v) {
        Rect rect = new Rect();
        v.getLocalVisibleRect(rect);
        int currentRect = rect.top;
        if (currentRect != lastTop) {
            lastTop = currentRect;
            // Posting the change defers it until after the current layout pass.
            v.post(new Runnable() {
                @Override
                public void run() {
                    v.setY((float) (rect.top / 2.0));
                }
            });
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Handle menu bar...
        if (getActivity() instanceof MainActivity) {

            // Cart alerts are fetched again on every start of a screen hosted in MainActivity.
            getUserAlerts();

            ((MainActivity) getActivity()).toggleUpperStripVisibility(!(this instanceof SearchFragment));

            if (this instanceof OrderAndPaymentFragment || this instanceof PurchaseEndingFragment) {
                getActivity().findViewById(R.id.basketLayout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.line4).setVisibility(View.GONE);
                getActivity().findViewById(R.id.linearLayout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.tabLine).setVisibility(View.GONE);
                getActivity().findViewById(R.id.layoutOrderScreen).setVisibility(View.VISIBLE);
            } else if (this instanceof ForgotPasswordFragment) {
                getActivity().findViewById(R.id.basketLayout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.line4).setVisibility(View.GONE);
                getActivity().findViewById(R.id.linearLayout).setVisibility(View.GONE);
                getActivity().findViewById(R.id.layoutOrderScreen).setVisibility(View.GONE);
                getActivity().findViewById(R.id.tabLine).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.basketLayout).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.line4).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.tabLine).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.layoutOrderScreen).setVisibility(View.GONE);
            }

            // The tab line is decided last and overrides the branches above. It shows only when
            // categories are cached and the screen is not Home, OrderAndPayment or PurchaseEnding.
            // So a ForgotPasswordFragment shows it whenever categories are cached.
            if (CategoryApi.cachedCategories.size() > 0) {

                if (!(this instanceof HomeScreenFragment) && !(this instanceof OrderAndPaymentFragment) && !(this instanceof PurchaseEndingFragment)) {
                    getActivity().findViewById(R.id.tabLine).setVisibility(View.VISIBLE);
                } else {
                    getActivity().findViewById(R.id.tabLine).setVisibility(View.GONE);
                }
            } else {
                getActivity().findViewById(R.id.tabLine).setVisibility(View.GONE);
            }

        }

        // This event is posted for every screen, including those outside MainActivity.
        EventBus.getDefault().post(new FragmentPresentedEvent(getClass()));
    }


    /**
     * This requires currentDraftInfo to be non-null. Dates are parsed as "dd/MM/yyyy HH:mm:ss" in
     * the device's default time zone. Each delay is the target time minus now, in milliseconds: a
     * draft time 90 seconds ahead gives a diff of 90000, and the dialog fires after 90 s. Past
     * times are not scheduled. A ParseException stops all scheduling that has not happened yet,
     * including the remaining alerts.
     */
    protected void processAlerts() {

        try {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date draftDate = df.parse(currentDraftInfo.getDraftDate());
            Date currentDate = new Date();

            long diff = draftDate.getTime() - currentDate.getTime();

            if (diff > 0) {
                handler.postDelayed(() -> {
                    // The screen that scheduled the timer may be hidden or detached when it fires.
                    // In that case the dialog is dropped and not rescheduled.
                    if (!isAttachedToActivity()) {
                        return;
                    }
                    // Other dialogs are closed so that only this prompt is on screen.
                    AppDialogs.dismissAll();
                    AppDialogs.showConfirmDialog(getContext(), getString(R.string.cancel_draft_order),
                            getString(R.string.draft_expired_message),
                            () -> new CheckoutApi(getContext(), this::handleError)
                                    .clearCart(() -> {

                                        // When the cart is cleared, the cancellation is recorded,
                                        // the shared draft is dropped, the data is marked
                                        // unloaded, the cart count is refreshed, and the view is
                                        // rebuilt.
                                        didCancelDraftOrder = true;

                                        currentDraftInfo = null;

                                        fragmentDataLoaded = false;

                                        new CustomerService(getContext(), this::handleError)
                                                .getCartInfo(info -> {
                                                    AppDialogs.setLoading(getActivity(), false);

                                                    if (getActivity() instanceof MainActivity) {
                                                        ((MainActivity) getActivity()).setItemsInCart(info.getItemCount());
                                                    }

                                                    reload();

                                                });
                                    }));

                }, diff);
            }

            // Each alert holds its due time and its message.
            for (ParcelRecord pr : currentDraftInfo.getAlerts()) {

                // Each alert uses the same date format and gets its own runnable for any time
                // still in the future.
                Date alertDate = df.parse(pr.getDate());
                long alertDiff = alertDate.getTime() - currentDate.getTime();
                if (alertDiff > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (!isAttachedToActivity()) {
                                return;
                            }

                            AppDialogs.dismissAll();
                            // Any literal backslash-r backslash-n sequence in the message text is
                            // shown as a comma.
                            AppDialogs.showBooleanConfirmDialog(getContext(), getString(R.string.alert_title),
                                    pr.getMessage().replace("\\r\\n", ", "),
                                    new AppDialogs.BooleanConfirmListener() {
                                        @Override
                                        public void onConfirm(boolean didConfirm) {
                                            // Confirming the alert opens the basket; declining
                                            // does nothing.
                                            if (didConfirm) {
                                                new FragmentNavigator(getActivity())
                                                        .navigateTo(BasketFragment.class, null, true);
                                            }
                                        }
                                    });

                        }
                    }, alertDiff);
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // This needs the fragment to be attached to an activity, and the view's window token
        // identifies the window that owns the keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Detaching and then attaching, in two transactions, rebuilds this fragment's view in place.
     */
    protected void reload() {
        FragmentManager fm = getFragmentManager();
        fm.beginTransaction().detach(this).commit();
        fm.beginTransaction().attach(this).commit();
    }

    @Override
    public void onPause() {
        // Dialogs are closed before the pause so none outlive the screen. Queued timers stay, and
        // each one checks isAttachedToActivity when it fires.
        AppDialogs.dismissAll();
        super.onPause();
    }

    public void handleError(Error e) {
        // If showing the error throws, for example because the fragment has no activity, the
        // exception is printed and swallowed.
        try {
            AppDialogs.setLoading(getActivity(), false);
            e.printStackTrace();
            AppDialogs.showErrorDialog(getActivity(), getActivity().getString(R.string.error_title),
                    e.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface EmptyCallback {
        void onCompleted();
    }

}
