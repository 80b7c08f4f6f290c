/*
 * Adapter view-type codes: 0 for a real campaign page, 1 for the empty placeholder.
 */
package com.dramenex.shoppingapp.view.screens.main.campaigns;

public final class CampaignsPagerAdapterKt {
    public static final int CAMPAIGN_TYPE = 0;
    public static final int EMPTY_CAMPAIGN_TYPE = 1;
}
