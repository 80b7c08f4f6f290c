/*
 * Shows the items of one saved shopping list, grouped by category in an expandable list, and lets
 * the user delete single items or add the whole list to the cart. The list id and title come from
 * the fragment arguments in onCreateView. onStart then either fetches the categories through
 * ItemRepository or, once fragmentDataLoaded is set, reuses the ones it already holds.
 * processScreenData refreshes the items from ItemCache, rebuilds the adapter, switches between the
 * list and the empty hint, and decides whether the add-all button is active. Removing an item and
 * the add-all flow both end by calling getListInfo, so the screen is redrawn from freshly fetched
 * data.
 */
package com.dramenex.shoppingapp.view.screens.main;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;

import adapters.AdapterWrapper;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.custom.expandable_list_view.FloatingGroupExpandableListView;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.swipereveallayout.SwipeRevealLayout;

import java.util.List;

import analytics.Analytics;

import app.customer.ResponseParser;
import app.customer.CustomerService;
import app.customer.ItemCache;
import app.customer.ItemRepository;
import app.customer.ShoppingListApi;

import catalog.CategoryGroup;

import app.cart.ui.SavedListItemScreen;

import app.item.Item;

public class SavedShoppingListFragment extends BaseFragment {

    private FloatingGroupExpandableListView savedShoppingListExpandableList;

    private TextView savedShoppingListTitleText;
    private TextView shoppingListAddAllToCartButtonText;
    private RoundButton shoppingListAddAllToCartButton;

    private TextView noItems;

    /**
     * First visible position and its pixel offset, captured in onPause and applied in initList so
     * the scroll position survives each rebuild of the adapter.
     */
    private int savedShoppingListStateStart = 0;
    private int savedShoppingListStateStop = 0;

    /**
     * Shopping list id read from the ShoppingListId argument; it is used to fetch the items,
     * remove an item, add the list to the cart and delete the list.
     */
    private int id;

    ShoppingListAdapter shoppingListAdapter;

    /**
     * Set only in the getListInfo success callback; every method that iterates it assumes that
     * callback has already run at least once.
     */
    List<CategoryGroup> categories;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_saved_shopping_list, container, false);
        setViews(v);
        setFonts();
        setOnClicks();
        // If reading the arguments throws, for example when there is no arguments bundle, the
        // hosting MainActivity is restarted instead of showing a list without an id.
        try {
            id = getArguments().getInt("ShoppingListId");
            savedShoppingListTitleText.setText(getArguments().getString("ShoppingListTitle"));
            savedShoppingListTitleText.setContentDescription(getArguments().getString("ShoppingListTitle"));
            savedShoppingListExpandableList.setItemsCanFocus(true);
            // disable the add-all button while loading
            shoppingListAddAllToCartButton.setEnabled(false);
        } catch (Exception ex) {
            ((MainActivity) getActivity()).restartActivity();
        }
        return v;
    }

    @Override
    public void onPause() {
        if (savedShoppingListExpandableList != null) {
            // save list position
            savedShoppingListStateStart = savedShoppingListExpandableList.getFirstVisiblePosition();
            View listItemView = savedShoppingListExpandableList.getChildAt(0);
            // Offset of the first visible row from the list's top padding, or 0 when no row is
            // laid out; e.g. a row whose top is at 40px with 16px padding stores 24.
            savedShoppingListStateStop = (listItemView == null ? 0 : (listItemView.getTop() - savedShoppingListExpandableList.getPaddingTop()));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenView(getString(R.string.analytics_screen_name_shopping_lists_products));
    }

    @Override
    public void onStart() {
        super.onStart();
        // fragmentDataLoaded is inherited from BaseFragment, set after the first successful fetch
        // and cleared by the add-all button, so a later start refetches in that case.
        if (!fragmentDataLoaded) {
            // load first time or refresh
            getListInfo();
        } else {
            processScreenData();
        }
    }

    /**
     * method which get's the item list of the selected shopping listin the current screen
     */
    private void getListInfo() {
        AppDialogs.setLoading(getActivity(), true);
        // Success hides the loading dialog, stores the categories and redraws; errors go to
        // handleError, and this callback itself hides the dialog only on success.
        new ItemRepository(getContext(),
                this::handleError).getShoppingListItems(id, categories -> {
            AppDialogs.setLoading(getActivity(), false);
            this.categories = categories;
            processScreenData();
            // Set after processScreenData on purpose, so the first redraw skips the ItemCache
            // refresh for items that were just fetched.
            fragmentDataLoaded = true;
        });

    }

    @Override
    public void processScreenData() {
        // Replaces each category's item list with ItemCache.refreshItems of it, but only for data
        // loaded earlier; on the first pass fragmentDataLoaded is still false and the step is
        // skipped.
        if (fragmentDataLoaded) {
            for (CategoryGroup c : categories) {
                c.setItems(ItemCache.getInstance().refreshItems(c.getItems()));
            }
        }
        initList();
        handleItemsVisibility();
        checkAddAllVisibility();
    }

    private void handleItemsVisibility() {
        // An empty category list hides the expandable list and shows the noItems hint instead.
        if (categories.size() == 0) {
            savedShoppingListExpandableList.setVisibility(View.GONE);
            noItems.setVisibility(View.VISIBLE);
        } else {
            savedShoppingListExpandableList.setVisibility(View.VISIBLE);
            noItems.setVisibility(View.GONE);
        }
    }

    /**
     * Starts with the button dimmed, unclickable and hidden from accessibility, then enables it at
     * the first item that has no cart entry and is in stock; a list whose items are all in the
     * cart or out of stock leaves it disabled.
     */
    public void checkAddAllVisibility() {
        // disable the add-all button while checking
        shoppingListAddAllToCartButton.setAlpha(0.3f);
        shoppingListAddAllToCartButton.setClickable(false);
        shoppingListAddAllToCartButton.setEnabled(false);
        shoppingListAddAllToCartButton.setShowOnClickAnimation(false);
        shoppingListAddAllToCartButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        // get loop on every category and item and if found an item which can be added we stop the loop
        for (int i = 0; i < categories.size(); i++) {
            for (int j = 0; j < categories.get(i).getItems().size(); j++) {
                Item item = (Item) categories.get(i).getItems().get(j);
                if (item.getCartEntry() == null && item.isInStock()) {
                    shoppingListAddAllToCartButton.setAlpha(1f);
                    shoppingListAddAllToCartButton.setClickable(true);
                    shoppingListAddAllToCartButton.setEnabled(true);
                    shoppingListAddAllToCartButton.setShowOnClickAnimation(true);
                    shoppingListAddAllToCartButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    return;
                }
            }
        }
    }

    private void initList() {
        // hide the group indicators
        savedShoppingListExpandableList.setGroupIndicator(null);
        // shut down the dividers
        savedShoppingListExpandableList.setDivider(null);

        // A new adapter is built on every redraw over the same categories list object, then
        // wrapped in AdapterWrapper before it is set.
        shoppingListAdapter = new ShoppingListAdapter(getActivity(), categories);
        AdapterWrapper adapterWrapper = new AdapterWrapper(shoppingListAdapter);
        savedShoppingListExpandableList.setAdapter(adapterWrapper);

        // we need to set the position which was saved in onPause
        savedShoppingListExpandableList.setSelectionFromTop(savedShoppingListStateStart, savedShoppingListStateStop);

        // Returning true consumes group clicks, so tapping a category header never collapses it;
        // together with expandAll every category stays open.
        savedShoppingListExpandableList.setOnGroupClickListener((parent, v, groupPosition, id) -> true); // disabled

        expandAll();

    }

    /**
     * Maps each CategoryGroup to a group row and its items to child rows; every position indexes
     * straight into tagList, which is the fragment's categories list.
     */
    class ShoppingListAdapter extends BaseExpandableListAdapter {

        private List<CategoryGroup> tagList;
        private Context context;

        public ShoppingListAdapter(Context context,
                                   List<CategoryGroup> tagList) {
            this.context = context;
            this.tagList = tagList;
        }

        @Override
        public Object getChild(int groupPosition, int childPositon) {
            return tagList.get(groupPosition).getItems().get(
                    childPositon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 final boolean isLastChild, View convertView, ViewGroup parent) {

            // The row layout is inflated only when there is no recycled view; SavedListItemScreen
            // then binds currentItem into it and returns the view that is actually shown.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.shopping_list_item,
                        null);
            }
            Item currentItem = (Item) tagList.get(groupPosition).getItems().get(childPosition);
            SavedListItemScreen savedList = new SavedListItemScreen(context, convertView, currentItem, isLastChild);
            View finalView = savedList.createView();
            // delete item
            finalView.findViewById(R.id.shoppingListDeleteItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SwipeRevealLayout) finalView).close(true);
                    // The whole-list confirmation appears only when there is one category holding
                    // one item; declining it still removes just that item through removeItem.
                    if (tagList.size() == 1 && tagList.get(groupPosition).getItems().size() == 1) {
                        // This is the last item. Get a delete list confirmation.
                        AppDialogs.showOptionDialog(context, getString(R.string.delete_list_confirmation),
                                "", "", new AppDialogs.BooleanConfirmListener() {
                                    @Override
                                    public void onConfirm(boolean isDelete) {
                                        if (isDelete) {
                                            new ShoppingListApi(getContext(), new ResponseParser.ErrorListener() {
                                                @Override
                                                public void onError(Error err) {
                                                    // On a failed list delete the screen is popped
                                                    // before the error is passed on to handleError.
                                                    getActivity().getSupportFragmentManager().popBackStack();
                                                    handleError(err);
                                                }
                                            }).deleteShoppingList(id, isFinished -> {
                                                // Pops back only when the API reports that the
                                                // deletion finished.
                                                if (isFinished) {
                                                    getActivity().getSupportFragmentManager().popBackStack();
                                                }
                                            });
                                        } else
                                            removeItem(finalView, currentItem);
                                    }
                                });
                    } else removeItem(finalView, currentItem);
                }

            });

            return finalView;
        }

        /**
         * Removes the item through ItemRepository.removeShoppingListItem for this list, then refetches
         * the whole list. The loader view is hidden on both success and error.
         */
        private void removeItem(View item, Item currentItem) {
            View loader = (View) item.findViewById(R.id.loaderView);
            new ItemRepository(getContext(),
                    new ResponseParser.ErrorListener() {
                        @Override
                        public void onError(Error err) {
                            loader.findViewById(R.id.loaderView).setVisibility(View.GONE);
                            handleError(err);
                        }
                    }).removeShoppingListItem(currentItem.getItemId(), id, new ItemRepository.VoidCallback() {

                @Override
                public void onRetrieved() {
                    loader.findViewById(R.id.loaderView).setVisibility(View.GONE);
                    // The list is refetched through getListInfo, which rebuilds the adapter,
                    // instead of removing the row locally.
                    getListInfo();
                    handleItemsVisibility();
                }
            });
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A category whose item list is null counts as having no children instead of throwing.
            if (tagList.get(groupPosition).getItems() != null) {
                return tagList.get(groupPosition).getItems().size();
            } else
                return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return tagList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {

            return tagList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Group rows show the category name, trimmed both for display and for the content
            // description.
            CategoryGroup currentCategory = (CategoryGroup) getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.item_group, null);
            }
            TextView tagName = (TextView) convertView.findViewById(R.id.tag_name);
            tagName.setText(currentCategory.getName().trim());
            tagName.setContentDescription(currentCategory.getName().trim());
            tagName.setTypeface(FontHelper.getRegularTypeface(context));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Removes the whole category group at position from tagList, which is the same list object
         * the fragment holds in categories.
         */
        public void removeChildAt(int position) {
            tagList.remove(position);
        }

    }

    /**
     * Replaces every entry whose id matches item with the ItemCache copy for that id, across all
     * categories; it changes only the data and does not notify the adapter.
     */
    public void changeItem(Item item) {
        for (int i = 0; i < categories.size(); i++) {
            for (int j = 0; j < categories.get(i).getItems().size(); j++) {
                if (((Item) categories.get(i).getItems().get(j)).getItemId() == item.getItemId()) {
                    // replace with the cached item
                    categories.get(i).getItems().set(j, ItemCache.getInstance().getItem(item.getItemId()));
                }
            }
        }
    }

    private void setFonts() {
        savedShoppingListTitleText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        shoppingListAddAllToCartButtonText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        noItems.setTypeface(FontHelper.getRegularTypeface(getContext()));
    }

    private void setViews(View view) {
        savedShoppingListExpandableList = view.findViewById(R.id.savedShoppingListExpandableList);
        savedShoppingListTitleText = view.findViewById(R.id.savedShoppingListTitleText);
        shoppingListAddAllToCartButtonText = view.findViewById(R.id.shoppingListAddAllToCartButtonText);
        shoppingListAddAllToCartButton = view.findViewById(R.id.shoppingListAddAllToCartButton);
        noItems = view.findViewById(R.id.noItemsHint);
    }

    private void setOnClicks() {
        // Clearing fragmentDataLoaded first means onStart refetches if the screen restarts before
        // the add completes.
        shoppingListAddAllToCartButton.setOnClickListener((v) -> {
            // refresh fragment data
            fragmentDataLoaded = false;
            addShoppingListToCart();
        });
    }

    /**
     * Calls ItemRepository.addShoppingListToCart with this list's id, then reloads the cart info. The
     * loading dialog stays up across both calls.
     */
    private void addShoppingListToCart() {
        AppDialogs.setLoading(getActivity(), true);
        new ItemRepository(getContext(), new ResponseParser.ErrorListener() {
            @Override
            public void onError(Error err) {
                handleError(err);
            }
        }).addShoppingListToCart(id, new ItemRepository.VoidCallback() {
            @Override
            public void onRetrieved() {
                updateDataAfterAddingAllToCart();
            }
        });
    }

    private void updateDataAfterAddingAllToCart() {
        // Fetches the cart summary so MainActivity can show the new item count, then reloads the
        // list; the button is dimmed at once, and checkAddAllVisibility sets it again when
        // getListInfo finishes.
        new CustomerService(getActivity(), this::handleError).getCartInfo((customerCartInfo -> {
            AppDialogs.setLoading(getActivity(), false);
            ((MainActivity) getActivity()).setItemsInCart(customerCartInfo.getItemCount());
            getListInfo();
            shoppingListAddAllToCartButton.setAlpha(0.3f);
            shoppingListAddAllToCartButton.setClickable(false);
            shoppingListAddAllToCartButton.setEnabled(false);
        }));
    }

    private void collapseAll() {
        int count = shoppingListAdapter.getGroupCount();
        for (int i = 0; i < count; i++)
            savedShoppingListExpandableList.collapseGroup(i);
    }

    /**
     * Called from initList after every new adapter is set, so all categories show open.
     */
    private void expandAll() {
        int count = shoppingListAdapter.getGroupCount();
        for (int i = 0; i < count; i++)
            savedShoppingListExpandableList.expandGroup(i);
    }

}
