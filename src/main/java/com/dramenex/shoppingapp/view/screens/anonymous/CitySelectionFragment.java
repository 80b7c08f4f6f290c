/*
 * Lets a signed-out user pick a delivery city from a list fetched on each start, then routes by
 * that choice. onStart loads cities through LocationRepository. On success, listAdapterInit stores
 * them, appends an extra entry with id -1, and builds the adapter that the city button shows in a
 * list dialog. Picking a real city saves its id under SelectedCity and opens
 * InDeliveryAreasFragment with the city name, while the -1 entry saves -1 and opens
 * OutOfDeliveryAreasFragment. Separate buttons lead to LoginFragment and SignUpActivity.
 */
package com.dramenex.shoppingapp.view.screens.anonymous;

import model.IdLabel;

import preferences.PreferenceHelper;

import analytics.Analytics;

import app.customer.LocationRepository;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.signup.SignUpActivity;

import java.util.List;

public class CitySelectionFragment extends BaseFragment {

    private TextView deliverySignedIn;
    private TextView deliveryRegister;
    private TextView deliveryAnonLogInButtonText;
    private TextView deliveryAnonSignInButtonText;
    private RoundButton deliveryAnonLogInButton;
    private RoundButton deliveryAnonSignInButton;
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Null until the first fetch succeeds, and the city button ignores taps while it is null.
     * Dialog row positions index straight into this list.
     */
    private List<IdLabel> cities = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cityselection, container, false);
        initViewsAndFonts(view);
        setOnclickListeners(view);
        return view;
    }

    private void initViewsAndFonts(View view) {
        ((TextView) view.findViewById(R.id.first_welcome)).setTypeface(FontHelper.getRegularTypeface(getActivity()));
        ((TextView) view.findViewById(R.id.first_headline_text)).setTypeface(FontHelper.getRegularTypeface(getActivity()));
        ((TextView) view.findViewById(R.id.first_select)).setTypeface(FontHelper.getRegularTypeface(getActivity()));
        deliverySignedIn = view.findViewById(R.id.delivery_signed_in);
        deliveryRegister = view.findViewById(R.id.delivery_register);
        deliveryAnonLogInButtonText = view.findViewById(R.id.delivery_anon_login_button_text);
        deliveryAnonSignInButtonText = view.findViewById(R.id.delivery_anon_sign_in_buttontext);
        deliveryAnonLogInButton = view.findViewById(R.id.delivery_anon_login_button);
        deliveryAnonSignInButton = view.findViewById(R.id.delivery_anon_sign_in_button);

        deliverySignedIn.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        deliveryRegister.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        deliveryAnonLogInButtonText.setTypeface(FontHelper.getMediumTypeface(getActivity()));
        deliveryAnonSignInButtonText.setTypeface(FontHelper.getMediumTypeface(getActivity()));
    }

    /**
     * Keeps and changes the passed list: the id -1 entry is appended to it, labelled from config
     * key R_CITIES_02 or else the bundled string. The names array is built after the append, so
     * three fetched cities give four rows with the -1 entry last, and dialog positions line up
     * with indices in cities.
     */
    private void listAdapterInit(final List<IdLabel> citiesTemp) {
        cities = citiesTemp;
        if (textsFromConfig.hasValue("R_CITIES_02")) {
            cities.add(new IdLabel(-1, textsFromConfig.getValue("R_CITIES_02")));
        } else {
            cities.add(new IdLabel(-1, getString(R.string.r_cities_02)));
        }
        String[] citiesName = new String[citiesTemp.size()];
        for (int i = 0; i < citiesTemp.size(); i++) {
            citiesName[i] = citiesTemp.get(i).getName();
        }


        // getView is overridden so that the regular typeface is applied only when a row is first
        // inflated. Text always comes from citiesName, so recycled rows are reused with their new
        // label.
        adapter = new ArrayAdapter<CharSequence>(getActivity(),
                R.layout.row_dialog_adapter, citiesName) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.row_dialog_adapter, null);
                    ((CheckedTextView) convertView).setTypeface(FontHelper.getRegularTypeface(getActivity()));
                }
                ((CheckedTextView) convertView).setText(citiesName[position]);
                return convertView;
            }
        };
    }

    private void setOnclickListeners(View view) {
        view.findViewById(R.id.delivery_city_button).setOnClickListener(v -> {
            if (cities == null)
                return;
            String defTitle = getString(R.string.cities_01);
            String title = textsFromConfig.hasValue("R_CITIES_01") ? textsFromConfig.getValue("R_CITIES_01") : defTitle;
            // The callback's index is a row position and is used directly as an index into cities.
            // Nothing happens when success is false.
            AppDialogs.showListDialog(getActivity(), title, adapter, (success, index) -> {
                if (success) {
                    // The -1 id marks the appended extra entry, so choosing it stores SelectedCity
                    // as -1 and leads to the out-of-area screen.
                    if (!(cities.get(index).getId() == -1)) {
                        PreferenceHelper.getInstance(getActivity()).putInt("SelectedCity", cities.get(index).getId());
                        Bundle bundle = new Bundle();
                        bundle.putString("CityName", cities.get(index).getName());
                        new FragmentNavigator(getActivity()).navigateTo(InDeliveryAreasFragment.class, bundle, true);
                    } else {
                        PreferenceHelper.getInstance(getActivity()).putInt("SelectedCity", -1);
                        new FragmentNavigator(getActivity()).navigateTo(OutOfDeliveryAreasFragment.class, null, true);
                    }
                }
            });
        });

        deliveryAnonLogInButton.setOnClickListener(view1 -> new FragmentNavigator(getActivity()).navigateTo(LoginFragment.class, null, true));
        deliveryAnonSignInButton.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), SignUpActivity.class)));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading is shown before the request and hidden in the callback only when a list arrives.
        // A null list is turned into an Error with the get_cities_error text and passed to
        // handleError.
        AppDialogs.setLoading(getActivity(), true);
        // handleError is also handed to the repository as its error callback.
        LocationRepository locationRepository = new LocationRepository(getActivity(), this::handleError);
        // The lambda's cities parameter shadows the field, and the field is set only inside
        // listAdapterInit.
        locationRepository.fetchCities(cities -> {
            if (cities == null) {
                handleError(new Error(getString(R.string.get_cities_error)));
                return;
            }
            AppDialogs.setLoading(getActivity(), false);
            listAdapterInit(cities);

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenName(getString(R.string.fragment_cityselection));
    }

    @Override
    public void processScreenData() {

    }
}
