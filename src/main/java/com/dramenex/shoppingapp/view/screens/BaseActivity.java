package com.dramenex.shoppingapp.view.screens;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dramenex.shoppingapp.HHApplication;

/**
 * Each activity that extends this one records itself as the application's current activity when it
 * is created or resumed. Nothing here clears that field again.
 */
public class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((HHApplication) getApplication()).currentActivity = this;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Kept on the visible activity, which the foreground notification dialog is shown on.
        ((HHApplication) getApplication()).currentActivity = this;
    }
}
