/*
 * Runs the personal-details step of sign-up. On creation it clears the static phone-prefix
 * selections on BaseRegistrationForm, sets up fonts and the navigation indicator on the hosting
 * SignUpActivity, and starts fetching a registration token. The form view itself comes from a
 * SignUpFormController. The casts assume the host is always a SignUpActivity.
 */
package com.dramenex.shoppingapp.view.screens.signup;

import analytics.Analytics;
import app.dialogs.AppDialogs;
import app.customer.CustomerService;
import app.registration.BaseRegistrationForm;
import app.registration.SignUpFormController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

public class SignUpPersonalDetailsFragment extends BaseFragment {

    private SignUpFormController signUpPersonalDetailsViewBuilder;

    /**
     * Turns on the loading dialog, then requests a token. Only the success callback turns the
     * dialog off and stores the token on the activity. Failures go to handleError instead.
     */
    private void getRegistrationToken() {
        AppDialogs.setLoading(getActivity(), true);
        new CustomerService(getActivity(), this::handleError)
                .getRegistrationToken(registrationToken -> {
                    AppDialogs.setLoading(getActivity(), false);
                    ((SignUpActivity)getActivity()).registrationToken = registrationToken;
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
        // clear the stored prefix selections before showing the form
        BaseRegistrationForm.selectedMobilePrefixPosition = null;
        BaseRegistrationForm.selectedPhonePrefixPosition = null;
        ((SignUpActivity)getActivity()).initFonts(0);
        ((SignUpActivity)getActivity()).toggleNavigationIndication(true);
        // The request starts in onCreate, before onCreateView has built the form.
        getRegistrationToken();
    }

    @Override
    public void processScreenData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.personal_details_input, container, false);
        // The controller is created here, so onResume, which runs after onCreateView, can rely on
        // it being non-null.
        signUpPersonalDetailsViewBuilder = new SignUpFormController(getActivity(), contentView, null);
        return signUpPersonalDetailsViewBuilder.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenName(getString(R.string.str_personal_details_title));
        // If a submission was still marked in progress when the screen was left, returning to it
        // calls submitSignUp again.
        if (signUpPersonalDetailsViewBuilder.isSubmitting) {
            signUpPersonalDetailsViewBuilder.submitSignUp();
        }
    }
}
