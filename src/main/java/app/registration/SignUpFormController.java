/*
 * Runs the sign-up form on top of BaseRegistrationForm: the constructor wires the click and
 * selection listeners and adds a mandatory-field suffix to the spoken text of the required inputs.
 * On submit, the fields are checked in a fixed order and the first failure gets focus. When all
 * checks pass, the contact details go to CustomerService.updateContactDetails while a loading
 * indicator shows. Its success callback calls submitSignUp, which asks for a code in a dialog,
 * verifies it, then opens SignUpUpdateAddressFragment with the registration and password payloads
 * as JSON strings. Every request sends its errors to the current fragment's handleError.
 */
package app.registration;

import model.AddressRecord;
import model.ContactDetails;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import app.ui.HeaderSpinnerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.anonymous.AnonymousLoginActivity;
import com.dramenex.shoppingapp.view.screens.signup.SignUpActivity;
import com.dramenex.shoppingapp.view.screens.signup.SignUpUpdateAddressFragment;

import app.customer.AppConfig;
import app.customer.CustomerService;

public class SignUpFormController extends BaseRegistrationForm {

    /**
     * Set to true when submitSignUp starts; the shown code resets it only in the code verification
     * success callback, so it stays true after a failed verification.
     */
    public boolean isSubmitting = false;

    /**
     * Listeners and accessibility are set only after super returns, since both use the input views
     * held by the base class.
     */
    public SignUpFormController(Activity activity, View rootView, AddressRecord user) {
        super(activity, rootView, user);
        setupListeners();
        setupAccessibility();
    }

    private void setupAccessibility() {
        // The delegate rebuilds the node text every time the info is requested, so the view's own
        // content description stays unchanged and the suffix is never added twice.
        View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setText(host.getContentDescription() + " " + activity.getString(R.string.accessibility_mandatory_field));
            }
        };

        firstNameInput.setAccessibilityDelegate(delegate);
        lastNameInput.setAccessibilityDelegate(delegate);
        idNumberInput.setAccessibilityDelegate(delegate);
        mobileInput.setAccessibilityDelegate(delegate);
        emailInput.setAccessibilityDelegate(delegate);

        // The two password fields get the suffix written straight into their content description
        // instead, once, at construction.
        passwordInput.setContentDescription(passwordInput.getContentDescription() + " " + activity.getString(R.string.accessibility_mandatory_field));
        confirmPasswordInput.setContentDescription(confirmPasswordInput.getContentDescription() + " " + activity.getString(R.string.accessibility_mandatory_field));
    }

    /**
     * Casts activity to SignUpActivity, so this form only works inside that host; the mobile
     * prefix spinner must have a selection or getSelectedItem().toString() throws. The request is
     * rebuilt on each call, so the dialog in submitSignUp sees the current field values.
     */
    private ContactDetails buildSignUpRequest() {
        return new ContactDetails(
                ((SignUpActivity) activity).getRegistrationToken(),
                mobilePrefixSpinner.getSelectedItem().toString(),
                mobileInput.getText().toString(),
                emailInput.getText().toString(),
                idNumberInput.getText().toString()
        );
    }

    /**
     * Checks run from top to bottom, and the first failure focuses its field and returns false, so
     * the user sees one problem at a time.
     */
    private boolean validateSignUpForm() {
        if (!validateFirstName()) {
            firstNameInput.requestFocus();
            return false;
        }
        if (!validateLastName()) {
            lastNameInput.requestFocus();
            return false;
        }
        if (!validateIdNumber()) {
            idNumberInput.requestFocus();
            return false;
        }
        if (!validateMobilePrefix()) {
            mobilePrefixSpinner.requestFocus();
            return false;
        }
        if (!validateMobile()) {
            mobileInput.requestFocus();
            return false;
        }
        if (!validatePhoneNumber()) {
            phoneInput.requestFocus();
            return false;
        }
        if (!validateEmail()) {
            emailInput.requestFocus();
            return false;
        }
        if (!validatePassword()) {
            passwordInput.requestFocus();
            return false;
        }
        if (!validatePassword()) {
            passwordInput.requestFocus();
            return false;
        }
        // An exact, case-sensitive match: "abc" against "abc " fails and shows the mismatch dialog
        // without moving focus.
        if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            AppDialogs.showErrorDialog(activity, activity.getString(R.string.error_title),
                    activity.getString(R.string.sign_up_password_mismatch_error));
            return false;
        }
        return true;
    }

    /**
     * self holds this so the anonymous listener classes below can reach the form; inside them,
     * this would mean the listener itself.
     */
    protected void setupListeners() {
        SignUpFormController self = this;
        // Expanding shows the address layout, turns the icon to 45 degrees, sets the title and
        // returns early, so the phone reset below runs only when collapsing. The title comes from
        // config when the key is present, otherwise from the string resource.
        addressSection.setOnClickListener(v -> {
            if (self.rootView.findViewById(R.id.addressDetailsLayout).getVisibility() == View.GONE) {
                self.rootView.findViewById(R.id.addressDetailsLayout).setVisibility(View.VISIBLE);
                self.infoIcon.animate().rotation(45.0F);
                if (self.config.hasUrl("R_REGISTERATION_16")) {
                    self.titleLabel.setText(self.config.getValue("R_REGISTERATION_16"));
                    return;
                } else {
                    self.titleLabel.setText(R.string.remove_address_details);
                    return;
                }
            }
            self.rootView.findViewById(R.id.addressDetailsLayout).setVisibility(View.GONE);
            self.infoIcon.animate().rotation(0.0F);
            if (self.config.hasUrl("R_REGISTERATION_15")) {
                self.titleLabel.setText(self.config.getValue("R_REGISTERATION_15"));
            } else {
                self.titleLabel.setText(self.activity.getString(R.string.add_address_details));
            }
            // Prompt view handed to the phone prefix adapter
            TextView fakeItem = new TextView(self.activity);
            fakeItem.setTypeface(FontHelper.getRegularTypeface(self.activity));
            AppConfig config = AppConfig.getInstance();
            if (config.hasUrl("R_SELF_P_03")) {
                fakeItem.setText(config.getValue("R_SELF_P_03"));
            } else {
                fakeItem.setText(R.string.select_number);
            }
            // A fresh adapter with the prompt view as its header replaces the old one, which drops
            // the previous phone prefix choice; the phone number is cleared as well.
            self.phonePrefixSpinner
                    .setAdapter(new HeaderSpinnerAdapter(
                            self.phonePrefixAdapter,
                            fakeItem,
                            self.activity
                    ));
            self.phoneInput.setText("");
        });
        submitButton.setOnClickListener(v -> {
            if (self.validateSignUpForm()) {
                // The success callback turns the loading indicator off and moves on to code
                // verification; failures go to the current fragment's handleError.
                AppDialogs.setLoading(self.activity, true);
                (new CustomerService(
                        self.activity,
                        error -> ((BaseFragment) new FragmentNavigator(self.activity).getCurrentFragment())
                                .handleError(error)
                ))
                        .updateContactDetails(self.buildSignUpRequest(), () -> {
                            AppDialogs.setLoading(self.activity, false);
                            self.submitSignUp();
                        });
            }
        });
        // Opens AnonymousLoginActivity with the ShowLogin extra set to true.
        confirmPasswordLabel.setOnClickListener(v -> self.activity
                .startActivity(
                        new Intent(self.activity, AnonymousLoginActivity.class).putExtra("ShowLogin", true)));
        mobilePrefixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                // The position goes into a static field of BaseRegistrationForm, shared by every
                // form instance. The selected item is cast to String for the spoken description,
                // so the spinner's items must be strings.
                BaseRegistrationForm.selectedMobilePrefixPosition = position;
                self.mobilePrefixSpinner
                        .setContentDescription((String) self.mobilePrefixSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {
            }
        });
        phonePrefixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                // Same handling for the phone prefix, kept in its own static position field.
                BaseRegistrationForm.selectedPhonePrefixPosition = position;
                self.phonePrefixSpinner
                        .setContentDescription((String) self.phonePrefixSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {
            }
        });
    }

    /**
     * The dialog shows the current sign-up request and hands back the entered code. Verification
     * uses the same registration token as the earlier request.
     */
    public void submitSignUp() {
        isSubmitting = true;
        SignUpFormController self = this;
        AppDialogs.showValidationDialog(
                self.activity,
                self.buildSignUpRequest(),
                (dialog, code) -> {
                    AppDialogs.setLoading(self.activity, true);
                    (new CustomerService(
                            self.activity,
                            error -> ((BaseFragment) new FragmentNavigator(self.activity).getCurrentFragment())
                                    .handleError(error)
                    ))
                            .verifyCode(
                                    ((SignUpActivity) self.activity).getRegistrationToken(),
                                    0,
                                    code,
                                    () -> {
                                        // On success, loading stops, the dialog closes and
                                        // isSubmitting is cleared before navigating.
                                        AppDialogs.setLoading(self.activity, false);
                                        dialog.dismiss();
                                        self.isSubmitting = false;
                                        // The next fragment receives both payloads as strings
                                        // under the UserInfoJson and UserCredentialsJson keys.
                                        Bundle args = new Bundle();
                                        args.putString(
                                                "UserInfoJson",
                                                self.getRegistrationPayload().toString()
                                        );
                                        args.putString(
                                                "UserCredentialsJson",
                                                self.getPasswordPayload().toString()
                                        );
                                        (new FragmentNavigator(self.activity))
                                                .navigateTo(
                                                        SignUpUpdateAddressFragment.class,
                                                        args,
                                                        false
                                                );
                                    }
                            );
                }
        );
    }
}
