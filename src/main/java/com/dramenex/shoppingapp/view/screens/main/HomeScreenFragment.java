/*
 * Builds the home screen: a grid of items whose header view holds the greeting, the
 * promoted-categories strip, delivery notices and navigation buttons. onCreateView inflates the
 * grid layout and a separate header and wires them up. onStart then either loads data through
 * initScreen or re-renders from data already held. When data arrives, the itemList, userInfo and
 * specialCategoriesResponse fields are set and the later steps read them. Launch arguments such as
 * CampaignID or Url can send the user to another screen instead. processScreenData shows at most
 * one startup dialog, fills the grid and header, and adds shipment or next-delivery info. Clearing
 * fragmentDataLoaded makes the next onStart reload.
 */
package com.dramenex.shoppingapp.view.screens.main;

import preferences.PreferenceHelper;

import androidx.lifecycle.viewmodel.CreationExtras;

import home.HomeDataFetcher;

import model.CartState;

import analytics.Analytics;
import analytics.RecipeScreenEvent;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.TouchTargetHelper;
import app.dialogs.VersionChecker;

import app.cart.ui.AlternatingRowScreen;

import app.catalog.CategoryAdapter;
import app.catalog.CategoryMode;

import app.customer.CategoryApi;
import app.customer.CategoryRepository;
import app.customer.CustomerService;
import app.customer.ItemCache;
import app.customer.ItemRepository;
import app.customer.ResponseParser;

import app.item.Item;

import catalog.PromotedCategoriesResponse;
import catalog.SpecialCategory;

import features.FeatureFlags;

import shipping.AddressEntry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.HeaderGridView;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.passover.PassoverCatalogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HomeScreenFragment extends BaseFragment {

    /**
     * Set from the "ShouldShowCartPopupIfExists" argument; while true, handleOpenCarts skips both
     * open-cart branches.
     */
    private boolean shouldShowOpenCartIfExists;
    /**
     * Once the notification chooser callback runs, this stays true for this fragment instance, so
     * reloads do not offer the notifications again.
     */
    private boolean didHandleNotifications = false;
    /**
     * Reset on every onStart and set after the anonymous-cart order-type call succeeds, so the
     * reload that call triggers does not repeat it.
     */
    private boolean didShowMergeConflict;
    /**
     * Inflated on its own in onCreateView and attached to the grid as a header in listInit; every
     * header lookup goes through this view, not getView().
     */
    View homeScreenTop;
    /**
     * Set together with userInfo and specialCategoriesResponse in initScreen's onReady;
     * processScreenData reads all three, so it must not run before the first load completes.
     */
    List<Item> itemList;
    PromotedCategoriesResponse specialCategoriesResponse;
    CategoryAdapter specialCategoriesAdapter;
    ArrayAdapterItem adapter;
    CartState userInfo;

    /**
     * Grid position restored by listInit and updated from the row callback in ArrayAdapterItem;
     * listInit resets it to 0 when it is out of range.
     */
    private int selectedProductPosition = 0;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised here, before onResume reports the screen name to Analytics.
        Analytics.init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        // The container supplies layout params only; the header is not attached here because
        // listInit adds it to the grid as a header view.
        homeScreenTop = inflater.inflate(R.layout.home_top_layout, container, false);
        // Only a present and true boolean sets the flag; without the argument it keeps its default
        // of false.
        if(getArguments() != null && getArguments().getBoolean("ShouldShowCartPopupIfExists")) {
            shouldShowOpenCartIfExists = true;
        }

        // setButtonsOnClickListeners and initFontsAndTexts both look up views in homeScreenTop, so
        // they must run after the header is inflated above.
        setButtonsOnClickListeners(v);

        //init texts and fonts
        initFontsAndTexts();


        return v;
    }

    /**
     * Shows at most one startup dialog, in priority order: rate-app for an outdated stored
     * version, then pending notifications, then the change-password confirm when one is required,
     * then the open-cart popups, then the anonymous-cart cleanup. Requires userInfo to be set.
     */
    private void handleOpenCarts() {
        // Compare the stored app version against 1.38.1
        if(VersionChecker.isVersionOutdated("1.38.1", PreferenceHelper.getInstance(getContext()).getString("AppVersion")))
            AppDialogs.showRateAppDialog(getContext());
        else {
            // Notifications are acknowledged only from the chooser callback, so they stay pending if that
            // callback never runs.
            if(!userInfo.getNotifications().isEmpty() && !didHandleNotifications)
                AppDialogs.showListChooser(getContext(), userInfo.getNotifications(), () -> {
                    // The flag is set before the acknowledge request, so the chooser is not shown
                    // again in this instance even if that request fails and goes to handleError.
                    didHandleNotifications = true;
                    new CustomerService(getContext(), HomeScreenFragment.this::handleError)
                            .acknowledgeNotifications(userInfo.getNotifications());
                });
            else if(userInfo.isMustChangePassword())
                AppDialogs.showConfirmWithLabel(getContext(), getString(R.string.RESPASSWORD), getString(R.string.CLOSE), getString(R.string.CHANGEPASS), new AppDialogs.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Bundle b = new Bundle();
                        b.putBoolean("changePasswordTexts", true);
                        new FragmentNavigator(getActivity()).navigateTo(ChangePasswordFragment.class, b, true);
                    }
                });
            else if (!shouldShowOpenCartIfExists && userInfo.isCart()) {
                if (userInfo.isAnonymousCart()) {
                    AppDialogs.showCartDialog(getContext());
                } else if(shouldShowOpenCartPopup()) {
                    AppDialogs.showBasketDialog(getContext());
                    // Stored in milliseconds since the epoch, the same unit that
                    // shouldShowOpenCartPopup subtracts from the current time.
                    PreferenceHelper.getInstance(getActivity()).putLong("LastOpenCartPopup", Calendar.getInstance().getTime().getTime());
                }
            } else if (!shouldShowOpenCartIfExists && userInfo.isAnonymousCart() && !didShowMergeConflict) {
                // Hidden again by initScreen's onReady once the reload finishes.
                AppDialogs.setLoading(getContext(), true);
                new ItemRepository(getContext(), new ResponseParser.ErrorListener() {
                    @Override
                    public void onError(Error error) {
                        handleError(error);
                    }
                }).setOrderType(2, new ResponseParser.SuccessListener() {
                    @Override
                    public void onSuccess() {
                        fragmentDataLoaded = false;
                        didShowMergeConflict = true;
                        initScreen();
                    }
                });
            }
        }
    }

    /**
     * Starts two independent requests. HomeDataFetcher delivers the cart state, items and promoted
     * categories. The special-categories fetch only fills CategoryApi.cachedCategories. Their
     * callbacks can arrive in either order.
     */
    private void initScreen() {

        new HomeDataFetcher(getActivity(), new HomeDataFetcher.HomeDataListener() {
            @Override
            public void onError(Error error) {
                handleError(error);
            }

            @Override
            public void onReady(CartState cartState, List<Item> items, PromotedCategoriesResponse promotedCategoriesResponse) {
                // The fields are stored before anything else in this callback reads them.
                itemList = items;
                userInfo = cartState;
                specialCategoriesResponse = promotedCategoriesResponse;

                // Hides the loading indicator shown by onStart or by the anonymous-cart path.
                AppDialogs.setLoading(getActivity(), false);

                // Needs userInfo, which is why it follows the assignments above.
                updateActivityGlobalInfo();

                // With a CampaignID, categories are fetched. A matched category opens its first
                // subcategory, and a fetched list with no match opens the catalog. A null list
                // falls back to rendering the home screen.
                if(getArguments()!=null && getArguments().getString("CampaignID")!=null){
                    AppDialogs.setLoading(getActivity(), true);
                    new CategoryRepository(getActivity(), error -> handleError(error)).fetchCategories((categoryList, openedCategory) -> {
                        if(categoryList != null) {
                            if(openedCategory != null) {
                                // The argument is removed so that coming back to this screen does
                                // not open the campaign again.
                                getArguments().remove("CampaignID");
                                Bundle b = new Bundle();
                                b.putParcelable("SelectedCategory", openedCategory);
                                // Uses the first subcategory, so the opened category must contain
                                // at least one.
                                b.putParcelable("SubCategory", (Parcelable) openedCategory.getCategories().get(0));
                                b.putBoolean("ShowSubCategoryNavigation", false);
                                new FragmentNavigator(getActivity()).navigateTo(ProductsBySubCategoryFragment.class, b, true);
                            } else
                                new FragmentNavigator(getActivity()).navigateTo(CatalogFragment.class, null, true);
                        } else {
                            processScreenData();
                            // In the branches that navigate away, fragmentDataLoaded stays false,
                            // so returning to this screen reloads its data.
                            fragmentDataLoaded = true;
                        }
                        AppDialogs.setLoading(getActivity(), false);
                    });
                } else if (getArguments()!=null && getArguments().getString("Url") != null){
                    Bundle b = new Bundle();
                    // The Url argument is passed on under the "NewCreditCardWebView" key and
                    // removed so it is followed only once.
                    b.putString("NewCreditCardWebView", getArguments().getString("Url"));
                    getArguments().remove("Url");
                    new FragmentNavigator(getActivity()).navigateTo(WebViewFragment.class, b, true);
                } else {
                    processScreenData();
                    fragmentDataLoaded = true;
                }
            }
        });

        // The result goes into a static field shared through CategoryApi; errors go to the same
        // handleError as the home data.
        new CategoryApi(getActivity(), this::handleError).fetchSpecialCategories(false, 0, c -> CategoryApi.cachedCategories = c.getItemList());
    }

    /**
     * Fills the promoted-categories strip in the header. An empty list returns early and leaves
     * the container at its layout visibility. With fewer than 3 entries, a copy of the list is
     * reversed and a FlexboxLayoutManager replaces the recycler's existing manager.
     */
    private void initSpecialCategories(PromotedCategoriesResponse specialCategoriesResponse) {
        if(specialCategoriesResponse.getItemList().size() == 0) return;
        List<SpecialCategory> specialCategories = new ArrayList<>(specialCategoriesResponse.getItemList());
        if(specialCategories.size() < 3)
            Collections.reverse(specialCategories);

        // Each click logs an analytics event with the current screen name and the category name,
        // then fetches that category by id; the lambda returns null to the adapter's callback.
        specialCategoriesAdapter = new CategoryAdapter(CategoryMode.PROMOTED, getActivity(), c -> {
            SpecialCategory category = (SpecialCategory) c;
            Analytics.logEvent(new RecipeScreenEvent(new FragmentNavigator(getActivity()).getCurrentScreenName(), category.getName()));
            fetchSpecialCategoryAndNavigate(category.getId());
            return null;
        });
        specialCategoriesAdapter.setItems(specialCategories);

        // The container becomes visible only after the adapter has items; the early return above
        // skips this.
        homeScreenTop.findViewById(R.id.recipesContainer).setVisibility(View.VISIBLE);
        ((TextView) homeScreenTop.findViewById(R.id.recipesHeader)).setText(specialCategoriesResponse.getTitle());
        RecyclerView recipesRecycler = homeScreenTop.findViewById(R.id.recipesRecycler);
        recipesRecycler.setAdapter(specialCategoriesAdapter);
        // The Flexbox manager is created only while a context is available; otherwise the recycler
        // keeps the layout manager it already has.
        if(specialCategories.size() < 3 && getContext() != null) {
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
            flexboxLayoutManager.setJustifyContent(2);
            flexboxLayoutManager.setAlignItems(2);
            flexboxLayoutManager.setFlexWrap(1);
            recipesRecycler.setLayoutManager(flexboxLayoutManager);
        }
    }

    /**
     * Every header label gets the regular typeface. A label whose key exists in textsFromConfig
     * takes that text, and the others keep the text from the layout. ourSales is set from a string
     * resource, not from the config.
     */
    private void initFontsAndTexts(){
        // set fonts and texts to items
        ((TextView) homeScreenTop.findViewById(R.id.userNameHeadline)).setTypeface(FontHelper.getRegularTypeface(getActivity()));
        ((TextView) homeScreenTop.findViewById(R.id.ourSalesTitle)).setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if(textsFromConfig.hasValue("R_HOME_PAGE_03"))
            ((TextView) homeScreenTop.findViewById(R.id.ourSalesTitle)).setText(textsFromConfig.getValue("R_HOME_PAGE_03"));
        ((TextView) homeScreenTop.findViewById(R.id.ourSales)).setTypeface(FontHelper.getRegularTypeface(getActivity()));
        ((TextView) homeScreenTop.findViewById(R.id.ourSales)).setText(getString(R.string._banner));
        ((TextView) homeScreenTop.findViewById(R.id.preBeforeText)).setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if(textsFromConfig.hasValue("R_LINKS_02"))
            ((TextView) homeScreenTop.findViewById(R.id.preBeforeText)).setText(textsFromConfig.getValue("R_LINKS_02"));
        ((TextView) homeScreenTop.findViewById(R.id.beforeOrder)).setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if(textsFromConfig.hasValue("R_LINKS_03"))
            ((TextView) homeScreenTop.findViewById(R.id.beforeOrder)).setText(textsFromConfig.getValue("R_LINKS_03"));
        ((TextView) homeScreenTop.findViewById(R.id.shoppingListsButtonTxt)).setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if(textsFromConfig.hasValue("R_LINKS_04"))
            ((TextView) homeScreenTop.findViewById(R.id.shoppingListsButtonTxt)).setText(textsFromConfig.getValue("R_LINKS_04"));
        ((TextView) homeScreenTop.findViewById(R.id.hotTitle)).setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if(textsFromConfig.hasValue("R_HOT_01"))
            ((TextView) homeScreenTop.findViewById(R.id.hotTitle)).setText(textsFromConfig.getValue("R_HOT_01"));

    }

    /**
     * Every button opens its screen through a new FragmentNavigator. The passover button's
     * visibility is read from FeatureFlags once, when the view is created.
     */
    private void setButtonsOnClickListeners(View v){
        homeScreenTop.findViewById(R.id.latestPromotionsBtn).setOnClickListener(v1 -> new FragmentNavigator(getActivity()).navigateTo(OnBoardingFragment.class, null, true));

        // buttons onclick events
        homeScreenTop.findViewById(R.id.lobby).setOnClickListener(v12 -> {
            new FragmentNavigator(getActivity()).navigateTo(CatalogFragment.class, null, true);
        });
        homeScreenTop.findViewById(R.id.shoppingLists).setOnClickListener(v13 -> {
            // Navigate to all my shopping lists
            new FragmentNavigator(getActivity()).navigateTo(MyShoppingListsFragment.class, null, true);
        });
        homeScreenTop.findViewById(R.id.passOver).setOnClickListener(v14 -> {
            // Navigate to passover part
            new FragmentNavigator(getActivity()).navigateTo(PassoverCatalogFragment.class, null, true);
        });

        //הפסח
        homeScreenTop.findViewById(R.id.passOver).setVisibility(FeatureFlags.getInstance().isPassoverEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns false only when a previous popup time is stored and less than the interval has
     * passed. With the last popup at 1000, now at 5000 and an interval of 10000, 4000 < 10000
     * gives false. A stored 0 counts as no previous popup.
     */
    private boolean shouldShowOpenCartPopup() {
        long lastPopupTime = PreferenceHelper.getInstance(getActivity()).getLong("LastOpenCartPopup");
        long time = Calendar.getInstance().getTime().getTime();
        // The interval is a string resource parsed as a long; a non-numeric value throws
        // NumberFormatException.
        long openCartPopupInterval = Long.parseLong(getString(R.string.cartPopupIntervalInMillis));

        if(lastPopupTime != 0 && (time - lastPopupTime < openCartPopupInterval))
            return false;
        else {
            // Clears the "LastAppActivity" preference each time the popup is allowed; the caller
            // then stores the new popup time.
            PreferenceHelper.getInstance(getActivity()).remove("LastAppActivity");
            return true;
        }

    }

    /**
     * Shows the delivery message; clicking it opens the past orders screen
     */
    private void handleDeliveryMessage(AddressEntry secondaryCard) {
        View go2orders =  homeScreenTop.findViewById(R.id.shippedOrder);
        go2orders.setVisibility(View.VISIBLE);
        go2orders.setOnClickListener(v -> new FragmentNavigator(getActivity()).navigateTo(PastOrdersFragment.class, null, true));
        TextView heading = (TextView) homeScreenTop.findViewById(R.id.expressOrderHeading);
        heading.setTypeface(FontHelper.getBoldTypeface(getActivity()));
        // For a pending draft order, the tracking-link string is appended to the card's display
        // text.
        String headingText = secondaryCard.getDisplayText();
        heading.setText(userInfo.isPendingDraftOrder() ? headingText + getActivity().getString(R.string.Traking_Link_Shipped) : headingText);
    }

    /**
     * Requires the host activity to be MainActivity. Its shouldShowNextDelivery flag is cleared
     * before the banner shows, so the banner appears once until the activity sets the flag again.
     */
    private void handleNextDelivery(AddressEntry primaryCard){
        // Prevent reappearance of delivery date after returning to the Main screen
        if(!((MainActivity)getActivity()).shouldShowNextDelivery){
            return;
        }
        ((MainActivity)getActivity()).shouldShowNextDelivery = false;
        // In case user has upcoming order we notify about it
        View nextDelivery = homeScreenTop.findViewById(R.id.homeExpressDelivery);
        // Go by the ids, not the names: deliveryText holds the nextDeliveryDate view and
        // deliveryDate holds the deliveryText view.
        TextView deliveryText = (TextView) homeScreenTop.findViewById(R.id.nextDeliveryDate);
        TextView deliveryDate = (TextView) homeScreenTop.findViewById(R.id.deliveryText);

        String fullDeliveryMessage = primaryCard.getDisplayText();

        // Removes the label currently shown in the nextDeliveryDate view from the full message.
        // For example, "Next delivery: Sunday" minus "Next delivery: " leaves "Sunday".
        String dateToDisplay = fullDeliveryMessage.replace(deliveryText.getText().toString(),"");

        deliveryDate.setText(dateToDisplay);


        nextDelivery.setVisibility(View.VISIBLE);

        // Hides the message after 30 seconds
        new Handler().postDelayed(() -> {
            if (nextDelivery != null)
                       nextDelivery.setVisibility(View.GONE);
        }, 30000);

    }

    /**
     *  Update the main activity with the latest shopping cart info
     */
    final void updateActivityGlobalInfo(){
        // Casts the host to MainActivity, pushes the cart item count and the current user, then
        // rebuilds the side menu so it shows that user.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setItemsInCart(userInfo.getItemCount());
        mainActivity.currentUser = userInfo.getUser();
        mainActivity.buildSideMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenName(getString(R.string.home_screen_name));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start so an anonymous cart can trigger the order-type call once per
        // start.
        didShowMergeConflict = false;
        // The first start, or a start after the data was invalidated, shows loading and fetches.
        // Otherwise the screen is re-rendered from the stored fields.
        if(!fragmentDataLoaded) {
            AppDialogs.setLoading(getActivity(), true);
            initScreen();
        } else
            processScreenData();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void processScreenData() {
        // DidCameFromCart is consumed, so it acts once. After the order type is set, the user goes
        // to OrderAndPaymentFragment. This branch skips the grid rebuild, but the delivery and
        // headline steps below still run.
        if(getArguments() != null && getArguments().getBoolean("DidCameFromCart")) {
            getArguments().remove("DidCameFromCart");
            new ItemRepository(getContext(), (error) -> HomeScreenFragment.this.handleError(error)).setOrderType(2, () -> {
                new FragmentNavigator(HomeScreenFragment.this.getActivity()).navigateTo(OrderAndPaymentFragment.class, null, false);
            });
        }
        else {
            // An unaccepted regulation shows its dialog first, and handleOpenCarts runs from that
            // dialog's callback.
            if(!new CustomerService(getContext(), null).hasAcceptedRegulation())
                AppDialogs.showRegulationsDialog(getActivity(), () -> handleOpenCarts());
            else
                handleOpenCarts();

            if (fragmentDataLoaded) {
                // The held list is refreshed against ItemCache. A null result marks the data stale
                // and restarts loading through onStart, and the return keeps the stale fields from
                // being rendered.
                if ((itemList = ItemCache.getInstance().refreshItems(itemList)) == null) {
                    fragmentDataLoaded = false;
                    onStart();
                    // The screen is rebuilt once the reload completes
                    return;
                }
            }

            // listInit calls getView(), so processScreenData must run after onCreateView.
            listInit(itemList);

            initSpecialCategories(specialCategoriesResponse);
            checkForDynamicLink();
        }

        // A shipment takes precedence: the next-delivery banner shows only when there is no
        // shipment.
        if(userInfo.isShipment())
            handleDeliveryMessage(userInfo.getShipment());
        else if(userInfo.hasNextDelivery())
           handleNextDelivery(userInfo.getNextDelivery());

        initUserNameHeadline();
    }

    /**
     * Anonymous users get only the plain greeting as content description, and the visible text is
     * left unchanged. Other users get the configured greeting, or HELLO, followed by their full
     * name or a default name. The content description leaves out the default name.
     */
    private void initUserNameHeadline(){
        TextView userNameHeadline = (TextView) homeScreenTop.findViewById(R.id.userNameHeadline);
        String headline = getString(R.string.HELLO);
        if(new CustomerService(getActivity(), null).isAnonymousUser()) {
            userNameHeadline.setContentDescription(headline);
            return;
        }

        headline = textsFromConfig.hasValue("R_UNAME_01") ? textsFromConfig.getValue("R_UNAME_01") : headline;
        if(userInfo.getUser()!=null) {
            userNameHeadline.setText(headline + " " + userInfo.getUser().getFullName());
            userNameHeadline.setContentDescription(headline + " " + userInfo.getUser().getFullName());
        } else {
            userNameHeadline.setText(headline + " " + getString(R.string.userNameDefault));
            userNameHeadline.setContentDescription(headline);
        }
    }

    private void listInit(List<Item> items) {
        // A new adapter is built on every call, wrapping the list that was passed in.
        adapter = new ArrayAdapterItem(getActivity(), R.layout.home_screen_list_rows, items);
        HeaderGridView myList = (HeaderGridView) getView().findViewById(R.id.ItemsList);
        // Checking the header count keeps repeated calls from adding the header a second time.
        if (myList.getHeaderViewCount() == 0)
            myList.addHeaderView(homeScreenTop);
        myList.setAdapter(adapter);
        // A saved position past the end or negative falls back to the top. With 5 items, a saved 7
        // becomes 0.
        if ((items.size() <= selectedProductPosition) || selectedProductPosition < 0)
            selectedProductPosition = 0;
        myList.setSelection(selectedProductPosition);
    }


    /**
     * Rows are built over the list reference given at construction; getCount reads that same list.
     */
    private class ArrayAdapterItem extends ArrayAdapter<Item> {
        Context context;
        int layoutResourceId;
        List<Item> items;

        ArrayAdapterItem(Context context, int layoutResourceId,
                         List<Item> items) {
            super(context, layoutResourceId, items);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Create view if not exists
            if (convertView == null) {
                // The context must be an Activity because its inflater is used; listInit passes
                // getActivity().
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.home_screen_list_rows, null);
                // Touch areas are expanded only when a row view is first inflated; recycled views
                // keep the expansion they already have.
                initScaling(convertView);
            }

            // render the view
            return new AlternatingRowScreen(context, convertView, items.get(position), position,  product -> {
                // indexOf returns -1 for a product not in the list, and listInit later resets that
                // to 0.
                selectedProductPosition = items.indexOf(product);
            }).createView();
        }

        private void initScaling(View convertView){
            TouchTargetHelper scaler = new TouchTargetHelper(this.context);
            // Only the decrease button gets TOUCH_SIZE_LARGE; the other four controls use
            // DEFAULT_EXPANSION.
            scaler.expandTouchArea(convertView.findViewById(R.id.increase), TouchTargetHelper.DEFAULT_EXPANSION);
            scaler.expandTouchArea(convertView.findViewById(R.id.decrease), TouchTargetHelper.TOUCH_SIZE_LARGE);
            scaler.expandTouchArea(convertView.findViewById(R.id.add2CartBtn), TouchTargetHelper.DEFAULT_EXPANSION);
            scaler.expandTouchArea(convertView.findViewById(R.id.removeFromFavorites), TouchTargetHelper.DEFAULT_EXPANSION);
            scaler.expandTouchArea(convertView.findViewById(R.id.addToFavorites), TouchTargetHelper.DEFAULT_EXPANSION);
        }
    }
}
