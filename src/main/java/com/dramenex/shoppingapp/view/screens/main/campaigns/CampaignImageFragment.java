/*
 * Shows the selected campaign image full-screen in a zoomable PhotoView. It shares
 * CampaignsViewModel with CampaignsFragment through the activity's store. That fragment records
 * the selected image before navigating here, and this one only reads it when its view is created.
 */
package com.dramenex.shoppingapp.view.screens.main.campaigns;

import app.dialogs.ImageLoader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.github.chrisbanes.photoview.PhotoView;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class CampaignImageFragment extends BaseFragment {
    /**
     * The store, creation extras and factory all come from the activity, so this resolves to the
     * same CampaignsViewModel instance that CampaignsFragment uses. It is created on first
     * getValue, and requireActivity throws if the fragment is not attached.
     */
    private final Lazy viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(CampaignsViewModel.class), new Function0() {
        @Override
        public final ViewModelStore invoke() {
            ViewModelStore viewModelStore = CampaignImageFragment.this.requireActivity().getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
            return viewModelStore;
        }
    }, () -> CampaignImageFragment.this.requireActivity().getDefaultViewModelCreationExtras(), new Function0() {
        @Override
        public final ViewModelProvider.Factory invoke() {
            ViewModelProvider.Factory defaultViewModelProviderFactory = CampaignImageFragment.this.requireActivity().getDefaultViewModelProviderFactory();
            Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
            return defaultViewModelProviderFactory;
        }
    });

    private final CampaignsViewModel getViewModel() {
        return (CampaignsViewModel) this.viewModelDelegate.getValue();
    }

    @Override
    public void processScreenData() {
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View v = inflater.inflate(R.layout.campaign_image_fragment, container, false);
        PhotoView view = v.findViewById(R.id.campaignImageView);
        // The selection is read once per view creation, so a later change in the view model does
        // not update an image already shown.
        ImageLoader.loadImage(getContext(), view, getViewModel().getSelectedImage());
        return v;
    }
}
