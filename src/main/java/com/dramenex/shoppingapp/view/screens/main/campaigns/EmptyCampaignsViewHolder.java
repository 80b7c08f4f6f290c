/*
 * A campaigns view holder that passes the binding's root view to BaseCampaignViewHolder and draws
 * nothing from its model. The layout therefore shows exactly as inflated.
 */
package com.dramenex.shoppingapp.view.screens.main.campaigns;

import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.CampaignsBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyCampaignsViewHolder extends BaseCampaignViewHolder {

  private final CampaignsBinding binding;

  public EmptyCampaignsViewHolder(CampaignsBinding binding) {
    super(rootOf(binding));
    this.binding = binding;
  }

  // Checks the binding and its root before they reach the superclass constructor.
  private static ConstraintLayout rootOf(CampaignsBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    ConstraintLayout root = binding.getRoot();
    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
    return root;
  }

  /**
   * Only checks its arguments, so the model and click handler passed in have no effect on this
   * row.
   */
  @Override
  public void bind(CampaignViewModel model, Function1 onCampaignClick) {
    Intrinsics.checkNotNullParameter(model, "model");
    Intrinsics.checkNotNullParameter(onCampaignClick, "onCampaignClick");
  }
}
