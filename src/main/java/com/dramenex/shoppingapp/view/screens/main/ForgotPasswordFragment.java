/*
 * Runs a password reset in four steps shown one at a time inside one layout: username, one-time
 * code, new password and success. The username step requests an OTP token, saves it in
 * AppPreferences under "OTPToken" and asks for the code to be sent. The resend, code check and
 * password change steps all read that saved token back. Each network call first shows the loading
 * dialog, hides it in its final success callback and routes failures to handleError. After each
 * send, the send-again link is hidden behind a sixty-second countdown run on a background thread.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;
import analytics.OtpEvent;
import analytics.ReturnToLoginEvent;
import analytics.SendPasswordButtonEvent;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.anonymous.AnonymousLoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.customer.AuthApi;
import app.customer.AuthenticationManager;
import app.customer.CustomerService;

import preferences.AppPreferences;

public class ForgotPasswordFragment extends BaseFragment
{
    private TextView usernameForgotPasswordLabel, usernameForgotPasswordDescription, usernameConfirmButtonText, usernameNotYourPhone;
    private TextView codeForgotPasswordLabel, codeForgotPasswordDescription, codeSendAgain, codeTimerText, codeConfirmButtonText, codeNotYourPhone;
    private TextView passwordForgotPasswordLabel, passwordForgotPasswordDescription, passwordConfirmButtonText;
    private TextView successPasswordLabel, successPasswordDescription, successConfirmButtonText;
    private EditText usernameEditText, codeEditText, changePasswordNewPassword, changePasswordConfirmNewPassword;
    private RoundButton usernameConfirmButton, codeConfirmButton, passwordConfirmButton, successConfirmButton;
    private ImageView forgotPasswordLogo;

    /**
     * Step containers; each switch sets one VISIBLE and the other three GONE.
     */
    private View usernameLayout, codeLayout, passwordLayout, successLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_password_fragment_layout, container, false);

        // setViews must run first, because every later call here uses the fields it assigns.
        setViews(view);
        setFonts();
        setOnClicks();
        handleLogo();
        return view;
    }

    @Override
    public void processScreenData() {

    }

    // sets up all views to be used
    private void setViews(View v)
    {
        // Only finds views; the starting visibility of the step containers comes from the layout
        // until a step switch.
        forgotPasswordLogo = v.findViewById(R.id.forgot_password_logo_img);

        usernameLayout = v.findViewById(R.id.username_layout_container);
        codeLayout = v.findViewById(R.id.code_layout_container);
        passwordLayout = v.findViewById(R.id.password_layout_container);
        successLayout = v.findViewById(R.id.success_layout_container);

        usernameForgotPasswordLabel = v.findViewById(R.id.username_forgot_password_label);
        usernameForgotPasswordDescription = v.findViewById(R.id.username_forgot_password_description);
        usernameEditText = v.findViewById(R.id.username_edit_text);
        usernameConfirmButton = v.findViewById(R.id.username_confirm_button);
        usernameConfirmButtonText = v.findViewById(R.id.username_confirm_button_text);
        usernameNotYourPhone = v.findViewById(R.id.username_not_your_phone);

        codeForgotPasswordLabel = v.findViewById(R.id.code_forgot_password_label);
        codeForgotPasswordDescription = v.findViewById(R.id.code_forgot_password_description);
        codeEditText = v.findViewById(R.id.code_edit_text);
        codeSendAgain = v.findViewById(R.id.code_send_again);
        // OR-ing the underline flag into the current paint flags keeps the other flags set.
        codeSendAgain.setPaintFlags(codeSendAgain.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        codeTimerText = v.findViewById(R.id.code_timer_text);
        codeConfirmButton = v.findViewById(R.id.code_confirm_button);
        codeConfirmButtonText = v.findViewById(R.id.code_confirm_button_text);
        codeNotYourPhone = v.findViewById(R.id.code_not_your_phone);

        passwordForgotPasswordLabel = v.findViewById(R.id.password_forgot_password_label);
        passwordForgotPasswordDescription = v.findViewById(R.id.password_forgot_password_description);
        changePasswordNewPassword = v.findViewById(R.id.change_password_new_password);
        changePasswordConfirmNewPassword = v.findViewById(R.id.change_password_confirm_new_password);
        passwordConfirmButton = v.findViewById(R.id.password_confirm_button);
        passwordConfirmButtonText = v.findViewById(R.id.password_confirm_button_text);

        successPasswordLabel = v.findViewById(R.id.success_password_label);
        successPasswordDescription = v.findViewById(R.id.success_password_description);
        successConfirmButton = v.findViewById(R.id.success_confirm_button);
        successConfirmButtonText = v.findViewById(R.id.success_confirm_button_text);
    }

    // sets up the fonts for all views
    private void setFonts()
    {
        // Every text view and field in all four steps uses the regular typeface.
        usernameForgotPasswordLabel.setTypeface(FontHelper.getRegularTypeface(getContext()));
        usernameForgotPasswordDescription.setTypeface(FontHelper.getRegularTypeface(getContext()));
        usernameEditText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        usernameConfirmButtonText.setTypeface(FontHelper.getRegularTypeface(getContext()));

        codeForgotPasswordLabel.setTypeface(FontHelper.getRegularTypeface(getContext()));
        codeForgotPasswordDescription.setTypeface(FontHelper.getRegularTypeface(getContext()));
        codeEditText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        codeSendAgain.setTypeface(FontHelper.getRegularTypeface(getContext()));
        codeTimerText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        codeConfirmButtonText.setTypeface(FontHelper.getRegularTypeface(getContext()));

        usernameNotYourPhone.setTypeface(FontHelper.getRegularTypeface(getContext()));
        codeNotYourPhone.setTypeface(FontHelper.getRegularTypeface(getContext()));

        passwordForgotPasswordLabel.setTypeface(FontHelper.getRegularTypeface(getContext()));
        passwordForgotPasswordDescription.setTypeface(FontHelper.getRegularTypeface(getContext()));
        changePasswordNewPassword.setTypeface(FontHelper.getRegularTypeface(getContext()));
        changePasswordConfirmNewPassword.setTypeface(FontHelper.getRegularTypeface(getContext()));
        successConfirmButtonText.setTypeface(FontHelper.getRegularTypeface(getContext()));

        successPasswordLabel.setTypeface(FontHelper.getRegularTypeface(getContext()));
        successPasswordDescription.setTypeface(FontHelper.getRegularTypeface(getContext()));
        passwordConfirmButtonText.setTypeface(FontHelper.getRegularTypeface(getContext()));
    }

    // sets all buttons and edit text listeners
    private void setOnClicks()
    {
        usernameConfirmButton.setOnClickListener(v ->
        {
            if (validateUsername())
            {
                AppDialogs.setLoading(getActivity(), true);
                // The entry only picks the analytics label: text matching Android's email pattern
                // logs "email", anything else logs "phone".
                if (Patterns.EMAIL_ADDRESS.matcher(usernameEditText.getText().toString()).matches())
                    Analytics.logEvent(new OtpEvent("email"));
                else
                    Analytics.logEvent(new OtpEvent("phone"));

                // Two calls in a row: requestOtp yields the token, then sendOtpSms is sent
                // with it before the code step shows. Failures in either call go to handleError.
                new AuthApi(getContext(), error -> { handleError(error); }).requestOtp(usernameEditText.getText().toString(), OTPToken ->
                {
                    // An empty token counts as failure: loading is hidden, an error dialog is
                    // shown and the flow stays on the username step.
                    if (OTPToken.isEmpty())
                    {
                        AppDialogs.setLoading(getActivity(), false);
                        AppDialogs.showErrorDialog(getActivity(), getActivity().getString(R.string.error_title), getActivity().getString(R.string.error_title));
                    }
                    else
                    {
                        AppPreferences prefs = new AppPreferences(getActivity());
                        // commit() writes synchronously, so the token is stored before the send
                        // call, and the later steps read it from preferences.
                        prefs.edit().putString("OTPToken", OTPToken).commit();
                        // The second call sends the code using the token. Only its success
                        // callback hides loading, shows the code step and starts the countdown.
                        new AuthApi(getContext(), error -> { handleError(error); }).sendOtpSms(OTPToken, () ->
                        {
                            AppDialogs.setLoading(getActivity(), false);
                            switchToOTPView();
                            startOTPTimer();
                        });
                    }
                });
            }
        });

        // Resend reuses the token saved by the username step, and with none stored it shows the
        // error dialog instead. On success the countdown restarts, which hides this link again.
        codeSendAgain.setOnClickListener(v ->
        {
            AppDialogs.setLoading(getActivity(), true);
            AppPreferences prefs = new AppPreferences(getContext());
            String OTPToken = prefs.getString("OTPToken", "");
            if (OTPToken.isEmpty())
            {
                AppDialogs.setLoading(getActivity(), false);
                AppDialogs.showErrorDialog(getActivity(), getActivity().getString(R.string.error_title), getActivity().getString(R.string.error_title));
            }
            else
            {
                new AuthApi(getContext(), error -> { handleError(error); }).sendOtpSms(prefs.getString("OTPToken", ""), () ->
                {
                    AppDialogs.setLoading(getActivity(), false);
                    startOTPTimer();
                });
            }
        });

        codeConfirmButton.setOnClickListener(v ->
        {
            if (validateCode())
            {
                AppDialogs.setLoading(getActivity(), true);
                CustomerService service = new CustomerService(getContext(), e -> { handleError(e); });

                AppPreferences prefs = new AppPreferences(getContext());
                String OTPToken = prefs.getString("OTPToken", "");

                // The saved token and the entered code are passed with the fixed value 1. On
                // success only the new password container is left visible.
                service.verifyCode(OTPToken, 1, codeEditText.getText().toString(), () -> {
                    {
                        usernameLayout.setVisibility(View.GONE);
                        codeLayout.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.VISIBLE);
                        successLayout.setVisibility(View.GONE);
                        AppDialogs.setLoading(getActivity(), false);
                    }
                });
            }
        });

        passwordConfirmButton.setOnClickListener(v ->
        {
            if (validatePasswords())
            {
                AppDialogs.setLoading(getActivity(), true);
                Analytics.logEvent(new SendPasswordButtonEvent());

                AppPreferences prefs = new AppPreferences(getContext());
                String OTPToken = prefs.getString("OTPToken", "");

                // The saved token is checked for emptiness again before changePassword, since the
                // call cannot proceed without it.
                if (OTPToken.isEmpty())
                {
                    AppDialogs.setLoading(getActivity(), false);
                    AppDialogs.showErrorDialog(getActivity(), getActivity().getString(R.string.error_title), getActivity().getString(R.string.error_title));
                }
                else
                {
                    CustomerService service = new CustomerService(getContext(), e -> { handleError(e); });
                    service.changePassword(OTPToken, null, changePasswordNewPassword.getText().toString(), changePasswordConfirmNewPassword.getText().toString(), () -> {
                        {
                            usernameLayout.setVisibility(View.GONE);
                            codeLayout.setVisibility(View.GONE);
                            passwordLayout.setVisibility(View.GONE);
                            successLayout.setVisibility(View.VISIBLE);
                            // After the server call succeeds, the new password, read from the
                            // field at that moment, is stored through AuthenticationManager.
                            AuthenticationManager.getInstance().savePassword(changePasswordNewPassword.getText().toString());
                            AppDialogs.setLoading(getActivity(), false);
                        }
                    });
                }
            }
        });

        successConfirmButton.setOnClickListener(v ->
        {
            Analytics.logEvent(new ReturnToLoginEvent());
            // Pops this fragment to return to the screen below it on the back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        });

        // Keeps the code confirm button enabled and fully opaque only while the field holds text;
        // alpha 0.3 dims it while empty.
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    codeConfirmButton.setAlpha(1f);
                    codeConfirmButton.setEnabled(true);
                } else {
                    codeConfirmButton.setAlpha(0.3f);
                    codeConfirmButton.setEnabled(false);
                }
            }
        });

        // The watcher fires only when the text changes, so the initial disabled, dimmed state is
        // set here directly.
        codeConfirmButton.setEnabled(false);
        codeConfirmButton.setAlpha(0.3f);
    }

    // validates that the username field isn't empty
    private boolean validateUsername()
    {
        // On empty input this shows the error dialog and returns false, which stops the confirm
        // handler before any loading dialog or request.
        if (usernameEditText.getText().length() == 0)
        {
            AppDialogs.showErrorDialog(getActivity(), getString(R.string.error_title), getString(R.string.error_forgot_password_no_username_message));
            return false;
        }

        return true;
    }

    // validates the user's input for the OTP
    private boolean validateCode()
    {
        if (codeEditText.getText().length() == 0)
        {
            AppDialogs.showErrorDialog(getActivity(), getString(R.string.error_title), getString(R.string.error_forgot_password_no_code_message1));
            return false;
        }
        return true;
    }

    private boolean validatePasswords()
    {
        // Checks stop at the first failure, each with its own dialog: new password empty, new
        // password too weak, confirmation empty, confirmation too weak, then mismatch. Example:
        // "Abcdefg1" and "Abcdefg2" pass the first four checks and fail on the mismatch.
        if (changePasswordNewPassword.getText().length() == 0)
        {
            AppDialogs.showErrorDialog(getActivity(), getString(R.string.error_title), getString(R.string.error_register_no_password_message));
            return false;
        }
        // A value passes only if it has at least six characters and also satisfies
        // passwordIsValid.
        if (changePasswordNewPassword.getText().length() < 6 || !passwordIsValid(changePasswordNewPassword.getText()))
        {
            AppDialogs.showErrorDialog(getActivity(), getString(R.string.error_title), getString(R.string.error_register_password_failed_min_requirements_message));
            return false;
        }
        if (changePasswordConfirmNewPassword.getText().length() == 0)
        {
            AppDialogs.showErrorDialog(getActivity(), getString(R.string.error_title), getString(R.string.error_register_no_verify_password_message));
            return false;
        }
        if (changePasswordConfirmNewPassword.getText().length() < 6 || !passwordIsValid(changePasswordConfirmNewPassword.getText()))
        {
            AppDialogs.showErrorDialog(getActivity(), getString(R.string.error_title), getString(R.string.error_register_password_verify_no_match_message));
            return false;
        }

        if (!changePasswordNewPassword.getText().toString().equals(changePasswordConfirmNewPassword.getText().toString()))
        {
            AppDialogs.showErrorDialog(getActivity(), getString(R.string.error_title), getString(R.string.error_register_password_verify_no_match_message));
            return false;
        }

        return true;
    }

    // handles the functionality to show the user how much time is left to resend the OTP
    private void startOTPTimer()
    {
        // Hides the resend link and shows the timer text until the countdown ends; each call
        // starts its own thread.
        codeSendAgain.setVisibility(View.GONE);
        codeTimerText.setVisibility(View.VISIBLE);

        Thread thread = new Thread(() -> {
            // Counts from 60 down to 1, posting each value to the UI thread and then sleeping one
            // second, so the link returns about sixty seconds after the start. Example: the first
            // tick shows 60 and the last shows 1.
            for (int i = 60; i > 0; i--)
            {
                try {
                    final int sec = i;

                    // Once the fragment is detached, getActivity() is null, so ticks are skipped
                    // but the thread still runs to the end of the loop. A tick posted just before
                    // the detach takes its text from the view's context, which stays valid.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            codeTimerText.setText(codeTimerText.getContext().getString(R.string.code_countdown_timer_message, sec));
                        });
                    }

                    // The catch below covers an interrupted sleep, and the loop goes on to the
                    // next tick either way.
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // The link is restored only while still attached; after a detach the views stay as the
            // last tick left them.
            if (getActivity() != null)
            {
                getActivity().runOnUiThread(() -> {
                    codeSendAgain.setVisibility(View.VISIBLE);
                    codeTimerText.setVisibility(View.GONE);
                });
            }
        });

        thread.start();
    }

    // sets the forgot password conditions and displays the OTP view for if the user was previously on the username view
    private void switchToOTPView()
    {
        usernameLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    // sets the forgot password conditions and displays the username view
    public void switchToUsernameView()
    {
        usernameLayout.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    // returns whether or not the current view is the username view, the first view of forgot password
    public boolean isCurrentViewUsername()
    {
        return (usernameLayout.getVisibility() == View.VISIBLE);
    }

    // hides the logo in the main activity and shows it in the anonymous login activity
    private void handleLogo(){
        // With any other host activity the logo keeps the visibility set in its layout.
        if (getActivity() instanceof MainActivity){
            forgotPasswordLogo.setVisibility(View.GONE);
        } else if (getActivity() instanceof AnonymousLoginActivity) {
            forgotPasswordLogo.setVisibility(View.VISIBLE);
        }
    }

    // validates password entries
    private boolean passwordIsValid(Editable password)
    {
        Pattern pattern;
        Matcher matcher;
        // Needs at least eight ASCII letters or digits, with at least one lowercase letter, one
        // uppercase letter and one digit; a space or symbol anywhere fails. Example: "Abcdefg1"
        // matches, while "abcdefg1" does not.
        final String PASSWORD_PATTERN = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password.toString());
        return matcher.matches();
    }
}
