/*
 * Drives the app through account flows end to end under Robolectric, with each test starting a
 * fresh AppDriver. Tests check three things: the activity/fragment pair on screen, the visible
 * texts read as "id: text" entries, and the user and session state held by the driver's server.
 * Each step is a tap on a view id or visible label, or typed text, so the order of calls in a test
 * is the user's path through the screens. Most tests begin by logging in as the seeded user and
 * opening a drawer entry. The sign-up, password reset and analytics tests start from the launch
 * screen instead.
 */
package com.dramenex.shoppingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.stream.Collectors;

import preferences.AppPreferences;

/** Account jobs J39-J49: sign-up, addresses, details, passwords, authentication, deletion, contact, pages, developer tools, analytics. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppDriver app;

    /**
     * Each test builds its own driver here and tearDown stops it, so no driver is shared between
     * tests.
     */
    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Joins the activity and fragment simple names with a slash, for example
     * MainActivity/HomeScreenFragment, so one string pins both levels of navigation.
     */
    private String screenName() throws Exception {
        return app.activity().getClass().getSimpleName() + "/" + app.fragment().getClass().getSimpleName();
    }

    private void assertScreen(String expected) throws Exception {
        assertEquals(expected, screenName());
    }

    /**
     * Passes only when every given entry is among the visible texts exactly as written. On failure
     * the message is the full screen dump from app.screen().
     */
    private void assertShows(String... texts) throws Exception {
        assertTrue(app.screen(), app.texts().containsAll(List.of(texts)));
    }

    /**
     * Returns the first entry that starts with the dialog_text prefix. When no dialog is showing
     * it returns the screen dump instead, so an assertEquals against it fails and shows what was
     * on screen.
     */
    private String dialogText() throws Exception {
        return app.texts().stream().filter(t -> t.startsWith("dialog_text: ")).findFirst().orElse(app.screen());
    }

    /**
     * Reads the seeded user's address list from the server, not from the screen, so the tests
     * check what was saved.
     */
    private JSONArray addresses() throws Exception {
        return app.server.userState("dana@example.com").getJSONArray("Addresses");
    }

    /** Logs in as the seeded user, closes the regulations prompt and opens a screen from the side drawer. */
    private void logInAndOpen(String drawerRow) throws Exception {
        app.logIn("dana@example.com", "Shop1234");
        app.tap("tv_approve");
        app.tap("upper_strip_menu_button");
        app.tap(drawerRow);
    }

    /**
     * The last name, mobile prefix, mobile and password are fixed. Only the first name, ID, e-mail
     * and confirmation vary, so any confirmation other than Ben12345 produces the mismatch case.
     */
    private void fillSignUp(String firstName, String id, String email, String confirm) throws Exception {
        app.type("firstNameInput", firstName);
        app.type("lastNameInput", "Cohen");
        app.type("idNumberInput", id);
        app.tap("mobilePrefixSpinner");
        app.tap("052");
        app.type("mobileInput", "7654321");
        app.type("emailInput", email);
        app.type("passwordInput", "Ben12345");
        app.type("confirmPasswordInput", confirm);
        app.tap("submitButton");
    }

    private void logInAs(String email, String password) throws Exception {
        app.type("login_email_edittext", email);
        app.type("login_password_edittext", password);
        app.tap("confirm_button");
    }

    @Test
    public void signUpWithAnAddressRefusesAWrongCodeThenTheNewAccountLogsIn() throws Exception {
        app.launch();
        app.waitFor(2);
        app.tap("delivery_anon_sign_in_button");
        fillSignUp("Ben-Ami", "234567891", "ben@example.com", "Ben12345");
        app.type("et_validation_field", "000000");
        app.tap("ok_btn");
        assertEquals("dialog_text: The code is incorrect", dialogText());
        app.tap("OK");

        // The right code is the one the server last sent, read back so the test does not depend on
        // how codes are made.
        app.type("et_validation_field", app.server.lastSmsCode());
        app.tap("ok_btn");
        assertScreen("SignUpActivity/SignUpUpdateAddressFragment");
        // A typed prefix brings up suggestions, and the suggestion is then tapped by its full
        // label. The street field works the same way.
        app.type("actv_city", "Harb");
        app.tap("Harbor City");
        app.type("actv_street", "Her");
        app.tap("Herzl Street");
        app.type("et_housenum", "5");
        app.type("et_zip", "6100005");
        app.tap("lbl_private_house");
        app.tap("btn_confirm");
        app.tap("tv_approve");
        assertScreen("SignUpActivity/SignUpSuccessFragment");
        JSONObject ben = app.server.userState("ben@example.com");
        assertEquals("Ben-Ami", ben.getJSONObject("UserInfo").getString("Fname"));
        // The saved description joins street, house number and city: Herzl Street, 5 and Harbor
        // City give the expected text.
        assertEquals("Herzl Street 5, Harbor City", ben.getJSONArray("Addresses").getJSONObject(0).getString("AddressDescription"));

        app.tap("btnGoToShop");
        assertShows("userNameHeadline: Hello Ben-Ami Cohen");
        app.tap("upper_strip_menu_button");
        app.tap("Log out");
        logInAs("ben@example.com", "Ben12345");
        assertScreen("MainActivity/HomeScreenFragment");
        // The token the app stored under AuthToken must map on the server to the new account's
        // session. This shows the login used the new credentials.
        assertEquals("ben@example.com", app.server.sessionState(
                new AppPreferences(RuntimeEnvironment.getApplication()).getString("AuthToken", null)).getString("Email"));
    }

    @Test
    public void signUpChecksTheFieldsThenRegistersWithAPickupStore() throws Exception {
        app.launch();
        app.waitFor(2);
        app.tap("delivery_anon_sign_in_button");
        // Each row holds a first name, an ID, a confirmation password and the expected dialog.
        // Each row breaks one rule: a digit in the name, an eight-digit ID, then a confirmation
        // that differs from the password.
        String[][] cases = {
                {"Ben1", "234567891", "Ben12345", "dialog_text: The first name may hold letters, spaces and the signs \" ' , - . / @ (up to 40)"},
                {"O'Neil-Ben", "23456789", "Ben12345", "dialog_text: The ID number must have 9 digits"},
                {"O'Neil-Ben", "234567891", "Ben12346", "dialog_text: The passwords do not match"}};
        for (String[] c : cases) {
            fillSignUp(c[0], c[1], "gil@example.com", c[2]);
            assertEquals(c[3], dialogText());
            app.tap("OK");
        }
        // An empty last code shows the server sent no SMS while any field was invalid.
        assertEquals("no SMS before the details pass", "", app.server.lastSmsCode());

        // The apostrophe and hyphen in this name are accepted, unlike the digit in the first case.
        fillSignUp("O'Neil-Ben", "234567891", "gil@example.com", "Ben12345");
        app.type("et_validation_field", app.server.lastSmsCode());
        app.tap("ok_btn");
        // Confirming pickup with no store chosen must be refused, before a store is then picked by
        // its label.
        app.tap("switch_self_pickup");
        app.tap("btn_confirm");
        assertEquals("dialog_text: Please choose a pickup store", dialogText());
        app.tap("OK");
        app.tap("North Valley pickup point - 8 Station Road");
        app.tap("btn_confirm");
        app.tap("tv_approve");
        assertScreen("SignUpActivity/SignUpSuccessFragment");
        // The server stores the chosen store's id, which is 2 for the tapped store in the seeded
        // data.
        assertEquals(2, app.server.userState("gil@example.com").getInt("PickupStoreId"));
    }

    /**
     * Uses one postal code for every address. The final check makes sure each addition returns to
     * the address list before the next one starts.
     */
    private void addAddress(String city, String street, String number) throws Exception {
        app.tap("btnAddNewAddress");
        app.type("actv_city", city);
        app.type("actv_street", street);
        app.type("et_housenum", number);
        app.type("et_zip", "6200007");
        app.tap("lbl_private_house");
        app.tap("btn_confirm");
        assertScreen("MainActivity/SignUpManageAddressesFragment");
    }

    @Test
    public void addressesAddUpToFourThenDefaultEditAndDeleteWithConfirmation() throws Exception {
        logInAndOpen("My details");
        app.tap("addressOption");
        addAddress("Hillview", "Oak Street", "7");
        addAddress("Hillview", "Pine Road", "8");
        addAddress("Riverside", "Mill Lane", "9");
        assertShows("tvCartAddressLine1: Mill Lane 9, Riverside");
        // Three added plus the seeded one make four. The next tap on add must leave the list
        // showing.
        assertEquals(4, addresses().length());
        app.tap("btnAddNewAddress");
        assertEquals("the fifth is refused", "MainActivity/SignUpManageAddressesFragment", screenName());

        app.tap("tvDefaultButtonText1");
        // The default flag is read from the server's first address, not from the screen.
        assertTrue(addresses().getJSONObject(0).getBoolean("IsDefault"));
        app.tap("tvAddressEdit");
        app.type("et_apartment", "5");
        app.tap("btn_confirm");
        // Only the apartment is retyped, so the second line shows it next to the floor that was
        // already stored.
        assertShows("tvCartAddressLine2: Apartment 5, floor 2");
        assertEquals("Apartment 5, floor 2", addresses().getJSONObject(0).getString("AddressDescription2"));

        // Swiping the seeded row reveals its delete control. Because this address is the default,
        // deletion asks first, and Cancel must leave all four on the server.
        app.swipe("Herzl Street 12, Harbor City", true);
        app.tap("tvRemoveAddress");
        assertShows("option_title_label: Delete your default address?");
        app.tap("Cancel");
        assertEquals(4, addresses().length());
        app.tap("tvRemoveAddress");
        app.tap("OK");
        // After OK the row is gone from the screen and the server list drops to three.
        assertTrue(app.screen(), app.texts().stream().noneMatch(t -> t.contains("Herzl Street 12")));
        assertEquals(3, addresses().length());
    }

    @Test
    public void addressesFromThePlacesSearchWhenTheServerUsesCoordinates() throws Exception {
        // Changes the server configuration before login, so the form offers one free-text address
        // field instead of separate city and street fields.
        app.server.config().getJSONObject("ServerConfigurations").put("UseCoordinatesForAddresses", true);
        logInAndOpen("My details");
        app.tap("addressOption");
        app.tap("btnAddNewAddress");
        app.type("actv_address", "1 Desert Road, Far Away");
        app.tap("lbl_private_house");
        app.tap("btn_confirm");
        // An address outside delivery is refused with a dialog, and the same field is then
        // retyped.
        assertEquals("dialog_text: We do not deliver to this address", dialogText());
        app.tap("OK");

        app.type("actv_address", "Pine Road 3, Hillview");
        app.tap("btn_confirm");
        assertShows("tvCartAddressLine1: Pine Road 3, Hillview");
        // The accepted address comes after the seeded one, carrying the street id the server
        // resolved from the search text.
        assertEquals(202, addresses().getJSONObject(1).getInt("StreetId"));
    }

    @Test
    public void personalDetailsEditedAreSavedAndShownWhenReopened() throws Exception {
        logInAndOpen("My details");
        // nextButton switches the form to editing. After cancelButton the button reads Edit again,
        // the typed last name stays, and the server holds both changes.
        app.tap("nextButton");
        app.type("lastNameInput", "Levi-Cohen");
        app.type("mobileInput", "7777777");
        app.tap("cancelButton");
        assertShows("nextButton: Edit", "lastNameInput: Levi-Cohen");
        JSONObject info = app.server.userState("dana@example.com").getJSONObject("UserInfo");
        assertEquals("Levi-Cohen 7777777", info.getString("LName") + " " + info.getString("Mobile"));

        app.tap("upper_strip_menu_button");
        app.tap("Home");
        app.tap("upper_strip_menu_button");
        app.tap("My details");
        // Reopening through the drawer reloads the details, and the mobile is shown whole: the 050
        // prefix followed by the seven new digits.
        assertShows("lastNameInput: Levi-Cohen", "addressInput: 0507777777");
    }

    @Test
    public void changePasswordRefusesAMismatchThenOnlyTheNewPasswordLogsIn() throws Exception {
        logInAndOpen("My details");
        app.tap("changePasswordOption");
        app.type("login_username_edit_text", "Shop1234");
        app.type("login_password_edit_text", "Newpass12");
        app.type("change_password_confirm_new_password_edit_text", "Newpass13");
        app.tap("change_password_confirm_button");
        assertEquals("dialog_text: The passwords do not match", dialogText());
        app.tap("OK");
        // Only the confirmation is retyped; the current and new passwords typed before the dialog
        // are kept.
        app.type("change_password_confirm_new_password_edit_text", "Newpass12");
        app.tap("change_password_confirm_button");
        assertScreen("MainActivity/HomeScreenFragment");

        app.tap("upper_strip_menu_button");
        app.tap("Log out");
        // After the change the old password must be refused and the new one accepted.
        logInAs("dana@example.com", "Shop1234");
        assertEquals("dialog_text: The e-mail or password is incorrect", dialogText());
        app.tap("OK");
        logInAs("dana@example.com", "Newpass12");
        assertScreen("MainActivity/HomeScreenFragment");
    }

    /** From the launcher to forgot password, where Dana's e-mail asks for a code and starts its countdown. */
    private void requestResetCode() throws Exception {
        app.launch();
        app.waitFor(2);
        app.tap("delivery_anon_login_button");
        app.tap("forgot_password_title");
        app.type("username_edit_text", "dana@example.com");
        app.tap("username_confirm_button");
    }

    @Test
    public void forgotPasswordRefusesAWrongCodeThenResetsByOtp() throws Exception {
        requestResetCode();
        // A wrong code is refused without leaving the code step, so the right code is typed into
        // the same field.
        app.type("code_edit_text", "000000");
        app.tap("code_confirm_button");
        assertEquals("dialog_text: The code is incorrect", dialogText());
        app.tap("OK");
        app.type("code_edit_text", app.server.lastSmsCode());
        app.tap("code_confirm_button");
        app.type("change_password_new_password", "Reset123");
        app.type("change_password_confirm_new_password", "Reset123");
        app.tap("password_confirm_button");
        assertShows("success_password_label: Your password was changed");

        app.tap("success_confirm_button");
        logInAs("dana@example.com", "Reset123");
        assertScreen("MainActivity/HomeScreenFragment");
    }

    @Test
    public void leavingForgotPasswordWhileACountdownTickWaitsClosesItCleanly() throws Exception {
        requestResetCode();
        // The first back returns to the e-mail step. The countdown thread then posts a tick while
        // the screen shows, and the tick runs after the second back has closed it.
        app.back();
        // A real-time sleep, so the countdown's own thread has time to post its tick.
        Thread.sleep(1500);
        app.back();
        // The test passes when the login screen is reached with no crash from the late tick.
        assertScreen("AnonymousLoginActivity/LoginFragment");
    }

    @Test
    public void theChosenScreenLockIsRestoredAtStartAndConfirmsDeletion() throws Exception {
        logInAndOpen("My details");
        app.tap("authenticationOption");
        // find returns null here because, with no device lock and no fingerprint, only the
        // password choice is listed.
        assertNull("no lock, no fingerprint: only the password is offered", app.find("Screen lock"));
        app.back();
        // Locking the device makes both the fingerprint and screen-lock choices appear, and the
        // screen lock is then chosen.
        app.lockDevice();
        app.tap("authenticationOption");
        assertShows("auth_biometrics_text: Fingerprint", "auth_pattern_text: Screen lock");
        app.tap("auth_pattern_layout");
        app.back();

        // The app starts again; the device's key store keeps the saved password over it.
        app.restart();
        app.waitFor(2);
        app.tap("upper_strip_menu_button");
        app.tap("My details");
        app.tap("deleteAccountOption");
        app.tap("checkbox");
        app.tap("btnAccept");
        // With screen lock chosen, deletion starts the system credential confirmation instead of
        // asking for the password. Unlocking completes the deletion, returns to login and removes
        // the account on the server.
        assertTrue(app.screen(), app.events().stream().anyMatch(e -> e.startsWith("started: android.app.action.CONFIRM_DEVICE_CREDENTIAL")));
        app.unlock();
        assertScreen("AnonymousLoginActivity/LoginFragment");
        assertNull(app.server.userState("dana@example.com"));
    }

    @Test
    public void deleteAccountNeedsTheTermsAndThePasswordThenTheAccountIsRefused() throws Exception {
        logInAndOpen("My details");
        app.tap("deleteAccountOption");
        // Declining the terms returns to the details screen.
        app.tap("btnDecline");
        assertScreen("MainActivity/PersonalDetailsFragment");
        app.tap("deleteAccountOption");
        app.tap("btnAccept");
        // Accept checks the terms box before the password, so the terms dialog comes first.
        assertEquals("dialog_text: Please confirm that you have read the terms", dialogText());
        app.tap("OK");
        app.tap("checkbox");
        app.type("password", "Wrong123");
        app.tap("btnAccept");
        assertEquals("dialog_text: The password is incorrect", dialogText());
        app.tap("OK");

        app.type("password", "Shop1234");
        app.tap("btnAccept");
        // The right password deletes the account on the server, and the same credentials are then
        // refused at login.
        assertNull(app.server.userState("dana@example.com"));
        logInAs("dana@example.com", "Shop1234");
        assertEquals("dialog_text: The e-mail or password is incorrect", dialogText());
    }

    @Test
    public void contactUsShowsTheShopsDetailsAndItsLinksOpenOtherApps() throws Exception {
        logInAndOpen("Customer service");
        assertShows("contact_phone: *1234", "contact_sms_value: 050-5550000");
        // Each row pairs a view with the intent action and URI it must start. The last two rows
        // expect market links to store pages.
        String[][] links = {{"contact_phone", "android.intent.action.DIAL tel:*1234"},
                {"contact_sms_value", "android.intent.action.VIEW sms:0505550000"},
                {"contact_website", "android.intent.action.VIEW https://www.shop.example "},
                {"contact_get_help_button", "android.intent.action.VIEW https://www.shop.example/contact"},
                {"contact_whatsapp_value", "android.intent.action.VIEW market://details?id=com.whatsapp"},
                {"contact_facebook", "android.intent.action.VIEW market://details?id=com.facebook.katana"}};
        for (String[] link : links) {
            app.tap(link[0]);
            // The check looks at the first entry of events() after each tap and matches only its
            // start.
            assertTrue(app.screen(), app.events().get(0).startsWith("started: " + link[1]));
        }
    }

    /** The HTML the visible WebView shows (the pages are loaded as data, so they have no URL). */
    private String shownPage() {
        // Takes the last data load recorded by the WebView's shadow. With nothing loaded it
        // returns an empty string, which fails the contains check below with a readable message.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) app.find("cameraWebView")).getLastLoadDataWithBaseURL();
        return page == null ? "" : page.data;
    }

    @Test
    public void regulationsPrivacyAndAccessibilityPagesShowTheServersTexts() throws Exception {
        logInAndOpen("Terms of use");
        String[][] pages = {{"Terms of use", "<h1>Terms of use</h1>"}, {"Privacy policy", "<h1>Privacy</h1>"},
                {"Accessibility statement", "<h1>Accessibility</h1>"}};
        for (String[] page : pages) {
            // Terms of use is already open from logInAndOpen, so only the later pages are reached
            // through the drawer.
            if (!page[0].equals("Terms of use")) {
                app.tap("upper_strip_menu_button");
                app.tap(page[0]);
            }
            assertTrue(page[0] + ": " + shownPage(), shownPage().contains(page[1]));
        }
    }

    @Test
    public void developerSettingsBustTheTokenWhichRefreshesSilentlyAndTheApiLogListsTheCalls() throws Exception {
        logInAndOpen("Developer settings");
        app.tap("btn_bust_access_token");
        assertTrue(app.events().contains("toast: Busted access token"));
        app.tap("upper_strip_menu_button");
        app.tap("Customer service");
        // contact/info meets the token refresh that user/cartInfo started, and is retried 2 s later.
        app.waitFor(2);
        // The contact number showing means the retried contact/info call succeeded.
        assertShows("contact_whatsapp_value: 972505550000");
        String token = new AppPreferences(RuntimeEnvironment.getApplication()).getString("AuthToken", null);
        // The stored token after the refresh must differ from bubu and map on the server to the
        // seeded user's session, so the refresh happened without a new login.
        assertNotEquals("bubu", token);
        assertEquals("dana@example.com", app.server.sessionState(token).getString("Email"));

        app.tap("upper_strip_menu_button");
        app.tap("Developer settings");
        app.tap("btn_api_log");
        // Filtering the API log by path leaves the contact/info call, listed with status 200 and
        // its full URL. Tapping the call opens its request details.
        app.type("et_filter", "contact/info");
        assertShows("tv_title: 200", "tv_subtitle: https://api.shop.example/api/contact/info");
        app.tap("tv_subtitle");
        assertShows("method_text: GET", "url_text: https://api.shop.example/api/contact/info");
    }

    @Test
    public void analyticsEventsOfTheLoginReachTheTracker() throws Exception {
        app.launch();
        app.waitFor(2);
        app.tap("delivery_anon_login_button");
        logInAs("dana@example.com", "Wrong123");
        dialogText();
        app.tap("OK");
        logInAs("dana@example.com", "Shop1234");
        assertScreen("MainActivity/HomeScreenFragment");
        // The analytics calls are read from the FA log tag, keeping only login entries. The failed
        // attempt must be logged before the successful one.
        assertEquals(List.of("login status=false", "login status=true"), ShadowLog.getLogsForTag("FA").stream()
                .map(log -> log.msg).filter(m -> m.startsWith("login")).collect(Collectors.toList()));
    }
}
