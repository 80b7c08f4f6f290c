/*
 * Searches items by free text or by a scanned barcode and shows the results in a paged list.
 * Typing two or more characters schedules a search TIMER_DELAY ms later on a new Timer. Each edit
 * increments searchGeneration, so responses that belong to older text are dropped. The adapter
 * asks for the next page when the last row is bound and the list holds exactly page * PAGE_SIZE
 * items, with isFetchingPaging guarding against duplicate requests. Results are kept in itemList
 * across onStop and reattached in onStart with the scroll position saved in onPause.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;
import analytics.SearchEvent;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BarcodeScannerActivity;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.customer.ItemRepository;

import app.item.Item;

import app.cart.ui.SubCategoryScreen;

/**
 * Search list screen for items used by search mode
 */
public class SearchFragment extends BaseFragment {

    private static final int PAGE_SIZE = 20;
    /**
     * Delay in milliseconds between the last qualifying edit and the search request.
     */
    private static final int TIMER_DELAY = 1500;
    /**
     * True while a next-page fetch is pending. listInit, the error path and a text change clear it.
     * While it is true, the delayed search does not start a fetch.
     */
    private boolean isFetchingPaging;
    private TextWatcher searchTextWatcher;
    /**
     * Incremented before every text change; initFetch captures it, and a response or error whose
     * captured value no longer matches belongs to older text. It is volatile because the Timer
     * thread reads it through initFetch.
     */
    private volatile int searchGeneration;

    private ImageView searchBarCode;
    private ImageView searchClear;
    private TextView searchTitle;
    private TextView searchEditText;
    private ImageView searchGrayLine;
    private ListView searchResults;

    /**
     * First visible position and its pixel offset, saved in onPause and restored in onStart.
     */
    private int searchResultsStateStart = 0;
    private int searchResultsStateStop = 0;

    /**
     * Results list shared with SearchAdapter; onStop copies the adapter's list back here, so the
     * results survive the view being recreated.
     */
    private List<Item> itemList = new ArrayList<>();
    private SearchAdapter searchAdapter = null;

    private boolean inSearchMode = false;

    /**
     * Replaced with a new Timer for each qualifying edit, because a cancelled Timer cannot
     * schedule tasks again.
     */
    Timer timer = new Timer();
    /**
     * 1-based number of the last requested result page.
     */
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        initViews(v);
        searchAdapter = new SearchAdapter(this.getContext(), R.layout.item_mani3, itemList);
        initFonts(v);
        initOnClicks();
        return v;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public void onPause() {
        if (searchResults != null) {
            // save list position
            searchResultsStateStart = searchResults.getFirstVisiblePosition();
            View listItemView = searchResults.getChildAt(0);
            searchResultsStateStop = (listItemView == null ? 0 : (listItemView.getTop() - searchResults.getPaddingTop()));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register Analytics Screen Hit
        Analytics.trackScreenView(getString(R.string.analytics_screen_name_search));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reattaches the kept results, restores the saved scroll position, wires the listeners and
        // forces the keyboard open on the search field.
        searchAdapter.searchList = itemList;
        searchResults.setAdapter(searchAdapter);
        searchResults.setSelectionFromTop(searchResultsStateStart, searchResultsStateStop);
        searchAdapter.notifyDataSetChanged();
        initOnTextChanged();
        initOnFocusListener();
        initOnTouchListener();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        searchEditText.requestFocus();
    }

    @Override
    public void processScreenData() {
    }

    private void initOnTouchListener() {
        // Touching the results takes focus from the search field, whose focus listener then hides
        // the keyboard; returning false lets the list still handle the touch.
        searchResults.setOnTouchListener((v, event) -> {
            searchResults.requestFocus();
            return false;
        });
    }

    private void initOnFocusListener() {
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                hideKeyboard(searchEditText);
            }
        });
    }

    private void initOnClicks() {
        // Starts the scanner with request code 3, which onActivityResult matches, and clears the
        // current search and text.
        searchBarCode.setOnClickListener((v) -> {
            hideKeyboard(searchBarCode);
            startActivityForResult(new Intent(getActivity(), BarcodeScannerActivity.class), 3);
            clearFields();
            searchEditText.setText("");
        });
        searchClear.setOnClickListener((v) -> {
            searchEditText.setText("");
            clearFields();
        });
    }

    private void initFonts(View view) {
        searchTitle.setTypeface(FontHelper.getRegularTypeface(getContext()));
        searchEditText.setTypeface(FontHelper.getRegularTypeface(getContext()));
    }

    private void initViews(View view) {
        searchResults = view.findViewById(R.id.searchResults);
        searchResults.setScrollingCacheEnabled(false);
        searchTitle = view.findViewById(R.id.searchTitle);
        searchBarCode = view.findViewById(R.id.searchBarCode);
        searchClear = view.findViewById(R.id.searchClear);
        searchEditText = view.findViewById(R.id.searchEditText);
        // A configured R_SEARCH_01 text overrides the layout's hint.
        if (textsFromConfig.hasValue("R_SEARCH_01"))
            searchEditText.setHint(textsFromConfig.getValue("R_SEARCH_01"));
        searchGrayLine = view.findViewById(R.id.searchGrayLine);
        searchTitle.setVisibility(View.GONE);
        searchGrayLine.setVisibility(View.GONE);
    }

    private void initOnTextChanged() {
        // The previous watcher is removed before adding a new one, so repeated onStart calls leave
        // only one registered.
        if (searchTextWatcher != null)
            searchEditText.removeTextChangedListener(searchTextWatcher);
        searchEditText.addTextChangedListener(searchTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit restarts paging at page 1, releases the paging guard and makes
                // in-flight responses stale by bumping the generation.
                page = 1;
                isFetchingPaging = false;
                searchGeneration++;
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                clearFields();
                if (s.length() == 0) {
                    searchClear.setVisibility(View.INVISIBLE);
                } else {
                    searchClear.setVisibility(View.VISIBLE);
                }
                // Under two characters any pending search is cancelled; e.g. deleting from "ab" to
                // "a" stops the scheduled search for "ab".
                if (s.length() < 2)
                    timer.cancel();
                if (s.length() >= 2) {
                    // Cancels and purges the old Timer, then schedules on a new one, so only the
                    // last edit within the delay reaches initFetch.
                    timer.cancel();
                    timer.purge();
                    timer = new Timer();
                    TimerTask delayedSearch = new TimerTask() {
                        @Override
                        public void run() {
                            if (!isFetchingPaging)
                                initFetch(s.toString());
                        }
                    };
                    timer.schedule(delayedSearch, TIMER_DELAY);
                } else if (s.length() == 0) {
                    clearFields();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Empties the adapter's list in place, which also empties itemList while both refer to the
     * same list, then sets the adapter again and notifies it.
     */
    private void clearFields() {
        searchTitle.setVisibility(View.GONE);
        searchGrayLine.setVisibility(View.GONE);
        searchAdapter.searchList.clear();
        searchResults.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
    }

    private void initFetch(String searchTerm) {
        // Skips the fetch when the fragment is not visible, such as when the timer fires after the
        // user has left the screen.
        if (!isVisible())
            return;
        // Captured now so both callbacks can tell whether the text changed while the request was
        // running.
        final int generation = searchGeneration;
        if (this.getActivity() != null) {
            // Posted to the UI thread because the delayed search calls initFetch from the Timer
            // thread.
            getActivity().runOnUiThread(() -> AppDialogs.setLoading(getActivity(), true));
        }
        Analytics.logEvent(new SearchEvent(searchTerm));
        new ItemRepository(getContext(),
                error -> {
                    // A failed next-page request rolls page back only if the text is unchanged, so
                    // the same page is asked for next time; e.g. a failed page 3 fetch leaves page
                    // at 2.
                    if (generation == searchGeneration && page > 1)
                        page--;
                    isFetchingPaging = false;
                    handleError(error);
                }).searchItems(searchTerm, page, PAGE_SIZE, list -> {
            AppDialogs.setLoading(getActivity(), false);
            // The loader is hidden first, then responses for superseded text are dropped.
            if (generation != searchGeneration)
                return;
            String textForAnnounceForAccessibility = "";
            // An empty page after page 1 still counts as results because earlier pages are shown;
            // the spoken count adds the new items to those already listed, e.g. 20 shown plus 5
            // new announces 25.
            if (list.size() > 0 || (list.size() == 0 && page > 1)) {
                if (!textsFromConfig.hasValue("R_SEARCH_03")) {
                    setSearchHeadline(R.string.list_results);
                    textForAnnounceForAccessibility = getString(R.string.list_results_accessibility, (searchAdapter.searchList.size() + list.size()));
                } else {
                    // With a configured text the headline uses it, and the announcement string
                    // stays empty.
                    searchTitle.setText(textsFromConfig.getValue("R_SEARCH_03"));
                    searchTitle.setVisibility(View.VISIBLE);
                }
            } else {
                if (!textsFromConfig.hasValue("R_SEARCH_02")) {
                    setSearchHeadline(R.string.NO_ITEM);
                    textForAnnounceForAccessibility = getString(R.string.NO_ITEM);
                } else {
                    searchTitle.setText(textsFromConfig.getValue("R_SEARCH_02"));
                    searchTitle.setVisibility(View.VISIBLE);
                }
            }
            searchEditText.announceForAccessibility(textForAnnounceForAccessibility);
            listInit(list);
        });
    }

    /**
     * Clears the field and results, looks up the barcode, and shows either that single item or the
     * no-item headline; an empty list still goes through listInit.
     */
    private void getItemByBarcode(String Barcode) {
        searchEditText.setText("");
        clearFields();
        new ItemRepository(getActivity(),
                this::handleError)
                .getItemByBarcode(Barcode, item -> {
                    List<Item> itemList = new ArrayList<>();
                    if (item != null)
                        itemList.add(item);
                    else {
                        if (!textsFromConfig.hasValue("R_SEARCH_02")) {
                            setSearchHeadline(R.string.NO_ITEM);
                        } else {
                            searchTitle.setText(textsFromConfig.getValue("R_SEARCH_02"));
                            searchTitle.setVisibility(View.VISIBLE);
                        }
                    }
                    listInit(itemList);
                });
    }

    private void listInit(List<Item> resultsList) {
        // Appends instead of replacing, so pages build up; emptying the list is left to
        // clearFields.
        searchAdapter.searchList.addAll(resultsList);
        searchAdapter.notifyDataSetChanged();
        isFetchingPaging = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 3 is handled, and the scanned text is read from the
        // BarcodeReaderResult extra.
        if (resultCode == 1 && requestCode == 3) {
            searchEditText.requestFocus();
            clearFields();
            hideKeyboard(searchEditText);
            AppDialogs.showToast(getContext(),
                    getString(R.string.last_scanned) + " " + data.getStringExtra("BarcodeReaderResult"),
                    Toast.LENGTH_LONG, false);
            getItemByBarcode(data.getStringExtra("BarcodeReaderResult"));
        }
    }

    /**
     * ArrayAdapter whose rows are bound by SubCategoryScreen; at construction searchList is the
     * same list passed to super, so changes to it show after notifyDataSetChanged.
     */
    public class SearchAdapter extends ArrayAdapter<Item> {
        int layoutResID;
        Context context;
        List<Item> searchList;

        public SearchAdapter(Context context, int layoutResourceID,
                             List<Item> data) {
            super(context, layoutResourceID, data);
            this.context = context;
            this.searchList = data;
            this.layoutResID = layoutResourceID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutResID, null);
            }
            // More results are loaded only at the last row and only when the list is exactly full
            // for the pages fetched; e.g. page 2 with 40 items loads page 3, while 33 items means
            // the last page was short and nothing is requested.
            if (reachedEndOfList(position) && searchList.size() == page * PAGE_SIZE)
                loadMoreData();
            return new SubCategoryScreen(context, convertView, searchList.get(position), false,
                    false, 1,
                    0, null).bindView();
        }

        private boolean reachedEndOfList(int position) {
            return position == searchList.size() - 1;
        }

        private void loadMoreData() {
            // The guard makes repeated binds of the last row request one page until listInit, the
            // error path or a text change clears it.
            if (!isFetchingPaging) {
                isFetchingPaging = true;
                page++;
                initFetch(searchEditText.getText().toString());
            }
        }
    }

    @Override
    public void onStop() {
        // Keeps the adapter's current list so onStart can reattach it.
        itemList = searchAdapter.searchList;
        super.onStop();
    }

    private void setSearchHeadline(int resourceID) {
        // Returns quietly when the title view is missing; a failed resource lookup falls back to
        // an empty title that is still shown.
        try {
            if (searchTitle == null) return;
            searchTitle.setText(getResources().getString(resourceID));
        } catch (Exception ex) {
            searchTitle.setText("");
        }
        searchTitle.setVisibility(View.VISIBLE);
    }

}
