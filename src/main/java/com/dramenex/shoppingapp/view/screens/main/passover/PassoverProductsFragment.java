/*
 * Lists the products of one catalog section in a floating-group expandable list with one group
 * that stays expanded, headed by the campaign image and topped by a strip naming the section.
 * onCreate reads the category list, the selected section and the campaign from the arguments, and
 * onCreateView inflates and caches the views. onStart registers a keyboard listener and calls
 * processScreenData, which rebuilds the list from the selected section's products and refreshes
 * the bottom strip that steps to the previous or next section. onPause saves the scroll position,
 * which the next listInit restores. A strip tap resets that position, moves selectedCategory and
 * rebuilds the screen.
 */
package com.dramenex.shoppingapp.view.screens.main.passover;

import app.dialogs.FontHelper;
import app.dialogs.ImageLoader;

import adapters.AdapterWrapper;

import keyboard.KeyboardListenerHandle;
import keyboard.KeyboardUtils;

import app.cart.ui.SubCategoryScreen;

import app.item.Item;

import catalog.Section;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dramenex.shoppingapp.view.custom.expandable_list_view.FloatingGroupExpandableListView;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import com.dramenex.shoppingapp.R;

public class PassoverProductsFragment extends BaseFragment {

  private AdapterWrapper wrapperAdapter;

  private LinearLayout bottomStrip;

  private TextView bottomStripLeftSideLabel;

  private TextView bottomStripRightSideLabel;

  private Section campaign;

  private ArrayList<Section> categories;

  private TextView categoryName;

  /**
   * -1 means not yet resolved; the first initSubCategoryNavigation looks it up in categories, and
   * strip taps change it after that.
   */
  private int categoryIndex;

  private ImageView imgSubCategory;

  private View invis1;

  private View invis2;

  private KeyboardListenerHandle keyboardListener;

  private int[] location;

  private FloatingGroupExpandableListView productsList;

  private CustomAdapter productsListAdapter;

  /**
   * First visible list position, saved in onPause and passed to setSelectionFromTop.
   */
  private int productsStateStart;

  /**
   * Pixel offset of that first visible row from the list's top padding, the second argument to
   * setSelectionFromTop.
   */
  private int productsStateStop;

  private Section selectedCategory;

  private Animation slideUp;

  private Animation slidedown;

  private View sortByNone;

  private ImageView sortByNoneChecked;

  private TextView sortByNoneText;

  private View sortHighToLow;

  private ImageView sortHighToLowChecked;

  private TextView sortHighToLowText;

  private View sortLowToHigh;

  private ImageView sortLowToHighChecked;

  private TextView sortLowToHighText;

  private View sortingContainer;

  private View sortingOptions;

  /**
   * Inflated separately in onCreateView and used only to find the category and sub-category labels
   * in setViews.
   */
  private LinearLayout subCategoryHeaderStrip;

  private RelativeLayout subCategoryHeadlineImage;

  private TextView subCategoryName;

  public PassoverProductsFragment() {
    this.productsStateStart = 0;
    this.productsStateStop = 0;
    this.categoryIndex = -1;
    this.location = new int[2];
  }

  /**
   * The right side names the previous section (index - 1) and the left side names the next one
   * (index + 1); each side is hidden at its end of the list. With three sections and index 0, the
   * right side is hidden and the left side shows the second section's title. Relies on
   * selectedCategory being found in categories when the index is first resolved.
   */
  private void initSubCategoryNavigation() {
    this.bottomStripLeftSideLabel.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    this.bottomStripRightSideLabel.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    if (this.categoryIndex == -1) {
      this.categoryIndex = this.categories.indexOf(this.selectedCategory);
    }
    if (this.categoryIndex == 0) {
      getView().findViewById(R.id.bottom_strip_right_side).setVisibility(View.GONE);
    } else {
      this.bottomStripRightSideLabel.setText(this.categories.get(this.categoryIndex - 1).getTitle());
      this.bottomStripRightSideLabel.setContentDescription(this.categories.get(this.categoryIndex - 1).getTitle());
      getView().findViewById(R.id.bottom_strip_right_side).setVisibility(View.VISIBLE);
    }
    if (this.categoryIndex == this.categories.size() - 1) {
      getView().findViewById(R.id.bottom_strip_left_side).setVisibility(View.GONE);
    } else {
      this.bottomStripLeftSideLabel.setText(this.categories.get(this.categoryIndex + 1).getTitle());
      this.bottomStripLeftSideLabel.setContentDescription(this.categories.get(this.categoryIndex + 1).getTitle());
      getView().findViewById(R.id.bottom_strip_left_side).setVisibility(View.VISIBLE);
    }
    getView().findViewById(R.id.bottom_strip_right_side).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PassoverProductsFragment.this.productsStateStart = 0;
        PassoverProductsFragment.this.productsStateStop = 0;
        PassoverProductsFragment.this.categoryIndex--;
        // Stepping back from the first section wraps to the last.
        if (PassoverProductsFragment.this.categoryIndex < 0) {
          PassoverProductsFragment passoverProductsFragment = PassoverProductsFragment.this;
          passoverProductsFragment.categoryIndex = passoverProductsFragment.categories.size() - 1;
        }
        PassoverProductsFragment passoverProductsFragment2 = PassoverProductsFragment.this;
        passoverProductsFragment2.selectedCategory = passoverProductsFragment2.categories.get(PassoverProductsFragment.this.categoryIndex);
        PassoverProductsFragment.this.processScreenData();
      }
    });
    getView().findViewById(R.id.bottom_strip_left_side).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PassoverProductsFragment.this.productsStateStart = 0;
        PassoverProductsFragment.this.productsStateStop = 0;
        PassoverProductsFragment.this.categoryIndex++;
        // Stepping forward from the last section wraps to the first; with three sections, index 3
        // becomes 0.
        if (PassoverProductsFragment.this.categoryIndex > PassoverProductsFragment.this.categories.size() - 1) {
          PassoverProductsFragment.this.categoryIndex = 0;
        }
        PassoverProductsFragment passoverProductsFragment = PassoverProductsFragment.this;
        passoverProductsFragment.selectedCategory = passoverProductsFragment.categories.get(PassoverProductsFragment.this.categoryIndex);
        PassoverProductsFragment.this.processScreenData();
      }
    });
    this.bottomStrip.setVisibility(View.VISIBLE);
    // measure(0, 0) passes unspecified size specs, so the strip reports its natural height; the
    // list then gets that height plus 20 px of bottom padding, which keeps its last rows clear of
    // the strip.
    this.bottomStrip.measure(0, 0);
    getView().findViewById(R.id.floating_group_expandable_list_view).setPadding(0, 0, 0, this.bottomStrip.getMeasuredHeight() + 20);
  }

  /**
   * Builds a new adapter on each call, wrapped in AdapterWrapper, for the given section's
   * products.
   */
  private void listInit(List<Item> list) {
    FragmentActivity activity = getActivity();
    FloatingGroupExpandableListView floatingGroupExpandableListView = (FloatingGroupExpandableListView) getView().findViewById(R.id.floating_group_expandable_list_view);
    this.productsList = floatingGroupExpandableListView;
    floatingGroupExpandableListView.setItemsCanFocus(true);
    this.productsList.setGroupIndicator(null);
    this.productsList.setDivider(null);
    this.productsListAdapter = new CustomAdapter(activity, this.selectedCategory, list);
    this.wrapperAdapter = new AdapterWrapper(this.productsListAdapter);
    this.productsList.setAdapter(this.wrapperAdapter);
    // Restores the position saved in onPause; after a section change both values are 0, so the
    // list opens at its top.
    this.productsList.setSelectionFromTop(this.productsStateStart, this.productsStateStop);
    // The header image is added only once per list, so a rebuild after a section change keeps the
    // existing header and its image.
    if (this.productsList.getHeaderViewsCount() == 0) {
      RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.passover_products_header, (ViewGroup) null, false);
      this.subCategoryHeadlineImage = relativeLayout;
      this.imgSubCategory = (ImageView) relativeLayout.findViewById(R.id.img_sub_category);
      this.productsList.addHeaderView(this.subCategoryHeadlineImage, null, false);
      Section section = this.campaign;
      if (section != null) {
        // The campaign's subtitle serves as the image URL; without a campaign only the placeholder
        // is shown.
        ImageLoader.loadImageWithPlaceholder(getActivity(), this.imgSubCategory, section.getSubtitle(), R.drawable.passover_placeholder);
      } else {
        this.imgSubCategory.setImageResource(R.drawable.passover_placeholder);
      }
    }
    this.productsList.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        PassoverProductsFragment passoverProductsFragment = PassoverProductsFragment.this;
        passoverProductsFragment.parallax(passoverProductsFragment.imgSubCategory);
      }
    });
    // Consume group clicks so the single group stays expanded.
    this.productsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        return true;
      }
    });
    // The adapter has only one group, and expanding it shows all the products.
    this.productsList.expandGroup(0);
  }

  /**
   * Needs subCategoryHeaderStrip already inflated, which onCreateView does before calling this.
   */
  private void setViews(View view) {
    this.categoryName = (TextView) this.subCategoryHeaderStrip.findViewById(R.id.category_name);
    this.subCategoryName = (TextView) this.subCategoryHeaderStrip.findViewById(R.id.sub_category_name);
    this.sortingOptions = view.findViewById(R.id.sorting_options);
    this.sortingContainer = view.findViewById(R.id.sorting_container);
    this.bottomStrip = (LinearLayout) view.findViewById(R.id.bottom_strip);
    this.bottomStripLeftSideLabel = (TextView) view.findViewById(R.id.bottom_strip_left_side_label);
    this.bottomStripRightSideLabel = (TextView) view.findViewById(R.id.bottom_strip_right_side_label);
    this.sortByNone = view.findViewById(R.id.sort_by_none);
    this.sortLowToHigh = view.findViewById(R.id.sort_low_to_high);
    this.sortHighToLow = view.findViewById(R.id.sort_high_to_low);
    this.sortByNoneText = (TextView) view.findViewById(R.id.sort_by_none_text);
    this.sortLowToHighText = (TextView) view.findViewById(R.id.sort_low_to_high_text);
    this.sortHighToLowText = (TextView) view.findViewById(R.id.sort_high_to_low_text);
    this.sortByNoneChecked = (ImageView) view.findViewById(R.id.sort_by_none_checked);
    this.sortLowToHighChecked = (ImageView) view.findViewById(R.id.sort_low_to_high_checked);
    this.sortHighToLowChecked = (ImageView) view.findViewById(R.id.sort_high_to_low_checked);
    this.sortByNoneText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    this.sortLowToHighText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    this.sortHighToLowText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    try {
      // Any exception while reading the arguments, such as missing arguments, restarts the host,
      // which must be a MainActivity; the fields stay null in that case.
      this.categories = getArguments().getParcelableArrayList("Categories");
      this.selectedCategory = (Section) getArguments().getParcelable("SelectedCategory");
      this.campaign = (Section) getArguments().getParcelable("Campaign");
    } catch (Exception e) {
      ((MainActivity) getActivity()).restartActivity();
    }
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View inflate = layoutInflater.inflate(R.layout.fragment_passover_products, viewGroup, false);
    // Inflated before setViews because setViews reads its labels.
    this.subCategoryHeaderStrip = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.sub_category_header_strip, (ViewGroup) null, false);
    setViews(inflate);
    return inflate;
  }

  @Override
  public void onPause() {
    FloatingGroupExpandableListView floatingGroupExpandableListView = this.productsList;
    if (floatingGroupExpandableListView != null) {
      // A null first child, as in an empty list, saves an offset of 0.
      this.productsStateStart = floatingGroupExpandableListView.getFirstVisiblePosition();
      View childAt = this.productsList.getChildAt(0);
      this.productsStateStop = childAt != null ? childAt.getTop() - this.productsList.getPaddingTop() : 0;
    }
    super.onPause();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Hides the bottom strip while the keyboard is open and shows it again when the keyboard
    // closes.
    this.keyboardListener = KeyboardUtils.register(getActivity(), isOpen -> {
      if (isOpen) {
        this.bottomStrip.setVisibility(View.INVISIBLE);
      } else {
        this.bottomStrip.setVisibility(View.VISIBLE);
      }
    });
    processScreenData();
  }

  @Override
  public void onStop() {
    // Unregistering here pairs with the registration in onStart, so each visible period has just
    // one listener.
    KeyboardListenerHandle keyboardListenerHandle = this.keyboardListener;
    if (keyboardListenerHandle != null) {
      keyboardListenerHandle.unregister();
    }
    super.onStop();
  }

  /**
   * Depends on selectedCategory, which is set from the arguments or by a strip tap.
   */
  @Override
  public void processScreenData() {
    listInit(this.selectedCategory.getProducts());
    initSubCategoryNavigation();
  }

  /**
   * One group whose children are the items; the group object itself is a placeholder 0.
   */
  private class CustomAdapter extends BaseExpandableListAdapter {

    private Section category;

    private Context context;

    private List<Item> items;

    CustomAdapter(Context context, Section section, List<Item> list) {
      this.category = section;
      this.context = context;
      this.items = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return this.items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
      if (view == null) {
        view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_child_row, null);
      }
      // Each call builds a new SubCategoryScreen for the current or recycled view and returns the
      // view its bindView gives back.
      return new SubCategoryScreen(this.context, view, this.items.get(childPosition), false, isLastChild, 1, groupPosition, null).bindView();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      return this.items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
      return 0;
    }

    @Override
    public int getGroupCount() {
      return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
      if (view == null) {
        view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sub_category_header_strip, null);
        ((TextView) view.findViewById(R.id.category_name)).setTypeface(FontHelper.getRegularTypeface(this.context));
        ((TextView) view.findViewById(R.id.sub_category_name)).setTypeface(FontHelper.getRegularTypeface(this.context));
      }
      ((TextView) view.findViewById(R.id.category_name)).setText("");
      ((TextView) view.findViewById(R.id.sub_category_name)).setText(this.category.getTitle());
      view.findViewById(R.id.group_divider).setVisibility(View.GONE);
      view.findViewById(R.id.group_arrow).setVisibility(View.GONE);
      return view;
    }

    @Override
    public boolean hasStableIds() {
      // Group and child ids are their positions, which stay fixed for each adapter's list.
      return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }
  }
}
