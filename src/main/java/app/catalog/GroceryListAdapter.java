/*
 * Backs an expandable list for one SpecialCategory with up to two groups, its items and then its
 * ingredients, each added only when non-empty. Group rows show a title and an add-all button that
 * is dimmed and disabled once every in-stock entry has a cart entry, and a tap on it calls the
 * listener method for that group type. Child rows are delegated to SubCategoryScreen, which fills
 * the row view and reports item changes back through the listener's didUpdateItem. The group list
 * is fixed at construction.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dramenex.shoppingapp.R;

import app.cart.ui.SubCategoryScreen;
import app.dialogs.TouchTargetHelper;
import app.item.Item;
import catalog.SpecialCategory;

import java.util.ArrayList;
import java.util.List;

public class GroceryListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<ItemGroup> groups;
    private final GroceryListListener listener;

    public GroceryListAdapter(Context context, SpecialCategory specialCategory, final GroceryListListener listener) {
        this.context = context;
        this.listener = listener;
        ArrayList arrayList = new ArrayList();
        this.groups = arrayList;
        // Groups are added in this fixed order; when there are no items, INGREDIENTS becomes group
        // 0.
        if (specialCategory.getItems().size() > 0) {
            arrayList.add(new ItemGroup(GroupType.ITEMS, specialCategory.getItems()));
        }
        if (specialCategory.getIngredients().size() > 0) {
            arrayList.add(new ItemGroup(GroupType.INGREDIENTS, specialCategory.getIngredients()));
        }
    }

    public Object getChild(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).getItems().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within a group, so the same id repeats across groups.
        return (long) childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Touch-area expansion runs only for freshly inflated rows; a recycled view keeps the
            // enlarged areas set when it was first inflated.
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grocery_list_item, null);
            TouchTargetHelper touchTargetHelper = new TouchTargetHelper(this.context);
            touchTargetHelper.expandTouchArea(view.findViewById(R.id.btnAddItem), TouchTargetHelper.DEFAULT_EXPANSION);
            touchTargetHelper.expandTouchArea(view.findViewById(R.id.btnCheckbox), TouchTargetHelper.DEFAULT_EXPANSION);
            touchTargetHelper.expandTouchArea(view.findViewById(R.id.btnDecrease), TouchTargetHelper.DEFAULT_EXPANSION);
            touchTargetHelper.expandTouchArea(view.findViewById(R.id.btnIncrease), TouchTargetHelper.DEFAULT_EXPANSION);
        }
        // A new SubCategoryScreen wraps the possibly recycled view on every call; groupPosition
        // and isLastChild come from the list, the other arguments are passed as written.
        SubCategoryScreen subCategoryScreen = new SubCategoryScreen(this.context,
                view,
                this.groups.get(groupPosition).getItems().get(childPosition),
                false,
                isLastChild,
                1,
                groupPosition,
                null);
        // Changes made to an item in this row are forwarded to the adapter's listener.
        subCategoryScreen.listener = this.listener::didUpdateItem;
        // The view returned by bindView is what the list displays for this child.
        return subCategoryScreen.bindView();
    }

    public int getChildrenCount(int groupPosition) {
        return this.groups.get(groupPosition).getItems().size();
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        String title;
        boolean allAdded;
        String buttonLabel;
        final ItemGroup itemGroup = (ItemGroup) getGroup(groupPosition);
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grocery_list_group, null);
        }
        // Both group types take the same path and differ only in their strings.
        switch (itemGroup.getType()) {
            case ITEMS:
                title = this.context.getString(R.string.groceries);
                buttonLabel = this.context.getString(R.string.btn_add_all_groceries);
                allAdded = isAllAvailable(itemGroup.getItems());
                break;
            case INGREDIENTS:
                title = this.context.getString(R.string.ingredients);
                buttonLabel = this.context.getString(R.string.btn_add_all_ingredients);
                allAdded = isAllAvailable(itemGroup.getItems());
                break;
            default:
                // Fallback for any other type: empty title and label, with the button left
                // enabled.
                buttonLabel = "";
                title = buttonLabel;
                allAdded = false;
                break;
        }
        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        View findViewById = view.findViewById(R.id.btnAddAll);
        ((TextView) findViewById.findViewById(R.id.tvLabel)).setText(buttonLabel);
        // Example: 3 in-stock items with 2 in the cart gives allAdded false, so the button stays
        // opaque and tappable; once the third is added it drops to 30% opacity and ignores taps.
        findViewById.setAlpha(allAdded ? 0.3f : 1.0f);
        findViewById.setClickable(!allAdded);
        findViewById.setEnabled(!allAdded);

        // Reset on every call because group views are reused across positions; itemGroup is
        // captured from this call.
        findViewById.setOnClickListener((v) -> {
            switch (itemGroup.getType()) {
                case ITEMS:
                    listener.didTapAllGroceries();
                    break;
                case INGREDIENTS:
                    listener.didTapAllIngredients();
                    break;
            }
        });
        return view;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // True when no in-stock item of the list is missing from the cart
    private boolean isAllAvailable(List<Item> list) {
        // Out-of-stock items are skipped, so an empty group or one whose items are all out of
        // stock counts as all added.
        for (Item item : list) {
            if (item.getCartEntry() == null && item.isInStock()) {
                return false;
            }
        }
        return true;
    }
}
