/*
 * Shows a catalog screen: an expandable list of sections, each with its categories as children,
 * under a campaign strip header. The first onStart fetches the sections and an optional campaign
 * through CategoryRepository and stores them in fields. processScreenData then fills the strip
 * through campaignInit and builds the list through listInit; later starts rebuild from the stored
 * fields. Tapping a child, the prepended new-items group, the campaign group or the strip button
 * all go through gotoSubCategoryScreen, which opens ProductsBySubCategoryFragment. onPause records
 * the scroll position, and listInit restores it along with the last opened group.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;
import analytics.ScreenCategoryEvent;
import analytics.ScreenSubcategoryEvent;

import adapters.AdapterWrapper;

import app.customer.CategoryRepository;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.ImageLoader;

import catalog.Category;
import catalog.Section;

import preferences.PreferenceHelper;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.custom.expandable_list_view.FloatingGroupExpandableListView;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import java.util.List;

public class CatalogFragment extends BaseFragment {

    /**
     * Inflated again on every onStart with no parent. campaignInit fills it, and listInit adds it
     * as the list header.
     */
    private View campaignStrip;
    private ImageView campaignImage;
    /**
     * Sections from the repository. listInit may insert Section.EMPTY at index 0, and group
     * positions in the list are indexes into this same list.
     */
    private List<Section> categories;
    /**
     * Null when the repository returns no campaign. When it is non-null, processScreenData sets
     * hasCampaign and fills the strip.
     */
    private Section campaign;
    private boolean hasCampaign;
    private FloatingGroupExpandableListView categoriesList;
    private CustomAdapter listAdapter;
    /**
     * Group position of the last tapped child, kept across listInit calls so that group reopens on
     * return; null until a child is tapped.
     */
    private Integer openedSubCategory;
    /**
     * Scroll state saved in onPause: the first visible flat position and its top offset in pixels,
     * passed to setSelectionFromTop in listInit.
     */
    private int categoryStateStart = 0, categoryStateStop = 0;
    /**
     * Stops a later listInit on the same list from prepending a second new-items group.
     */
    private boolean didHandleExtraCategories = false;

    /**
     * Sets the strip text and button description from the campaign title. The button opens the
     * campaign's first category with sub-category navigation hidden, so the campaign needs at
     * least one category when it is clicked.
     */
    private void campaignInit(Section campaign) {
        FragmentActivity activity = getActivity();

        TextView stripText = campaignStrip.findViewById(R.id.campaign_strip_text);
        TextView stripTitle = campaignStrip.findViewById(R.id.campaign_strip_title);
        RoundButton goToButton = campaignStrip.findViewById(R.id.campaign_strip_button);

        stripText.setText(campaign.getTitle());

        stripText.setTypeface(FontHelper.getRegularTypeface(activity));
        stripTitle.setTypeface(FontHelper.getRegularTypeface(activity));
        goToButton.setContentDescription(getString(R.string.campaign_go_to_button_content_description, campaign.getTitle()));
        goToButton.setVisibility(View.VISIBLE);
        goToButton.setOnClickListener((v) -> {
            Analytics.trackScreenView(getString(R.string.screen_view_campaigns_list));
            gotoSubCategoryScreen(campaign, campaign.getCategories().get(0), false);
        });
    }

    /**
     * listInit calls this right after setting the adapter, so every group starts closed before the
     * saved group is reopened.
     */
    private void collapseAll() {
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            categoriesList.collapseGroup(i);
        }
    }

    /**
     * Expands groups in position order. Once listInit has installed the expand listener, each
     * expand collapses the one before it, so only the last group stays open.
     */
    private void expandAll() {
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            categoriesList.expandGroup(i);
        }
    }

    /**
     * Packs the section, category and navigation flag under the keys ProductsBySubCategoryFragment
     * reads, then navigates with true as the third argument in every call here.
     */
    private void gotoSubCategoryScreen(Section section, Category category, boolean showNavigation) {
        Bundle bundle = new Bundle();

        bundle.putParcelable("SelectedCategory", section);
        bundle.putParcelable("SubCategory", category);
        bundle.putBoolean("ShowSubCategoryNavigation", showNavigation);

        new FragmentNavigator(getActivity()).navigateTo(ProductsBySubCategoryFragment.class, bundle, true);
    }

    /**
     * Runs in a fixed order: optional new-items group, adapter, collapse, restore the scroll
     * position and opened group, click and expand listeners, header, scroll listener, then any
     * category deep-link.
     */
    private void listInit(final List<Section> categories) {
        // Prepends Section.EMPTY only when the preference is on, the list is non-empty, its first
        // entry is not already empty, and no earlier call ran. For example, [A, B] becomes [EMPTY,
        // A, B].
        if (PreferenceHelper.getInstance(getContext()).getBoolean("ShowNewItemsCategory")
                && categories.size() > 0
                && !categories.get(0).isEmpty()
                && !didHandleExtraCategories
        )
            categories.add(0, Section.EMPTY);

        // Set even when nothing was inserted, so no later call can add the group.
        didHandleExtraCategories = true;

        categoriesList = (FloatingGroupExpandableListView) getView().findViewById(R.id.catalog_categories_list);
        categoriesList.setItemsCanFocus(true);

        listAdapter = new CustomAdapter(getActivity(), categories);
        // The list receives the wrapper, while collapseAll and expandAll count groups on
        // listAdapter itself.
        AdapterWrapper adapterWrapper = new AdapterWrapper(listAdapter);
        categoriesList.setAdapter(adapterWrapper);
        collapseAll();

        // Both values are 0 on first display, which puts the first row at the top.
        categoriesList.setSelectionFromTop(categoryStateStart, categoryStateStop);

        // This expand happens before the expand listener below exists, so the listener is not told
        // of it. Instead, the listener starts with previousGroup already set to this group.
        if (openedSubCategory != null) {
            categoriesList.expandGroup(openedSubCategory);
        }

        // Remembers the group so listInit reopens it, logs the category, and opens it with
        // sub-category navigation shown. Returning false leaves the click unconsumed.
        categoriesList.setOnChildClickListener((parent, item, clickedGroupPosition, clickedChildPosition, id) -> {
            openedSubCategory = clickedGroupPosition;
            Section section = categories.get(clickedGroupPosition);
            Category category = section.getCategories().get(clickedChildPosition);

            Analytics.logEvent(new ScreenSubcategoryEvent(new FragmentNavigator(getActivity()).getCurrentScreenName(), category.getName()));

            gotoSubCategoryScreen(section, category, true);

            return false;
        });

        // The new-items group and a campaign group with categories navigate directly and return
        // true, so they never expand. Other groups return false, so the list toggles them after
        // this handler restyles the row.
        categoriesList.setOnGroupClickListener((expandableListView, view, groupPosition, id) -> {
            Section section = categories.get(groupPosition);

            if (section.isEmpty()) {
                gotoSubCategoryScreen(Section.EMPTY, Category.EMPTY, false);

                return true;
            }

            // Matches by id only. A section whose getId equals campaign.getId opens the campaign's
            // first category instead of expanding.
            if (campaign != null
                    && campaign.getCategories().size() > 0
                    && section.getId() == campaign.getId()
            ) {
                gotoSubCategoryScreen(campaign, campaign.getCategories().get(0), true);

                return true;
            }

            // The state read here is from before the toggle. An expanded group is restyled as
            // closed (arrow at 270, normal title), and a closed one as open (arrow_down, bold). A
            // category event is logged only when opening.
            if (expandableListView.isGroupExpanded(groupPosition)) {
                ((ImageView) view.findViewById(R.id.sub_category_image)).setImageResource(R.drawable.arrow);
                view.findViewById(R.id.sub_category_image).setRotation(270);
                ((TextView) view.findViewById(R.id.sub_category_title)).setTypeface(null, Typeface.NORMAL);
                view.findViewById(R.id.sub_category_last_item_divider).setVisibility(View.GONE);
                view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            } else {
                Analytics.logEvent(new ScreenCategoryEvent(new FragmentNavigator(getActivity()).getCurrentScreenName(), section.getTitle()));

                ((ImageView) view.findViewById(R.id.sub_category_image)).setImageResource(R.drawable.arrow_down);
                view.findViewById(R.id.sub_category_image).setRotation(0);
                ((TextView) view.findViewById(R.id.sub_category_title)).setTypeface(null, Typeface.BOLD);
                view.findViewById(R.id.sub_category_last_item_divider).setVisibility(View.VISIBLE);
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            return false;
        });

        // Keep only one group expanded at a time.
        categoriesList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Each listInit installs a new listener, so this starts at the group reopened above,
            // or at -1 with nothing to collapse.
            int previousGroup = openedSubCategory != null ? openedSubCategory : -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (previousGroup != -1 && groupPosition != previousGroup) {
                    categoriesList.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });

        // Add the campaign strip as the list header only once.
        if (categoriesList.getHeaderViewsCount() == 0) {
            // Without a campaign the strip keeps only its image and title; its text and button are
            // hidden.
            if (!hasCampaign) {
                campaignStrip.findViewById(R.id.campaign_strip_text).setVisibility(View.GONE);
                campaignStrip.findViewById(R.id.campaign_strip_button).setVisibility(View.GONE);
            }

            campaignImage = campaignStrip.findViewById(R.id.categories_campaign_image);
            // Added as an unselectable header, which shifts flat positions by one. The scroll
            // state saved in onPause already counts this header.
            categoriesList.addHeaderView(campaignStrip, null, false);

            if (campaign != null) {
                // The campaign subtitle is passed as the image source, with catalog_campaign_bkg
                // as the placeholder.
                ImageLoader.loadImageWithPlaceholder(getActivity(), campaignImage, campaign.getSubtitle(), R.drawable.catalog_campaign_bkg);
            }
        }

        // Every scroll callback passes the header image to parallax. Scroll state changes are
        // ignored.
        categoriesList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                parallax(campaignImage);
            }
        });

        // A CampaignID argument is parsed as an integer and compared with every category id in
        // every section. For example, "42" opens the category whose getId is 42, without
        // sub-category navigation. The key is removed on a match so the next listInit doesn't
        // navigate again.
        if (getArguments() != null && getArguments().containsKey("CampaignID")) {
            int campaignID = Integer.valueOf(getArguments().getString("CampaignID"));

            for (Section section : categories) {
                for (Category category : section.getCategories()) {
                    if (category.getId() == campaignID) {
                        getArguments().remove("CampaignID");
                        gotoSubCategoryScreen(section, category, false);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(this.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalog, container, false);
    }

    @Override
    public void onPause() {
        // Null until listInit runs, for example when the screen pauses before the fetch returns.
        if (categoriesList != null) {
            categoryStateStart = categoriesList.getFirstVisiblePosition();
            View v = categoriesList.getChildAt(0);
            // The first row's top offset from the list's top padding, or 0 when no row is laid
            // out. A row scrolled 30px above the padding gives -30.
            categoryStateStop = (v == null) ? 0 : (v.getTop() - categoriesList.getPaddingTop());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenName(getString(R.string.screen_view_catalog_list));
    }

    @Override
    public void onStart() {
        super.onStart();

        campaignStrip = getActivity().getLayoutInflater().inflate(R.layout.campaign_strip, null, false);

        // The first start fetches data behind a loading indicator. After that, starts rebuild from
        // the stored categories and campaign.
        if (!fragmentDataLoaded) {
            AppDialogs.setLoading(getActivity(), true);

            new CategoryRepository(getActivity(), this::handleError)
                    .fetchCategories((categories, campaign) -> {
                        // A null list is passed to handleError and nothing is stored.
                        if (categories == null) {
                            handleError(new Error(getString(R.string.error_fetching_categories)));
                            return;
                        }

                        this.categories = categories;
                        this.campaign = campaign;

                        // With both a CampaignID argument and a campaign, the screen jumps
                        // straight to the campaign's first category and removes the key.
                        // fragmentDataLoaded stays false on this path, so the next start fetches
                        // again and builds the list.
                        if (getArguments() != null && getArguments().containsKey("CampaignID") && campaign != null) {
                            getArguments().remove("CampaignID");
                            gotoSubCategoryScreen(campaign, campaign.getCategories().get(0), false);
                        } else {
                            processScreenData();
                            fragmentDataLoaded = true;
                        }

                        AppDialogs.setLoading(getActivity(), false);
                    });
        } else {
            processScreenData();
        }
    }

    @Override
    public void processScreenData() {
        // hasCampaign is recomputed on each call, so listInit hides the strip text and button when
        // there is no campaign.
        if (campaign != null) {
            hasCampaign = true;
            campaignInit(campaign);
        } else {
            hasCampaign = false;
        }

        listInit(categories);
    }

    /**
     * Groups are sections and children are their categories, and both kinds of id are plain
     * positions. It reads the fragment's campaign to decide which arrows to hide.
     */
    class CustomAdapter extends BaseExpandableListAdapter {
        private final Context context;
        private final List<Section> deptList;

        CustomAdapter(Context context, List<Section> deptList) {
            this.context = context;
            this.deptList = deptList;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return deptList.get(groupPosition).getCategories().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final Category category = (Category) getChild(groupPosition, childPosition);

            // Only fresh views are inflated and given the regular font. Text, description and
            // divider are set on every bind, because a recycled view still holds the previous
            // row's values.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.adapter_sub_item, null);

                ((TextView) convertView.findViewById(R.id.catalog_sub_category_title)).setTypeface(FontHelper.getRegularTypeface(context));
            }

            ((TextView) convertView.findViewById(R.id.catalog_sub_category_title)).setText(category.getName());
            convertView.findViewById(R.id.catalog_sub_category_title).setContentDescription(getString(R.string.category_subcategory_short_content_description, category.getName()));

            // The bottom divider is shown only under a group's last child.
            if (isLastChild) {
                convertView.findViewById(R.id.sub_category_last_item_divider).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.sub_category_last_item_divider).setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A section with null categories counts as having no children.
            if (deptList.get(groupPosition).getCategories() != null)
                return deptList.get(groupPosition).getCategories().size();
            else
                return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return deptList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return deptList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Section section = (Section) getGroup(groupPosition);

            // Fresh rows start with the arrow at 270 degrees, and the state block below sets the
            // rotation again on every bind.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_item, null);

                ((TextView) convertView.findViewById(R.id.sub_category_title)).setTypeface(FontHelper.getRegularTypeface(context));

                convertView.findViewById(R.id.sub_category_image).setRotation(270);
            }

            ((TextView) convertView.findViewById(R.id.sub_category_title)).setText(section.getTitle());

            // The cast requires that the parent is an ExpandableListView; it is used only to read
            // expansion state.
            ExpandableListView eLV = (ExpandableListView) parent;

            if (eLV.isGroupExpanded(groupPosition)) {
                convertView.setContentDescription(getString(R.string.category_opened_content_description, section.getTitle()));
                ((ImageView) convertView.findViewById(R.id.sub_category_image)).setImageResource(R.drawable.arrow_down);
                convertView.findViewById(R.id.sub_category_image).setRotation(0);
                ((TextView) convertView.findViewById(R.id.sub_category_title)).setTypeface(FontHelper.getBoldTypeface(context));
            } else {
                convertView.setContentDescription(getString(R.string.category_closed_content_description, section.getTitle()));
                ((ImageView) convertView.findViewById(R.id.sub_category_image)).setImageResource(R.drawable.arrow);
                convertView.findViewById(R.id.sub_category_image).setRotation(270);
                ((TextView) convertView.findViewById(R.id.sub_category_title)).setTypeface(FontHelper.getRegularTypeface(context));
            }

            // If the next group is open, this row's divider is hidden. For example, with group 2
            // open, row 1 hides its divider. If neither this nor the next group is open, the
            // closed look is restored. An open group followed by a closed one keeps the divider
            // state its view already had.
            if (eLV.isGroupExpanded(groupPosition + 1)) {
                convertView.findViewById(R.id.divider).setVisibility(View.GONE);
            } else {
                if (!eLV.isGroupExpanded(groupPosition)) {
                    convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.sub_category_last_item_divider).setVisibility(View.GONE);
                }
            }

            // The new-items group gets a fixed icon, while other sections load theirs from the
            // subtitle.
            if (section.isEmpty()) {
                ((ImageView) convertView.findViewById(R.id.sub_category_image_icon)).setImageResource(R.drawable.new_category_icon);
            } else {
                ImageLoader.loadImage(context, (ImageView) convertView.findViewById(R.id.sub_category_image_icon), section.getSubtitle());
            }

            // The arrow is hidden for the EMPTY id and for the campaign's section, both of which
            // the group click handler can send to another screen instead of expanding.
            if (section.getId() == Section.EMPTY.getId()) {
                convertView.findViewById(R.id.sub_category_image).setVisibility(View.INVISIBLE);
            } else if (campaign != null && campaign.getId() == section.getId()) {
                convertView.findViewById(R.id.sub_category_image).setVisibility(View.INVISIBLE);
            } else {
                convertView.findViewById(R.id.sub_category_image).setVisibility(View.VISIBLE);
            }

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

    }
}
