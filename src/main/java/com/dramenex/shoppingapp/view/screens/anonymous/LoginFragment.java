/*
 * Signs a user in with email and password. A tap on confirm hides the keyboard, checks both fields
 * with isInputOK, shows loading and calls AuthApi.login. A failure goes to handleError and logs a
 * failed LoginEvent. Success stores the user name and password, logs a successful LoginEvent and
 * opens MainActivity. A DidCameFromCart argument changes the success path and is forwarded to
 * sign-up, and links also lead to SignUpActivity and ForgotPasswordFragment.
 */
package com.dramenex.shoppingapp.view.screens.anonymous;

import analytics.Analytics;
import analytics.ForgotPasswordButtonEvent;
import analytics.LoginEvent;

import preferences.AppPreferences;

import app.customer.AuthApi;
import app.customer.AuthenticationManager;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.HtmlUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.ForgotPasswordFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.dramenex.shoppingapp.view.screens.signup.SignUpActivity;

public class LoginFragment extends BaseFragment {

    private TextView email;
    private TextView password;
    private TextView hasNoAccount;
    private TextView forgotPass;
    private RoundButton confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        email = view.findViewById(R.id.login_email_edittext);
        // When config holds R_EMAIL_01 or R_PWD_01, the fields start pre-filled with those values.
        if (textsFromConfig.hasValue("R_EMAIL_01"))
            email.setText(textsFromConfig.getValue("R_EMAIL_01"));
        password = view.findViewById(R.id.login_password_edittext);
        if (textsFromConfig.hasValue("R_PWD_01"))
            password.setText(textsFromConfig.getValue("R_PWD_01"));
        hasNoAccount = view.findViewById(R.id.signup_title);
        forgotPass = view.findViewById(R.id.forgot_password_title);
        confirmButton = view.findViewById(R.id.confirm_button);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        final Activity activity = getActivity();
        ((TextView) view.findViewById(R.id.login_title)).setTypeface(FontHelper.getLightTypeface(activity));
        if (textsFromConfig.hasValue("R_EMAIL_02"))
            ((TextView) view.findViewById(R.id.login_title)).setText(textsFromConfig.getValue("R_EMAIL_02"));
        email.setTypeface(FontHelper.getRegularTypeface(activity));
        password.setTypeface(FontHelper.getRegularTypeface(activity));
        // Enter on key down hides the keyboard and consumes the event, while other keys and key-up
        // events pass through.
        password.setOnKeyListener((view1, i, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                hideKeyboard(view1);
                return true;
            }
            return false;
        });
        ((TextView) view.findViewById(R.id.forgot_password_title_prompt)).setTypeface(FontHelper.getRegularTypeface(activity));
        // The prompt takes the same R_EMAIL_02 config text as the login title.
        if (textsFromConfig.hasValue("R_EMAIL_02"))
            ((TextView) view.findViewById(R.id.forgot_password_title_prompt)).setText(textsFromConfig.getValue("R_EMAIL_02"));
        confirmButton.setOnClickListener(v -> {
            // The keyboard and focus are dropped before validation, so both are gone whether or
            // not the input passes.
            hideKeyboard(confirmButton);
            email.clearFocus();
            password.clearFocus();

            if (!isInputOK())
                return;

            AppDialogs.setLoading(getActivity(), true);
            // The error callback hands the error to handleError and then logs a failed LoginEvent.
            AuthApi authApi = new AuthApi(getActivity(), error -> {
                handleError(error);
                Analytics.logEvent(new LoginEvent(false));
            });
            authApi.login(email.getText().toString(), password.getText().toString(), () -> {
                AppDialogs.setLoading(getActivity(), false);
                // Remember the user name of the last login
                new AppPreferences(getActivity()).edit().putString("UserName", email.getText().toString()).commit();
                AuthenticationManager.getInstance().savePassword(password.getText().toString());
                Analytics.logEvent(new LoginEvent(true));
                // Coming from the cart, MainActivity receives DidCameFromCart and this activity is
                // not finished; otherwise it is finished. Both intents use NEW_TASK with
                // CLEAR_TOP, so a MainActivity already in the task has the activities above it
                // cleared.
                if (getArguments() != null && getArguments().containsKey("DidCameFromCart"))
                    getActivity().startActivity(new Intent(getActivity(), MainActivity.class).putExtra("DidCameFromCart", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                else {
                    getActivity().startActivity(new Intent(getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    getActivity().finish();
                }
            });
        });
        hasNoAccount.setTypeface(FontHelper.getRegularTypeface(activity));
        // Both links take HTML from config keys R_AUTH_02 and R_AUTH_03 when present, or else from
        // bundled strings, and render it through HtmlUtils.
        if (textsFromConfig.hasValue("R_AUTH_02"))
            hasNoAccount.setText(HtmlUtils.fromHtml(textsFromConfig.getValue("R_AUTH_02")));
        else
            hasNoAccount.setText(HtmlUtils.fromHtml(getString(R.string.first_no_account)));
        hasNoAccount.setOnClickListener(v -> {
            // Sign-up passes DidCameFromCart on only when this fragment received it.
            if (getArguments() != null && getArguments().containsKey("DidCameFromCart"))
                startActivity(new Intent(getActivity(), SignUpActivity.class).putExtra("DidCameFromCart", true));
            else
                startActivity(new Intent(getActivity(), SignUpActivity.class));
        });
        forgotPass.setTypeface(FontHelper.getRegularTypeface(activity));
        if (textsFromConfig.hasValue("R_AUTH_03"))
            forgotPass.setText(HtmlUtils.fromHtml(textsFromConfig.getValue("R_AUTH_03")));
        else
            forgotPass.setText(HtmlUtils.fromHtml(getString(R.string.forgot_password_tittle)));
        forgotPass.setOnClickListener(view1 -> {
            Analytics.logEvent(new ForgotPasswordButtonEvent());
            new FragmentNavigator(activity).navigateTo(ForgotPasswordFragment.class, null, true);
        });
    }

    /**
     * Email is checked first and is trimmed before the empty test, so "   " is rejected. The
     * password is not trimmed, so "   " passes. The first bad field shows one error dialog, using
     * config text R_EMAIL_04 or R_PWD_02 when present, and returns false.
     */
    private boolean isInputOK() {
        // Validate email.
        if (TextUtils.isEmpty(email.getText().toString().trim())) {
            if (textsFromConfig.hasValue("R_EMAIL_04"))
                AppDialogs.showErrorDialog(getActivity(), getString(R.string.first_popup_error_title), textsFromConfig.getValue("R_EMAIL_04"));
            else
                AppDialogs.showErrorDialog(getActivity(), getString(R.string.first_popup_error_title), getString(R.string.r_email_04));
            return false;
        }

        if (password.getText().toString().equals("")) {
            if (textsFromConfig.hasValue("R_PWD_02"))
                AppDialogs.showErrorDialog(getActivity(), getString(R.string.first_popup_error_title), textsFromConfig.getValue("R_PWD_02"));
            else
                AppDialogs.showErrorDialog(getActivity(), getString(R.string.first_popup_error_title), getString(R.string.r_pwd_02));
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen tracking runs on every resume, including returns from sign-up or forgot password.
        Analytics.trackScreenName(getString(R.string.fragment_login));
    }

    @Override
    public void processScreenData() {

    }
}
