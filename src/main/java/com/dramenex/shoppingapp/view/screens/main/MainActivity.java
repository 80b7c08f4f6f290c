/*
 * Hosts the app's shell screen: a top strip with cart badge, search and menu buttons, three
 * drop-down panels, an end-side drawer and a back-to-top button, with page content swapped in
 * through FragmentNavigator. onCreate binds the views, builds each panel through its own
 * controller, and opens a home fragment, passing along any campaign, URL or cart flag found in the
 * launch extras. Cart count changes go through setItemsInCart, which updates both the badge and
 * CartManager. Between onStart and onStop the activity is registered on the default EventBus, so
 * the back-to-top and fragment-presented subscribers only run while it is started. Back presses
 * close open panels first and then apply per-fragment rules before the default behaviour.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;
import analytics.ItemScreenEvent;

import app.customer.AuthenticationManager;
import app.customer.CartManager;
import app.customer.CategoryRepository;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.TouchTargetHelper;

import app.drawer.DrawerMenu;

import app.shop.drawer.BasketSummaryController;
import app.shop.drawer.CategoryDrawer;
import app.shop.drawer.DeliveryLocationScreen;

import catalog.Section;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.BackToTopClickedEvent;
import events.BackToTopVisibilityEvent;
import events.FragmentPresentedEvent;

import model.AddressRecord;

import patterns.PatternOrder;

import preferences.PreferenceHelper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.dramenex.shoppingapp.HHApplication;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.BackToTopButton;
import com.dramenex.shoppingapp.view.screens.BaseActivity;
import com.onesignal.OneSignal;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Main shell activity.
 *
 * <p>The activity owns the shared upper strip, the side drawer, and drop-down
 * panels, while page content is swapped into the center fragment
 * container through {@link app.dialogs.FragmentNavigator}.</p>
 */
public class MainActivity extends BaseActivity {

    private RelativeLayout upperStrip;
    private DrawerLayout drawerLayout;
    private View btnCart;
    private View deliveryContainer;
    private View cartInfoContainer;
    private View specialCategoriesContainer;
    private TextView lblCartAmount;
    private View upperStripMask;
    private View upperStripButtonsContainer;
    private View upperStripDelivery;
    private View upperStripSettings;
    private View upperStripSearch;
    private BackToTopButton btnBackToTop;

    /**
     * Handed to DrawerMenu by buildSideMenu; whatever it holds at that moment is what the drawer
     * menu is built with.
     */
    AddressRecord currentUser;
    private ImageView imgCart;
    private Animation cartAmountChangedAnimation;

    /** Latest pattern order saved through {@link #savePatternOrder}. */
    private PatternOrder patternOrder;

    /**
     * Set back to true on every onStop.
     */
    boolean shouldShowNextDelivery = true;

    /**
     * Creates the long-lived shell, registers shared dropdowns, optionally
     * consumes deep-link extras, and opens the default home fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        upperStrip = findViewById(R.id.upperStrip);
        upperStripMask = findViewById(R.id.upper_strip_mask);
        upperStripButtonsContainer = findViewById(R.id.btn_container);
        drawerLayout = findViewById(R.id.drawer_layout);
        btnCart = findViewById(R.id.btnCart);
        upperStripDelivery = findViewById(R.id.upper_strip_delivery);
        specialCategoriesContainer = findViewById(R.id.slide_view);
        upperStripSearch = findViewById(R.id.upper_strip_search);
        upperStripSettings = findViewById(R.id.upper_strip_hamburger);
        btnBackToTop = findViewById(R.id.imgBackToTop);

        // The cart views and drop-down containers must be bound here, before any panel controller
        // runs or any later call to setItemsInCart or hideAllDropDowns reads them.
        initItemsInCartAmount();
        initDropDownsReferences();
        buildCartInfoDropDown();
        buildNextDeliveries();
        buildSpecialCategories();
        initSearch();
        setBackToTopOnClick();

        ((TextView) findViewById(R.id.titleTextView)).setTypeface(FontHelper.getBoldTypeface(this));

        Bundle bundle = new Bundle();
        // A CampaignID extra takes priority over Url and DidCameFromCart. Each deep-link extra is
        // removed from the intent after being copied, so restartActivity, which reuses this
        // intent, does not replay it.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("CampaignID")) {
            bundle.putString("CampaignID", getIntent().getExtras().getString("CampaignID"));
            getIntent().removeExtra("CampaignID");
            new FragmentNavigator(this).navigateTo(HomeScreenFragment.class, bundle, false);
            // The early returns also skip the patternAuth removal below, so that preference
            // survives a deep-link launch.
            return;
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Url")) {
            bundle.putString("Url", getIntent().getExtras().getString("Url"));
            getIntent().removeExtra("Url");
            new FragmentNavigator(this).navigateTo(HomeScreenFragment.class, bundle, false);
            return;
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DidCameFromCart"))
            bundle.putBoolean("DidCameFromCart", true);

        // Drops any stored patternAuth entry on a normal launch, before the home fragment opens.
        if (PreferenceHelper.getInstance(this).contains("patternAuth"))
            PreferenceHelper.getInstance(this).remove("patternAuth");

        FragmentNavigator navigator = new FragmentNavigator(MainActivity.this);
        navigator.navigateTo(HomeScreenFragment.class, bundle,false);
    }

    private void initItemsInCartAmount() {
        lblCartAmount = findViewById(R.id.imgCartTotal);
        lblCartAmount.setTypeface(FontHelper.getRegularTypeface(this));

        imgCart = findViewById(R.id.imgBasket);

        cartAmountChangedAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_updated_animation);
    }

    private void buildCartInfoDropDown() {
        BasketSummaryController controller = new BasketSummaryController(this);
        controller.setUp();
    }

    public void buildNextDeliveries() {
        DeliveryLocationScreen deliveryLocationScreen = new DeliveryLocationScreen(this);
        deliveryLocationScreen.setup();
    }
    protected void buildSideMenu() {
        DrawerMenu drawerMenu = new DrawerMenu(this, this.currentUser);
        drawerMenu.setUp();
    }

    private void buildSpecialCategories() {
        CategoryDrawer specialCategories = new CategoryDrawer(this);
        specialCategories.setup();
    }
    private void initSearch() {
        findViewById(R.id.upper_strip_search).setOnClickListener(v -> {
            FragmentNavigator navigator = new FragmentNavigator(this);
            Analytics.logEvent(new ItemScreenEvent(navigator.getCurrentFragment().getClass().getSimpleName(), "חיפוש"));
            navigator.navigateTo(SearchFragment.class, null, true);
        });
    }

    private void initDropDownsReferences(){
        deliveryContainer = findViewById(R.id.region_drop_down_panel);
        cartInfoContainer = findViewById(R.id.basket_summary_container);
    }

    /**
     * Updates the visible cart badge and the count kept by the cart manager.
     */
    public void setItemsInCart(int cartTotal) {
        int currentCartTotal;
        try {
            // The previous count is read back from the badge text. If that text is not a whole
            // number, the previous count is taken as 0, so the change is treated as an increase.
            currentCartTotal = Integer.valueOf(lblCartAmount.getText().toString());
        } catch(Exception e) {
            currentCartTotal = 0;
        }
        // CartManager is updated even when the badge itself does not change, so its count and
        // description always follow the latest call.
        CartManager.getInstance().setCount(cartTotal);
        CartManager.getInstance().updateCartDescription(this);
        if (cartTotal > 0) {
            // An equal total skips the redraw and the animation, so repeated calls with the same
            // count do not restart the pulse.
            if (currentCartTotal != cartTotal) {
                imgCart.setImageResource(R.drawable.basket_shape_full);
                // Three-digit counts get a smaller font to fit the badge. For example, 99 is drawn
                // at 14.5sp and 120 at 10sp.
                if (cartTotal < 100) {
                    lblCartAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5F);
                } else {
                    lblCartAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                }
                lblCartAmount.setText(String.valueOf(cartTotal));
                lblCartAmount.setVisibility(View.VISIBLE);
                // The shared animation is cancelled and reset before it is reused, so a new pulse
                // starts from the beginning instead of continuing one that is still running.
                cartAmountChangedAnimation.cancel();
                cartAmountChangedAnimation.reset();
                // Growth pulses longer than a drop. Going from a badge of 3 to 5 sets a repeat
                // count of 4; going from 5 to 2 sets 1.
                if (cartTotal > currentCartTotal)
                    cartAmountChangedAnimation.setRepeatCount(4);
                else
                    cartAmountChangedAnimation.setRepeatCount(1);
                lblCartAmount.startAnimation(cartAmountChangedAnimation);
            }
        } else {
            // A total of zero or below hides the badge and writes "0", so the next positive total
            // is compared against 0 and animates as an increase.
            lblCartAmount.clearAnimation();
            cartAmountChangedAnimation.reset();
            lblCartAmount.setVisibility(View.GONE);
            lblCartAmount.setText("0");
            imgCart.setImageResource(R.drawable.basket_shape);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only defers to the base class; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /* ---------------------------- Utility ---------------------------------*/

    /**
     * Hides all visible drop downs and closes the end drawer if it is open.
     */
    public void hideAllDropDowns() {
        // Every visible panel fades out and is set to GONE, and panels that are already hidden are
        // left alone. Closing the special-categories panel also turns its toggle icon back to a
        // down caret.
        if (cartInfoContainer.getVisibility() == View.VISIBLE) {
            cartInfoContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            cartInfoContainer.setVisibility(View.GONE);
        }
        if (deliveryContainer.getVisibility() == View.VISIBLE) {
            deliveryContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            deliveryContainer.setVisibility(View.GONE);
        }
        if (specialCategoriesContainer.getVisibility() == View.VISIBLE) {
            specialCategoriesContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            specialCategoriesContainer.setVisibility(View.GONE);
            ((ImageButton) findViewById(R.id.upper_strip_special_categories)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_caret_down));
        }
        // Only the end-side drawer is checked; a drawer on another edge is left as it is.
        if(drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END);
    }

    public void toggleUpperStripVisibility(boolean shouldShow) {
        if(shouldShow) {
            upperStrip.setVisibility(View.VISIBLE);
        } else {
            upperStrip.setVisibility(View.GONE);
        }
    }

    /**
     * Passing true shows the mask view and dims the cart, delivery, search and settings buttons to
     * 20% opacity. Passing false hides the mask and restores full opacity.
     */
    public void toggleUpperStripClickability(boolean shouldToggle) {
        if(shouldToggle) {
            upperStripMask.setVisibility(View.VISIBLE);
            btnCart.setAlpha(0.2F);
            upperStripDelivery.setAlpha(0.2F);
            upperStripSearch.setAlpha(0.2F);
            upperStripSettings.setAlpha(0.2F);
        } else {
            upperStripMask.setVisibility(View.GONE);
            btnCart.setAlpha(1F);
            upperStripDelivery.setAlpha(1F);
            upperStripSearch.setAlpha(1F);
            upperStripSettings.setAlpha(1F);
        }
    }

    public void toggleSideMenuVisibility(boolean isToBeEnabled) {
        // LOCK_MODE_LOCKED_CLOSED closes the drawer and keeps it from opening by swipe; UNLOCKED
        // allows it again.
        if(isToBeEnabled)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void scaleUpperStrip() {
        TouchTargetHelper touchHelper = new TouchTargetHelper(this);
        touchHelper.scale(upperStripMask, TouchTargetHelper.MODE_BUTTON);
        touchHelper.scale(upperStripButtonsContainer, TouchTargetHelper.MODE_BUTTON);
        touchHelper.scale(upperStripSettings, TouchTargetHelper.MODE_ICON);
        touchHelper.scale(upperStripSearch, TouchTargetHelper.MODE_ICON);
        touchHelper.scale(upperStripDelivery, TouchTargetHelper.MODE_ICON);
        touchHelper.scale(btnCart, TouchTargetHelper.MODE_BUTTON);

        touchHelper.scale(imgCart, TouchTargetHelper.MODE_ICON);
        touchHelper.scale(lblCartAmount, TouchTargetHelper.MODE_ICON);

        float accessibilityModeFontScale = getResources().getConfiguration().fontScale;
        ViewGroup.MarginLayoutParams cartMargin = (ViewGroup.MarginLayoutParams) imgCart.getLayoutParams();
        // The cart icon's top margin is multiplied by twice the font scale minus one. At fontScale
        // 1.3 the factor is 1.6, so a 10px margin becomes 16px; at 1.0 it is unchanged.
        cartMargin.setMargins(0, (int)(cartMargin.topMargin * (accessibilityModeFontScale - 1 + accessibilityModeFontScale)), 0,0);
        imgCart.requestLayout();

        ViewGroup.MarginLayoutParams lblCartAmountMargin = (ViewGroup.MarginLayoutParams) lblCartAmount.getLayoutParams();
        // The badge's right margin is divided by the font scale and becomes the end argument of
        // setMargins, while its top margin is multiplied by it. At 1.25, a right margin of 20px
        // becomes 16px. Its left and bottom margins are set to 0.
        int startMargin = (int)(lblCartAmountMargin.rightMargin / accessibilityModeFontScale);
        lblCartAmountMargin.setMargins(0, (int)(lblCartAmountMargin.topMargin * accessibilityModeFontScale), startMargin, 0);

        lblCartAmount.requestLayout();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Only defers to the base class.
        return super.getDefaultViewModelCreationExtras();
    }

    public void restartActivity() {
        // Restarts with the same intent, so any extras that were not removed during onCreate are
        // delivered again.
        final Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void makeFragmentUnaccessible() {
        Fragment currentFragment = new FragmentNavigator(this).getCurrentFragment();
        // Hides the current fragment's whole view tree from accessibility services. Nothing in
        // this class turns it back on, and a missing fragment or view is skipped.
        if (currentFragment != null)
            if (currentFragment.getView() != null)
                currentFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    public void savePatternOrder(PatternOrder patternOrder) {
        this.patternOrder = patternOrder;
    }

    public PatternOrder getPatternOrder() {
        return this.patternOrder;
    }
    @Override
    public void onBackPressed() {
            // Open panels or drawer take priority: the first back press only closes them and never
            // leaves the current fragment.
            if (drawerLayout != null && cartInfoContainer != null && deliveryContainer != null && specialCategoriesContainer != null && (drawerLayout.isDrawerOpen(Gravity.END) || cartInfoContainer.getVisibility() == View.VISIBLE || deliveryContainer.getVisibility() == View.VISIBLE) || specialCategoriesContainer.getVisibility()==View.VISIBLE) {
                hideAllDropDowns();
            } else {
                Fragment currentFragment = new FragmentNavigator(this).getCurrentFragment();
                // From the purchase-ending screen, back relaunches this activity with CLEAR_TOP
                // and NEW_TASK and finishes this one, instead of returning to the checkout
                // fragments below it.
                if (currentFragment instanceof PurchaseEndingFragment) {
                    startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                } else if ((new FragmentNavigator(this).getCurrentFragment() instanceof ForgotPasswordFragment) && (!((ForgotPasswordFragment) new FragmentNavigator(this).getCurrentFragment()).isCurrentViewUsername())) {
                    ((ForgotPasswordFragment) new FragmentNavigator(this).getCurrentFragment()).switchToUsernameView();
                } else if ((new FragmentNavigator(this).getCurrentFragment() instanceof ChangePasswordFragment) &&
                        (((ChangePasswordFragment) new FragmentNavigator(this).getCurrentFragment()).isFromPasswordRevamp())) {
                    /* NOP */
                } else {
                    // Reached only when no panel is open and none of the fragment rules above
                    // applied.
                    super.onBackPressed();
                }
            }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The application is told the app has resumed before the idle check runs.
        HHApplication hhApplication = (HHApplication) getApplication();
        hhApplication.onAppResumed();
        long lastActivity = PreferenceHelper.getInstance(this).getLong("LastAppActivity");
        long currentTime = Calendar.getInstance().getTime().getTime();
        // Despite its name, this is the difference in milliseconds between two wall-clock
        // timestamps. It is compared directly with the app_idle_time resource value.
        long minutesPassed = currentTime - lastActivity;
        long maxTime = Long.parseLong(this.getString(R.string.app_idle_time));
        // A stored value of 0 means there is no recorded last activity, as on a first start, so no
        // restart happens. An idle restart removes the timestamp first, so the restarted
        // activity's onStart does not trigger it again.
        if(lastActivity != 0 && minutesPassed > maxTime) {
            PreferenceHelper.getInstance(this).remove("LastAppActivity");
            restartActivity();
        }
        // Registration is paired with the unregister in onStop. EventBus rejects a second
        // registration of the same subscriber, so this pairing must stay balanced.
        EventBus.getDefault().register(this);
        OneSignal.clearOneSignalNotifications();
    }

    @Override
    protected void onStop() {
        super.onStop();
        shouldShowNextDelivery = true;
        // Records when the app was last visible, for the idle check in the next onStart.
        PreferenceHelper.getInstance(this).putLong("LastAppActivity", Calendar.getInstance().getTime().getTime());
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleBackToTopButtonEvent(BackToTopVisibilityEvent event) {
        // Posted events toggle the button; with ThreadMode.MAIN this runs on the UI thread
        // whichever thread posted the event.
        btnBackToTop.setVisibility(event.visible ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentPresentedEvent(FragmentPresentedEvent event) {
        // These values are in dp despite the variable name: 30 by default, and larger for screens
        // listed below.
        int bottomMarginPixels = 30;
        if (event.fragmentClass == BasketFragment.class)
            bottomMarginPixels = 90;
        else if (event.fragmentClass == ProductsBySubCategoryFragment.class)
            bottomMarginPixels = 40;
       else if (event.fragmentClass == MyShoppingListsFragment.class)
            bottomMarginPixels = 55;
        // Converts the dp value to pixels for the current screen density. For example, the basket
        // screen's 90dp becomes 180px at density 2.0.
        int bottomMarginDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomMarginPixels, getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnBackToTop.getLayoutParams();
        // Keeps the left margin but sets the top and right margins to 0 and applies the new bottom
        // margin.
        params.setMargins(params.leftMargin, 0, 0, bottomMarginDp);
        btnBackToTop.setLayoutParams(params);
    }

    private void setBackToTopOnClick() {
        // The button does no scrolling itself; it posts an event for the visible screen's
        // subscribers to handle.
        btnBackToTop.setOnClickListener(view -> EventBus.getDefault().post(new BackToTopClickedEvent()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the biometrics request code is handled, and only the first grant result is checked,
        // so a grant of the first permission is enough to trigger the fingerprint state check.
        if (requestCode == AuthenticationManager.AuthMode.BIOMETRICS.getValue()
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AuthenticationManager.getInstance().checkFingerprintState();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For an activity already running, a CampaignID extra opens the campaign's products
        // instead of the home screen used by onCreate. A loading indicator is shown until
        // categories are fetched or fail.
        if (intent.getExtras() != null && intent.getExtras().getString("CampaignID") != null) {
            AppDialogs.setLoading(this, true);
            // The error callback hides the loading indicator and shows a network error dialog. Any
            // exception thrown while doing so is printed and not rethrown.
            CategoryRepository categoryRepository = new CategoryRepository(this, error -> {
                try {
                    AppDialogs.setLoading(this, false);
                    error.printStackTrace();
                    AppDialogs.showErrorDialog(this, getString(R.string.network_error), error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            categoryRepository.fetchCategories(new CategoryRepository.CategoriesCallback() {
                @Override
                public void onRetrieved(List<Section> sections, Section selectedSection) {
                    // A null section list leads to no navigation, but the loading indicator is
                    // still cleared below.
                    if(sections != null) {
                        if (selectedSection != null) {
                            //Found the campaign
                            intent.removeExtra("CampaignID");
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("SelectedCategory", selectedSection);
                            // The first category of the matched section is passed as the
                            // sub-category to open, so the section is expected to have at least
                            // one category.
                            bundle.putParcelable("SubCategory", (Parcelable) selectedSection.getCategories().get(0));
                            bundle.putBoolean("ShowSubCategoryNavigation", false);
                            new FragmentNavigator(MainActivity.this).navigateTo(ProductsBySubCategoryFragment.class, bundle, true);
                        } else
                            //sent to catalog screen when we didn't find the section
                            new FragmentNavigator(MainActivity.this).navigateTo(CatalogFragment.class, null, true);
                    }
                    // Runs on every success callback, whether or not navigation happened.
                    AppDialogs.setLoading(MainActivity.this, false);
                }
            });

       } else if (intent.getExtras() != null && intent.getExtras().getString("Url") != null) {
            Bundle bundle = new Bundle();
            bundle.putString("NewCreditCardWebView", intent.getExtras().getString("Url"));
            intent.removeExtra("Url");
            new FragmentNavigator(this).navigateTo(WebViewFragment.class, bundle, true);
        }
    }

}
