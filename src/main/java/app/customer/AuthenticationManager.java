/*
 * Tracks what the device offers for confirming payments and account deletion, and which of
 * fingerprint, device lock or typed password is chosen. init builds the single shared instance. It
 * first reads the keyguard and fingerprint states into the public int fields, then restores the
 * saved mode, which depends on both. savePassword and loadPassword keep the login password as
 * AES-GCM ciphertext plus its IV in AppPreferences, under one key held in the Android key store.
 * showFingerprintDialog is static and works apart from the instance.
 */
package app.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dramenex.shoppingapp.HHApplication;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import preferences.AppPreferences;
import preferences.PreferenceHelper;

/**
 * How the customer confirms payments and account deletion: by fingerprint, by the device's lock
 * (pattern, PIN) or by typing the password. It knows what the device offers and keeps the login
 * password, encrypted with a key of the Android key store, for the fingerprint and lock paths.
 */
public class AuthenticationManager {

    /** The value doubles as the request code of the permission and lock-screen requests. */
    public enum AuthMode {
        /**
         * The ints are also what restoreAuthMode compares against the saved "AuthenticationType"
         * int.
         */
        BIOMETRICS(0), PATTERN(1), PASSWORD(2);
        private final int value;

        AuthMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Ordered from least to most usable. checkFingerprintState stores the int value in the public
     * fingerprintState field rather than the enum.
     */
    public enum FingerprintState {
        NOT_SUPPORTED(0), NO_PERMISSION(1), NO_REGISTERED_FINGERPRINTS(2), HAS_REGISTERED_FINGERPRINTS(3);
        private final int value;

        FingerprintState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum KeyguardState {
        NOT_SECURED(0), SECURED(1);
        private final int value;

        KeyguardState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface FingerprintCallback {
        void onResult(boolean isAuthenticated);
    }

    /**
     * The same alias is used when encrypting and decrypting, so both reach the one key, which
     * stays in the key store between app runs.
     */
    private static final String KEY_ALIAS = "UserPasswordKey";
    /**
     * Null until init runs; getInstance returns null before that.
     */
    private static AuthenticationManager instance;

    private final Application application;
    private AuthMode authMode = AuthMode.PASSWORD;
    /**
     * Only the check methods update these two fields. Until one runs again they keep the last
     * reading, for example after the user enrolls a finger.
     */
    public int fingerprintState = FingerprintState.NOT_SUPPORTED.getValue();
    public int keyguardState = KeyguardState.NOT_SECURED.getValue();

    private AuthenticationManager(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new AuthenticationManager(application);
        // Order matters: restoreAuthMode reads keyguardState and fingerprintState, so both checks
        // must run first.
        instance.checkKeyguardState();
        instance.checkFingerprintState();
        instance.restoreAuthMode();
    }

    /**
     * The mode saved on the Authentication screen ("AuthenticationType"), resolved as that screen
     * does: biometrics needs registered fingerprints and pattern a secured keyguard, else password.
     */
    private void restoreAuthMode() {
        PreferenceHelper preferences = PreferenceHelper.getInstance(application);
        if (!preferences.contains("AuthenticationType")) {
            // With nothing saved, authMode keeps its PASSWORD default.
            return;
        }
        int saved = preferences.getInt("AuthenticationType");
        // Example: saved 0 (BIOMETRICS) while fingerprintState is 2 (no fingers enrolled) falls
        // through to PASSWORD. Saved 1 on a device with no lock also becomes PASSWORD.
        if (saved == AuthMode.BIOMETRICS.getValue() && fingerprintState == FingerprintState.HAS_REGISTERED_FINGERPRINTS.getValue()) {
            authMode = AuthMode.BIOMETRICS;
        } else if (saved == AuthMode.PATTERN.getValue() && keyguardState == KeyguardState.SECURED.getValue()) {
            authMode = AuthMode.PATTERN;
        } else {
            authMode = AuthMode.PASSWORD;
        }
    }

    public static AuthenticationManager getInstance() {
        return instance;
    }

    public AuthMode getAuthMode() {
        return authMode;
    }

    public void setAuthMode(AuthMode authMode) {
        this.authMode = authMode;
    }

    public void checkKeyguardState() {
        KeyguardManager keyguardManager = (KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE);
        // isDeviceSecure is true for any PIN, pattern or password lock, which is what the PATTERN
        // mode relies on.
        keyguardState = keyguardManager != null && keyguardManager.isDeviceSecure()
                ? KeyguardState.SECURED.getValue() : KeyguardState.NOT_SECURED.getValue();
    }

    public void checkFingerprintState() {
        // getSystemService(Class) gives null when the device has no fingerprint service, which is
        // treated like missing hardware.
        FingerprintManager fingerprintManager = application.getSystemService(FingerprintManager.class);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            fingerprintState = FingerprintState.NOT_SUPPORTED.getValue();
        } else if (ContextCompat.checkSelfPermission(application, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            fingerprintState = FingerprintState.NO_PERMISSION.getValue();
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            fingerprintState = FingerprintState.NO_REGISTERED_FINGERPRINTS.getValue();
        } else {
            fingerprintState = FingerprintState.HAS_REGISTERED_FINGERPRINTS.getValue();
        }
    }

    /**
     * Asks the shown activity for the fingerprint permission when it is not granted yet; the
     * answer reaches MainActivity.onRequestPermissionsResult under AuthMode.BIOMETRICS' value.
     */
    public void requestFingerprintPermission() {
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED) {
            // Already granted: only the state is refreshed, and no request is shown.
            checkFingerprintState();
            return;
        }
        // With no current activity there is nothing to show the request from, so nothing is asked
        // and fingerprintState stays as it was.
        Activity activity = application instanceof HHApplication ? ((HHApplication) application).currentActivity : null;
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.USE_FINGERPRINT},
                    AuthMode.BIOMETRICS.getValue());
        }
    }

    public void savePassword(String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
            // String.valueOf turns a null password into the text "null" rather than throwing.
            byte[] encrypted = cipher.doFinal(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            // The IV is stored next to the ciphertext because decryption needs the exact IV the
            // cipher chose here. commit writes both values before the method returns.
            new AppPreferences(application).edit()
                    .putString("UserPasswordIv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP))
                    .putString("UserPassword", Base64.encodeToString(encrypted, Base64.NO_WRAP))
                    .commit();
        } catch (Exception e) {
            // On failure nothing is written, and any previously saved values stay.
            Log.w("AuthenticationManager", "The password could not be saved", e);
        }
    }

    /**
     * The saved password, or "" when none was saved.
     */
    public String loadPassword() {
        AppPreferences preferences = new AppPreferences(application);
        String encrypted = preferences.getString("UserPassword", null);
        String iv = preferences.getString("UserPasswordIv", null);
        if (encrypted != null && iv != null) {
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // The 128-bit tag length matches what the encrypting cipher used, and the IV is
                // the one saved with the ciphertext.
                cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(),
                        new GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)));
                return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // If the key was replaced or the stored text altered, the GCM tag check fails here
                // and the caller gets "".
                Log.w("AuthenticationManager", "The saved password could not be decrypted", e);
            }
        }
        return "";
    }

    private SecretKey getOrCreateKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded, with a null parameter, before it can be
        // queried.
        keyStore.load(null);
        // The existing key is reused so that earlier ciphertext stays readable; a new key under
        // this alias would make it undecryptable.
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The key is limited to GCM with no padding, matching the "AES/GCM/NoPadding"
        // transformation. The key store then picks a random IV on each encryption.
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    /**
     * Shows a dialog with the title and text while the fingerprint sensor listens. A matching
     * finger reports true; a sensor error (too many tries, lock-out) reports false. The dialog's
     * cancel button stops listening and reports nothing.
     */
    public static void showFingerprintDialog(Context context, String title, String text, FingerprintCallback callback) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        // The same signal is tied to the dialog's cancel button and to the sensor, so cancelling
        // the dialog stops listening.
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Not cancelable: back and outside taps leave it open, so only the button or a sensor
        // result closes it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (d, which) -> cancellationSignal.cancel())
                .create();
        // No CryptoObject is passed, so a match yields only a yes; no key operation depends on it.
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                callback.onResult(true);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dialog.dismiss();
                // FINGERPRINT_ERROR_CANCELED is what cancellationSignal.cancel() produces, which
                // is why the cancel button reports nothing.
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    callback.onResult(false);
                }
            }
        }, null);
        // Shown after listening has started, so the sensor is already active when the prompt
        // appears.
        dialog.show();
    }
}
