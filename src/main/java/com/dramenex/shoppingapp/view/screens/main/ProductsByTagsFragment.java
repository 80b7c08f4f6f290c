/*
 * Shows products grouped under the tags passed in the "ChosenTags" argument, as a floating-group
 * list whose groups all stay expanded. onCreateView reads the argument, and initView styles the
 * labels and wires the navigation buttons. onStart then hides the more-items popup. Until the
 * inherited fragmentDataLoaded flag is set, onStart also asks ItemRepository for the tag groups
 * while a loading indicator shows. The result is stored in tags, and processScreenData hands it to
 * listInit, which rebuilds the adapter. onPause saves the scroll position that listInit restores,
 * so the list reopens where the user left it.
 */
package com.dramenex.shoppingapp.view.screens.main;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import adapters.AdapterWrapper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dramenex.shoppingapp.view.custom.ClickableLinearLayout;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.custom.expandable_list_view.FloatingGroupExpandableListView;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import java.util.List;

import analytics.Analytics;

import app.cart.ui.SubCategoryScreen;

import app.customer.CustomerService;
import app.customer.ItemCache;
import app.customer.ItemRepository;
import app.customer.ResponseParser;

import app.item.Item;

import catalog.CategoryGroup;
import com.dramenex.shoppingapp.R;

public class ProductsByTagsFragment extends BaseFragment {
    /**
     * Tags received through the "ChosenTags" argument; they are passed unchanged to
     * ItemRepository.getTagsByItems to request the grouped products.
     */
    List<CategoryGroup> chosenTags;

    /**
     * Groups returned by the repository; each becomes one header in the list and its items become
     * the children. Null until the first non-null response.
     */
    List<CategoryGroup> tags;
    /**
     * Tracks whether more_items_popup is visible; toggleMoreItemsPopup changes it together with
     * the view's visibility, so both must change only through that method.
     */
    boolean isMoreItemsPopupShowing;
    /**
     * Adapter position of the first visible row, saved in onPause and passed to
     * setSelectionFromTop in listInit.
     */
    private int productsStateStart = 0;
    /**
     * Pixel offset of that row's top edge from the list's top padding, saved alongside
     * productsStateStart; zero when no child was on screen.
     */
    private int productsStateStop = 0;
    private FloatingGroupExpandableListView simpleExpandableListView;
    private CustomAdapter listAdapter;

    /**
     * This method collapses all Groups
     */
    private void collapseAll() {
        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++)
            simpleExpandableListView.collapseGroup(i);
    }

    /**
     * This method expands all Groups
     */
    private void expandAll() {
        // The count comes from the unwrapped CustomAdapter, so indexes match tags; listInit calls
        // this only after setAdapter, once the groups exist in the list.
        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++)
            simpleExpandableListView.expandGroup(i);
    }

    private void initView(View view) {
        FragmentActivity activity = getActivity();

        TextView endingDate = (TextView) view.findViewById(R.id.ending_date);

        TextView lblPurchaseDetails = (TextView) view.findViewById(R.id.lbl_purchase_details);
        TextView lblPurchaseEnding = (TextView) view.findViewById(R.id.lbl_purchase_ending);


        RoundButton btnAddItems = (RoundButton) view.findViewById(R.id.btn_add_items);
        final RoundButton btnCatalog = (RoundButton) view.findViewById(R.id.btn_catalog);
        RoundButton btnCart = (RoundButton)view.findViewById(R.id.btn_cart);
        ClickableLinearLayout catalogLayout = (ClickableLinearLayout) view.findViewById(R.id.catalog_layout);
        ClickableLinearLayout listLayout = (ClickableLinearLayout) view.findViewById(R.id.list_layout);

        TextView lblPopupItems = (TextView) view.findViewById(R.id.lbl_popup_items);
        TextView lblAddItems = (TextView) view.findViewById(R.id.item_name_label);



        lblPurchaseDetails.setTypeface(FontHelper.getRegularTypeface(activity));
        endingDate.setTypeface(FontHelper.getRegularTypeface(activity));
        lblPurchaseEnding.setTypeface(FontHelper.getBoldTypeface(activity));

        lblPopupItems.setTypeface(FontHelper.getBoldTypeface(activity));
        // Config text replaces the layout's label only when the key is present; otherwise the
        // inflated default text stays.
        if (textsFromConfig.hasValue("R_POPUP_ITEMS_0"))
            lblPopupItems.setText(textsFromConfig.getValue("R_POPUP_ITEMS_0"));


        lblAddItems.setTypeface(FontHelper.getBoldTypeface(activity));
        if (textsFromConfig.hasValue("R_ADD_ITEMS_01"))
            lblAddItems.setText(textsFromConfig.getValue("R_ADD_ITEMS_01"));

        // Exactly one of the two buttons is shown: anonymous users get the catalog shortcut, and
        // other users get the button that opens the more-items popup.
        if (new CustomerService(getActivity(), null).isAnonymousUser()) {
            btnCatalog.setVisibility(View.VISIBLE);
            btnAddItems.setVisibility(View.GONE);
        } else {
            btnAddItems.setVisibility(View.VISIBLE);
            btnCatalog.setVisibility(View.GONE);
        }

        btnCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator navigator=new FragmentNavigator(getActivity());
                navigator.navigateTo(CatalogFragment.class,null,true);
            }
        });

        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavigator navigator=new FragmentNavigator(getActivity());
                navigator.navigateTo(BasketFragment.class,null,true);
            }
        });


        // This button toggles the popup in place instead of navigating to another fragment.
        btnAddItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMoreItemsPopup();
            }
        });


        catalogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentNavigator navigator=new FragmentNavigator(getActivity());
                navigator.navigateTo(CatalogFragment.class,null,true);

            }
        });

        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator navigator=new FragmentNavigator(getActivity());
                navigator.navigateTo(MyShoppingListsFragment.class,null,true);

            }
        });

    }

    private void listInit() {

        // Uses getView(), which is null when the tags arrive after the view was destroyed; the
        // list is then built on the next start instead.
        View view = getView();
        if (view == null)
            return;
        simpleExpandableListView = (FloatingGroupExpandableListView) view.findViewById(R.id.simple_expandable_list_view);
        simpleExpandableListView.setItemsCanFocus(true);
        simpleExpandableListView.setGroupIndicator(null);
        simpleExpandableListView.setDivider(null);

        // This the custom adapter we created which returns us the custom views
        listAdapter = new CustomAdapter(getActivity(), tags);
        // The list view sees only the wrapper; group counts in this class are read from
        // listAdapter directly.
        AdapterWrapper mAdapter = new AdapterWrapper(listAdapter);
        simpleExpandableListView.setAdapter(mAdapter);
        // Restores the position saved by onPause; both values start at 0, so the first build opens
        // at the top. Example: position 5 with its top 30 px above the padding restores as
        // setSelectionFromTop(5, -30).
        simpleExpandableListView.setSelectionFromTop(productsStateStart, productsStateStop);

        // consume group clicks so groups stay expanded
        simpleExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });
        // Every group is expanded on each rebuild; because group clicks are consumed, the user has
        // no way to collapse a header.
        expandAll();
    }

    private void toggleMoreItemsPopup() {
        View moreItemsPopup = getView().findViewById(R.id.more_items_popup);

        // The flag and the visibility change together in both branches, so consecutive calls
        // alternate between shown and hidden.
        if (isMoreItemsPopupShowing) {
            moreItemsPopup.setVisibility(View.GONE);
            isMoreItemsPopupShowing = false;
        } else {
            moreItemsPopup.setVisibility(View.VISIBLE);
            isMoreItemsPopupShowing = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised on each creation, before onResume tracks the screen name.
        Analytics.init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Any exception here, such as missing arguments, asks the host, cast to MainActivity,
            // to restart; inflation and initView still run afterwards with chosenTags left null.
            chosenTags = getArguments().getParcelableArrayList("ChosenTags");
        } catch (Exception ex) {
            ((MainActivity) getActivity()).restartActivity();
        }
        View rootView = inflater.inflate(R.layout.fragment_products_by_tags, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void processScreenData() {
        // On later starts, each tag's item list is replaced by what ItemCache.refreshItems returns
        // for it.
        if (fragmentDataLoaded) {
            for (CategoryGroup tag : tags) {
                tag.setItems(ItemCache.getInstance().refreshItems(tag.getItems()));
            }
        }
        // Runs on every call, so the adapter is recreated from tags each time the fragment starts.
        listInit();
    }

    @Override
    public void onPause() {
        if (simpleExpandableListView != null) {
            // save index and top position
            productsStateStart = simpleExpandableListView.getFirstVisiblePosition();
            View v = simpleExpandableListView.getChildAt(0);
            // The offset is the first child's top minus the list's top padding. For example, a top
            // of 10 with padding 16 gives -6, which puts a partly scrolled-off row back at the
            // same pixel position.
            productsStateStop = (v == null) ? 0 : v.getTop() - simpleExpandableListView.getPaddingTop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenName(getString(R.string.products_by_tags_screen));
    }


    @Override
    public void onStart() {
        super.onStart();

        // Setting the flag to true makes the toggle below hide the popup, so every start begins
        // with it closed whatever its earlier state.
        isMoreItemsPopupShowing = true;
        toggleMoreItemsPopup();

        // load the tags from the server on first start
        if (!fragmentDataLoaded) {
            AppDialogs.setLoading(getActivity(), true);
            ItemRepository itemRepository = new ItemRepository(getActivity(), new ResponseParser.ErrorListener() {
                @Override
                public void onError(Error error) {
                    // Repository errors go to the inherited handleError; a null tag list is routed
                    // there too, with a generic message.
                    handleError(error);
                }
            });
            itemRepository.getTagsByItems(chosenTags, new ItemRepository.TagsCallback() {
                @Override
                public void onRetrieved(List<CategoryGroup> tagList) {
                    if (tagList == null) {
                        handleError(new Error(getString(R.string.generic_error)));
                        return;
                    }
                    // The loading indicator is cleared only on a non-null result; tags is assigned
                    // before processScreenData because the adapter is built from it.
                    AppDialogs.setLoading(getActivity(), false);
                    tags = tagList;
                    processScreenData();
                    // Set only after processScreenData, so the first build uses the repository
                    // items without the ItemCache refresh; later onStart calls skip the request
                    // and go straight to processScreenData.
                    fragmentDataLoaded = true;
                }
            });
        } else
            processScreenData();
    }

    // //////////////////////////////////ExpandableListView

    class CustomAdapter extends BaseExpandableListAdapter {

        // Define activity context
        private Context context;
        /**
         * Holds the list passed in; group positions index straight into it.
         */
        private List<CategoryGroup> tagList;

        /*
         * Here we receive reference of Activity class, and arraylist
         */
        public CustomAdapter(Context context, List<CategoryGroup> tagList) {
            this.context = context;
            this.tagList = tagList;
        }

        /*************
         * This function returns the item in the group
         **********/
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return tagList.get(groupPosition).getItems().get(childPosition);
        }

        /*************
         * This function returns the ID for the child item
         **********/
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child IDs are plain positions within the group, just as getGroupId returns the group
            // position.
            return childPosition;
        }

        /*************
         * This function returns the view for the child item
         **********/
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                final LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row is inflated only when the list offers no recycled view.
                row = inflater.inflate(R.layout.product_child_row, null);
            }

            // SubCategoryScreen does the binding. It receives the row, the item at this position,
            // the last-child flag, the group count and the group position, and the view returned
            // by bindView is what the list shows.
            return new SubCategoryScreen(context, row, (Item) tagList.get(groupPosition).getItems().get(childPosition), true, isLastChild, tagList.size(), groupPosition, null).bindView();
        }

        /*
         * This function returns how much items we have in each group
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose item list is null reports no children instead of failing.
            if (tagList.get(groupPosition).getItems() != null)
                return tagList.get(groupPosition).getItems().size();
            return 0;
        }

        /*
         * This function returns the header group
         */
        @Override
        public Object getGroup(int groupPosition) {
            return tagList.get(groupPosition);
        }

        /*
         * This function returns how many headers
         */
        @Override
        public int getGroupCount() {
            return tagList.size();
        }

        /*
         * This function returns Group Id
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /*
         * This function returns group view
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            CategoryGroup group = (CategoryGroup) getGroup(groupPosition);
            View row = convertView;

            if (row == null) {
                final LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.expandable_group_row, null);
            }

            TextView label = (TextView) row.findViewById(R.id.label);
            // The trimmed name serves as both the text and the accessibility description, so
            // screen readers announce the same label.
            label.setText(group.getName().trim());
            label.setContentDescription(group.getName().trim());
            label.setTypeface(FontHelper.getBoldTypeface(context));


            return row;
        }

        /*
         * children are selectable
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Ids stay stable across data changes
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }


    }

    /**
     * Single-method callback that reports a selected dimension group number as an int.
     */
    public interface OnMoreItemsSelected {
        void onSelected(int dimensionGroup);
    }
}
