/*
 * Shown after the user picks a city that has delivery: it greets them with the city name and
 * requires accepting the regulations before shopping starts. A switch gates the start button,
 * which is built disabled and is enabled only while the switch is checked. Closing the regulations
 * dialog checks the switch. Starting records a UTC acceptance timestamp in preferences, opens
 * MainActivity and finishes the hosting activity, while the sign-up and login buttons lead to
 * SignUpActivity and LoginFragment.
 */
package com.dramenex.shoppingapp.view.screens.anonymous;

import analytics.Analytics;

import preferences.PreferenceHelper;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.dramenex.shoppingapp.view.screens.signup.SignUpActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class InDeliveryAreasFragment extends BaseFragment {

    private TextView loginAsGuest;
    private TextView regulationText;
    private TextView regulationTextLink;
    private TextView regulationExtraText;
    private TextView deliveryStartButtonText;
    private TextView signUpFromAnonymousButtonText;
    private TextView loginFromAnonymousButtonText;
    private RoundButton deliveryStartButton;
    private RoundButton signUpFromAnonymousButton;
    private RoundButton loginFromAnonymousButton;
    private SwitchCompat regulationToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indeliveryareas, container, false);
        setViews(view);
        // Expects the CityName argument that CitySelectionFragment puts in its bundle. setViews
        // must run first so that the fields used by setFonts and setOnClicks are assigned.
        setHeadline(view, getArguments().getString("CityName"));
        setFonts(view);
        setOnClicks();
        // The listener is already attached, but setChecked(false) on a switch that is not checked
        // fires no change. The start button's disabled state is therefore applied by hand here to
        // match the off position.
        regulationToggle.setChecked(false);
        deliveryStartButton.setAlpha(0.3f);
        deliveryStartButton.setClickable(false);
        deliveryStartButton.setEnabled(false);
        deliveryStartButton.setShowOnClickAnimation(false);
        return view;
    }

    private void setViews(final View view) {
        loginAsGuest = view.findViewById(R.id.first_anonymous_check_out);
        regulationText = view.findViewById(R.id.first_text1);
        regulationTextLink = view.findViewById(R.id.first_text2);
        regulationExtraText = view.findViewById(R.id.first_extra_text);
        // ORs in the underline flag so the link keeps its other paint flags.
        regulationTextLink.setPaintFlags(regulationTextLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        deliveryStartButton = view.findViewById(R.id.delivery_start_button);
        deliveryStartButtonText = view.findViewById(R.id.delivery_start_button_text);

        regulationToggle = view.findViewById(R.id.regulation_switch);
        signUpFromAnonymousButtonText = view.findViewById(R.id.sign_up_button_text);
        signUpFromAnonymousButton = view.findViewById(R.id.sign_up_button);
        loginFromAnonymousButtonText = view.findViewById(R.id.login_button_text);
        loginFromAnonymousButton = view.findViewById(R.id.login_button);
    }

    private void setHeadline(final View view, final String cityName) {
        final TextView headline = view.findViewById(R.id.first_headline_text);
        // The {X} placeholder in the headline resource becomes the city name. The same text is set
        // as the content description for screen readers.
        String openingSentence = getString(R.string.headline_delivery_str).replace("{X}", cityName);
        headline.setText(openingSentence);
        headline.setContentDescription(openingSentence);
    }

    private void setFonts(View view) {
        ((TextView) view.findViewById(R.id.first_headline_text)).setTypeface(FontHelper.getLightTypeface(getActivity()));
        ((TextView) view.findViewById(R.id.first_welcome)).setTypeface(FontHelper.getRegularTypeface(getActivity()));
        // A config value, when present, replaces the welcome text from the layout.
        if (textsFromConfig.hasValue("R_U_IN_CITIES_01"))
            ((TextView) view.findViewById(R.id.first_welcome)).setText(textsFromConfig.getValue("R_U_IN_CITIES_01"));
        loginAsGuest.setTypeface(FontHelper.getMediumTypeface(getActivity()));
        regulationText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        regulationTextLink.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        regulationExtraText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        deliveryStartButtonText.setTypeface(FontHelper.getMediumTypeface(getActivity()));
        signUpFromAnonymousButtonText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        loginFromAnonymousButtonText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    }

    private void setOnClicks() {
        regulationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The two branches mirror each other: full opacity with enabled, clickable and
                // click animation on, versus 0.3 opacity with all three off. Each branch sets its
                // own spoken description.
                if (b) {
                    deliveryStartButton.setAlpha(1f);
                    deliveryStartButton.setContentDescription("נתחיל בקניות? כפתור");
                    deliveryStartButton.setClickable(true);
                    deliveryStartButton.setEnabled(true);
                    deliveryStartButton.setShowOnClickAnimation(true);
                } else {
                    deliveryStartButton.setAlpha(0.3f);
                    deliveryStartButton.setContentDescription("נתחיל בקניות? כפתור, לא פעיל");
                    deliveryStartButton.setClickable(false);
                    deliveryStartButton.setEnabled(false);
                    deliveryStartButton.setShowOnClickAnimation(false);
                }

            }
        });
        regulationTextLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialogs.showRegulationsDialog(getContext(), new AppDialogs.CloseListener() {
                    @Override
                    public void onClose() {
                        // Closing the dialog checks the switch, which runs the listener above and
                        // enables the start button. This path only ever checks the switch, never
                        // unchecks it.
                        regulationToggle.setChecked(true);
                    }
                });
            }
        });
        signUpFromAnonymousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SignUpActivity.class));
            }
        });
        loginFromAnonymousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login opens inside the current activity, while sign-up starts a separate
                // activity.
                new FragmentNavigator(getActivity()).navigateTo(LoginFragment.class, null, true);
            }
        });
        deliveryStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timestamp uses the app's shortTimestampFormat pattern in UTC, so the stored
                // value does not depend on the device time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat(getContext().getString(R.string.shortTimestampFormat));
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String timestamp = dateFormat.format(Calendar.getInstance().getTime());
                PreferenceHelper.getInstance(getContext()).putString("RegulationTimestamp", timestamp);
                // Finishing the hosting activity after starting MainActivity removes it from the
                // back stack, so back from the main screen does not return here.
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenName(getString(R.string.fragment_indeliveryareas));
    }

    @Override
    public void processScreenData() {

    }
}
