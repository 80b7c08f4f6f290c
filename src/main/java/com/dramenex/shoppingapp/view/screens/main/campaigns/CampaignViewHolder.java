/*
 * Binds one campaign page: loads the campaign's image into the item view and reports that image
 * URL to the click callback when tapped.
 */
package com.dramenex.shoppingapp.view.screens.main.campaigns;

import app.dialogs.ImageLoader;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import databinding.CampaignItemBinding;

import model.Campaign;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class CampaignViewHolder extends BaseCampaignViewHolder {
    private final CampaignItemBinding binding;

    public CampaignViewHolder(CampaignItemBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }

    @Override
    public void bind(CampaignViewModel model, Function1 onCampaignClick) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(onCampaignClick, "onCampaignClick");
        // A model with no campaign passes a null URL to the loader.
        ImageLoader.loadImage(binding.campaignImageView.getContext(), binding.campaignImageView, model.getCampaign() != null ? model.getCampaign().getImageUrl() : null);
        AppCompatImageView appCompatImageView = binding.campaignImageView;
        appCompatImageView.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                // The campaign is read when the tap happens, not at bind time. A missing campaign
                // or URL sends "" instead, so the callback always receives a non-null string.
                Campaign campaign = model.getCampaign();
                String imageUrl;
                if (campaign == null || (imageUrl = campaign.getImageUrl()) == null) {
                    imageUrl = "";
                }
                onCampaignClick.invoke(imageUrl);
            }
        });
    }
}
