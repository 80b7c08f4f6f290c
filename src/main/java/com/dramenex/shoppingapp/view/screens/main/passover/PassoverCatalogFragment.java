/*
 * Shows a list of catalog sections under a campaign header strip. onStart first inflates a fresh
 * strip and then either reuses loaded data or makes two chained requests: the first supplies the
 * campaign section and the second supplies the categories. processScreenData sets up the strip
 * when a campaign exists, then listInit fills the list and attaches the strip as a header. Tapping
 * a category opens PassoverProductsFragment with the whole category list, the tapped section and
 * the campaign. Tapping the strip button opens ProductsBySubCategoryFragment with the campaign and
 * its first sub-category.
 */
package com.dramenex.shoppingapp.view.screens.main.passover;

import analytics.Analytics;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.ImageLoader;

import app.customer.CategoryRepository;

import catalog.Section;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.ProductsBySubCategoryFragment;

import java.util.ArrayList;
import java.util.List;
import com.dramenex.shoppingapp.R;

public class PassoverCatalogFragment extends BaseFragment {

  /**
   * The section delivered by fetchCategories, or null when none came back; it is also forwarded to
   * the products screen.
   */
  private Section campaign;

  private View campaignStrip;

  /**
   * Kept as an ArrayList because it is handed on whole through putParcelableArrayList.
   */
  private ArrayList<Section> categories;

  private ImageView campaignImage;

  /**
   * Set only in processScreenData before listInit reads it to show or hide the strip's title and
   * button.
   */
  private boolean hasCampaign;

  /**
   * Only the title gets text here; the section's subtitle serves as the campaign image URL in
   * listInit.
   */
  private void campaignInit(final Section section) {
    FragmentActivity activity = getActivity();
    TextView titleLabel = (TextView) campaignStrip.findViewById(R.id.campaign_title);
    TextView subtitleLabel = (TextView) campaignStrip.findViewById(R.id.campaign_subtitle);
    titleLabel.setText(section.getTitle());
    titleLabel.setTypeface(FontHelper.getRegularTypeface(activity));
    subtitleLabel.setTypeface(FontHelper.getRegularTypeface(activity));
    campaignStrip.findViewById(R.id.campaign_strip_button).setVisibility(View.VISIBLE);
    campaignStrip.findViewById(R.id.campaign_strip_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        Analytics.trackScreenView(PassoverCatalogFragment.this.getString(R.string.passover_catalog_screen));
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedCategory", section);
        // Expects the campaign to hold at least one sub-category; an empty list throws when the
        // button is tapped.
        bundle.putParcelable("SubCategory", (Parcelable) section.getCategories().get(0));
        bundle.putBoolean("ShowSubCategoryNavigation", false);
        new FragmentNavigator(PassoverCatalogFragment.this.getActivity()).navigateTo(ProductsBySubCategoryFragment.class, bundle, true);
      }
    });
  }

  /**
   * The three keys match those PassoverProductsFragment.onCreate reads back.
   */
  private void gotoProductsScreen(Section section) {
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("Categories", this.categories);
    bundle.putParcelable("SelectedCategory", section);
    bundle.putParcelable("Campaign", this.campaign);
    new FragmentNavigator(getActivity()).navigateTo(PassoverProductsFragment.class, bundle, true);
  }

  private void listInit() {
    FragmentActivity activity = getActivity();
    ListView listView = (ListView) getView().findViewById(R.id.list_view);
    listView.setItemsCanFocus(true);
    listView.setAdapter(new CategoryAdapter(activity, R.layout.passover_category_row, this.categories));
    // The strip is added only while the list has no header, so repeated calls on the same ListView
    // do not stack strips; the visibility setup, the image lookup and the image load happen only
    // on that first pass.
    if (listView.getHeaderViewsCount() == 0) {
      campaignStrip.findViewById(R.id.campaign_title).setVisibility(this.hasCampaign ? View.VISIBLE : View.GONE);
      campaignStrip.findViewById(R.id.campaign_strip_button).setVisibility(this.hasCampaign ? View.VISIBLE : View.GONE);
      this.campaignImage = (ImageView) campaignStrip.findViewById(R.id.campaign_image);
      listView.addHeaderView(this.campaignStrip, null, false);
      Section section = this.campaign;
      if (section != null) {
        // The campaign's subtitle is used as the image URL, with a placeholder drawable shown
        // until it loads.
        ImageLoader.loadImageWithPlaceholder(getActivity(), this.campaignImage, section.getSubtitle(), R.drawable.passover_placeholder);
      }
    }
    // Each scroll event passes the header image to parallax.
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        PassoverCatalogFragment passoverCatalogFragment = PassoverCatalogFragment.this;
        passoverCatalogFragment.parallax(passoverCatalogFragment.campaignImage);
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    return layoutInflater.inflate(R.layout.fragment_passover_catalog, viewGroup, false);
  }

  @Override
  public void onStart() {
    super.onStart();
    // A new strip is inflated on every start; listInit attaches it only if the list has no header
    // yet.
    View inflate = getActivity().getLayoutInflater().inflate(R.layout.passover_campaign_strip, (ViewGroup) null, false);
    this.campaignStrip = inflate;
    // Once data has loaded, later starts rebuild the screen from the stored fields with no network
    // calls.
    if (this.fragmentDataLoaded) {
      processScreenData();
    } else {
      AppDialogs.setLoading(getActivity(), true);
      // The first request's list is ignored and only its section is kept; the second request
      // supplies the categories shown.
      new CategoryRepository(getActivity(), this::handleError).fetchCategories((list, section) -> {
        this.campaign = section;
        new CategoryRepository(getActivity(), error -> handleError(error)).searchCategories((list2, ignored) -> {
          // A null category list is reported through handleError with the generic message, and the
          // loaded flag stays false.
          if (list2 == null) {
            handleError(new Error(getString(R.string.generic_error)));
            return;
          }
          this.categories = new ArrayList<>(list2);
          processScreenData();
          // The flag is set only after a successful build, so a failed load is tried again on the
          // next start.
          this.fragmentDataLoaded = true;
          AppDialogs.setLoading(getActivity(), false);
        });
      });
    }
  }

  @Override
  public void processScreenData() {
    if (this.campaign != null) {
      this.hasCampaign = true;
      campaignInit(this.campaign);
    } else {
      this.hasCampaign = false;
    }
    listInit();
  }

  /**
   * Keeps its own reference to the list, and getCount reads its size.
   */
  private class CategoryAdapter extends ArrayAdapter<Section> {

    private List<Section> categories;

    private Context context;

    private int layoutResourceId;

    CategoryAdapter(Context context, int layoutResourceId, List<Section> categories) {
      super(context, layoutResourceId, categories);
      this.context = context;
      this.layoutResourceId = layoutResourceId;
      this.categories = categories;
    }

    @Override
    public int getCount() {
      return this.categories.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
      final Section section = this.categories.get(position);
      // A new row gets its typeface and hidden arrow once; a recycled row keeps them and only has
      // its text, image and click rebound.
      if (view == null) {
        view = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResourceId, viewGroup, false);
        ((TextView) view.findViewById(R.id.category_name)).setTypeface(FontHelper.getRegularTypeface(this.context));
        view.findViewById(R.id.category_arrow).setVisibility(View.GONE);
      }
      ((TextView) view.findViewById(R.id.category_name)).setText(section.getTitle());
      // The section's subtitle is loaded as the row's image URL.
      ImageLoader.loadImage(this.context, (ImageView) view.findViewById(R.id.category_image), section.getSubtitle());
      // The listener is replaced on every bind, so a recycled row opens the section it currently
      // shows.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view2) {
          PassoverCatalogFragment.this.gotoProductsScreen(section);
        }
      });
      return view;
    }
  }
}
