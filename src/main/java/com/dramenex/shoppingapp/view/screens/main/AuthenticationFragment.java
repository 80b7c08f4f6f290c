/*
 * Lets the user choose among biometrics, device pattern and password authentication, shown as a
 * radio-style list. onCreateView binds the views, applies regular fonts and installs click
 * handlers. Each click highlights its row, sets the mode on the AuthenticationManager singleton
 * and stores the mode's value under the "AuthenticationType" preference. On each start, onStart
 * refreshes the keyguard and fingerprint checks and resolves the mode from that preference or from
 * the device's capabilities. It then hides rows the device cannot use and highlights the resolved
 * mode. The fields are set in onCreateView and are only safe to use after it.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;

import preferences.PreferenceHelper;

import app.dialogs.FontHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.customer.AuthenticationManager;
import app.customer.AuthenticationManager.AuthMode;
import app.customer.AuthenticationManager.FingerprintState;
import app.customer.AuthenticationManager.KeyguardState;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.ClickableLinearLayout;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

public class AuthenticationFragment extends BaseFragment {
    /**
     * View references filled by initViews; the inner layouts are dimmed for the biometrics and
     * pattern rows, while the password row is dimmed as a whole.
     */
    private ImageView authBiometricsChecked;
    private View authBiometricsInnerLayout;
    private ClickableLinearLayout authBiometricsLayout;
    private TextView authBiometricsText;
    private TextView authDescriptionLabel;
    private TextView authLabel;
    private ImageView authPasswordChecked;
    private ClickableLinearLayout authPasswordLayout;
    private TextView authPasswordText;
    private ImageView authPatternChecked;
    private View authPatternInnerLayout;
    private ClickableLinearLayout authPatternLayout;
    private TextView authPatternText;

    /**
     * Gives every option the regular face; setAuthenticationTypeUI later switches only the
     * selected row to bold.
     */
    private void initFonts() {
        this.authLabel.setTypeface(FontHelper.getRegularTypeface(getContext()));
        this.authDescriptionLabel.setTypeface(FontHelper.getRegularTypeface(getContext()));
        this.authBiometricsText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        this.authPatternText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        this.authPasswordText.setTypeface(FontHelper.getRegularTypeface(getContext()));
    }

    /**
     * Each handler runs the same three steps: highlight the row, set the manager's mode, then
     * persist the mode's int value. onStart reads that stored int back and compares it with
     * AuthMode values.
     */
    private void initOnClicks() {
        this.authBiometricsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthenticationFragment.this.setAuthenticationTypeUI(AuthMode.BIOMETRICS.getValue());
                AuthenticationManager.getInstance().setAuthMode(AuthMode.BIOMETRICS);
                PreferenceHelper.getInstance(AuthenticationFragment.this.getActivity()).putInt("AuthenticationType", AuthMode.BIOMETRICS.getValue());
            }
        });
        this.authPatternLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthenticationFragment.this.setAuthenticationTypeUI(AuthMode.PATTERN.getValue());
                AuthenticationManager.getInstance().setAuthMode(AuthMode.PATTERN);
                PreferenceHelper.getInstance(AuthenticationFragment.this.getActivity()).putInt("AuthenticationType", AuthMode.PATTERN.getValue());
            }
        });
        this.authPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthenticationFragment.this.setAuthenticationTypeUI(AuthMode.PASSWORD.getValue());
                AuthenticationManager.getInstance().setAuthMode(AuthMode.PASSWORD);
                PreferenceHelper.getInstance(AuthenticationFragment.this.getActivity()).putInt("AuthenticationType", AuthMode.PASSWORD.getValue());
            }
        });
    }

    /**
     * Every id must exist in fragment_authentication. A missing one leaves its field null and
     * fails when the fonts or click handlers are applied.
     */
    private void initViews(View view) {
        this.authLabel = (TextView) view.findViewById(R.id.auth_label);
        this.authDescriptionLabel = (TextView) view.findViewById(R.id.auth_description);
        this.authBiometricsLayout = (ClickableLinearLayout) view.findViewById(R.id.auth_biometrics_layout);
        this.authBiometricsText = (TextView) view.findViewById(R.id.auth_biometrics_text);
        this.authBiometricsChecked = (ImageView) view.findViewById(R.id.auth_biometrics_check);
        this.authPatternLayout = (ClickableLinearLayout) view.findViewById(R.id.auth_pattern_layout);
        this.authPatternText = (TextView) view.findViewById(R.id.auth_pattern_text);
        this.authPatternChecked = (ImageView) view.findViewById(R.id.auth_pattern_check);
        this.authPasswordLayout = (ClickableLinearLayout) view.findViewById(R.id.auth_password_layout);
        this.authPasswordText = (TextView) view.findViewById(R.id.auth_password_text);
        this.authPasswordChecked = (ImageView) view.findViewById(R.id.auth_password_check);
        this.authBiometricsInnerLayout = view.findViewById(R.id.auth_biometrics_inner_layout);
        this.authPatternInnerLayout = view.findViewById(R.id.auth_pattern_inner_layout);
    }

    /**
     * Code 0 highlights biometrics, 1 pattern and 2 password, and callers pass AuthMode getValue
     * results. Those codes must therefore stay in step with the enum, and any other value changes
     * nothing. The selected row gets full alpha, a bold face and a visible check mark. Its content
     * description also gets the selected_radio_button string appended, so accessibility services
     * announce it as selected. The other two rows drop to 0.3 alpha, the regular face and an
     * invisible check.
     */
    private void setAuthenticationTypeUI(int type) {
        if (type != 0) {
            if (type != 1) {
                if (type == 2) {
                    this.authBiometricsInnerLayout.setAlpha(0.3f);
                    this.authPatternInnerLayout.setAlpha(0.3f);
                    this.authPasswordLayout.setAlpha(1.0f);
                    this.authBiometricsText.setTypeface(FontHelper.getRegularTypeface(getContext()));
                    this.authPatternText.setTypeface(FontHelper.getRegularTypeface(getContext()));
                    this.authPasswordText.setTypeface(FontHelper.getBoldTypeface(getContext()));
                    this.authBiometricsChecked.setVisibility(View.INVISIBLE);
                    this.authPatternChecked.setVisibility(View.INVISIBLE);
                    this.authPasswordChecked.setVisibility(View.VISIBLE);
                    this.authBiometricsInnerLayout.setContentDescription(this.authBiometricsText.getText().toString());
                    this.authPatternLayout.setContentDescription(this.authPatternText.getText().toString());
                    this.authPasswordLayout.setContentDescription(this.authPasswordText.getText().toString() + getString(R.string.selected_radio_button));
                }
            } else {
                this.authBiometricsInnerLayout.setAlpha(0.3f);
                this.authPatternInnerLayout.setAlpha(1.0f);
                this.authPasswordLayout.setAlpha(0.3f);
                this.authBiometricsText.setTypeface(FontHelper.getRegularTypeface(getContext()));
                this.authPatternText.setTypeface(FontHelper.getBoldTypeface(getContext()));
                this.authPasswordText.setTypeface(FontHelper.getRegularTypeface(getContext()));
                this.authBiometricsChecked.setVisibility(View.INVISIBLE);
                this.authPatternChecked.setVisibility(View.VISIBLE);
                this.authPasswordChecked.setVisibility(View.INVISIBLE);
                this.authBiometricsInnerLayout.setContentDescription(this.authBiometricsText.getText().toString());
                this.authPatternLayout.setContentDescription(this.authPatternText.getText().toString() + getString(R.string.selected_radio_button));
                this.authPasswordLayout.setContentDescription(this.authPasswordText.getText().toString());
            }
        } else {
            this.authBiometricsInnerLayout.setAlpha(1.0f);
            this.authPatternInnerLayout.setAlpha(0.3f);
            this.authPasswordLayout.setAlpha(0.3f);
            this.authBiometricsText.setTypeface(FontHelper.getBoldTypeface(getContext()));
            this.authPatternText.setTypeface(FontHelper.getRegularTypeface(getContext()));
            this.authPasswordText.setTypeface(FontHelper.getRegularTypeface(getContext()));
            this.authBiometricsChecked.setVisibility(View.VISIBLE);
            this.authPatternChecked.setVisibility(View.INVISIBLE);
            this.authPasswordChecked.setVisibility(View.INVISIBLE);
            this.authBiometricsInnerLayout.setContentDescription(this.authBiometricsText.getText().toString() + getString(R.string.selected_radio_button));
            this.authPatternLayout.setContentDescription(this.authPatternText.getText().toString());
            this.authPasswordLayout.setContentDescription(this.authPasswordText.getText().toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment framework attaches the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_authentication, container, false);
        // Views must be bound first, because fonts and click handlers dereference the fields.
        initViews(view);
        initFonts();
        initOnClicks();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both checks run before keyguardState and fingerprintState are read below.
        AuthenticationManager.getInstance().checkKeyguardState();
        AuthenticationManager.getInstance().requestFingerprintPermission();
        // A stored choice is honoured only if the device still supports it. Stored biometrics
        // needs registered fingerprints, and stored pattern needs a keyguard that is not
        // NOT_SECURED. Otherwise, and for any other stored value, the mode becomes password. For
        // example, stored pattern with an unsecured keyguard gives password.
        if (PreferenceHelper.getInstance(getActivity()).contains("AuthenticationType")) {
            if (PreferenceHelper.getInstance(getActivity()).getInt("AuthenticationType") == AuthMode.BIOMETRICS.getValue()) {
                if (AuthenticationManager.getInstance().fingerprintState != FingerprintState.HAS_REGISTERED_FINGERPRINTS.getValue()) {
                    AuthenticationManager.getInstance().setAuthMode(AuthMode.PASSWORD);
                } else {
                    AuthenticationManager.getInstance().setAuthMode(AuthMode.BIOMETRICS);
                }
            } else if (PreferenceHelper.getInstance(getActivity()).getInt("AuthenticationType") == AuthMode.PATTERN.getValue()) {
                if (AuthenticationManager.getInstance().keyguardState == KeyguardState.NOT_SECURED.getValue()) {
                    AuthenticationManager.getInstance().setAuthMode(AuthMode.PASSWORD);
                } else {
                    AuthenticationManager.getInstance().setAuthMode(AuthMode.PATTERN);
                }
            } else {
                AuthenticationManager.getInstance().setAuthMode(AuthMode.PASSWORD);
            }
        } else {
            // With nothing stored, pattern is taken only when the keyguard is exactly SECURED.
            // Biometrics then overrides it when fingerprints are registered, so a device with both
            // ends on biometrics. If neither holds, the manager keeps whatever mode it already
            // had. Nothing is written to preferences here; only the click handlers store a choice.
            if (AuthenticationManager.getInstance().keyguardState == KeyguardState.SECURED.getValue()) {
                AuthenticationManager.getInstance().setAuthMode(AuthMode.PATTERN);
            }
            if (AuthenticationManager.getInstance().fingerprintState == FingerprintState.HAS_REGISTERED_FINGERPRINTS.getValue()) {
                AuthenticationManager.getInstance().setAuthMode(AuthMode.BIOMETRICS);
            }
        }
        // GONE collapses the row so the remaining options close up. The pattern row is hidden only
        // for NOT_SECURED, but the biometrics row is hidden unless fingerprints are registered.
        if (AuthenticationManager.getInstance().keyguardState == KeyguardState.NOT_SECURED.getValue()) {
            this.authPatternLayout.setVisibility(View.GONE);
        } else {
            this.authPatternLayout.setVisibility(View.VISIBLE);
        }
        if (AuthenticationManager.getInstance().fingerprintState != FingerprintState.HAS_REGISTERED_FINGERPRINTS.getValue()) {
            this.authBiometricsLayout.setVisibility(View.GONE);
        } else {
            this.authBiometricsLayout.setVisibility(View.VISIBLE);
        }
        // The highlight follows the manager's resolved mode rather than the stored preference. Any
        // mode other than biometrics or pattern falls through to the password row.
        if (AuthenticationManager.getInstance().getAuthMode() == AuthMode.BIOMETRICS) {
            setAuthenticationTypeUI(AuthMode.BIOMETRICS.getValue());
        } else if (AuthenticationManager.getInstance().getAuthMode() == AuthMode.PATTERN) {
            setAuthenticationTypeUI(AuthMode.PATTERN.getValue());
        } else {
            setAuthenticationTypeUI(AuthMode.PASSWORD.getValue());
        }
    }

    @Override
    public void processScreenData() {
    }
}
