/*
 * Hosts the sign-up screens. onCreate reads whether the launch came from the cart, stores the flag
 * in a field and in PreferenceHelper, then navigates to SignUpPersonalDetailsFragment. The public
 * header methods restyle the shared header views. initFonts highlights one of two stage labels by
 * step number and sets the stage description on the vLine indicator. Header texts keep their
 * layout values unless AppConfig supplies the matching key.
 */
package com.dramenex.shoppingapp.view.screens.signup;

import app.dialogs.FragmentNavigator;
import app.dialogs.FontHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseActivity;

import app.customer.AppConfig;

import preferences.PreferenceHelper;

public class SignUpActivity extends BaseActivity {

    String registrationToken;
    boolean didCameFromCart;

    public String getRegistrationToken() {
        return this.registrationToken;
    }

    public void initFonts(int step) {
        TextView registrationHeadline1 = (TextView) this.findViewById(R.id.bodyRegistrationHeadline1);
        registrationHeadline1.setTypeface(FontHelper.getRegularTypeface(this));

        // Each config key overrides the layout text only when hasUrl reports it present; otherwise
        // the inflated text stays.
        if (AppConfig.getInstance().hasUrl("R_REGISTERATION_01")) {
            registrationHeadline1.setText(AppConfig.getInstance().getValue("R_REGISTERATION_01"));
        }

        if (AppConfig.getInstance().hasUrl("R_REGISTERATION_02")) {
            ((TextView) this.findViewById(R.id.bodyRegisterauthorizedToReceivePromotions1)).setText(AppConfig.getInstance().getValue("R_REGISTERATION_02"));
        }

        if (AppConfig.getInstance().hasUrl("R_REGISTERATION_03")) {
            ((TextView) this.findViewById(R.id.bodyRegisterauthorizedToReceivePromotions2)).setText(AppConfig.getInstance().getValue("R_REGISTERATION_03"));
        }


        // The two label views filled from config above are restyled here as the stage indicator.
        View indication = this.findViewById(R.id.vLine);
        TextView personalDetails = (TextView) this.findViewById(R.id.bodyRegisterauthorizedToReceivePromotions1);
        TextView accountDetails = (TextView) this.findViewById(R.id.bodyRegisterauthorizedToReceivePromotions2);
        // Only 0 is special. Step 1, or any other value, bolds the second label in the pale color,
        // greys the first, and gives vLine the second-stage accessibility description.
        if (step == 0) {
            personalDetails.setTypeface(FontHelper.getBoldTypeface(this));
            personalDetails.setTextColor(ContextCompat.getColor(this, R.color.primary_pale));

            accountDetails.setTypeface(FontHelper.getRegularTypeface(this));
            accountDetails.setTextColor(ContextCompat.getColor(this, R.color.primary_grey));
            indication.setContentDescription(getString(R.string.hr_registration_stage_1_2_wireframe));
        } else {
            personalDetails.setTypeface(FontHelper.getRegularTypeface(this));
            personalDetails.setTextColor(ContextCompat.getColor(this, R.color.primary_grey));

            accountDetails.setTypeface(FontHelper.getBoldTypeface(this));
            accountDetails.setTextColor(ContextCompat.getColor(this, R.color.primary_pale));
            indication.setContentDescription(getString(R.string.hr_registration_stage_2_2_wireframe));
        }
    }

    /**
     * Shows or hides the vLine view, which initFonts also gives its stage description.
     */
    public void toggleNavigationIndication(boolean visibility) {
        View indication = this.findViewById(R.id.vLine);
        if (visibility) {
            indication.setVisibility(View.VISIBLE);
        } else {
            indication.setVisibility(View.GONE);
        }
    }

    public void toggleHeadlineVisibility(boolean visibility) {
        // Starts as GONE, so a false argument hides the headline.
        int visibilityr = View.GONE;

        View indication = this.findViewById(R.id.bodyRegistrationHeadline1);
        if (visibility) {
            visibilityr = View.VISIBLE;
        }
        indication.setVisibility(visibilityr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        try {
            // With no extras, getExtras() returns null and the call throws. The catch then leaves
            // didCameFromCart false and skips the preference write. A missing key in existing
            // extras reads as false.
            this.didCameFromCart = this.getIntent().getExtras().getBoolean("DidCameFromCart");
            PreferenceHelper.getInstance(this).putBoolean("DidCameFromCart", this.didCameFromCart);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        FragmentNavigator navigator = new FragmentNavigator(this);
        navigator.navigateTo(SignUpPersonalDetailsFragment.class, null, false);
    }
}
