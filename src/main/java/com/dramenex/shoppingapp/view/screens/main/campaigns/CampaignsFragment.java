/*
 * Shows campaigns as swipeable pages in a ViewPager2 with an attached indicator, using a
 * CampaignsViewModel shared with the activity. onViewCreated builds the pager and fills it
 * straight away from the list the view model already holds. onStart then asks the view model to
 * fetch campaigns, and CampaignsObserver either shows a placeholder page or refreshes the pager.
 * Tapping an image stores the selection and navigates to CampaignImageFragment.
 */
package com.dramenex.shoppingapp.view.screens.main.campaigns;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import app.dialogs.FragmentNavigator;

import app.customer.DynamicContentApi;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import databinding.CampaignsFragmentBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class CampaignsFragment extends BaseFragment {
    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private CampaignsFragmentBinding _binding;
    /**
     * Assigned in setupViewPager; any earlier read throws UninitializedPropertyAccessException.
     */
    private CampaignsPagerAdapter adapter;
    /**
     * Scoped to the activity's store so CampaignImageFragment sees the same selection and campaign
     * list.
     */
    private final Lazy viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(CampaignsViewModel.class), new Function0() {
        @Override
        public final ViewModelStore invoke() {
            ViewModelStore viewModelStore = CampaignsFragment.this.requireActivity().getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
            return viewModelStore;
        }
    }, () -> CampaignsFragment.this.requireActivity().getDefaultViewModelCreationExtras(), new Function0() {
        @Override
        public final ViewModelProvider.Factory invoke() {
            ViewModelProvider.Factory defaultViewModelProviderFactory = CampaignsFragment.this.requireActivity().getDefaultViewModelProviderFactory();
            Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
            return defaultViewModelProviderFactory;
        }
    });

    // Shows a single empty placeholder page when no campaigns are returned
    public final class CampaignsObserver extends Lambda implements Function1 {
        CampaignsObserver() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            invoke((List) obj);
            return Unit.INSTANCE;
        }

        /**
         * A non-empty list is not used directly; updateViewPager rereads the campaigns and current
         * item from the view model.
         */
        public final void invoke(List<CampaignViewModel> it) {
            Intrinsics.checkNotNullParameter(it, "it");
            if (it.isEmpty()) {
                CampaignsPagerAdapter campaignsPagerAdapter = CampaignsFragment.this.adapter;
                if (campaignsPagerAdapter == null) {
                    // This call always throws, so the null assignment after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    campaignsPagerAdapter = null;
                }
                // The placeholder has a null campaign and the empty type, so the adapter builds an
                // EmptyCampaignsViewHolder for it.
                campaignsPagerAdapter.setData(CollectionsKt.listOf(new CampaignViewModel(null, CampaignsPagerAdapterKt.EMPTY_CAMPAIGN_TYPE)));
                return;
            }
            CampaignsFragment.this.updateViewPager();
        }
    }

    public final class ImageSelectionHandler extends Lambda implements Function1 {
        ImageSelectionHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            invoke((String) obj);
            return Unit.INSTANCE;
        }

        /**
         * Receives the image URL from a tapped CampaignViewHolder. The selection must be stored
         * before navigating, because CampaignImageFragment reads it in onCreateView.
         */
        public final void invoke(String it) {
            Intrinsics.checkNotNullParameter(it, "it");
            CampaignsFragment.this.getViewModel().setSelectedCampaignFromImage(it);
            new FragmentNavigator(CampaignsFragment.this.requireActivity()).navigateTo(CampaignImageFragment.class, null, true);
        }
    }

    private final CampaignsFragmentBinding getBinding() {
        CampaignsFragmentBinding campaignsFragmentBinding = this._binding;
        Intrinsics.checkNotNull(campaignsFragmentBinding);
        return campaignsFragmentBinding;
    }

    private final CampaignsViewModel getViewModel() {
        return (CampaignsViewModel) this.viewModelDelegate.getValue();
    }

    private final void setupViewPager() {
        // The click handler is created per adapter, so each rebuilt view gets a fresh adapter
        // bound to this fragment.
        this.adapter = new CampaignsPagerAdapter(new ImageSelectionHandler());
        ViewPager2 viewPager2 = getBinding().campaignsViewPager;
        CampaignsPagerAdapter campaignsPagerAdapter = this.adapter;
        if (campaignsPagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            campaignsPagerAdapter = null;
        }
        viewPager2.setAdapter(campaignsPagerAdapter);
        // Keeps up to two pages on each side of the current one laid out.
        viewPager2.setOffscreenPageLimit(2);
        float dimension = viewPager2.getResources().getDimension(R.dimen.campaigns_pager_margin);
        // The dimension is truncated toward zero, so 16.7 pixels becomes 16.
        int pagePadding = (int) dimension;
        viewPager2.setPadding(pagePadding, 0, pagePadding, 0);
        int dimensionPixelSize = viewPager2.getResources().getDimensionPixelSize(R.dimen.campaigns_pager_offset);
        MarginPageTransformer marginPageTransformer = new MarginPageTransformer(dimensionPixelSize);
        viewPager2.setPageTransformer(marginPageTransformer);
        // Attached after the adapter is set so the indicator can read the page count.
        getBinding().campaignsIndicator.attachToPager(getBinding().campaignsViewPager);
    }

    private final void updateViewPager() {
        CampaignsPagerAdapter campaignsPagerAdapter = this.adapter;
        if (campaignsPagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            campaignsPagerAdapter = null;
        }
        campaignsPagerAdapter.setData(getViewModel().getCampaigns());
        // Jumps without animation to the position held in the view model, restoring where the user
        // was.
        getBinding().campaignsViewPager.setCurrentItem(getViewModel().getCurrentItem(), false);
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
        this._binding = CampaignsFragmentBinding.inflate(inflater, container, false);
        ConstraintLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the fragment holds no reference to the destroyed views.
        this._binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen fetches again. Failures go to
        // handleError and results to a new CampaignsObserver.
        getViewModel().getCampaigns(new DynamicContentApi(requireActivity(), error -> onCampaignsError(this, error)), new CampaignsObserver());
    }

    private static final void onCampaignsError(CampaignsFragment fragment, Error error) {
        fragment.handleError(error);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        BaseBundle arguments = getArguments();
        // A reload request drops the cached campaigns and is consumed once
        if (arguments != null && arguments.getBoolean("LOAD_CAMPAIGNS")) {
            getViewModel().setCampaigns(CollectionsKt.emptyList());
            // Clearing the arguments stops a later view recreation from wiping the campaigns
            // again.
            arguments.clear();
        }
        // setupViewPager must come first because updateViewPager needs the adapter. The cached
        // list is shown before onStart's fetch returns.
        setupViewPager();
        updateViewPager();
    }
}
