/*
 * Displays one recorded API call. onCreateView inflates a view binding and reads an ApiCallLog
 * parcelable stored under the "API_LOG_ENTRY" argument key. Its date, time, status, method,
 * duration, URL, request and response are then copied into the text views. The binding is held
 * only between onCreateView and onDestroyView.
 */
package com.dramenex.shoppingapp.view.screens.dev_settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.ApiCallLog;

import databinding.ApiLogDetailBinding;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import java.util.Objects;

/**
 * Screen showing the details of a single {@link ApiCallLog} entry passed in the arguments.
 */
public final class ApiLogDetailFragment extends BaseFragment {

    @Nullable
    private ApiLogDetailBinding _binding;

    /**
     * Throws a NullPointerException when called outside the view's lifetime instead of returning
     * null, so misuse fails at once.
     */
    @NonNull
    private ApiLogDetailBinding getBinding() {
        ApiLogDetailBinding binding = _binding;
        Objects.requireNonNull(binding);
        return binding;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        _binding = ApiLogDetailBinding.inflate(inflater, container, false);
        ScrollView root = getBinding().getRoot();

        // With no arguments or no entry the screen still shows, but it keeps the layout's default
        // texts.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ApiCallLog entry;
            entry = arguments.getParcelable("API_LOG_ENTRY");
            if (entry != null) {
                // The date and the time are both derived from the entry's id, through the entry's
                // own formatters.
                getBinding().dateText.setText(entry.formatDate(entry.getId()));
                getBinding().timeText.setText(entry.formatTime(entry.getId()));

                getBinding().statusText.setText(entry.getStatus());
                // The status colour is chosen by the entry from its status string and needs an
                // attached context.
                getBinding().statusText.setTextColor(entry.getStatusColor(requireContext(), entry.getStatus()));

                getBinding().methodText.setText(entry.getMethod());
                // Duration is shown as a bare number, with no unit added.
                getBinding().durationText.setText(String.valueOf(entry.getDuration()));

                getBinding().urlText.setText(entry.getUrl());

                getBinding().requestText.setText(entry.getRequest());
                getBinding().responseText.setText(entry.getResponse());
            }
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding drops the reference to the destroyed view hierarchy; getBinding
        // then throws until the next onCreateView.
        _binding = null;
    }

    @Override
    public void processScreenData() {
        // No additional work required beyond binding the data.
    }
}
