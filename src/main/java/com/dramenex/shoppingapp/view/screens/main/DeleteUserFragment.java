/*
 * A confirmation screen for deleting the user's account. The accept button first requires the
 * terms checkbox to be ticked, then verifies the user according to AuthenticationManager's current
 * mode: device credential (pattern), fingerprint, or a typed password. Whichever route succeeds
 * puts the password into pass and calls makeApiCall, which sends CustomerService.deleteUser with
 * logout as its success callback. The pattern route leaves the fragment through
 * startActivityForResult and resumes in onActivityResult. When the chosen check is cancelled,
 * fails or can't be used, offerResetToPasswordAuth lets the user switch to password mode and then
 * press accept again. The decline button pops the back stack.
 */
package com.dramenex.shoppingapp.view.screens.main;

import preferences.PreferenceHelper;

import app.dialogs.AppDialogs;
import app.dialogs.ClickBinder;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dramenex.shoppingapp.HHApplication;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import kotlin.Unit;

import app.customer.AuthenticationManager;
import app.customer.CustomerService;

public final class DeleteUserFragment extends BaseFragment {
    private RoundButton btnAccept;
    private RoundButton btnDecline;
    private CheckBox checkBox;
    private EditText password;
    private RelativeLayout passwordLayout;
    private TextView regulationTextLink;
    private TextView forgotPassword;
    /**
     * Holds the password that makeApiCall sends. It is filled just before each call, from the
     * stored password on the pattern and biometric routes or from the text field in password mode.
     */
    private String pass = "";

    /**
     * This is the success callback of deleteUser. It acts only when the host is MainActivity
     * and its application is HHApplication; with any other host nothing happens.
     */
    private void logout() {
        FragmentActivity activity = getActivity();
        HHApplication hhApplication = null;
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity)activity : null;
        if (mainActivity != null) {
            Application application = mainActivity.getApplication();
            if (application instanceof HHApplication) {
                hhApplication = (HHApplication)application;
            }
            if (hhApplication != null) {
                // The activity itself is passed to registerDeviceForSession; nothing else in this
                // fragment reacts to a successful delete.
                hhApplication.registerDeviceForSession(mainActivity);
            }
        }
    }

    private void handleBiometricAuth() {
        // The stored password is loaded before the prompt is shown so that makeApiCall inside the
        // callback can send it. When the callback reports false, it stays loaded but unused and
        // password mode is offered instead.
        pass = AuthenticationManager.getInstance().loadPassword();
        AuthenticationManager.showFingerprintDialog(getContext(), getString(R.string.biometric_title), getString(R.string.biometric_text_delete), (boolean isAuthenticated) -> {
            if (isAuthenticated) {
                makeApiCall();
            } else {
                offerResetToPasswordAuth();
            }
        });
    }

    /**
     * Shows the password field only in PASSWORD mode and hides it (GONE)
     * otherwise, so it takes no space. passwordLayout must already be assigned.
     */
    private void handlePasswordVisibility() {
        if (AuthenticationManager.getInstance().getAuthMode() == AuthenticationManager.AuthMode.PASSWORD) {
            passwordLayout.setVisibility(View.VISIBLE);
        }
        else {
            passwordLayout.setVisibility(View.GONE);
        }
    }

    private void handlePatternAuth() {
        Context context = getActivity();
        // getActivity returns null once the fragment is detached; in that case, or when the
        // service is not a KeyguardManager, the method returns silently and no prompt appears.
        Object systemService = context == null ? null : context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager keyguardManager = systemService instanceof KeyguardManager ? (KeyguardManager)systemService : null;
        if (keyguardManager == null) {
            return;
        }
        Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
        // the auth mode value doubles as the request code checked in onActivityResult
        startActivityForResult(intent, AuthenticationManager.AuthMode.PATTERN.getValue());
    }

    private void handleSubmit() {
        // This is the first gate: with the box unchecked, no authentication prompt is shown and no
        // request is sent.
        if (!checkBox.isChecked()) {
            AppDialogs.showErrorDialog(getActivity(), getString(R.string.terms_error_title), getString(R.string.terms_error_msg));
            return;
        }

        // Each non-password route needs both the mode and a device state. For example, mode
        // BIOMETRICS with no registered fingerprints falls to the else branch, which is not
        // PASSWORD mode, so it offers the switch and returns without sending.
        if (AuthenticationManager.getInstance().getAuthMode() == AuthenticationManager.AuthMode.PATTERN && AuthenticationManager.getInstance().keyguardState == AuthenticationManager.KeyguardState.SECURED.getValue()) {
            handlePatternAuth();
        } else if (AuthenticationManager.getInstance().getAuthMode() == AuthenticationManager.AuthMode.BIOMETRICS && AuthenticationManager.getInstance().fingerprintState == AuthenticationManager.FingerprintState.HAS_REGISTERED_FINGERPRINTS.getValue()) {
            handleBiometricAuth();
        } else {
            // The empty check applies only in PASSWORD mode. When pattern or biometrics fall
            // through to this branch, a switch to password mode is offered instead of sending.
            if (AuthenticationManager.getInstance().getAuthMode() == AuthenticationManager.AuthMode.PASSWORD) {
                // This is the text length of the field, so a password containing only spaces
                // passes this check.
                if (password.length() == 0) {
                    AppDialogs.showErrorDialog(getActivity(), getString(R.string.terms_error_title), getString(R.string.custom_error_password));
                    return;
                }
            } else {
                offerResetToPasswordAuth();
                return;
            }
            // The typed text overwrites any password left in pass by an earlier biometric or
            // pattern attempt.
            this.pass = password.getText().toString();
            makeApiCall();
        }
    }

    private void makeApiCall() {
        AppDialogs.setLoading(getActivity(), true);
        // A new service is built for each attempt; failures go to BaseFragment's handleError and
        // success goes to logout.
        CustomerService cs = new CustomerService(getActivity(), (Error error) -> handleError(error));
        cs.deleteUser(pass, this::logout);
    }

    private void offerResetToPasswordAuth() {
        // Accepting switches the mode in memory and also stores PASSWORD's int value under
        // "AuthenticationType" in preferences, then re-runs handlePasswordVisibility so the field
        // appears. Nothing is sent here, so the user must type and press accept again. Declining
        // changes nothing.
        AppDialogs.showOptionDialogWithCancel(getContext(), getString(R.string.biometric_title), getString(R.string.biometric_no_password_message_text), "", (boolean accepted) -> {
            if (accepted) {
                AuthenticationManager.getInstance().setAuthMode(AuthenticationManager.AuthMode.PASSWORD);
                PreferenceHelper.getInstance(getActivity()).putInt("AuthenticationType", AuthenticationManager.AuthMode.PASSWORD.getValue());
                handlePasswordVisibility();
            }
        });
    }

    private void setupViews(View view) {
        View findViewById = view.findViewById(R.id.checkbox);
        // These casts rely on delete_user_layout holding these ids with these view types; a
        // mismatch throws ClassCastException here.
        this.checkBox = (CheckBox)findViewById;

        View v = view.findViewById(R.id.btnAccept);
        RoundButton button = (RoundButton)v;
        this.btnAccept = button;
        // The listeners return Unit.INSTANCE because ClickBinder takes a Kotlin function that
        // returns Unit.
        ClickBinder.bind(button, (View it) -> {
            handleSubmit();
            return Unit.INSTANCE;
        });
        v = view.findViewById(R.id.btnDecline);
        button = (RoundButton)v;
        this.btnDecline = button;
        ClickBinder.bind(button, (View it) -> {
            // Declining just leaves the screen through the back stack when the fragment is
            // attached; with no activity the click does nothing.
            FragmentManager frgManager = null;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                frgManager = activity.getSupportFragmentManager();
            }
            if (frgManager != null) {
                frgManager.popBackStack();
            }
            return Unit.INSTANCE;
        });
        this.regulationTextLink = view.findViewById(R.id.regulationTextLink);
        // underline the link text
        regulationTextLink.setPaintFlags(regulationTextLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ClickBinder.bind(regulationTextLink, (View it) -> {
            Context context = getContext();
            // Closing the regulations dialog through its callback ticks the checkbox, which
            // satisfies the gate in handleSubmit.
            AppDialogs.showRegulationsDialog(context, () -> checkBox.setChecked(true));
            return Unit.INSTANCE;
        });

        View passwordLayoutView = view.findViewById(R.id.passwordLayout);
        this.passwordLayout = (RelativeLayout)passwordLayoutView;
        View passwordView = view.findViewById(R.id.password);
        EditText passwordEditText = (EditText)passwordView;
        this.password = passwordEditText;
        passwordEditText.setTypeface(FontHelper.getRegularTypeface(getContext()));

        View forgotPasswordView = view.findViewById(R.id.forgotPassword);
        TextView tv = (TextView)forgotPasswordView;
        this.forgotPassword = tv;
        ClickBinder.bind(tv, (View it) -> {
            FragmentActivity activity = getActivity();
            new FragmentNavigator(activity).navigateTo(ForgotPasswordFragment.class, null, true);
            return Unit.INSTANCE;
        });

        // This must come after passwordLayout is assigned above, so the field starts shown or
        // hidden to match the stored mode.
        handlePasswordVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying PATTERN's value as the request code are handled. Any other result
        // code for that request, and any other request, is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == AuthenticationManager.AuthMode.PATTERN.getValue()) {
            pass = AuthenticationManager.getInstance().loadPassword();
            makeApiCall();
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == AuthenticationManager.AuthMode.PATTERN.getValue()) {
            offerResetToPasswordAuth();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // manager attaches the view.
        View view = inflater.inflate(R.layout.delete_user_layout, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Empty: this screen has no loaded data to show.
     */
    @Override
	public void processScreenData() {
    }
}
