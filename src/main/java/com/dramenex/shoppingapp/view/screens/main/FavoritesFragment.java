/*
 * Shows the user's favourite items grouped by category in an expandable list. On every onStart,
 * setupFavoriteList shows the loader and asks ItemRepository for favourites. Its callback stores
 * the groups in categories, reports a null result as an error, and otherwise calls
 * processScreenData. processScreenData either rebuilds the adapter with all groups expanded or
 * shows the empty view. The scroll position is saved in onPause and restored when the list is
 * rebuilt. Each item row has a delete action that removes the item on the server and, on success,
 * reloads the whole list.
 */
package com.dramenex.shoppingapp.view.screens.main;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.TouchTargetHelper;

import adapters.AdapterWrapper;

import analytics.Analytics;

import app.cart.ui.SavedListItemScreen;
import app.customer.ItemRepository;
import app.item.Item;
import catalog.CategoryGroup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.expandable_list_view.FloatingGroupExpandableListView;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.swipereveallayout.SwipeRevealLayout;

import java.util.List;

public class FavoritesFragment extends BaseFragment {
	/**
	 * Replaced on every listInit; collapseAll and expandAll read its group count, so they need
	 * listInit to have run.
	 */
	private FavoriteAdapter favoriteAdapter;
	private List<CategoryGroup> categories;
	private TextView favoritesTitleText;
	private TextView noFavoriteItemsText;
	private View favoritesNoItems;
	private FloatingGroupExpandableListView favoritesExpandableList;
	/**
	 * Holds the first visible position, saved in onPause and applied in listInit; it is 0 on the
	 * first load.
	 */
	private int favoritesStateStart = 0;
	/**
	 * Holds the pixel offset of the first visible row's top from the list's top padding. For
	 * example, a row scrolled 12px above the padding gives -12.
	 */
	private int favoritesStateStop = 0;

	// ================= Private Methods
	private void collapseAll() {
		int count = favoriteAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			favoritesExpandableList.collapseGroup(i);
		}
	}

	private void expandAll() {
		int count = favoriteAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			favoritesExpandableList.expandGroup(i);
		}
	}

	private void listInit(List<CategoryGroup> res) {
		favoriteAdapter = new FavoriteAdapter(getActivity(), res);

		AdapterWrapper wrapperAdapter = new AdapterWrapper(favoriteAdapter);
		favoritesExpandableList.setAdapter(wrapperAdapter);
		// Restores the saved position. With the example values 5 and -12, row 5 is placed 12px
		// above the top padding; on the first load both values are 0, so the list starts at the
		// top.
		favoritesExpandableList.setSelectionFromTop(favoritesStateStart, favoritesStateStop);
		// Returning true consumes every group click, so groups can't be collapsed by tapping;
		// together with expandAll, every group stays open.
		favoritesExpandableList.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
		expandAll();
	}

	private void setFonts(View view) {
		favoritesTitleText.setTypeface(FontHelper.getRegularTypeface(getContext()));
		noFavoriteItemsText.setTypeface(FontHelper.getRegularTypeface(getContext()));
	}

	private void setViews(View view) {
		favoritesTitleText = view.findViewById(R.id.favorites_title_text);
		// A text from config replaces the layout's text only when its key is present.
		if (textsFromConfig.hasValue("R_U_SAVED_FAV_01")) {
			favoritesTitleText.setText(textsFromConfig.getValue("R_U_SAVED_FAV_01"));
		}

		noFavoriteItemsText = view.findViewById(R.id.no_favorite_items_text);
		if (textsFromConfig.hasValue("R_U_SAVED_FAV_02")) {
			noFavoriteItemsText.setText(textsFromConfig.getValue("R_U_SAVED_FAV_02"));
		}
	}

	// ================= LifeCycle Methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up here so that onResume can track the screen name.
		Analytics.init(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;

		view = inflater.inflate(R.layout.screen_favorites, container, false);
		favoritesExpandableList = view.findViewById(R.id.favorites_expandable_list);
		favoritesExpandableList.setItemsCanFocus(true);
		favoritesNoItems = view.findViewById(R.id.favorites_no_items);
		setViews(view);
		setFonts(view);
		((TextView) view.findViewById(R.id.favorites_title_text)).setTypeface(FontHelper.getRegularTypeface(getContext()));
		return view;
	}

	@Override
	public void onPause() {
		if (favoritesExpandableList != null) {
			favoritesStateStart = favoritesExpandableList.getFirstVisiblePosition();
			// getChildAt(0) is the first visible row's view; with no rows it is null and the
			// offset falls back to 0.
			View v = favoritesExpandableList.getChildAt(0);
			favoritesStateStop = (v == null) ? 0 : v.getTop() - favoritesExpandableList.getPaddingTop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.trackScreenName(getString(R.string.ga_our_system_see_saved_shops_list));
	}

	@Override
	public void onStart() {
		super.onStart();
		// The list is reloaded on every start, so returning to this screen shows current data,
		// including changes made elsewhere.
		setupFavoriteList();
	}

	// ================= General Methods
	@Override // api result call back
	public void processScreenData() {
		AppDialogs.setLoading(getActivity(), false);

		// categories is non-null here when the repository callback calls this, because that
		// callback checks for null first. An empty list shows the empty-state view rather than an
		// error.
		if (categories.size() > 0){
			favoritesExpandableList.setVisibility(View.VISIBLE);
			favoritesNoItems.setVisibility(View.GONE);
			listInit(categories);
		} else {
			favoritesExpandableList.setVisibility(View.GONE);
			favoritesNoItems.setVisibility(View.VISIBLE);
		}
	}

	/*
     * Setup list
     */
	public void setupFavoriteList() {
		AppDialogs.setLoading(getActivity(), true);
		ItemRepository repository = new ItemRepository(getActivity(), this::handleError);

		repository.getFavorites((List<CategoryGroup> categories) -> {
			FavoritesFragment.this.categories = categories;
			if (FavoritesFragment.this.categories == null) {
				// A null result is turned into a server error with a message from resources,
				// unlike an empty list.
				Error error = new Error(FavoritesFragment.this.getString(R.string.error_sever_save_shopping_items_list));
				FavoritesFragment.this.handleError(error);
			} else {
				FavoritesFragment.this.processScreenData();
			}
			// The loaded flag is set on both the success and the error path.
			FavoritesFragment.this.fragmentDataLoaded = true;
		});
	}

	// -----------------------------------
	class FavoriteAdapter extends BaseExpandableListAdapter {
		/**
		 * Holds the list passed in by reference, so removeChildAt changes the caller's list too.
		 */
		private List<CategoryGroup> tagList;
		private final Context context;

		public FavoriteAdapter(Context context, List<CategoryGroup> objects) {
			this.context = context;
			tagList = objects;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return tagList.get(groupPosition).getItems().get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// The child id is simply the child's index within its group.
			return childPosition;
		}

		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

			// Touch areas are widened only when a new row is inflated; recycled rows keep the
			// widening they were given then.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.saved_list_item_screen, null);
				TouchTargetHelper touchTargetHelper = new TouchTargetHelper(context);
				touchTargetHelper.expandTouchArea(convertView.findViewById(R.id.delete_action), TouchTargetHelper.DEFAULT_EXPANSION);
				touchTargetHelper.expandTouchArea(convertView.findViewById(R.id.left_arrow), TouchTargetHelper.DEFAULT_EXPANSION);
				touchTargetHelper.expandTouchArea(convertView.findViewById(R.id.item), TouchTargetHelper.DEFAULT_EXPANSION);
				touchTargetHelper.expandTouchArea(convertView.findViewById(R.id.add_to_cart_button), TouchTargetHelper.DEFAULT_EXPANSION);
				touchTargetHelper.expandTouchArea(convertView.findViewById(R.id.quantity_edittext_layout), TouchTargetHelper.DEFAULT_EXPANSION);
            }

			final Item currentItem = (Item) tagList.get(groupPosition).getItems().get(childPosition);
			// A new SavedListItemScreen binds the item on every call, and the view returned by
			// createView is the row the list shows.
			final SavedListItemScreen detailsScreen = new SavedListItemScreen(context, convertView, currentItem, isLastChild);
			final View detailsView = detailsScreen.createView();
			final View loaderView = detailsView.findViewById(R.id.processing_screen_ll);

			detailsView.findViewById(R.id.delete_action).setOnClickListener(v -> {
				((SwipeRevealLayout) detailsView).setRevealed(true);
				loaderView.findViewById(R.id.processing_screen_ll).setVisibility(View.VISIBLE);
				ItemRepository repository = new ItemRepository(getContext(), error-> {
				loaderView.findViewById(R.id.processing_screen_ll).setVisibility(View.GONE);
				FavoritesFragment.this.handleError(error);
			});

			repository.removeFromFavorites(currentItem.getItemId(), success -> {
					loaderView.findViewById(R.id.processing_screen_ll).setVisibility(View.GONE);
					if (success) {
						FavoritesFragment.this.setupFavoriteList();
					}
				});
			});

			return detailsView;
		}

		public int getChildrenCount(int groupPosition) {
			// A group whose items list is null counts as having no children.
			if (tagList.get(groupPosition).getItems() != null) {
				return tagList.get(groupPosition).getItems().size();
			} else {
				return 0;
			}
		}

		public Object getGroup(int groupPosition) {
			return tagList.get(groupPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			CategoryGroup category = (CategoryGroup) getGroup(groupPosition);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.list_group, null);
			}

			TextView textView = convertView.findViewById(R.id.group_title);
			// The trimmed category name is used both as the visible text and as the accessibility
			// content description.
			textView.setText(category.getName().trim());
			textView.setContentDescription(category.getName().trim());
            textView.setTypeface(FontHelper.getRegularTypeface(context));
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

		public void removeChildAt(int potition) {
			// Removes the whole group at the given index from tagList.
			tagList.remove(potition);
		}

		public int getGroupCount() {
			return tagList.size();
		}

		public boolean areAllItemsEnabled() {
			return true;
		}

	}
}
