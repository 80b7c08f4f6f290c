/*
 * Hosts the screens a signed-out user sees and picks the first one from the launch intent extras.
 * ShowLogin opens LoginFragment, ShowSignUp opens the sign-up personal details form, and anything
 * else opens the city picker. Back presses go through the current fragment first, so the
 * password-reset flow can step back inside itself.
 */
package com.dramenex.shoppingapp.view.screens.anonymous;

import app.dialogs.FragmentNavigator;

import android.os.Bundle;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseActivity;
import com.dramenex.shoppingapp.view.screens.main.ForgotPasswordFragment;
import com.dramenex.shoppingapp.view.screens.signup.SignUpPersonalDetailsFragment;

public class AnonymousLoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymouslogin);
        // ShowLogin is tested before ShowSignUp, so an intent carrying both opens login.
        // DidCameFromCart is forwarded as a fragment argument so LoginFragment can pass it on to
        // MainActivity after a successful login.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ShowLogin")) {
            if (getIntent().getExtras().containsKey("DidCameFromCart")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("DidCameFromCart", true);
                new FragmentNavigator(this).navigateTo(LoginFragment.class, bundle, false);
            } else
                new FragmentNavigator(this).navigateTo(LoginFragment.class, null, false);
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ShowSignUp")) {
            new FragmentNavigator(this).navigateTo(SignUpPersonalDetailsFragment.class, null, false);
        } else {
            new FragmentNavigator(this).navigateTo(CitySelectionFragment.class, null, false);
        }
    }

    @Override
    public void onBackPressed() {
        // When the reset screen is past its username step, back returns to that step instead of
        // popping the fragment or closing the activity.
        if (new FragmentNavigator(this).getCurrentFragment() instanceof ForgotPasswordFragment && !((ForgotPasswordFragment) new FragmentNavigator(this).getCurrentFragment()).isCurrentViewUsername())
            ((ForgotPasswordFragment) new FragmentNavigator(this).getCurrentFragment()).switchToUsernameView();
        else super.onBackPressed();
    }
}
