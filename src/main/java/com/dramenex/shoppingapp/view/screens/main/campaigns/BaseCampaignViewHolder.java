/*
 * Common base for the campaign pager's holders, letting the adapter bind any page type through one
 * bind call with its model and click callback.
 */
package com.dramenex.shoppingapp.view.screens.main.campaigns;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseCampaignViewHolder extends RecyclerView.ViewHolder {
    public BaseCampaignViewHolder(View binding) {
        super(binding);
        Intrinsics.checkNotNullParameter(binding, "binding");
    }

    public abstract void bind(CampaignViewModel model, Function1 onCampaignClick);
}
