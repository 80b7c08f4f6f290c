/*
 * Provides a developer settings screen with two buttons. One overwrites the stored "AuthToken"
 * preference with a fixed string and shows a toast; the other opens ApiLogActivity.
 */
package com.dramenex.shoppingapp.view.screens.dev_settings;

import preferences.AppPreferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

/**
 * DevSettings - developer settings fragment
 *
 */
public class DevSettings extends BaseFragment {

    @Override
    public void processScreenData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dev_settings, container, false);

        setOnClicks(view);

        return view;
    }

    private void setOnClicks(View view) {
        view.findViewById(R.id.btn_bust_access_token).setOnClickListener((clicked) -> {
            final Context context = getContext();
            // The click can arrive when getContext returns null, for example after the fragment is
            // detached; in that case nothing is written.
            if(context == null) {
                return;
            }

            // Overwrite the stored auth token with an invalid value
            AppPreferences p = new AppPreferences(context);
            // commit writes synchronously, so the replaced token is already stored when the toast
            // appears and any later read gets it.
            p.edit().putString("AuthToken", "bubu").commit();

            final String toastMessage = "Busted access token";

            final Toast toast = Toast.makeText(context, toastMessage, Toast.LENGTH_LONG);
            toast.show();
        });

        // Opens the log of the API calls made in this session.
        view.findViewById(R.id.btn_api_log).setOnClickListener((clicked) ->
                startActivity(new Intent(getContext(), ApiLogActivity.class)));

    }

}
