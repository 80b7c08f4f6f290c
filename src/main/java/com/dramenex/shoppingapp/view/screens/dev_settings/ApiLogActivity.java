/*
 * Hosts the API log screen: on creation it sets the activity_main layout and has FragmentNavigator
 * show ApiLogFragment.
 */
package com.dramenex.shoppingapp.view.screens.dev_settings;

import app.dialogs.FragmentNavigator;

import android.os.Bundle;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseActivity;

/**
 * Activity hosting the ApiLogFragment.
 */
public final class ApiLogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentNavigator navigator = new FragmentNavigator(this);
        navigator.navigateTo(ApiLogFragment.class, null, false);
    }
}
