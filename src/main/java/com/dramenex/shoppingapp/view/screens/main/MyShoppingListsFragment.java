/*
 * Shows the signed-in user's saved shopping lists in a RecyclerView, with a favorites header row
 * above them, or an info panel when the user is anonymous. onStart fetches the lists through
 * ShoppingListApi when fragmentDataLoaded is false and stores the list, the favorites flag and the
 * count in fields. It then calls processScreenData, which switches layouts and builds a new
 * adapter. The adapter holds the same List instance as the fragment, so a delete made from a row
 * also shrinks shoppingLists. Rows support renaming through the title field's focus cycle,
 * swipe-to-delete and opening the list. onStop clears fragmentDataLoaded, so every later onStart
 * fetches again.
 */
package com.dramenex.shoppingapp.view.screens.main;

import app.shoppinglist.ShoppingList;

import analytics.Analytics;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import keyboard.KeyboardListenerHandle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.swipereveallayout.SwipeRevealLayout;

import java.util.List;

import app.customer.ResponseParser;
import app.customer.CustomerService;
import app.customer.ShoppingListApi;
import keyboard.KeyboardListener;
import keyboard.KeyboardUtils;

public class MyShoppingListsFragment extends BaseFragment {

    /**
     * Handle returned by KeyboardUtils.register in onStart. It is unregistered in onStop, so each
     * start/stop pair registers exactly one listener.
     */
    private KeyboardListenerHandle keyboardListener;

    /**
     * Null until the first fetch returns. alterVisibilities and listInit read it, so they must run
     * only after onRetrieved. The adapter receives this same instance.
     */
    List<ShoppingList> shoppingLists;

    /**
     * Favorites flag from the last fetch. It decides whether an empty result shows the info panel
     * or the list body, and whether the header row is clickable.
     */
    boolean isFavorites;

    int favoritesCount;
    /**
     * Title field of the row that last gained focus. When the keyboard hides, the listener in
     * onStart clears its focus, and that runs the save-and-rename branch of the row's focus
     * listener.
     */
    EditText currentFocusPossessor;

    TextView shoppingListsTitle;

    private RecyclerView listOfShoppingLists;
    private RecyclerView.Adapter shoppingListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Analytics.init(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_shopping_lists, container, false);

        CustomerService customerService = new CustomerService(getActivity(), null);

        // Anonymous users get the info panel instead of the list body. setUpFonts fills in that
        // panel's texts for every user.
        if(customerService.isAnonymousUser()){
            view.findViewById(R.id.shoppingListsLayout).setVisibility(View.VISIBLE); //anonymous
            view.findViewById(R.id.shoppingListsBodyLayout).setVisibility(View.GONE);
        }
        setUpFonts(view);

        setOnClicks(view);

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Closing the keyboard ends any rename in progress by clearing focus from the field being
        // edited.
        keyboardListener = KeyboardUtils.register(getActivity(), new KeyboardListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen && currentFocusPossessor != null) {
                    currentFocusPossessor.clearFocus();
                }
            }
        });

        // Looked up through the activity because onStart runs after the fragment view is attached.
        listOfShoppingLists = getActivity().findViewById(R.id.listOfShoppingLists);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        listOfShoppingLists.setLayoutManager(layoutManager);

        CustomerService customerService = new CustomerService(getActivity(), null);
        // Anonymous users get no fetch and no adapter. The early return also skips the data-loaded
        // check.
        if(customerService.isAnonymousUser()){
            getView().findViewById(R.id.savedListsGotoPastOrdersButton).setVisibility(View.GONE); //anonymous
            return;
        }

        if (!fragmentDataLoaded) {

            // The loading indicator is turned off in onRetrieved. The error path goes only to
            // handleError.
            AppDialogs.setLoading(getActivity(), true);

            new ShoppingListApi(getActivity(), new ResponseParser.ErrorListener() {
                @Override
                public void onError(Error error) {
                    handleError(error);
                }
            }).fetchShoppingLists(new ShoppingListApi.ShoppingListsCallback() {
                @Override
                public void onRetrieved(List<ShoppingList> shoppingLists, boolean hasFavorites, int favoritesCount) {
                    AppDialogs.setLoading(getActivity(), false);
                    // The fields are assigned before processScreenData, because both of its steps
                    // read them.
                    MyShoppingListsFragment.this.shoppingLists = shoppingLists;
                    MyShoppingListsFragment.this.isFavorites = hasFavorites;
                    MyShoppingListsFragment.this.favoritesCount = favoritesCount;
                    processScreenData();
                    // Set only after the screen is built. A repeat onStart before onStop then
                    // reuses the stored lists instead of fetching.
                    fragmentDataLoaded = true;
                }
            });

        } else {
            processScreenData();
        }
    }

    @Override
    public void onStop() {

        if (keyboardListener != null) {
            keyboardListener.unregister();
        }

        // Forces a fresh fetch on the next onStart, for example after returning from a list, so
        // renames or deletes made elsewhere show up.
        fragmentDataLoaded = false;

        super.onStop();
    }

    private void setOnClicks(View view) {

        view.findViewById(R.id.savedListsGotoPastOrdersButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator fragmentNavigator = new FragmentNavigator(getActivity());
                fragmentNavigator.navigateTo(PastOrdersFragment.class, null, true);
            }
        });
    }

    /**
     * alterVisibilities runs first so the correct container is visible. listInit then replaces the
     * adapter with one built on the current list.
     */
    @Override
    public void processScreenData() {
        alterVisibilities();
        listInit();
    }

    private void setUpFonts(View view) {

        shoppingListsTitle = view.findViewById(R.id.myShoppingListsTitle);
        shoppingListsTitle.setTypeface(FontHelper.getBoldTypeface(getActivity()));

        // Text from config replaces the layout's default only when the key exists. The same
        // pattern repeats for each label below.
        if (textsFromConfig.hasValue("R_U_SAVED_LISTS_01")) {
            shoppingListsTitle.setText(textsFromConfig.getValue("R_U_SAVED_LISTS_01"));
        }

        TextView anonymousHeader = view.findViewById(R.id.anonymousHeaderTextView);
        TextView anonymousTitle = view.findViewById(R.id.anonymousTitleTextView);
        TextView anonymousBody1 = view.findViewById(R.id.anonymousBody1TextView);
        TextView anonymousBody2 = view.findViewById(R.id.anonymousBody2TextView);
        TextView anonymousBody3 = view.findViewById(R.id.anonymousBody3TextView);
        TextView anonymousBody4 = view.findViewById(R.id.anonymousBody4TextView);
        TextView anonymousGotoPastOrdersButton = view.findViewById(R.id.anonymousGotoPastOrdersButton);

        anonymousHeader.setTypeface(FontHelper.getBoldTypeface(getActivity()));
        if (textsFromConfig.hasValue("R_U_SAVED_LISTS_01")) {
            anonymousHeader.setText(textsFromConfig.getValue("R_U_SAVED_LISTS_01"));
        }
        anonymousTitle.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if (textsFromConfig.hasValue("R_U_LISTS_01")) {
            anonymousTitle.setText(textsFromConfig.getValue("R_U_LISTS_01"));
        }
        anonymousBody1.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if (textsFromConfig.hasValue("R_U_LISTS_02")) {
            anonymousBody1.setText(textsFromConfig.getValue("R_U_LISTS_02"));
        }
        anonymousBody2.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if (textsFromConfig.hasValue("R_U_LISTS_03")) {
            anonymousBody2.setText(textsFromConfig.getValue("R_U_LISTS_03"));
        }
        anonymousBody3.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if (textsFromConfig.hasValue("R_U_LISTS_04")) {
            anonymousBody3.setText(textsFromConfig.getValue("R_U_LISTS_04"));
        }
        anonymousBody4.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if (textsFromConfig.hasValue("R_U_LISTS_05")) {
            anonymousBody4.setText(textsFromConfig.getValue("R_U_LISTS_05"));
        }
        anonymousGotoPastOrdersButton.setTypeface(FontHelper.getBoldTypeface(getActivity()));
    }

    /**
     * Chooses between three states. With 0 lists and no favorites, only the info panel shows. With
     * 0 lists and favorites, the body shows the header plus an empty-list placeholder. With any
     * lists, the body shows the rows.
     */
    private void alterVisibilities() {

        // Also called after the last list is deleted, so it must handle an empty list at any time.
        if (shoppingLists.size() == 0 && !isFavorites) {
            getView().findViewById(R.id.shoppingListsLayout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.shoppingListsBodyLayout).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.shoppingListsLayout).setVisibility(View.GONE);
            getView().findViewById(R.id.shoppingListsBodyLayout).setVisibility(View.VISIBLE);

            if (shoppingLists.size() == 0) {
                View emptiness = getView().findViewById(R.id.emptyList);
                if (textsFromConfig.hasValue("R_U_SAVED_LISTS_03")) {
                    ((TextView) emptiness.findViewById(R.id.savedListTitle)).setText(textsFromConfig.getValue("R_U_SAVED_LISTS_03"));
                } else {
                    ((TextView) emptiness.findViewById(R.id.savedListTitle)).setText(R.string.emptiness_listProducts);
                }
                ((TextView) emptiness.findViewById(R.id.savedListTitle)).setFocusable(false);
                // The placeholder reuses the saved-list row views, so its edit button is hidden
                // and its title made unfocusable, leaving nothing to rename.
                emptiness.findViewById(R.id.editListToRecycler).setVisibility(View.GONE);
                ((ImageView) emptiness.findViewById(R.id.emptinessImage)).setImageResource(R.drawable.ic_emptiness_list);
                emptiness.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a fresh adapter on each call. The screen name sent to analytics depends on whether
     * the list is empty.
     */
    private void listInit() {

        shoppingListAdapter = new RecyclerViewAdapter(shoppingLists, isFavorites);
        listOfShoppingLists.setAdapter(shoppingListAdapter);

        if (shoppingLists.size() == 0) {
            Analytics.trackScreenName(getString(R.string.ecomm_page_idle_SavedShoppingListsPageEmpty));
        } else {
            Analytics.trackScreenName(getString(R.string.ecomm_page_idle_MyShoppingList));
        }
    }

    /**
     * Adapter position 0 is the favorites header. The list item at index i sits at adapter
     * position i + 1.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        private final boolean hasFavorites;
        private final List<ShoppingList> shoppingList;

        RecyclerViewAdapter(List<ShoppingList> shoppingList, boolean hasFavorites) {
            this.shoppingList = shoppingList;
            this.hasFavorites = hasFavorites;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header: 3 lists give 4 rows, and 0 lists still give 1.
            return shoppingList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Compares the position with the header constant, which is 0, so only the first row is
            // a header.
            if (position == TYPE_HEADER) {
                return TYPE_HEADER;
            } else {
                return TYPE_ITEM;
            }
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Header holders are skipped because their content is fixed in the ViewHolderFavorites
            // constructor.
            if(holder instanceof ViewHolderShoppingList) {

                ShoppingList s = shoppingList.get(position - 1);

                ViewHolderShoppingList shoppingListHolder = (ViewHolderShoppingList) holder;
                shoppingListHolder.shoppingListTitle.setText(s.getTitle());
                shoppingListHolder.shoppingListView.setContentDescription(s.getTitle());
                // The title stays disabled until the edit button enables it, so it cannot take
                // focus from a tap.
                shoppingListHolder.shoppingListTitle.setEnabled(false);
                // Stores the list index, not the adapter position. Every click handler in the
                // holder reads shoppingList.get(position).
                shoppingListHolder.position = position - 1;
                shoppingListHolder.editView.setContentDescription(getString(R.string.contentDescription_listEditButton, s.getTitle()));
            }
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Only TYPE_ITEM rows get the swipeable layout. Any other view type is inflated as the
            // header.
            if (viewType == TYPE_ITEM) {
                @SuppressLint("InflateParams") View v;
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_shopping_list, parent, false);

                ((SwipeRevealLayout) v).close(false);

                // Posted so it runs after layout, when the content row has a measured height. The
                // delete panel and its loader are then stretched to that height.
                v.findViewById(R.id.savedListDeleteContent).post(() -> {

                    ViewGroup.LayoutParams params = v.findViewById(R.id.savedListDeleteContent).getLayoutParams();
                    params.height = v.findViewById(R.id.savedListAddressLayout).getMeasuredHeight();

                    RelativeLayout.LayoutParams loaderParams = (RelativeLayout.LayoutParams) v.findViewById(R.id.savedListDeleteLoader).getLayoutParams();
                    loaderParams.height = v.findViewById(R.id.savedListAddressLayout).getMeasuredHeight();

                    v.findViewById(R.id.savedListDeleteContent).setLayoutParams(params);
                    v.findViewById(R.id.savedListDeleteLoader).setLayoutParams(loaderParams);

                    v.findViewById(R.id.savedListDeleteContent).requestLayout();
                    v.findViewById(R.id.savedListDeleteLoader).requestLayout();

                });

                return new ViewHolderShoppingList(v);

            } else {
                @SuppressLint("InflateParams") View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_list_header, parent, false);
                return new ViewHolderFavorites(v);
            }
        }

        /**
         * Holders are recycled. The position field is rewritten on each bind, so the listeners
         * always act on the list entry currently shown.
         */
        class ViewHolderShoppingList extends RecyclerView.ViewHolder {

            EditText shoppingListTitle;
            View shoppingListView;
            View editView;
            View loader;
            int position;
            TextView removeView;
            RelativeLayout addressLayout;
            LinearLayout deleteLayout;

            private ViewHolderShoppingList(View itemView) {
                super(itemView);

                shoppingListTitle = itemView.findViewById(R.id.savedListTitle);
                shoppingListTitle.setTypeface(FontHelper.getRegularTypeface(itemView.getContext()));
                shoppingListTitle.setClickable(false);
                shoppingListTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focus changes are ignored while the list is empty.
                        if (shoppingLists.size() != 0) {
                            if (hasFocus) {
                                MyShoppingListsFragment.this.currentFocusPossessor = (EditText) v;
                                // Places the cursor after the existing title so typing appends.
                                shoppingListTitle.setSelection(shoppingListTitle.getText().toString().length());
                            } else {
                                // Losing focus ends the edit. The field is disabled again, an
                                // empty title is replaced with the default, and the result is
                                // written to the model and sent as a rename.
                                shoppingListTitle.setEnabled(false);

                                if (shoppingListTitle.getText().toString().length() == 0) {
                                    shoppingListTitle.setText(R.string.myDefaultShoppingListTitle);
                                }

                                // Writes into the shared list so a later rebind shows the new
                                // title. Both lists are the same instance, so shoppingLists and
                                // shoppingList index the same entry.
                                shoppingLists.get(position).setTitle(shoppingListTitle.getText().toString());

                                new ShoppingListApi(getActivity(), new ResponseParser.ErrorListener() {
                                    @Override
                                    public void onError(Error error) {
                                        handleError(error);
                                    }
                                }).renameShoppingList(shoppingList.get(position).getId(), shoppingLists.get(position).getTitle());

                                // Drops any remaining focus so the field leaves edit mode.
                                shoppingListTitle.clearFocus();
                            }
                        }
                    }
                });

                removeView = itemView.findViewById(R.id.removeListFromRecycler);
                removeView.setTypeface(FontHelper.getBoldTypeface(getContext()));
                loader = itemView.findViewById(R.id.savedListDeleteLoader);

                // Closes the swipe, shows the row's loader and calls delete with the stored list
                // index. The row changes only after the callback reports the outcome.
                removeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SwipeRevealLayout) itemView).close(true);

                        loader.setVisibility(View.VISIBLE);

                        new ShoppingListApi(getContext(), new ResponseParser.ErrorListener() {
                            @Override
                            public void onError(Error error) {
                                handleError(error);
                            }
                        }).deleteShoppingList(shoppingList.get(position).getId(), new ShoppingListApi.FinishedCallback() {
                            @Override
                            public void onFinished(boolean success) {
                                // Hidden on both outcomes. A failed delete leaves the row in
                                // place.
                                loader.setVisibility(View.GONE);

                                if (success) {
                                    // Removes from the shared list, so the fragment's
                                    // shoppingLists shrinks as well.
                                    // Adapter positions are one past the list index because
                                    // of the header row.
                                    shoppingList.remove(position);
                                    RecyclerViewAdapter.this.notifyItemRemoved(position + 1);
                                    // Example: deleting index 1 of 3 removes adapter row 2 and
                                    // then marks the 2 remaining rows from position 2 onward as
                                    // changed. notifyDataSetChanged then rebinds every row, which
                                    // refreshes each holder's stored index.
                                    RecyclerViewAdapter.this.notifyItemRangeChanged(position + 1, shoppingList.size());
                                    RecyclerViewAdapter.this.notifyDataSetChanged();

                                    // After the last list is removed, the layout switches to the
                                    // info panel or to the empty placeholder, depending on
                                    // isFavorites.
                                    if (shoppingList.size() == 0) {
                                        alterVisibilities();
                                    }
                                }
                            }
                        });
                    }
                });

                editView = itemView.findViewById(R.id.editListToRecycler);
                editView.setOnClickListener(view -> {
                    // The field is enabled before focus is requested. The title stays disabled
                    // outside editing, so taps on it do nothing.
                    shoppingListTitle.setEnabled(true);
                    ViewHolderShoppingList.this.shoppingListTitle.requestFocus();
                    // SHOW_IMPLICIT asks for the keyboard without forcing it open.
                    InputMethodManager imm = (InputMethodManager) MyShoppingListsFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(shoppingListTitle, InputMethodManager.SHOW_IMPLICIT);
                });

                shoppingListView = itemView.findViewById(R.id.savedListImage);

                // Opens the list's detail screen with its id and the title currently shown, which
                // includes an unsaved edit.
                shoppingListView.setOnClickListener(view -> {
                    Bundle bundle = new Bundle();

                    bundle.putInt("ShoppingListId", shoppingList.get(position).getId());
                    bundle.putString("ShoppingListTitle", shoppingListTitle.getText().toString());

                    FragmentNavigator fragmentNavigator = new FragmentNavigator(MyShoppingListsFragment.this.getActivity());
                    fragmentNavigator.navigateTo(SavedShoppingListFragment.class, bundle, true);
                });

                addressLayout = itemView.findViewById(R.id.savedListAddressLayout);
                deleteLayout = itemView.findViewById(R.id.savedListDeleteContent);
            }
        }

        /**
         * Header row whose label and clickability are set once in the constructor from
         * hasFavorites, not on bind.
         */
        class ViewHolderFavorites extends RecyclerView.ViewHolder {

            TextView label;

            public ViewHolderFavorites(View itemView) {

                super(itemView);

                label = itemView.findViewById(R.id.favoritesListNumber);

                // Without favorites, the header shows an empty-favorites message and is not
                // clickable.
                if (!hasFavorites) {

                    if (textsFromConfig.hasValue("R_U_SAVED_FAV_01")) {
                        label.setText(textsFromConfig.getValue("R_U_SAVED_FAV_01"));
                    } else {
                        label.setText(R.string.emptiness_listFavorites);
                    }

                    itemView.setClickable(false);

                } else {

                    if (textsFromConfig.hasValue("R_U_SAVED_LISTS_02")) {
                        label.setText(textsFromConfig.getValue("R_U_SAVED_LISTS_02"));
                    } else {
                        label.setText(R.string.step_listFavorites);
                    }

                    // With favorites, tapping the header opens FavoritesFragment.
                    itemView.setClickable(true);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentNavigator fragmentNavigator = new FragmentNavigator(getActivity());
                            fragmentNavigator.navigateTo(FavoritesFragment.class, null, true);
                        }
                    });
                }
            }
        }
    }
}
