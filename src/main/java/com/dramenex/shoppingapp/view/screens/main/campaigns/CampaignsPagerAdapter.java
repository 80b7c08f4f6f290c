/*
 * Pages a list of CampaignViewModel items. Each item's holder type chooses between a campaign
 * layout and an empty placeholder, and every bound holder receives the same click callback.
 */
package com.dramenex.shoppingapp.view.screens.main.campaigns;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import databinding.CampaignItemBinding;
import databinding.CampaignsBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class CampaignsPagerAdapter extends RecyclerView.Adapter {
    /**
     * Owned by the adapter; setData replaces its contents, so later changes to the caller's list
     * do not reach it.
     */
    private final List<CampaignViewModel> itemList;
    private final Function1 onCampaignClick;

    public CampaignsPagerAdapter(Function1 onCampaignClick) {
        Intrinsics.checkNotNullParameter(onCampaignClick, "onCampaignClick");
        this.onCampaignClick = onCampaignClick;
        this.itemList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Takes the view type from the item itself, so CAMPAIGN_TYPE or EMPTY_CAMPAIGN_TYPE drives
        // onCreateViewHolder.
        return this.itemList.get(position).getHolderType();
    }

    public void onBindViewHolder(BaseCampaignViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(this.itemList.get(position), this.onCampaignClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The RecyclerView entry point casts to the base holder, which is valid because
        // onCreateViewHolder only creates BaseCampaignViewHolder subclasses.
        onBindViewHolder((BaseCampaignViewHolder) holder, position);
    }

    @Override
    public BaseCampaignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than CAMPAIGN_TYPE, not just EMPTY_CAMPAIGN_TYPE, gets the placeholder
        // holder.
        if (viewType != CampaignsPagerAdapterKt.CAMPAIGN_TYPE) {
            CampaignsBinding campaignsBinding = CampaignsBinding.inflate(inflater, parent, false);
            Intrinsics.checkNotNullExpressionValue(campaignsBinding, "inflate(inflater, parent, false)");
            return new EmptyCampaignsViewHolder(campaignsBinding);
        }
        CampaignItemBinding binding = CampaignItemBinding.inflate(inflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, parent, false)");
        return new CampaignViewHolder(binding);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setData(List<CampaignViewModel> campaigns) {
        Intrinsics.checkNotNullParameter(campaigns, "campaigns");
        this.itemList.clear();
        CollectionsKt.addAll(this.itemList, campaigns);
        notifyDataSetChanged();
    }
}
