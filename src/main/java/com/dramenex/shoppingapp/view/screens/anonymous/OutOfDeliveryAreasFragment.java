/*
 * Shows the screen for a user whose address is outside every delivery area. It lists the area
 * groups fetched from LocationRepository and lets the user accept the regulations before
 * continuing to MainActivity, or switch to sign-up or login instead. onCreateView binds the views
 * through setViews, then applies fonts and listeners, which rely on those fields. The start button
 * stays disabled until regulationToggle is checked, and closing the regulations dialog checks the
 * toggle. Each onStart shows a loading indicator, fetches the stores again and fills the list
 * through StoreAdapter.
 */
package com.dramenex.shoppingapp.view.screens.anonymous;

import analytics.Analytics;

import app.customer.LocationRepository;
import app.customer.ResponseParser;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import shipping.AreaGroup;

import preferences.PreferenceHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.dramenex.shoppingapp.view.screens.signup.SignUpActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class OutOfDeliveryAreasFragment extends BaseFragment {

    /**
     * Every view field is assigned only in setViews, so each is null until onCreateView has run
     * and must not be used earlier.
     */
    private ListView listOutOfDelivery;
    private TextView lblOutOfDeliveryAddress;
    private TextView lblOutOfDeliveryPickup;
    private TextView loginAsGuest;

    private TextView regulationText;
    private TextView regulationTextLink;
    private TextView regulationExtraText;

    /**
     * The start button is usable only while regulationToggle is checked; a click stores the
     * acceptance time and leaves for MainActivity.
     */
    private RoundButton deliveryStartButton;
    private TextView deliveryStartButtonText;

    private SwitchCompat regulationToggle;

    private TextView signUpFromAnonymousButtonText;
    private RoundButton signUpFromAnonymousButton;

    private TextView loginFromAnonymousButtonText;
    private RoundButton loginFromAnonymousButton;

    /**
     * Nothing to do here, because the list data is loaded in onStart instead.
     */
    @Override
    public void processScreenData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics is set up on creation so it is ready before onResume tracks the screen name.
        Analytics.init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_out_of_delivery_areas, container, false);

        // setViews has to run first, because setFonts and setOnClicks dereference the fields it
        // assigns; in any other order they would hit null fields.
        setViews(view);
        setFonts(view);

        setOnClicks();

        // default settings
        regulationToggle.setChecked(false);
        // These calls repeat the unchecked branch of the toggle listener, so the button starts
        // disabled whether or not setChecked(false) fires that listener.
        deliveryStartButton.setAlpha(0.3f);
        deliveryStartButton.setClickable(false);
        deliveryStartButton.setEnabled(false);
        deliveryStartButton.setShowOnClickAnimation(false);

        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the screen, for example from sign-up, is
        // tracked again.
        Analytics.trackScreenName(getString(R.string.screen_name_out_of_delivery_areas));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading is switched off on the non-null path below; a null list or a repository error
        // goes to handleError instead.
        AppDialogs.setLoading(getActivity(), true);

        // Errors reported by the repository are passed straight to handleError.
        LocationRepository r = new LocationRepository(getActivity(), new ResponseParser.ErrorListener() {
            @Override
            public void onError(Error e) {
                handleError(e);
            }
        });
        r.fetchStores((List<AreaGroup> groups) -> {
            // A null list is reported as a blank-response error with a general message, and the
            // list view keeps its previous adapter.
            if (groups == null) {
                handleError(new Error(getString(R.string.api_blank_response_general)));
                return;
            }
            AppDialogs.setLoading(getActivity(), false);

            listInit(groups);

        });

    }

    /**
     * Areas list with all the stores
     *
     * @param groups Areas group
     */
    private void listInit(List<AreaGroup> groups)
    {
        // A fresh adapter replaces the old one after each fetch, so returning to the screen shows
        // the newly loaded groups.
        StoreAdapter adapter = new StoreAdapter(getActivity(),R.layout.store_row, groups);
        listOutOfDelivery.setAdapter(adapter);
    }

    /**
     * The adapter is an inner class so that getView can reach getActivity for the row typeface.
     */
    private class StoreAdapter extends ArrayAdapter<AreaGroup> {
        public StoreAdapter(Context context, int resource, List<AreaGroup> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the list supplies one; store_row is inflated only when
            // convertView is null.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.store_row, null);
            }
            TextView textView = v.findViewById(R.id.area_group_row_label);
            textView.setTypeface(FontHelper.getRegularTypeface(getActivity()));
            // The group name is used both as the text and as the content description, so screen
            // readers announce the same label.
            textView.setText(getItem(position).getName());
            textView.setContentDescription(getItem(position).getName());

            return v;
        }
    }

    private void setFonts(View view)
    {
        // Set out of delivery text
        lblOutOfDeliveryAddress.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        // The configured texts replace the layout's text only when their key is present; otherwise
        // the layout's text stays.
        if(textsFromConfig.hasValue("R_U_NOT_IN_CITIES_01")){
            lblOutOfDeliveryAddress.setText(textsFromConfig.getValue("R_U_NOT_IN_CITIES_01"));
        }

        lblOutOfDeliveryPickup.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if(textsFromConfig.hasValue("R_U_NOT_IN_CITIES_02")){
            lblOutOfDeliveryPickup.setText(textsFromConfig.getValue("R_U_NOT_IN_CITIES_02"));
        }

        // Set login text
        loginAsGuest.setTypeface(FontHelper.getBoldTypeface(getActivity()));

        // Set regulation text
        regulationText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        regulationTextLink.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        regulationExtraText.setTypeface(FontHelper.getRegularTypeface(getActivity()));

        // Set delivery start text
        deliveryStartButtonText.setTypeface(FontHelper.getBoldTypeface(getActivity()));

        // Set sign up text
        signUpFromAnonymousButtonText.setTypeface(FontHelper.getRegularTypeface(getActivity()));

        // Set login text
        loginFromAnonymousButtonText.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    }

    private void setOnClicks()
    {
        deliveryStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The acceptance moment is formatted in UTC with the pattern from resources and
                // stored under "RegulationTimestamp" before leaving the screen.
                SimpleDateFormat sdf = new SimpleDateFormat(getContext().getString(R.string.utc_date_time_format));
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String s = sdf.format(Calendar.getInstance().getTime());
                PreferenceHelper.getInstance(getContext())
                        .putString(
                                "RegulationTimestamp",
                                s
                        );
                // The hosting activity is finished after starting MainActivity, so Back does not
                // return here.
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        });

        regulationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both branches set alpha, clickable, enabled and click animation together, so the
                // button's look always matches its state; an alpha of 0.3 marks it as disabled.
                if(b){
                    deliveryStartButton.setAlpha(1.0f);
                    deliveryStartButton.setClickable(true);
                    deliveryStartButton.setEnabled(true);
                    deliveryStartButton.setShowOnClickAnimation(true);
                }else{
                    deliveryStartButton.setAlpha(0.3f);
                    deliveryStartButton.setClickable(false);
                    deliveryStartButton.setEnabled(false);
                    deliveryStartButton.setShowOnClickAnimation(false);
                }
            }
        });

        regulationTextLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialogs.showRegulationsDialog(getContext(), new AppDialogs.CloseListener() {
                    @Override
                    public void onClose() {
                        // Closing the dialog checks the toggle, which runs the listener above and
                        // enables the start button.
                        regulationToggle.setChecked(true);
                    }
                });
            }
        });

        signUpFromAnonymousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up starts as a new activity on top, leaving this screen underneath.
                startActivity(new Intent(getActivity(), SignUpActivity.class));
            }
        });

        loginFromAnonymousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is opened as a fragment through FragmentNavigator from the current
                // activity rather than as a new activity.
                new FragmentNavigator(getActivity()).navigateTo(LoginFragment.class, null, true);
            }
        });
    }

    /**
     * Init all views
     *
     * @param view Holder view
     */
    private void setViews(View view)
    {
        listOutOfDelivery = view.findViewById(R.id.list_out_of_delivery);
        lblOutOfDeliveryAddress = view.findViewById(R.id.after_address_error_title_01);
        lblOutOfDeliveryPickup = view.findViewById(R.id.after_address_error_title_02);

        loginAsGuest = view.findViewById(R.id.after_address_error_view_login);

        regulationText = view.findViewById(R.id.after_address_error_regulation_text);
        regulationTextLink = view.findViewById(R.id.after_address_error_regulation_text_link);
        regulationExtraText = view.findViewById(R.id.after_address_error_regulation_text_after);
        // OR-ing in the underline flag keeps the existing paint flags while underlining the link
        // text.
        regulationTextLink.setPaintFlags(regulationTextLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        deliveryStartButton = view.findViewById(R.id.after_address_error_start_delivery_button);
        deliveryStartButtonText = view.findViewById(R.id.after_address_error_start_delivery_text);

        regulationToggle = view.findViewById(R.id.after_address_error_toggle_regulation);

        signUpFromAnonymousButtonText = view.findViewById(R.id.after_address_error_signup_text);
        signUpFromAnonymousButton = view.findViewById(R.id.after_address_error_signup_btn);

        loginFromAnonymousButtonText = view.findViewById(R.id.after_address_error_login_text);
        loginFromAnonymousButton = view.findViewById(R.id.after_address_error_login_btn);
    }
}
