/*
 * Keeps the campaign list and the selected position for a campaigns screen. getCampaigns(api,
 * callback) fetches through DynamicContentApi only while the list is empty, wraps each Campaign in
 * a CampaignViewModel and caches the result, so later calls reuse it. The selected index is set by
 * matching an image URL and is read back as an index or as that campaign's image URL.
 */
package com.dramenex.shoppingapp.view.screens.main.campaigns;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import app.customer.DynamicContentApi;

import model.Campaign;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class CampaignsViewModel extends ViewModel {

  /**
   * An empty list means nothing has been loaded yet, which is what sends getCampaigns(api,
   * callback) to the network.
   */
  private List<CampaignViewModel> campaigns = CollectionsKt.emptyList();

  private int selectedCampaign;

  public final List<CampaignViewModel> getCampaigns() {
    return campaigns;
  }

  public final int getCurrentItem() {
    // An index past the end is reset to 0 and stored; for example, index 3 with two campaigns
    // returns 0.
    if (campaigns.isEmpty() || selectedCampaign >= campaigns.size()) {
      selectedCampaign = 0;
    }
    return selectedCampaign;
  }

  /**
   * Yields "" when the selected entry has no campaign or its campaign has no image URL.
   */
  public final String getSelectedImage() {
    String image;
    Campaign campaign = campaigns.get(selectedCampaign).getCampaign();
    return (campaign == null || (image = campaign.getImageUrl()) == null) ? "" : image;
  }

  public final void setCampaigns(List<CampaignViewModel> list) {
    Intrinsics.checkNotNullParameter(list, "<set-?>");
    campaigns = list;
  }

  /**
   * Stores the position of the first campaign whose image URL equals the argument, or 0 when none
   * matches; with URLs [a, b, c], "b" gives 1 and "z" gives 0.
   */
  public final void setSelectedCampaignFromImage(String selectedImage) {
    Intrinsics.checkNotNullParameter(selectedImage, "selectedImage");
    Iterator<CampaignViewModel> iterator = campaigns.iterator();
    int index = 0;
    while (true) {
      if (!iterator.hasNext()) {
        index = -1;
        break;
      }
      Campaign campaign = iterator.next().getCampaign();
      if (Intrinsics.areEqual(campaign != null ? campaign.getImageUrl() : null, selectedImage)) {
        break;
      } else {
        index++;
      }
    }
    selectedCampaign = index;
    if (index == -1) {
      selectedCampaign = 0;
    }
  }

  public final void getCampaigns(DynamicContentApi dynamicContentApi, Function1 callback) {
    Intrinsics.checkNotNullParameter(dynamicContentApi, "dynamicContentApi");
    Intrinsics.checkNotNullParameter(callback, "callback");
    // With a cached list the callback runs at once on the caller's thread; otherwise it runs when
    // the fetch delivers its result.
    if (!campaigns.isEmpty()) {
      callback.invoke(campaigns);
    } else {
      dynamicContentApi.fetchDynamicContent(result -> onCampaignsFetched(this, callback, (List) result));
    }
  }

  private static final void onCampaignsFetched(CampaignsViewModel viewModel, Function1 callback, List campaigns) {
    Intrinsics.checkNotNullParameter(viewModel, "viewModel");
    Intrinsics.checkNotNullParameter(callback, "$callback");
    Intrinsics.checkNotNullParameter(campaigns, "campaigns");
    List<Campaign> list = campaigns;
    // The capacity is set to the fetched list's size, so adding one wrapper per campaign needs no
    // resizing.
    ArrayList<CampaignViewModel> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
    for (Campaign campaign : list) {
      arrayList.add(new CampaignViewModel(campaign, CampaignsPagerAdapterKt.CAMPAIGN_TYPE, 2, null));
    }
    // The cache is stored before the callback runs, so a callback that reads getCampaigns()
    // already sees the new list.
    viewModel.campaigns = arrayList;
    callback.invoke(arrayList);
  }
}
