/*
 * Lets the user pick category tags fetched through CategoryApi, then go on to products for the
 * chosen tags or skip to the catalog. onStart fetches the tags while fragmentDataLoaded is false,
 * then processScreenData has listInit rebuild one chip per tag in the FlowLayout. Chosen tags
 * accumulate in chosenTags. Each chip's state lives only in its text colour, which is white when
 * selected, and the click handler reads that colour to decide between addTag and removeTag. The
 * "view selected" button is recoloured as the selection changes and navigates only when at least
 * one tag is chosen.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;

import app.customer.CategoryApi;
import app.customer.ResponseParser;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import catalog.CategoryGroup;

public class OnBoardingFragment extends BaseFragment {

    /**
     * Tags from the last fetch. They stay null until onRetrieved, so listInit must not run before
     * then.
     */
    List<CategoryGroup> tags;
    /**
     * Created in onCreate rather than per view, so the selection survives view recreation and can
     * be restored onto new chips.
     */
    List<CategoryGroup> chosenTags;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Analytics.init(getContext());

        chosenTags = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_on_boarding, container, false);

        setButtonsOnClickListeners(view);

        ((TextView) view.findViewById(R.id.onBoardingTitleTextView)).setTypeface(FontHelper.getBoldTypeface(getActivity()));

        // Config text overrides the layout default only when the key is present. The same check
        // repeats for each label below.
        if (textsFromConfig.hasValue("R_LINKS_03")) {
            ((TextView) view.findViewById(R.id.onBoardingTitleTextView)).setText(textsFromConfig.getValue("R_LINKS_03"));
        }

        ((TextView) view.findViewById(R.id.onBoardingBodyTextView)).setTypeface(FontHelper.getRegularTypeface(getActivity()));

        if (textsFromConfig.hasValue("R_ITEMS_04")) {
            ((TextView) view.findViewById(R.id.onBoardingBodyTextView)).setText(textsFromConfig.getValue("R_ITEMS_04"));
        }

        ((TextView) view.findViewById(R.id.onBoardingSkipButton)).setTypeface(FontHelper.getBoldTypeface(getActivity()));

        if (textsFromConfig.hasValue("R_BUTTONS_02")) {
            ((TextView) view.findViewById(R.id.onBoardingSkipButton)).setText(textsFromConfig.getValue("R_BUTTONS_02"));
        }

        ((TextView) view.findViewById(R.id.onBoardingViewSelectedTagsButton)).setTypeface(FontHelper.getBoldTypeface(getActivity()));

        if (textsFromConfig.hasValue("R_BUTTONS_01")) {
            ((TextView) view.findViewById(R.id.onBoardingViewSelectedTagsButton)).setText(textsFromConfig.getValue("R_BUTTONS_01"));
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!fragmentDataLoaded) {

            AppDialogs.setLoading(getActivity(), true);

            new CategoryApi(getActivity(), new ResponseParser.ErrorListener() {
                @Override
                public void onError(Error error) {
                    handleError(error);
                }
            }).fetchTags(new CategoryApi.TagsCallback() {
                @Override
                public void onRetrieved(List<CategoryGroup> tags) {
                    // A null result is reported through handleError. The method returns without
                    // storing tags or building chips.
                    if (tags == null) {
                        handleError(new Error(getString(R.string.error_no_items)));
                        return;
                    }
                    AppDialogs.setLoading(getActivity(), false);
                    OnBoardingFragment.this.tags = tags;
                    processScreenData();
                    // Set after processScreenData. On the first load, listInit therefore restores
                    // no selections and the button colour is not refreshed. Later calls do both.
                    fragmentDataLoaded = true;
                }
            });
        } else {
            processScreenData();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Tracked on each resume, independently of whether data was fetched.
        Analytics.trackScreenName(getString(R.string.ecomm_page_idle_OnBoarding));
    }

    private void setButtonsOnClickListeners(View view) {

        view.findViewById(R.id.onBoardingViewSelectedTagsContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while no tag is chosen.
                if (chosenTags.size() > 0) {
                    Bundle bundle = new Bundle();
                    // A copied ArrayList of the Parcelable tags is passed. Later changes to
                    // chosenTags do not reach the next screen.
                    bundle.putParcelableArrayList("ChosenTags", new ArrayList<>(chosenTags));

                    FragmentNavigator fragmentNavigator = new FragmentNavigator(getActivity());
                    fragmentNavigator.navigateTo(ProductsByTagsFragment.class, bundle, true);
                }
            }
        });

        view.findViewById(R.id.onBoardingSkipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator fragmentNavigator = new FragmentNavigator(getActivity());
                fragmentNavigator.navigateTo(CatalogFragment.class, null, true);
            }
        });
    }

    /**
     * No duplicate check is needed on this path. The chip turns white here, so the next tap on it
     * removes the tag instead of adding it again.
     */
    private void addTag(CategoryGroup tag, View view) {

        chosenTags.add(tag);
        toggleTagBackgroundColor(true, view);
        view.setContentDescription(getString(R.string.contentDescription_tagSelected) + " " + tag.getName());
        toggleViewSelectedTagsButton();
    }

    private void removeTag(CategoryGroup tag, View view) {

        // List.remove(Object) drops only the first element equal to tag.
        chosenTags.remove(tag);
        toggleTagBackgroundColor(false, view);
        view.setContentDescription(getString(R.string.contentDescription_tagNotSelected) + " " + tag.getName());
        toggleViewSelectedTagsButton();
    }

    /**
     * Clears and rebuilds every chip on each call, so chips never stack up across restarts.
     */
    public void listInit() {

        ViewGroup flowLayout = (FlowLayout) getView().findViewById(R.id.tagsLayout);
        flowLayout.removeAllViews();

        for (CategoryGroup tag : tags) {
            @SuppressLint("InflateParams") View tView = LayoutInflater.from(getActivity()).inflate(R.layout.tag, flowLayout, false);

            tView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A white label marks a selected tag
                    TextView textView = v.findViewById(R.id.tagText);
                    // Example: a chip drawn with white text was previously chosen, so the tap
                    // deselects it. Any other colour selects it.
                    if (textView.getCurrentTextColor() == Color.WHITE) {
                        removeTag(tag, v);
                    } else {
                        addTag(tag, v);
                    }
                }
            });

            // Re-applies the selected look to chips whose id matches a chosen tag. This happens
            // only after a load, because fragmentDataLoaded is set after the first build.
            if (fragmentDataLoaded && chosenTags != null) {
                for (CategoryGroup chosenTag : chosenTags) {
                    if (tag.getId() == chosenTag.getId()) {
                        toggleTagBackgroundColor(true, tView);
                    }
                }
            }

            TextView tText = tView.findViewById(R.id.tagText);

            tText.setText(tag.getName());
            tText.setContentDescription(getString(R.string.contentDescription_tagNotSelected) + " " + tag.getName());

            flowLayout.addView(tView);
        }
    }

    private void toggleViewSelectedTagsButton() {

        // Found through the activity rather than a stored view.
        TextView viewSelectedTags = getActivity().findViewById(R.id.onBoardingViewSelectedTagsButton);
        if (chosenTags.size() > 0) {
            viewSelectedTags.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorToolbar));
        } else {
            viewSelectedTags.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSeparator));
        }
    }

    /**
     * Selected chips get white text and the product colour multiplied onto their background.
     * Deselected chips get product-coloured text and a white filter. invalidate redraws the chip
     * with the new filter.
     */
    private void toggleTagBackgroundColor(boolean isOn, View tView) {

        TextView tText = tView.findViewById(R.id.tagText);

        tText.setBackgroundColor(Color.TRANSPARENT);

        if (isOn) {
            tText.setTextColor(Color.WHITE);
            tView.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorProduct), PorterDuff.Mode.MULTIPLY);
        } else {
            tText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorProduct));
            tView.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }

        tView.invalidate();
    }

    @Override
    public void processScreenData() {
        listInit();

        // Refreshes the button colour only on rebuilds after a load, to match the selections
        // restored by listInit.
        if (fragmentDataLoaded) {
            toggleViewSelectedTagsButton();
        }
    }
}
