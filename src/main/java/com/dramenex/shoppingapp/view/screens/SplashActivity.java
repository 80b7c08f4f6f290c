/*
 * A splash screen that shows one of ten random images while a 2000 ms timer and a configuration
 * fetch run side by side. Each of the two completions sets its own flag and moves on only if the
 * other has already finished, so navigation happens once both are done. Moving on registers the
 * push device id, records whether the user is anonymous, and opens MainActivity or
 * AnonymousLoginActivity based on the stored tokens and city.
 */
package com.dramenex.shoppingapp.view.screens;

import preferences.AppPreferences;
import preferences.PreferenceHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.anonymous.AnonymousLoginActivity;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.onesignal.OneSignal;

import java.util.Random;

import app.customer.SettingsRepository;
import app.customer.PushTokenApi;

public class SplashActivity extends AppCompatActivity {
    // This is the loading time of the splash screen
    private static final int SPLASH_TIME_OUT = 2000;
    /**
     * Together with gotData, this flag makes the later of the timer and the fetch call
     * navigateForward.
     */
    private boolean splashTimePassed;
    private boolean gotData;
    private boolean didSelectCity;

    private String authToken;
    private String guestToken;

    private void getStoredData() {
        authToken = new AppPreferences(this).getString("AuthToken", null);
        guestToken = new AppPreferences(this).getString("GuestToken", null);

        // A stored city of 0 counts as no city chosen.
        didSelectCity = PreferenceHelper.getInstance(this).getInt("SelectedCity") != 0;
    }

    private void initServerData() {
        // Either stored token counts as logged in when the configuration is fetched.
        boolean didLogin = authToken != null || guestToken != null;

        // The error callback navigates at once, without waiting for the timer.
        new SettingsRepository(this, v -> {
            navigateForward();
        }).fetchConfiguration(didLogin, () -> {
            gotData = true;
            if (splashTimePassed) {
                navigateForward();
            }
        });
    }

    private void navigateForward() {

        // Push registration is skipped while the device has no user id, and its errors are
        // ignored.
        String deviceID = OneSignal.getDeviceState().getUserId();
        if (deviceID != null) {
            new PushTokenApi(this, v -> {

            }).registerPushToken(deviceID);
        }

        Intent i;
        // An auth token leads to the main screen. Otherwise, a guest token together with a chosen
        // city also leads there. Anything else goes to the anonymous login.
        if (authToken != null) {//user has an Auth token
            PreferenceHelper.getInstance(this).putBoolean("AnonymousUser", false);
            i = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(i);
        } else {//user has no Auth token
            PreferenceHelper.getInstance(this).putBoolean("AnonymousUser", true);
            if (guestToken != null && didSelectCity) {//user has a Guest token, and has selected city before
                i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
            } else {
                i = new Intent(SplashActivity.this, AnonymousLoginActivity.class);
                startActivity(i);
            }
        }
        // Finishing here takes the splash screen off the back stack.
        finish();
    }

    private void randomImage() {
        ImageView imageView = findViewById(R.id.splashImage);
        Random rand = new Random();
        // This gives a value from 1 to 10: nextInt returning 0 selects splash_1, and 9 selects
        // splash_10.
        int x = rand.nextInt(10) + 1;
        int id = getResources().getIdentifier("splash_" + x, "drawable", getPackageName());
        imageView.setImageResource(id);
    }

    private final Handler splashHandler = new Handler();

    private void startSplashTimer() {
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                splashTimePassed = true;
                if (gotData) {
                    navigateForward();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        randomImage();

        // Get stored data
        getStoredData();

        // The timer starts before the fetch so that the two run concurrently.
        startSplashTimer();

        initServerData();

    }

    @Override
    protected void onDestroy() {
        // This removes the pending timer so navigateForward is not called after the activity is
        // destroyed.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
