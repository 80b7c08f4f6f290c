package com.dramenex.shoppingapp.view.screens.main.campaigns;

import kotlin.jvm.internal.DefaultConstructorMarker;

import model.Campaign;

/**
 * One pager page: a campaign and the holder type that shows it (0 = campaign image, 1 = the empty
 * page, which has no campaign).
 */
public final class CampaignViewModel {
    private final Campaign campaign;
    private final int holderType;

    public CampaignViewModel(Campaign campaign, int holderType) {
        this.campaign = campaign;
        this.holderType = holderType;
    }

    /**
     * Bit 2 of the mask leaves holderType at its default, the campaign image (0).
     */
    public CampaignViewModel(Campaign campaign, int holderType, int mask, DefaultConstructorMarker marker) {
        this(campaign, (mask & 2) != 0 ? CampaignsPagerAdapterKt.CAMPAIGN_TYPE : holderType);
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public int getHolderType() {
        return holderType;
    }
}
