/*
 * An abstract form helper that looks up registration and profile views inside a supplied root
 * view, sets their fonts and texts from AppConfig keys, fills two phone-prefix spinners from
 * SettingsRepository, and checks and packages what the user typed. The constructor fixes the
 * order: views are found first, then profile rows get navigation listeners, then prefix loading
 * starts, because both later steps read the bound fields. A view absent from the layout stays
 * null. Setup code skips nulls, but the validators read their fields directly and would throw.
 * Each validator shows one dialog for the first rule that fails and returns false, and the two
 * payload builders return JSONObjects with fixed keys.
 */
package app.registration;

import model.AddressRecord;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.HtmlUtils;

import app.ui.HeaderSpinnerAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.ProfileOption;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.AuthenticationFragment;
import com.dramenex.shoppingapp.view.screens.main.ChangePasswordFragment;
import com.dramenex.shoppingapp.view.screens.main.DeleteUserFragment;
import com.dramenex.shoppingapp.view.screens.main.ManageCreditCardsFragment;
import com.dramenex.shoppingapp.view.screens.signup.SignUpManageAddressesFragment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.customer.AppConfig;
import app.customer.SettingsRepository;

public abstract class BaseRegistrationForm {
    View rootView;
    Activity activity;
    AddressRecord user;
    Spinner mobilePrefixSpinner, phonePrefixSpinner;
    EditText firstNameInput, lastNameInput, idNumberInput, mobileInput, phoneInput, emailInput;
    RoundButton nextButton, cancelButton, submitButton;
    /**
     * The AppConfig singleton is captured once per form, and every hasUrl/getValue lookup in
     * bindViews and the validators goes through it; a key that hasUrl reports replaces the
     * built-in string resource.
     */
    AppConfig config = AppConfig.getInstance();

    /**
     * These are static, so one value is shared by every form instance. Null means no stored
     * choice. When set, the value is applied after the user's saved prefix and therefore wins. It
     * is a raw spinner position, so position 0 is the header row.
     */
    static public Integer selectedMobilePrefixPosition=null;
    static public Integer selectedPhonePrefixPosition=null;

    EditText passwordInput, confirmPasswordInput,addressInput,extraInput;
    TextView titleLabel, mobileLabel, phoneLabel, passwordLabel, confirmPasswordLabel,statusLabel;
    View mobileSection, phoneSection, addressSection ,
            separatorBottom, separatorTop, mobilePrefixContainer, phonePrefixContainer;

    TextInputLayout emailLayout, passwordLayout, confirmPasswordLayout, idNumberLayout,
            mobileLayout, phoneLayout, mobileLayoutAlt, phoneLayoutAlt;;


    ProfileOption addressOption, creditCardOption, changePasswordOption,
            authenticationOption, deleteAccountOption;

    TextView noteLabel, hintLabel, footerLabel;

    ImageView infoIcon, leftIcon, rightIcon;
    ArrayAdapter mobilePrefixAdapter, phonePrefixAdapter;

    View divider;

    /**
     * The call order matters: bindViews fills the fields that bindProfileOptions attaches
     * listeners to and that populateSpinners later writes into. Reordering would leave those
     * fields null at the time they are used.
     */
    public BaseRegistrationForm(Activity activity, View rootView, AddressRecord user) {
        this.activity = activity;
        this.rootView = rootView;
        this.user = user;
        bindViews();
        bindProfileOptions();
        loadSpinnerData();
        onViewsBound();
    }

    private void loadSpinnerData() {
        // The loading indicator is switched on before the fetch starts, and the success callback
        // below switches it off before filling the spinners.
        AppDialogs.setLoading(activity, true);

        // Fetch errors go to the fragment FragmentNavigator reports as current, which must be a
        // BaseFragment for the cast to succeed. Prefix lists arrive in the second lambda, mobile
        // list first and phone list second.
        new SettingsRepository(activity,
                error -> ((BaseFragment) new FragmentNavigator(activity)
                        .getCurrentFragment())
                        .handleError(error)
        ).fetchPhonePrefixes(
                (mobile, phone) -> {
                    // 1) Hide the loading indicator
                    AppDialogs.setLoading(activity, false);

                    // 2) Populate the adapters
                    populateSpinners(mobile, phone);

                }
        );
    }

    /**
     * Each profile row may be missing from a given layout, so each listener is attached only when
     * the row was found. Every tap builds a new FragmentNavigator and opens the matching screen
     * with null as the second argument and true as the third.
     */
    private void bindProfileOptions() {

        if (addressOption != null) {
            addressOption.setOnClickListener(v -> {
                new FragmentNavigator(activity)
                        .navigateTo(SignUpManageAddressesFragment.class, null, true);
            });
        }
        if (creditCardOption != null) {
            creditCardOption.setOnClickListener(v -> {
                new FragmentNavigator(activity)
                        .navigateTo(ManageCreditCardsFragment.class, null, true);
            });
        }

        if (changePasswordOption != null) {
            changePasswordOption.setOnClickListener(v -> {
                new FragmentNavigator(activity)
                        .navigateTo(ChangePasswordFragment.class, null, true);

            });
        }

        if (authenticationOption != null) {
            authenticationOption.setOnClickListener(v -> {
                new FragmentNavigator(activity)
                        .navigateTo(AuthenticationFragment.class, null, true);
            });
        }

        if (deleteAccountOption != null) {

            deleteAccountOption.setOnClickListener(v -> {
                new FragmentNavigator(activity)
                        .navigateTo(DeleteUserFragment.class, null, true);
            });
        }

    }




    /**
     * The list parameter holds the mobile prefixes and list2 holds the phone prefixes, in the
     * order fetchPhonePrefixes hands them over. Both adapters share the same item and drop-down
     * layouts.
     */
    private void populateSpinners(List<String> list, List<String> list2) {
        mobilePrefixAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, list);
        mobilePrefixAdapter.setDropDownViewResource(R.layout.spinner_drop_item);

        phonePrefixAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, list2);
        phonePrefixAdapter.setDropDownViewResource(R.layout.spinner_drop_item);


        // Each spinner gets its own header view, since one view cannot sit in two parents. It
        // shows the configured prompt when the key exists, otherwise the select_prompt string.
        TextView headerTextView = new TextView(activity);
        headerTextView.setTypeface(FontHelper.getRegularTypeface(activity));
        headerTextView.setContentDescription(activity.getString(R.string.label_prefix));
        headerTextView.setPadding(0, 2, 0, 2);
        AppConfig appConfig = AppConfig.getInstance();
        // hasUrl serves here as the test that the config contains the key; without it the header
        // falls back to the select_prompt resource.
        if (appConfig.hasUrl("R_SELF_P_03")) {
            headerTextView.setText(appConfig.getValue("R_SELF_P_03"));
        } else {
            headerTextView.setText(R.string.select_prompt);
        }

        // HeaderSpinnerAdapter wraps the plain adapter so the header sits at position 0. That is
        // why the validators treat position 0 as "no prefix chosen", and why saved prefixes are
        // shifted by one below.
        mobilePrefixSpinner.setAdapter(new HeaderSpinnerAdapter(mobilePrefixAdapter, headerTextView, activity));
        // A prefix stored as null or as the text "null" counts as absent. Otherwise its index in
        // the plain adapter is offset by one for the header. For example, "052" at adapter index 2
        // selects spinner position 3. A prefix not in the list gives getPosition -1, and -1 + 1
        // selects the header at 0.
        if (user != null && !(user.getMobilePrefix() == null
                || user.getMobilePrefix().equals("null")))
            mobilePrefixSpinner.setSelection(
                    mobilePrefixAdapter.getPosition(
                            user.getMobilePrefix()
                    ) + 1
            );

        if (selectedMobilePrefixPosition!=null)
            mobilePrefixSpinner.setSelection(selectedMobilePrefixPosition);


        mobilePrefixSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent,
                            View view,
                            int pos,
                            long id
                    ) {

                        // The accessibility text is built from the selected view's own description
                        // plus the item text. For example, with no view description and item
                        // "054", this gives " 054", and after the mobile_prefix string is put in
                        // front it reads mobile_prefix followed by " 054".
                        String desc = view.getContentDescription() == null
                                ? ""
                                : view.getContentDescription().toString();
                        if (parent.getItemAtPosition(pos) != null)
                            desc += " " + parent.getItemAtPosition(pos).toString();

                        desc = view.getContext()
                                .getString(R.string.mobile_prefix)
                                + desc;

                        mobilePrefixSpinner.setContentDescription(desc);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // With nothing selected, the description falls back to the bare
                        // mobile_prefix string so the spinner is never left without a label.
                        mobilePrefixSpinner.setContentDescription(
                                rootView.getContext()
                                        .getString(R.string.mobile_prefix)
                        );
                    }
                });


        // This phone header copies the font, description, padding and text from the mobile header,
        // so both spinners show the same prompt.
        TextView phoneHeaderTextView = new TextView(activity);
        phoneHeaderTextView.setTypeface(headerTextView.getTypeface());
        phoneHeaderTextView.setContentDescription(headerTextView.getContentDescription());
        phoneHeaderTextView.setPadding(0, 2, 0, 2);
        phoneHeaderTextView.setText(headerTextView.getText());
        phonePrefixSpinner.setAdapter(new HeaderSpinnerAdapter(phonePrefixAdapter, phoneHeaderTextView, activity));
        // The same saved-prefix rule applies as for mobile: a missing or "null" prefix leaves the
        // header selected, and otherwise the adapter index plus one is selected. After that, the
        // static phone position overrides it.
        if (user != null && !(user.getPhonePrefix() == null
                || user.getPhonePrefix().equals("null")))
            phonePrefixSpinner.setSelection(
                    phonePrefixAdapter.getPosition(
                            user.getPhonePrefix()
                    ) + 1
            );

        if (selectedPhonePrefixPosition!=null)
            phonePrefixSpinner.setSelection(selectedPhonePrefixPosition);

    }

    private void bindViews() {

        // findViewById returns null for any id the inflated layout lacks. Each subclass layout can
        // hold a different subset, which is why every styling step below checks for null first.
        mobilePrefixSpinner = rootView.findViewById(R.id.mobilePrefixSpinner);
        phonePrefixSpinner = rootView.findViewById(R.id.phonePrefixSpinner);

        firstNameInput = rootView.findViewById(R.id.firstNameInput);
        lastNameInput = rootView.findViewById(R.id.lastNameInput);
        idNumberInput = rootView.findViewById(R.id.idNumberInput);
        mobileInput = rootView.findViewById(R.id.mobileInput);
        phoneInput = rootView.findViewById(R.id.phoneInput);
        emailInput = rootView.findViewById(R.id.emailInput);

        nextButton = rootView.findViewById(R.id.nextButton);

        cancelButton = rootView.findViewById(R.id.cancelButton);

        submitButton = rootView.findViewById(R.id.submitButton);

        mobileLabel = rootView.findViewById(R.id.mobileLabel);
        phoneLabel = rootView.findViewById(R.id.phoneLabel);

        mobileSection = rootView.findViewById(R.id.mobileSection);
        phoneSection = rootView.findViewById(R.id.phoneSection);
        mobilePrefixContainer = rootView.findViewById(R.id.mobilePrefixContainer);
        phonePrefixContainer = rootView.findViewById(R.id.phonePrefixContainer);

        passwordLabel = rootView.findViewById(R.id.passwordLabel);
        confirmPasswordLabel = rootView.findViewById(R.id.confirmPasswordLabel);

        infoIcon = rootView.findViewById(R.id.infoIcon);
        addressSection = rootView.findViewById(R.id.addressSection);
        titleLabel = rootView.findViewById(R.id.titleLabel);

        passwordInput = rootView.findViewById(R.id.passwordInput);
        confirmPasswordInput = rootView.findViewById(R.id.confirmPasswordInput);

        addressOption = rootView.findViewById(R.id.addressOption);
        creditCardOption = rootView.findViewById(R.id.creditCardOption);
        changePasswordOption = rootView.findViewById(R.id.changePasswordOption);
        authenticationOption = rootView.findViewById(R.id.authenticationOption);
        deleteAccountOption = rootView.findViewById(R.id.deleteAccountOption);

        noteLabel = rootView.findViewById(R.id.noteLabel);
        hintLabel = rootView.findViewById(R.id.hintLabel);
        footerLabel = rootView.findViewById(R.id.footerLabel);

        leftIcon = rootView.findViewById(R.id.leftIcon);
        rightIcon = rootView.findViewById(R.id.rightIcon);

        divider = rootView.findViewById(R.id.divider);


        mobileLayout = rootView.findViewById(R.id.mobileLayout);
        phoneLayout = rootView.findViewById(R.id.phoneLayout);
        addressInput = rootView.findViewById(R.id.addressInput);

        mobileLayoutAlt = rootView.findViewById(R.id.mobileLayoutAlt);
        phoneLayoutAlt = rootView.findViewById(R.id.phoneLayoutAlt);
        extraInput = rootView.findViewById(R.id.extraInput);

        separatorTop = rootView.findViewById(R.id.separatorTop);
        separatorBottom = rootView.findViewById(R.id.separatorBottom);

        emailLayout = rootView.findViewById(R.id.emailLayout);
        passwordLayout = rootView.findViewById(R.id.passwordLayout);
        confirmPasswordLayout = rootView.findViewById(R.id.confirmPasswordLayout);
        idNumberLayout = rootView.findViewById(R.id.idNumberLayout);

        statusLabel = rootView.findViewById(R.id.statusLabel);
        // The configured text becomes the field's hint, but it is drawn in Color.TRANSPARENT, so
        // nothing shows in the empty field while the hint value is still set. The same pattern is
        // repeated for each input below.
        if (passwordInput != null && config.hasUrl("R_REGISTERATION_24")) {
            passwordInput.setHint(config.getValue("R_REGISTERATION_24"));
            passwordInput.setHintTextColor(Color.TRANSPARENT);
        }

        if (confirmPasswordInput != null && config.hasUrl("R_REGISTERATION_28")) {
            confirmPasswordInput.setHint(config.getValue("R_REGISTERATION_28"));
            confirmPasswordInput.setHintTextColor(Color.TRANSPARENT);
        }

        if (firstNameInput != null) {
            firstNameInput.setTypeface(FontHelper.getRegularTypeface(activity));

            if (config.hasUrl("R_REGISTERATION_04")) {
                firstNameInput.setHint(config.getValue("R_REGISTERATION_04"));
                firstNameInput.setHintTextColor(Color.TRANSPARENT);
            }
        }

        if (lastNameInput != null) {
            lastNameInput.setTypeface(FontHelper.getRegularTypeface(activity));

            if (config.hasUrl("R_REGISTERATION_06")) {
                lastNameInput.setHint(config.getValue("R_REGISTERATION_06"));
                lastNameInput.setHintTextColor(Color.TRANSPARENT);
            }
        }

        if (idNumberInput != null) {
            idNumberInput.setTypeface(FontHelper.getRegularTypeface(activity));

            if (config.hasUrl("R_REGISTERATION_08")) {
                idNumberInput.setHint(config.getValue("R_REGISTERATION_08"));
                idNumberInput.setHintTextColor(Color.TRANSPARENT);
            }
        }

        if (mobileInput != null) {
            mobileInput.setTypeface(FontHelper.getRegularTypeface(activity));

            if (config.hasUrl("R_REGISTERATION_12")) {
                mobileInput.setHint(config.getValue("R_REGISTERATION_12"));
                mobileInput.setHintTextColor(Color.TRANSPARENT);
            }
        }

        if (phoneInput != null) {
            phoneInput.setTypeface(FontHelper.getRegularTypeface(activity));
            if (config.hasUrl("R_REGISTERATION_17")) {
                phoneInput.setHint(config.getValue("R_REGISTERATION_17"));
                phoneInput.setHintTextColor(Color.TRANSPARENT);
            }
        }

        if (emailInput != null) {
            emailInput.setTypeface(FontHelper.getRegularTypeface(activity));

            if (config.hasUrl("R_REGISTERATION_21")) {
                emailInput.setHint(config.getValue("R_REGISTERATION_21"));
                emailInput.setHintTextColor(Color.TRANSPARENT);
            }
        }

        if (mobileLabel != null)
            mobileLabel.setTypeface(FontHelper.getRegularTypeface(activity));

        if (phoneLabel != null)
            phoneLabel.setTypeface(FontHelper.getRegularTypeface(activity));

        // A configured password label is parsed with HtmlUtils.fromHtml and keeps whatever content
        // description the layout gave it. Only the fallback resource path sets an explicit content
        // description as well.
        if (passwordLabel != null) {
            passwordLabel.setTypeface(FontHelper.getRegularTypeface(activity));

            if (config.hasUrl("R_REGISTERATION_32")) {
                passwordLabel.setText(
                        HtmlUtils.fromHtml(config.getValue("R_REGISTERATION_32"))
                );
            } else {
                passwordLabel.setText(
                        HtmlUtils.fromHtml(activity.getString(R.string.password))
                );
                passwordLabel.setContentDescription(activity.getString(R.string.password));
            }
        }

        if (confirmPasswordLabel != null) {
            confirmPasswordLabel.setTypeface(FontHelper.getRegularTypeface(activity));

            // Unlike the password label, the confirm-password label takes the configured value as
            // plain text, with no HTML parsing.
            if (config.hasUrl("R_REGISTERATION_15")) {
                confirmPasswordLabel.setText(config.getValue("R_REGISTERATION_15"));
            } else {
                confirmPasswordLabel.setText(activity.getString(R.string.confirm_password));
                confirmPasswordLabel.setContentDescription(activity.getString(R.string.confirm_password));
            }
        }

        if (titleLabel != null)
            titleLabel.setTypeface(FontHelper.getRegularTypeface(activity));

        if (noteLabel != null) {
            noteLabel.setTypeface(FontHelper.getRegularTypeface(activity));

            // When R_PINFO_20 is absent, the note keeps whatever text the layout defined.
            if (config.hasUrl("R_PINFO_20")) {
                noteLabel.setText(config.getValue("R_PINFO_20"));
            }
        }

        if (hintLabel != null)
            hintLabel.setTypeface(FontHelper.getRegularTypeface(activity));

        if (footerLabel != null)
            footerLabel.setTypeface(FontHelper.getRegularTypeface(activity));

        if (addressInput != null)
            addressInput.setTypeface(FontHelper.getRegularTypeface(activity));

        if (extraInput != null)
            extraInput.setTypeface(FontHelper.getRegularTypeface(activity));

        if (statusLabel != null)
            statusLabel.setTypeface(FontHelper.getRegularTypeface(activity));
    }

    private void onViewsBound() {
    }


    /**
     * Builds the password-change body from three fields. A null view or other failure stops the
     * puts at that point, and the object is returned with only the keys added before it.
     */
    protected JSONObject getPasswordPayload() {

        JSONObject payload = new JSONObject();
        try {
            payload.put("PWD", passwordInput.getText().toString());
            payload.put("PWD2", confirmPasswordInput.getText().toString());
            // The id number is sent alongside both password entries under the key Idz. The caller
            // is expected to have run validatePassword and validateIdNumber first, since nothing
            // is checked here.
            payload.put("Idz", idNumberInput.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
            // any other failure still yields the payload built so far
        }

        return payload;
    }

    /**
     * Builds the registration body from the bound inputs and the spinner selections. As in
     * getPasswordPayload, any exception ends the puts early and returns the partial object instead
     * of propagating.
     */
    protected JSONObject getRegistrationPayload() {

        JSONObject payload = new JSONObject();

        try {
            payload.put("Email", emailInput.getText().toString());
            payload.put("Fname", firstNameInput.getText().toString());
            payload.put("LName", lastNameInput.getText().toString());
            payload.put("Mobile_Prf", mobilePrefixSpinner.getSelectedItem().toString());
            payload.put("Mobile", mobileInput.getText().toString());

            // The landline number is optional. When it is empty, both phone keys are sent as empty
            // strings and the phone spinner is not read at all. Otherwise the selected prefix item
            // and the number are sent together.
            if (phoneInput.getText().toString().isEmpty()) {
                payload.put("Phone_Prf", "");
                payload.put("Phone", "");
            } else {
                payload.put("Phone_Prf", phonePrefixSpinner.getSelectedItem().toString());
                payload.put("Phone", phoneInput.getText().toString());
            }

            // The marketing flag comes from the AddressRecord given to the constructor. If user is
            // null, this throws, is caught, and the key is left out.
            payload.put("IsMarketingAprvl", user.isMarketingApproved());

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
            // any other failure still yields the payload built so far
        }

        return payload;
    }

    /**
     * The emptiness check comes first so an empty field gets the "required" message rather than
     * the format message.
     */
    protected boolean validateEmail() {

        if (emailInput.getText().length() == 0) {
            AppConfig appConfig = AppConfig.getInstance();
            if (appConfig.hasUrl("R_REGISTERATION_22"))
                AppDialogs.showErrorDialog(
                        activity,
                        activity.getString(R.string.error),
                        appConfig.getValue("R_REGISTERATION_22")
                );
            else
                AppDialogs.showErrorDialog(
                        activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.email_required)
                );

            return false;
        }

        // The format is tested with Android's Patterns.EMAIL_ADDRESS. Its error text is
        // R_REGISTERATION_23 when configured and label_toast_invalid_email otherwise.
        if (!Patterns.EMAIL_ADDRESS
                .matcher(emailInput.getText().toString())
                .matches()) {

            if (config.hasUrl("R_REGISTERATION_23"))
                AppDialogs.showErrorDialog(
                        activity,
                        activity.getString(R.string.error),
                        config.getValue("R_REGISTERATION_23")
                );
            else
                AppDialogs.showErrorDialog(
                        activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.label_toast_invalid_email)
                );

            return false;
        }

        return true;
    }

    /**
     * The landline is optional. Validation runs unless both the number is empty and the prefix
     * spinner is on its header at position 0.
     */
    protected boolean validatePhoneNumber() {

        // Examples: an empty number with prefix position 0 is accepted at once. An empty number
        // with prefix position 2 enters this branch and fails the digit rule. "1234567" with
        // prefix position 0 passes the digits but fails validatePhonePrefix.
        if (!(phoneInput.getText().length() == 0 &&
                phonePrefixSpinner.getSelectedItemPosition() == 0)) {

            // Exactly seven ASCII digits are required. "1234567" matches, while "123456" or
            // "12345678" trigger the message dialog built from mobile_number_hint and
            // phone_digits_msg.
            Pattern pattern = Pattern.compile("^[0-9]{7}$");
            Matcher matcher = pattern.matcher(phoneInput.getText().toString());

            boolean isValid = matcher.matches();

            if (!isValid || phoneInput.getText().length() > 7) {
                String errorHint = activity.getString(R.string.mobile_number_hint)
                        + activity.getString(R.string.phone_digits_msg);

                AppDialogs.showMessageDialog(
                        activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.mobile_number_hint),
                        errorHint
                );

                return false;
            }

            // The prefix is checked only after the number passes, so at most one dialog appears
            // per call.
            if (!validatePhonePrefix())
                return false;
        }

        return true;
    }

    protected boolean validatePhonePrefix() {

        // Position 0 is the header row added by HeaderSpinnerAdapter, so it means no prefix was
        // picked.
        if (phonePrefixSpinner.getSelectedItemPosition() == 0) {

            if (config.hasUrl("R_REGISTERATION_18"))
                AppDialogs.showErrorDialog(
                        activity,
                        activity.getString(R.string.error),
                        config.getValue("R_REGISTERATION_18")
                );
            else
                AppDialogs.showErrorDialog(
                        activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.toast_invalid_phone_prefix)
                );

            return false;
        }

        return true;
    }

    /**
     * An empty name gets the configurable "required" message. A non-empty one must then match the
     * character rule below, whose error text always comes from the string resource.
     */
    protected boolean validateFirstName() {

        if (firstNameInput.getText().length() == 0) {

            if (config.hasUrl("R_REGISTERATION_05"))
                AppDialogs.showErrorDialog(
                        activity,
                        activity.getString(R.string.error),
                        config.getValue("R_REGISTERATION_05")
                );
            else
                AppDialogs.showErrorDialog(
                        activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.first_name_required)
                );

            return false;
        }

        // This allows 1 to 40 characters made of Unicode letters, space, double quote, apostrophe,
        // comma, hyphen, dot, slash and @. "Anne-Marie" passes. "John3" fails on the digit, and a
        // 41-letter name fails on length.
        Pattern pattern = Pattern.compile("^[\\p{L} \\\"\\'\\,\\-\\.\\/\\@]{1,40}$");

        Matcher matcher = pattern.matcher(firstNameInput.getText().toString());

        if (!matcher.matches()) {
            AppDialogs.showErrorDialog(
                    activity,
                    activity.getString(R.string.error),
                    activity.getString(R.string.first_name_invalid_chars)
            );
            return false;
        }

        return true;
    }
    /**
     * Exposes the root view passed to the constructor, so the owning screen can attach it.
     */
    public View getView(){
        return rootView;
    }

    /**
     * Empty input gets R_REGISTERATION_09 or err_id_required. Any other value must pass the
     * nine-digit rule, whose failure text is R_REGISTERATION_10 or err_id_invalid.
     */
    protected boolean validateIdNumber() {

        if (idNumberInput.getText().length() == 0) {

            if (config.hasUrl("R_REGISTERATION_09"))
                AppDialogs.showErrorDialog(activity,
                        activity.getString(R.string.error),
                        config.getValue("R_REGISTERATION_09"));
            else
                AppDialogs.showErrorDialog(activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.err_id_required));

            return false;
        }

        // Exactly nine ASCII digits are required. "123456789" passes, while "12345678" or
        // "12345678X" fail.
        Pattern pattern = Pattern.compile("^[0-9]{9}$");

        Matcher matcher = pattern.matcher(idNumberInput.getText().toString());

        if (!matcher.matches()) {
            if (config.hasUrl("R_REGISTERATION_10"))
                AppDialogs.showErrorDialog(activity,
                        activity.getString(R.string.error),
                        config.getValue("R_REGISTERATION_10"));
            else
                AppDialogs.showErrorDialog(activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.err_id_invalid));
            return false;
        }

        return true;
    }

    /**
     * This follows the same two steps as validateFirstName, with its own configured "required" key
     * and its own invalid-characters resource.
     */
    protected boolean validateLastName() {

        if (lastNameInput.getText().length() == 0) {

            if (config.hasUrl("R_REGISTERATION_07"))
                AppDialogs.showErrorDialog(activity,
                        activity.getString(R.string.error),
                        config.getValue("R_REGISTERATION_07"));
            else
                AppDialogs.showErrorDialog(activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.last_name_required));

            return false;
        }

        // The character rule is the same as for first names: Unicode letters plus space, quote,
        // apostrophe, comma, hyphen, dot, slash and @, with a length of 1 to 40.
        Pattern pattern = Pattern.compile("^[\\p{L} \\\"\\'\\,\\-\\.\\/\\@]{1,40}$");

        Matcher matcher = pattern.matcher(lastNameInput.getText().toString());

        if (!matcher.matches()) {
            AppDialogs.showErrorDialog(activity,
                    activity.getString(R.string.error),
                    activity.getString(R.string.last_name_invalid_chars));
            return false;
        }

        return true;
    }

    /**
     * The mobile number is mandatory, unlike the landline. Empty input gets the required message,
     * and anything else must be exactly seven digits.
     */
    protected boolean validateMobile() {

        if (mobileInput.getText().length() == 0) {

            if (config.hasUrl("R_REGISTERATION_13"))
                AppDialogs.showErrorDialog(activity,
                        activity.getString(R.string.error),
                        config.getValue("R_REGISTERATION_13"));
            else
                AppDialogs.showErrorDialog(activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.mobile_number_required));

            return false;
        }

        // "0501234" matches. "050-1234" fails on the hyphen and "05012345" fails on length. Either
        // failure shows the message dialog that combines mobile_number_hint and mobile_digits_msg.
        Pattern pattern = Pattern.compile("^[0-9]{7}$");

        Matcher matcher = pattern.matcher(mobileInput.getText().toString());

        boolean valid = matcher.matches();

        if (!valid || mobileInput.getText().length() > 7) {

            String errorHint = activity.getString(R.string.mobile_number_hint)
                    + activity.getString(R.string.mobile_digits_msg);

            AppDialogs.showMessageDialog(activity,
                    activity.getString(R.string.error),
                    activity.getString(R.string.mobile_number_hint),
                    errorHint);

            return false;
        }

        return true;
    }

    /**
     * This rejects spinner position 0, the header, with the configured R_REGISTERATION_11 text or
     * the toast_invalid_mobile_prefix resource. Unlike the landline prefix, it is checked
     * regardless of the number.
     */
    protected boolean validateMobilePrefix() {

        if (mobilePrefixSpinner.getSelectedItemPosition() == 0) {

            if (config.hasUrl("R_REGISTERATION_11")) {
                AppDialogs.showErrorDialog(activity,
                        activity.getString(R.string.error),
                        config.getValue("R_REGISTERATION_11"));
            } else {
                AppDialogs.showErrorDialog(activity,
                        activity.getString(R.string.error),
                        activity.getString(R.string.toast_invalid_mobile_prefix));
            }
            return false;
        }

        return true;
    }

    /**
     * Empty input gets R_REGISTERATION_25 or password_required before the strength rule is tried.
     */
    protected boolean validatePassword() {

        if (passwordInput.getText().length() == 0) {

            if (config.hasUrl("R_REGISTERATION_25"))
                AppDialogs.showErrorDialog(activity, activity.getString(R.string.error),
                        config.getValue("R_REGISTERATION_25"));
            else
                AppDialogs.showErrorDialog(activity, activity.getString(R.string.error),
                        activity.getString(R.string.password_required));

            return false;
        }

        // The lookaheads require at least one lowercase letter, one uppercase letter and one
        // digit. The body then allows only ASCII letters and digits, at least eight of them.
        // "Passw0rd" passes. "password1" has no capital, "Pass w0rd" has a space, and "Passwörd1"
        // has a non-ASCII letter, so all three fail.
        Pattern pattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$");

        Matcher matcher = pattern.matcher(passwordInput.getText().toString());

        // The strength failure uses its own key, R_REGISTERATION_26, so it can be worded apart
        // from the empty-field message.
        if (!matcher.matches()) {

            if (config.hasUrl("R_REGISTERATION_26"))
                AppDialogs.showErrorDialog(activity, activity.getString(R.string.error),
                        config.getValue("R_REGISTERATION_26"));
            else
                AppDialogs.showErrorDialog(activity, activity.getString(R.string.error),
                        activity.getString(R.string.password_invalid_chars));

            return false;
        }

        return true;
    }


}
