/*
 * Shows a scrolling list of items for one subcategory of a section, or a list of new items when
 * the section is empty, with a parallax header image, a sort popup, a filter screen and an
 * optional bottom strip for stepping to neighbouring subcategories. onCreate reads the section,
 * subcategory and navigation flag from the arguments, and onCreateView binds the views and
 * attaches the click handlers. onStart either fetches through ItemRepository or, when
 * fragmentDataLoaded is already true, redraws from the items it holds. Fetch callbacks store their
 * results in fields and call processScreenData, which fills the header, rebuilds the list adapter
 * and sets up the strip. Sort choices, filter results and strip taps change the query fields and
 * cause a new fetch.
 */
package com.dramenex.shoppingapp.view.screens.main;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.ImageLoader;
import app.dialogs.TouchTargetHelper;

import keyboard.KeyboardListenerHandle;
import keyboard.KeyboardUtils;

import analytics.Analytics;
import analytics.ScreenSubcategoryEvent;

import app.cart.ui.SubCategoryScreen;

import app.customer.ItemCache;
import app.customer.ItemRepository;

import sort.SortOption;

import catalog.Category;
import catalog.Section;

import app.item.Item;
import app.item.ItemSortType;
import app.item.Manufacturer;

import adapters.AdapterWrapper;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductsBySubCategoryFragment extends BaseFragment
{
    private Section selectedCategory;
    private Category selectedSubCategory;
    /**
     * Scroll position captured in onPause: the first visible row index and that row's top offset
     * in pixels, measured from the list's top padding. Both are reset to 0 when the strip switches
     * subcategory.
     */
    private int productsStateStart = 0;
    private int productsStateStop = 0;
    private ListView productsList;
    private LinearLayout subCategoryHeaderStrip;
    private ImageView btnFilter;
    private ImageView btnSort;
    private AdapterWrapper wrapperAdapter;
    private View sortingContainer;
    private TextView categoryName;
    private TextView subCategoryName;
    /**
     * Manufacturers chosen in FilterFragment, sent with every category query. A strip tap resets
     * this to null.
     */
    private ArrayList<Manufacturer> selectedManufacturers;
    /**
     * Manufacturers offered to the filter screen. Only the first response after this becomes null
     * fills it, so later filtered responses do not replace the offered list.
     */
    private ArrayList<Manufacturer> filterManufacturers;
    private View sortingOptions;
    private View invis1;
    private View invis2;
    /**
     * Flag returned by the filter screen and sent with each category query. A strip tap resets it
     * to false.
     */
    private boolean filterMivza;
    private Animation slideUp;
    private Animation slidedown;


    private CategoryByOrderAdapter productsListAdapter;
    /**
     * Reused buffer that getLocationOnScreen fills with x at index 0 and y at index 1.
     */
    private int[] location = new int[2];
    /**
     * Index of the last tapped row, set by the adapter's click callback. listInit restores the
     * list selection to it and falls back to 0 when it is out of range.
     */
    private int selectedProductPosition = 0;
    private View sortByNone;
    private ImageView sortByNoneChecked;
    private TextView sortByNoneText;
    private View sortLowToHigh;
    private ImageView sortLowToHighChecked;
    private TextView sortLowToHighText;
    private View sortHighToLow;
    private ImageView sortHighToLowChecked;
    private TextView sortHighToLowText;
    private View sortPriceNetLowToHigh;
    private ImageView sortPriceNetLowToHighChecked;
    private TextView sortPriceNetLowToHighText;
    private View sortPriceNetHighToLow;
    private ImageView sortPriceNetHighToLowChecked;
    private TextView sortPriceNetHighToLowText;
    /**
     * Sort key and direction copied from the chosen SortOption. Until a sort is picked, sortBy is
     * 0 and isDescending is null, and both are passed to the query as they are.
     */
    private int sortBy;
    private Boolean isDescending = null;
    List<Item> items;
    private List<ItemSortType> itemSortTypes;
    private boolean allowAscDesc;
    private String headerImg;
    private ImageView imgSubCategory;

    //swipe categories
    private TextView bottomStripLeftSideLabel;
    private TextView bottomStripRightSideLabel;
    private LinearLayout bottomStrip;
    /**
     * Position of selectedSubCategory within selectedCategory.getCategories(). It stays -1 until
     * initSubCategoryNavigation finds it by id. Strip taps then move it one step with wrap-around.
     */
    private int subCategoryIndex = -1;
    private boolean showSubCategoryNavigation;
    /**
     * Registered in onStart only when the strip is shown, and unregistered in onStop, so each
     * start/stop pair keeps at most one listener.
     */
    private KeyboardListenerHandle keyboardListener;
    private CoordinatorLayout coordinatorLayout;


    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    /**
     * Request code 2 is the code btnFilter sends to FilterFragment. Clearing fragmentDataLoaded
     * makes the next onStart fetch with the new filter instead of redrawing the items already
     * held.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==2)
        {
            fragmentDataLoaded = false;
            selectedManufacturers = data.getParcelableArrayListExtra("Manufacturers");
            filterMivza = data.getBooleanExtra("FilterMivza", false);
        }
    }

    /**
     * If reading the arguments throws for any reason, including a null arguments bundle, the host
     * activity is cast to MainActivity and restarted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            selectedCategory = getArguments().getParcelable("SelectedCategory");
            selectedSubCategory = getArguments().getParcelable("SubCategory");
            showSubCategoryNavigation = getArguments().getBoolean("ShowSubCategoryNavigation");
        }
        catch (Exception ex)
        {
            ((MainActivity)getActivity()).restartActivity();
        }
    }

    /**
     * setViews must run before setOnClicks, because the listeners are attached to the fields it
     * fills. The two slide animations are loaded with listeners that do nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_products_by_subcategory, container, false);

        setViews(view);
        setOnClicks();

        slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        slideUp.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation)
            {

            }
            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationEnd(Animation animation)
            {
            }
        });
        slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        slidedown.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation)
            {

            }
            public void onAnimationRepeat(Animation animation)
            {

            }

            public void onAnimationEnd(Animation animation)
            {

            }
        });
        return view;
    }

    /**
     * Example: if row 7 is the first visible row, its top is at -40 px and the top padding is 10
     * px, then start is 7 and stop is -50. When the list has no children, the offset falls back to
     * 0. productsList stays null until the first listInit.
     */
    @Override
    public void onPause()
    {
        if (productsList != null)
        {
            productsStateStart = productsList.getFirstVisiblePosition();
            View v = productsList.getChildAt(0);
            productsStateStop = (v == null) ? 0 : (v.getTop() - productsList.getPaddingTop());
        }
        super.onPause();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // While the soft keyboard is visible, the bottom strip is made invisible so it does not
        // sit above the keyboard.
        if(showSubCategoryNavigation){
            keyboardListener = KeyboardUtils.register(getActivity(), isKeyBoardVisible -> {
                if(isKeyBoardVisible){
                    bottomStrip.setVisibility(View.INVISIBLE);
                }else{
                    bottomStrip.setVisibility(View.VISIBLE);
                }

            });
        }
        // An empty section means the new-items list; otherwise the subcategory is queried. When
        // data is already loaded, the held items are reused without a network call.
        if(fragmentDataLoaded == false)
        {
            if(selectedCategory.isEmpty()){
                getNewItems();
            }else{
                getSubCategoryData();
            }
        }
        else
        {
            processScreenData();
        }
    }

    @Override
    public void onStop() {
        if (keyboardListener != null) {
            keyboardListener.unregister();
        }
        super.onStop();
    }

    /**
     * Expects items to be non-null; it runs from a fetch callback or from onStart when data is
     * already loaded. For an empty section it uses a fixed header drawable and hides sort and
     * filter, because the new-items list uses neither.
     */
    @Override
    public void processScreenData()
    {
        if(selectedCategory.isEmpty()){
            imgSubCategory.setImageResource(R.drawable.new_header_image);
        }else{
            ImageLoader.loadImageWithPlaceholder(getActivity(), imgSubCategory, headerImg, R.drawable.default_product_image);
        }
        categoryName.setText(selectedCategory.getTitle());
        subCategoryName.setText(selectedSubCategory.getName());
        if(selectedCategory.isEmpty()){
            btnSort.setVisibility(View.GONE);
            btnFilter.setVisibility(View.GONE);
        }
        // Fetch callbacks set fragmentDataLoaded only after this method returns, so the first draw
        // after a fetch skips the cache refresh. Later redraws from onStart pass the held items
        // through ItemCache first.
        if(fragmentDataLoaded)
            items = ItemCache.getInstance().refreshItems(items);

        listInit(items);
        initSubCategoryNavigation();
    }



    /**
     * Shows the loading dialog, which listInit hides once the list is built. The query uses the
     * current subcategory id, filter and sort fields, so callers must update those fields before
     * calling. Failures go to handleError.
     */
    private void getSubCategoryData()
    {
        AppDialogs.setLoading(getActivity(), true);
        ItemRepository itemRepository = new ItemRepository(getActivity(), this::handleError);

        itemRepository.getCategoryItems(selectedSubCategory.getId(), selectedManufacturers, filterMivza, isDescending, sortBy,
                (items, filterManufacturers, itemSortTypes, allowAscDesc, headerImg) ->
                {
                    if (this.filterManufacturers == null) {
                        this.filterManufacturers = filterManufacturers;
                    }

                    this.itemSortTypes = itemSortTypes;
                    this.allowAscDesc = allowAscDesc;
                    this.headerImg = headerImg;

                    this.items = items;
                    processScreenData();
                    fragmentDataLoaded = true;
                });
    }

    /**
     * Fetches the new-items list with no filter or sort, hides the loading dialog, then draws the
     * screen the same way a category fetch does.
     */
    private void getNewItems() {
        AppDialogs.setLoading(getActivity(), true);
        ItemRepository itemRepository = new ItemRepository(getActivity(), this::handleError);

        itemRepository.getNewItems(items -> {
            this.items = items;
            AppDialogs.setLoading(getActivity(), false);
            processScreenData();
            fragmentDataLoaded = true;
        });
    }


    /**
     * Builds a new adapter on every call, so the list always shows exactly the list it is passed.
     * The list view is looked up here rather than in setViews.
     */
    private void listInit(List<Item> items)
    {

        productsList = (ListView) getView().findViewById(R.id.lst_categories);
        productsList.setItemsCanFocus(true);
        productsList.setDivider(null);

        productsListAdapter = new CategoryByOrderAdapter(getActivity(), R.layout.list_view_item, items);
        productsList.setAdapter(productsListAdapter);

        // Example: with 20 items and a saved position of 12, the app bar collapses and row 12 is
        // selected. If the list has shrunk to 5 items, the position resets to 0 and the header
        // stays as it is.
        if (items.size() > selectedProductPosition && selectedProductPosition >= 0)
        {
            // collapse the header when returning to a product further down the list
            if (selectedProductPosition > 0) {
                AppBarLayout appBarLayout = getView().findViewById(R.id.appBarLayout);
                appBarLayout.setExpanded(false);
            }
        }
        else
        {
            selectedProductPosition = 0;
        }
        productsList.setSelection(selectedProductPosition);


        // An empty result still gets an empty adapter; the toast is the only notice the user sees.
        if (items.size() == 0) {
            AppDialogs.showToast(getContext(), getString(R.string.no_products_found), Toast.LENGTH_SHORT, false);
        }

        productsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int imageViewHeight;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // imageViewHeight is filled only when the scroll state changes. Before the first
                // such change it is 0, which clamps every offset to 0.
                imageViewHeight = getResources().getDimensionPixelSize(R.dimen.sub_category_header_min_height);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                final View item = view.getChildAt(0);
                if (item == null) {
                    return;
                }
                final int top = -item.getTop();
                // Estimates the scroll distance as if every row were as tall as the first visible
                // one. Example: position 3, row height 200 and top -50 give 650. If the
                // minimum-height dimension is 300 px, the offset clamps to 300 and the header
                // moves 150 px.
                final int scrollY = view.getFirstVisiblePosition() * item.getHeight() + top;

                int offset = scrollY;
                if (offset < 0) {
                    offset = 0;
                }
                if (offset > imageViewHeight) {
                    offset = imageViewHeight;
                }

                // parallax: the header image moves at half the scroll speed
                float translationY = offset / 2f;
                getView().findViewById(R.id.imgSubCategory).setTranslationY(translationY);

                Log.d("TESTING", "scrollY: " + offset);

            }
        });

        AppDialogs.setLoading(getActivity(), false);
    }



    /**
     * Attaches the sort-popup, filter, dismiss-area and sort-option handlers; the views must
     * already be bound by setViews.
     */
    private void setOnClicks()
    {
        btnSort.setOnClickListener(view -> {

            // Example: a button at y 400 and 60 px tall moves location[1] to 290, so invis1
            // becomes 350 px tall. A y of 0 is left unchanged.
            view.getLocationOnScreen(location);
            if (location[1] != 0) {
                location[1] -= view.getHeight() + 50;
            }
            invis1.getLayoutParams().height = location[1] + view.getHeight();

            if (sortingOptions.getVisibility() == View.GONE) {
                sortingOptions.setVisibility(View.VISIBLE);

            } else {
                sortingOptions.setVisibility(View.GONE);

            }

        });

        // The manufacturer lists, flag and request code 2 go to FilterFragment with this fragment
        // as the target, so the result arrives in onActivityResult.
        btnFilter.setOnClickListener(view -> {
            Bundle passedArgs = new Bundle();
            passedArgs.putSerializable("Manufacturers", filterManufacturers);
            passedArgs.putSerializable("SelectedManufacturers", selectedManufacturers);
            passedArgs.putInt("RequestCode", 2);
            passedArgs.putBoolean("FilterMivza", filterMivza);

            new FragmentNavigator(getActivity())
                    .setTargetFragment(ProductsBySubCategoryFragment.this)
                    .navigateTo(FilterFragment.class, passedArgs, true);

        });

        // Both invisible areas close the popup. invis1 returns true and consumes the touch, while
        // invis2 returns false so the touch continues to the views beneath it.
        invis1.setOnTouchListener((v, motionEvent) -> {
            sortingOptions.setVisibility(View.GONE);
            return true;
        });


        invis2.setOnTouchListener((v, motionEvent) -> {
            sortingOptions.setVisibility(View.GONE);
            return false;
        });

        // Each option updates the sort fields and checkmarks first, then refetches. The current
        // manufacturer filter and the saved row position are kept.
        sortByNone.setOnClickListener(view -> {
            handleSortSelection(SortOption.NONE);
            getSubCategoryData();

        });

        sortLowToHigh.setOnClickListener(view -> {
            handleSortSelection(SortOption.LOW_TO_HIGH);
            getSubCategoryData();
        });

        sortHighToLow.setOnClickListener(view -> {
            handleSortSelection(SortOption.HIGH_TO_LOW);
            getSubCategoryData();
        });

        sortPriceNetLowToHigh.setOnClickListener(view -> {
            handleSortSelection(SortOption.PRICE_NET_LOW_TO_HIGH);
            getSubCategoryData();

        });

        sortPriceNetHighToLow.setOnClickListener(view -> {
            handleSortSelection(SortOption.PRICE_NET_HIGH_TO_LOW);

            getSubCategoryData();

        });


    }

    /**
     * Every checkmark is hidden before one is shown, so exactly one option appears checked. sortBy
     * and isDescending must be set here before getSubCategoryData reads them.
     */
    private void handleSortSelection(SortOption sortOption) {
        sortBy = sortOption.getSortBy();
        isDescending = sortOption.getDescending();

        sortingOptions.setVisibility(View.GONE);

        sortByNoneChecked.setVisibility(View.GONE);
        sortLowToHighChecked.setVisibility(View.GONE);
        sortHighToLowChecked.setVisibility(View.GONE);
        sortPriceNetLowToHighChecked.setVisibility(View.GONE);
        sortPriceNetHighToLowChecked.setVisibility(View.GONE);

        switch (sortOption) {
            case NONE:
                sortByNoneChecked.setVisibility(View.VISIBLE);
                break;
            case LOW_TO_HIGH:
                sortLowToHighChecked.setVisibility(View.VISIBLE);
                break;
            case HIGH_TO_LOW:
                sortHighToLowChecked.setVisibility(View.VISIBLE);
                break;
            case PRICE_NET_LOW_TO_HIGH:
                sortPriceNetLowToHighChecked.setVisibility(View.VISIBLE);
                break;
            case PRICE_NET_HIGH_TO_LOW:
                sortPriceNetHighToLowChecked.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Runs on every processScreenData call. When navigation is off, it only hides the strip and
     * adjusts the list padding and layout margins.
     */
    private void initSubCategoryNavigation(){

        if(showSubCategoryNavigation){

            //setFonts
            bottomStripLeftSideLabel.setTypeface(FontHelper.getRegularTypeface(getActivity()));
            bottomStripRightSideLabel.setTypeface(FontHelper.getRegularTypeface(getActivity()));

            // The lookup matches by id and runs only while the index is -1. After a strip tap, the
            // index is already the new position and is kept.
            if(subCategoryIndex == -1){
                for(int i = 0; i < selectedCategory.getCategories().size(); i++){
                    Category category = selectedCategory.getCategories().get(i);
                    if(selectedSubCategory.getId() == category.getId()){
                        subCategoryIndex = i;
                        break;
                    }
                }
            }

            // The right side names the previous subcategory (index - 1) and the left side names
            // the next one (index + 1). Example: with 4 subcategories, index 0 hides the right
            // side and index 3 hides the left side.
            if(subCategoryIndex == 0){
                getView().findViewById(R.id.bottom_strip_right_side).setVisibility(View.GONE);
            } else {
                bottomStripRightSideLabel.setText(selectedCategory.getCategories().get(subCategoryIndex -1).getName());
                bottomStripRightSideLabel.setContentDescription(selectedCategory.getCategories().get(subCategoryIndex -1).getName());
                getView().findViewById(R.id.bottom_strip_right_side).setVisibility(View.VISIBLE);
            }

            if(subCategoryIndex == selectedCategory.getCategories().size() - 1){
                getView().findViewById(R.id.bottom_strip_left_side).setVisibility(View.GONE);
            }else {
                bottomStripLeftSideLabel.setText(selectedCategory.getCategories().get(subCategoryIndex +1).getName());
                bottomStripLeftSideLabel.setContentDescription(selectedCategory.getCategories().get(subCategoryIndex +1).getName());
                getView().findViewById(R.id.bottom_strip_left_side).setVisibility(View.VISIBLE);
            }

            //bottom strip listeners
            getView().findViewById(R.id.bottom_strip_right_side).setOnClickListener(view -> {
                // Logs the current screen with the target subcategory's name, then resets the
                // scroll position, row selection and filter state so the new subcategory starts
                // clean. It steps back one index, wrapping to the last index below 0, and fetches.
                Analytics.logEvent(new ScreenSubcategoryEvent(new FragmentNavigator(getActivity()).getCurrentScreenName(), bottomStripRightSideLabel.getText().toString()));

                fragmentDataLoaded = false;
                productsStateStart = 0;
                productsStateStop = 0;
                selectedProductPosition = 0;
                subCategoryIndex--;
                if(subCategoryIndex < 0){
                    subCategoryIndex = selectedCategory.getCategories().size() -1;
                }
                selectedSubCategory = selectedCategory.getCategories().get(subCategoryIndex);
                selectedManufacturers = null;
                filterManufacturers = null;
                filterMivza = false;

                getSubCategoryData();
            });
            getView().findViewById(R.id.bottom_strip_left_side).setOnClickListener(view -> {
                // Mirror of the right-side handler: it steps forward one index, wrapping to 0 past
                // the end.
                Analytics.logEvent(new ScreenSubcategoryEvent(new FragmentNavigator(getActivity()).getCurrentScreenName(), bottomStripLeftSideLabel.getText().toString()));

                fragmentDataLoaded = false;
                productsStateStart = 0;
                productsStateStop = 0;
                selectedProductPosition = 0;
                subCategoryIndex++;
                if(subCategoryIndex > selectedCategory.getCategories().size() -1){
                    subCategoryIndex = 0;
                }
                selectedSubCategory = selectedCategory.getCategories().get(subCategoryIndex);
                selectedManufacturers = null;
                filterManufacturers = null;
                filterMivza = false;

                getSubCategoryData();
            });
            //set the bottom padding so the bottom strip wont overlap the listview
            bottomStrip.setVisibility(View.VISIBLE);
            // measure(0, 0) passes unspecified size specs, giving the strip's natural height. The
            // list's bottom padding is that height plus 20 px.
            bottomStrip.measure(0, 0);
            int bottomStripHeight = bottomStrip.getMeasuredHeight();
            int padding = bottomStripHeight + 20;
            getView().findViewById(R.id.lst_categories).setPadding(0, 0, 0, padding);

        }else{
            bottomStrip.setVisibility(View.INVISIBLE);
            int padding = 5;
            getView().findViewById(R.id.lst_categories).setPadding(0, 0, 0, padding);

            // Without the strip, the coordinator layout's margins are cleared to 0, and
            // requestLayout applies the new parameters.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) coordinatorLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            coordinatorLayout.requestLayout();
        }
    }



    /**
     * Keeps its own reference to the items list it receives, and getCount and getView read that
     * same list.
     */
    private class CategoryByOrderAdapter extends ArrayAdapter<Item>
    {
        private Context context;
        private int layoutResourseId;
        private List<Item> items;

        CategoryByOrderAdapter(Context context, int layoutResourseId, List<Item> items)
        {
            super(context, layoutResourseId, items);
            this.context = context;
            this.layoutResourseId = layoutResourseId;
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Item item = items.get(position);
            View productView = convertView;
            // Touch areas are enlarged only when a row is first inflated; recycled rows already
            // have them.
            if (productView == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                productView = inflater.inflate(R.layout.list_view_item, null);
                TouchTargetHelper touchTargetHelper = new TouchTargetHelper(context);
                touchTargetHelper.expandTouchArea(productView.findViewById(R.id.lbl_count), TouchTargetHelper.DEFAULT_EXPANSION);
                touchTargetHelper.expandTouchArea(productView.findViewById(R.id.tv_prodExtraDetails), TouchTargetHelper.DEFAULT_EXPANSION);
                touchTargetHelper.expandTouchArea(productView.findViewById(R.id.txt_productName), TouchTargetHelper.DEFAULT_EXPANSION);
                touchTargetHelper.expandTouchArea(productView.findViewById(R.id.lbl_price), TouchTargetHelper.DEFAULT_EXPANSION);
            }

            // Binding is handed to SubCategoryScreen, which is told whether this is the last row.
            // Its click callback stores the clicked item's index, found with indexOf, which
            // returns the first equal item.
            SubCategoryScreen listViewItem = new SubCategoryScreen(context, productView, items.get(position), false, position == items.size() - 1, 1, 0, clickedItem -> {
                selectedProductPosition = items.indexOf(clickedItem);
            });

            productView = listViewItem.bindView();

            return productView;
        }
    }

    /**
     * Fills the view fields from the inflated layout and applies the regular typeface to the sort
     * labels. It must run before anything touches these fields; productsList is not bound here.
     */
    private void setViews(View view) {
        imgSubCategory = view.findViewById(R.id.imgSubCategory);
        subCategoryHeaderStrip = view.findViewById(R.id.subCategoryHeaderStrip);
        categoryName = view.findViewById(R.id.tv_mainCategoryName);
        subCategoryName = view.findViewById(R.id.tv_subCategoryName);
        btnSort = view.findViewById(R.id.btnSort);
        btnFilter = view.findViewById(R.id.btnSettings);
        sortingOptions = view.findViewById(R.id.sortingOptionView);
        sortingContainer = view.findViewById(R.id.sortingContainer);
        bottomStrip = view.findViewById(R.id.bottomStrip);

        bottomStripLeftSideLabel = view.findViewById(R.id.bottom_strip_left_side_label);
        bottomStripRightSideLabel = view.findViewById(R.id.bottom_strip_right_side_label);
        sortByNone = view.findViewById(R.id.sortByNone);
        sortLowToHigh = view.findViewById(R.id.sortLowToHigh);
        sortHighToLow = view.findViewById(R.id.sortHighToLow);
        sortPriceNetLowToHigh = view.findViewById(R.id.sortPriceNetLowToHigh);
        sortPriceNetHighToLow = view.findViewById(R.id.sortPriceNetHighToLow);

        sortByNoneText = view.findViewById(R.id.sortByNoneText);
        sortLowToHighText = view.findViewById(R.id.sortLowToHighText);
        sortHighToLowText = view.findViewById(R.id.sortHighToLowText);
        sortPriceNetLowToHighText = view.findViewById(R.id.sortPriceNetLowToHighText);
        sortPriceNetHighToLowText = view.findViewById(R.id.sortPriceNetHighToLowText);

        sortByNoneChecked = view.findViewById(R.id.sortByNoneChecked);
        sortLowToHighChecked = view.findViewById(R.id.sortLowToHighChecked);
        sortHighToLowChecked = view.findViewById(R.id.sortHighToLowChecked);
        sortPriceNetLowToHighChecked = view.findViewById(R.id.sortPriceNetLowToHighChecked);
        sortPriceNetHighToLowChecked = view.findViewById(R.id.sortPriceNetHighToLowChecked);
        invis1 = view.findViewById(R.id.inv1);
        invis2 = view.findViewById(R.id.inv2);

        //set fonts
        sortByNoneText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        sortLowToHighText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        sortHighToLowText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        sortPriceNetLowToHighText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        sortPriceNetHighToLowText.setTypeface(FontHelper.getRegularTypeface(getActivity()));

        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
    }
}
