/*
 * Shows a saved user's details, read-only at first, and lets the user edit the mobile and phone
 * numbers. Building the editor turns off hint animations, wires the listeners, fills the inputs
 * from the user record and locks them. nextButton switches to edit mode. It shows the prefix
 * spinners and the address section, swaps the combined number rows for editable ones and adds edit
 * hints to the spoken text. cancelButton validates and sends the registration payload through
 * CustomerService.updateUserInfo; on success it restores the read-only layout, copies the inputs
 * back into the user record and rebuilds the spoken text from it. The user record comes from the
 * base class and is changed in place.
 */
package app.registration;

import model.AddressRecord;

import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import app.ui.HeaderSpinnerAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import app.customer.AppConfig;
import app.customer.CustomerService;

public class UserDetailsEditor extends BaseRegistrationForm {

    /**
     * populateFields already calls setEditMode(false) when a user is present; the final call also
     * locks the fields when user is null.
     */
    public UserDetailsEditor(Activity activity, View rootView, AddressRecord user) {
        super(activity, rootView, user);
        disableHintAnimations(rootView);
        setupFocusListeners();
        setupClickListeners();
        populateFields();
        setEditMode(false);
    }

    /**
     * Each id must exist in rootView as a TextInputLayout, or the cast or call throws. With
     * animation off, the floating hints move straight into place when populateFields fills the
     * inputs.
     */
    private void disableHintAnimations(View rootView) {
        ((TextInputLayout) rootView.findViewById(R.id.emailTextInputLayout)).setHintAnimationEnabled(false);
        ((TextInputLayout) rootView.findViewById(R.id.confirmPasswordTextInputLayout))
                .setHintAnimationEnabled(false);
        ((TextInputLayout) rootView.findViewById(R.id.passwordTextInputLayout)).setHintAnimationEnabled(false);
        ((TextInputLayout) rootView.findViewById(R.id.phoneDetailsTextInputLayout)).setHintAnimationEnabled(false);
        ((TextInputLayout) rootView.findViewById(R.id.mobileTextInputLayout)).setHintAnimationEnabled(false);
        ((TextInputLayout) rootView.findViewById(R.id.phoneDetailsTextInputLayoutEdit))
                .setHintAnimationEnabled(false);
        ((TextInputLayout) rootView.findViewById(R.id.mobileTextInputLayoutEdit)).setHintAnimationEnabled(false);
        ((TextInputLayout) rootView.findViewById(R.id.addressTextInputLayout)).setHintAnimationEnabled(false);
    }

    /**
     * Same order and focus handling as the sign-up form, but it stops at email; no password check
     * is made here.
     */
    private boolean validateFields() {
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
        return true;
    }

    /**
     * Rebuilds every description from the label and the user record, not from the inputs, so after
     * edits saveFields must run first. Each call starts from scratch, so the edit hints never pile
     * up. With withHints set, the hint is added to the six layouts below, but not to
     * confirmPasswordLayout or idNumberLayout.
     */
    private void updateContentDescriptions(boolean withHints) {
        emailLayout
                .setContentDescription(activity.getString(R.string.sign_up_label_email) + " " + user.getFirstName());
        passwordLayout.setContentDescription(
                activity.getString(R.string.sign_up_label_password) + " " + user.getLastName());
        confirmPasswordLayout.setContentDescription(
                activity.getString(R.string.sign_up_label_password_again) + " " + user.getIdNumber());
        phoneLayout.setContentDescription(
                activity.getString(R.string.sign_up_label_mobile) + " " + user.getMobile());
        // The mobile prefix and number are joined with no separator, as addressInput shows them.
        // For example, "050" and "1234567" read as "0501234567".
        mobileLayout.setContentDescription(
                activity.getString(R.string.sign_up_label_mobile) + " " + user.getMobilePrefix() + user.getMobile());
        phoneLayoutAlt.setContentDescription(
                activity.getString(R.string.register_label_alt_number) + " " + user.getPhone());
        // The phone prefix and phone are joined the same way, matching what extraInput shows.
        mobileLayoutAlt.setContentDescription(activity.getString(R.string.register_label_alt_number) + " "
                + user.getPhonePrefix() + user.getPhone());
        idNumberLayout.setContentDescription(
                activity.getString(R.string.register_label_id_number) + " " + user.getEmail());
        if (withHints) {
            emailLayout.setContentDescription(emailLayout.getContentDescription() + " "
                    + activity.getString(R.string.accessibility_edit_hint));
            passwordLayout.setContentDescription(passwordLayout.getContentDescription() + " "
                    + activity.getString(R.string.accessibility_edit_hint));
            phoneLayout.setContentDescription(phoneLayout.getContentDescription() + " "
                    + activity.getString(R.string.accessibility_edit_hint));
            mobileLayout.setContentDescription(mobileLayout.getContentDescription() + " "
                    + activity.getString(R.string.accessibility_edit_hint));
            phoneLayoutAlt.setContentDescription(phoneLayoutAlt.getContentDescription() + " "
                    + activity.getString(R.string.accessibility_edit_hint));
            mobileLayoutAlt.setContentDescription(mobileLayoutAlt.getContentDescription() + " "
                    + activity.getString(R.string.accessibility_edit_hint));
        }
    }

    /**
     * Does nothing when user is null. getPhone must not return null, or the isEmpty check throws.
     * The divider is only made visible here, never hidden.
     */
    private void populateFields() {
        if (user != null) {
            setEditMode(false);
            firstNameInput.setText(user.getFirstName());
            lastNameInput.setText(user.getLastName());
            idNumberInput.setText(user.getIdNumber());
            mobileInput.setText(user.getMobile());
            // The combined read-only rows take the prefix and number run together, for example
            // "050" and "1234567" become "0501234567".
            addressInput.setText(user.getMobilePrefix() + user.getMobile());
            phoneInput.setText(user.getPhone());
            extraInput.setText(user.getPhonePrefix() + user.getPhone());
            emailInput.setText(user.getEmail());
            updateContentDescriptions(false);
            if (!user.getPhone().isEmpty()) {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The keyboard is hidden and focus cleared first, so no field that is about to be disabled
     * keeps focus or an open keyboard. idNumberInput stays disabled in both modes.
     */
    private void setEditMode(boolean isActive) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                rootView.getWindowToken(), 0);
        View view = activity.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
        idNumberInput.setEnabled(false);
        mobileInput.setEnabled(isActive);
        phoneInput.setEnabled(isActive);
        addressInput.setEnabled(isActive);
        extraInput.setEnabled(isActive);
        mobilePrefixSpinner.setEnabled(isActive);
        phonePrefixSpinner.setEnabled(isActive);
        // Edit mode tints the mobile and phone field backgrounds and shows both icons, then
        // returns early, so the separators are left as they were.
        if (isActive) {
            Drawable background = mobileInput.getBackground();
            int color = ContextCompat.getColor(activity, R.color.colorGreyDark);
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            background.setColorFilter(color, mode);
            phoneInput.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.colorGreyDark), mode);
            leftIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            return;
        }
        // Read-only mode hides the separators, tints the id, mobile and phone backgrounds darker
        // and hides the icons.
        separatorTop.setVisibility(View.INVISIBLE);
        separatorBottom.setVisibility(View.INVISIBLE);
        Drawable background = idNumberInput.getBackground();
        int color = ContextCompat.getColor(activity, R.color.colorGreyDarkest);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        background.setColorFilter(color, mode);
        mobileInput.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.colorGreyDarkest), mode);
        phoneInput.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.colorGreyDarkest), mode);
        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
    }

    /**
     * Copies the inputs back into the user record; the id number is not copied. The mobile prefix
     * spinner must have a selection, while a missing phone prefix is stored as "" so the record
     * never holds null for it here.
     */
    private void saveFields() {
        user.setFirstName(firstNameInput.getText().toString());
        user.setLastName(lastNameInput.getText().toString());
        user.setEmail(emailInput.getText().toString());
        user.setMobilePrefix(mobilePrefixSpinner.getSelectedItem().toString());
        user.setMobile(mobileInput.getText().toString());
        user.setPhone(phoneInput.getText().toString());
        if (phonePrefixSpinner.getSelectedItem() != null) {
            user.setPhonePrefix(phonePrefixSpinner.getSelectedItem().toString());
        } else {
            user.setPhonePrefix("");
        }
    }

    /**
     * While first name or last name has focus, the separator above or below it takes the
     * passwordStrengthOk color; it turns white again when focus leaves.
     */
    protected void setupFocusListeners() {
        UserDetailsEditor self = this;
        firstNameInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                self.separatorTop
                        .setBackgroundColor(ContextCompat.getColor(self.activity, R.color.passwordStrengthOk));
            } else {
                self.separatorTop.setBackgroundColor(ContextCompat.getColor(self.activity, R.color.white));
            }
        });
        lastNameInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                self.separatorBottom
                        .setBackgroundColor(ContextCompat.getColor(self.activity, R.color.passwordStrengthOk));
            } else {
                self.separatorBottom.setBackgroundColor(ContextCompat.getColor(self.activity, R.color.white));
            }
        });
    }

    protected void setupClickListeners() {
        UserDetailsEditor self = this;
        // Works like the sign-up toggle, but the fallback titles also set the content description.
        // Collapsing clears the phone number and prefix both on screen and in the user record.
        addressSection.setOnClickListener(v -> {
            if (self.rootView.findViewById(R.id.addressDetailsLayout).getVisibility() == View.GONE) {
                self.rootView.findViewById(R.id.addressDetailsLayout).setVisibility(View.VISIBLE);
                self.infoIcon.animate().rotation(45.0F);
                if (self.config.hasUrl("R_REGISTERATION_16")) {
                    self.titleLabel.setText(self.config.getValue("R_REGISTERATION_16"));
                    return;
                } else {
                    self.titleLabel.setText(self.activity.getString(R.string.remove_address_details));
                    self.titleLabel
                            .setContentDescription(self.activity.getString(R.string.remove_address_details));
                    return;
                }
            }
            self.rootView.findViewById(R.id.addressDetailsLayout).setVisibility(View.GONE);
            self.infoIcon.animate().rotation(0.0F);
            if (self.config.hasUrl("R_REGISTERATION_15")) {
                self.titleLabel.setText(self.config.getValue("R_REGISTERATION_15"));
            } else {
                self.titleLabel.setText(self.activity.getString(R.string.add_address_details));
                self.titleLabel.setContentDescription(self.activity.getString(R.string.add_address_details));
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
            self.phonePrefixSpinner
                    .setAdapter(new HeaderSpinnerAdapter(self.phonePrefixAdapter, fakeItem, self.activity));
            self.phoneInput.setText("");
            // Clearing the record too makes sure it also loses the phone number and prefix.
            self.user.setPhone("");
            self.user.setPhonePrefix("");
        });
        // Enters edit mode: it unlocks the fields, shows the prefix spinners and address section,
        // and swaps the combined rows for the editable layouts.
        nextButton.setOnClickListener(v -> {
            self.setEditMode(true);
            self.mobilePrefixContainer.setVisibility(View.VISIBLE);
            self.mobilePrefixSpinner.setVisibility(View.VISIBLE);
            self.phonePrefixContainer.setVisibility(View.VISIBLE);
            self.phonePrefixSpinner.setVisibility(View.VISIBLE);
            self.addressSection.setVisibility(View.VISIBLE);
            // When the user has a phone number, the icon is turned to 45 degrees, the angle the
            // address toggle uses when expanded.
            if (!self.user.getPhone().isEmpty()) {
                self.infoIcon.setRotation(45.0F);
            }
            self.mobileLayout.setVisibility(View.GONE);
            self.phoneLayout.setVisibility(View.VISIBLE);
            self.mobileLayoutAlt.setVisibility(View.GONE);
            self.phoneLayoutAlt.setVisibility(View.VISIBLE);
            self.nextButton.setVisibility(View.GONE);
            self.cancelButton.setVisibility(View.VISIBLE);
            self.noteLabel.setVisibility(View.VISIBLE);
            self.hintLabel.setVisibility(View.VISIBLE);
            self.footerLabel.setVisibility(View.VISIBLE);
            // The descriptions are rebuilt with the edit hints added.
            self.updateContentDescriptions(true);
        });
        // Nothing happens if validation fails. No loading indicator is shown here; errors go to
        // the current fragment's handleError.
        cancelButton.setOnClickListener(v -> {
            if (self.validateFields()) {
                (new CustomerService(self.activity, error -> ((BaseFragment) new FragmentNavigator(self.activity)
                        .getCurrentFragment()).handleError(error)))
                        .updateUserInfo(self.getRegistrationPayload(), () -> {
                            self.addressSection.setVisibility(View.GONE);
                            self.mobilePrefixContainer.setVisibility(View.GONE);
                            self.phonePrefixContainer.setVisibility(View.GONE);
                            self.mobilePrefixSpinner.setVisibility(View.GONE);
                            self.phonePrefixSpinner.setVisibility(View.GONE);
                            // The read-only mobile row is rebuilt from the spinner and input, for
                            // example "050" + "1234567" gives "0501234567".
                            self.addressInput.setText(self.mobilePrefixSpinner.getSelectedItem().toString()
                                    + self.mobileInput.getText().toString());
                            // Without a phone prefix selection or with an empty phone number, the
                            // phone row's divider is hidden and the icon turned back; otherwise
                            // extraInput gets the joined prefix and number.
                            if (self.phonePrefixSpinner.getSelectedItem() == null
                                    || self.phoneInput.getText().toString().isEmpty()) {
                                self.divider.setVisibility(View.GONE);
                                self.infoIcon.setRotation(0.0F);
                            } else {
                                self.extraInput.setText(self.phonePrefixSpinner.getSelectedItem().toString()
                                        + self.phoneInput.getText().toString());
                            }
                            // The rows are filled before the fields are locked again, and the
                            // editable layouts are swapped back for the combined rows.
                            self.setEditMode(false);
                            self.mobileLayout.setVisibility(View.VISIBLE);
                            self.phoneLayout.setVisibility(View.GONE);
                            self.mobileLayoutAlt.setVisibility(View.VISIBLE);
                            self.phoneLayoutAlt.setVisibility(View.GONE);
                            self.cancelButton.setVisibility(View.GONE);
                            self.nextButton.setVisibility(View.VISIBLE);
                            self.noteLabel.setVisibility(View.GONE);
                            self.hintLabel.setVisibility(View.GONE);
                            self.footerLabel.setVisibility(View.GONE);
                            Toast.makeText(self.activity,
                                    R.string.registration_successfuly_update, Toast.LENGTH_LONG).show();
                            // The record is updated only after the server call succeeds, so a
                            // failed update leaves it unchanged. The descriptions are rebuilt
                            // afterwards because they read from the record.
                            self.saveFields();
                            self.updateContentDescriptions(false);
                        });
            }
        });
    }
}
