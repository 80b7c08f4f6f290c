/*
 * Covers the session: launch and splash routing, choosing a delivery city or a pickup area, login
 * errors, silent token refresh and logout, all through an AppDriver and its test server. Checks
 * combine screenName, which joins the current activity with its fragment, and pref, which reads
 * stored tokens from AppPreferences, with the server's own record of the session behind each
 * token.
 */
package com.dramenex.shoppingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dramenex.shoppingapp.view.screens.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import preferences.AppPreferences;
import preferences.PreferenceHelper;

/** J1-J6: launch, choosing a city or pickup area, login, silent token refresh and logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private String screenName() {
        // Gives "Activity/Fragment", such as "MainActivity/HomeScreenFragment", or the activity
        // alone when there is no current fragment.
        return app.activity().getClass().getSimpleName()
                + (app.fragment() == null ? "" : "/" + app.fragment().getClass().getSimpleName());
    }

    private String pref(String key) {
        // Builds a new AppPreferences on each call and returns null when the key is absent.
        return new AppPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    @Test
    public void launchFetchesGuestTokenAndRoutesToAnonymousEntryAfterTheSplash() throws Exception {
        app.launch();
        assertEquals("SplashActivity", screenName());
        String guest = pref("GuestToken");
        // The guest token stored at launch is one the server knows, before any user logs in.
        assertNotNull(app.server.sessionState(guest));

        // The splash routes only after a delay, so the screen is checked again 2 s later.
        app.waitFor(2);
        assertEquals("AnonymousLoginActivity/CitySelectionFragment", screenName());
    }

    @Test
    public void launchWithUserTokenRoutesToMain() throws Exception {
        app.logIn("dana@example.com", "Shop1234");
        // Restarts at the splash with the user token already stored, so the splash routes to the
        // main screen instead of the anonymous entry.
        app.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals("SplashActivity", screenName());
        app.waitFor(2);
        assertEquals("MainActivity/HomeScreenFragment", screenName());
    }

    @Test
    public void choosingADeliveryCityAndAcceptingRegulationsStartsShopping() throws Exception {
        app.launch();
        app.waitFor(2);
        app.tap("delivery_city_button");
        app.tap("Hillview");
        app.tap("OK");
        assertTrue(app.texts().contains("first_headline_text: Good news, we deliver to Hillview!"));

        // Before the regulations switch is on, the start button is disabled: the driver's tap
        // reports "not enabled" and the screen stays the same.
        assertEquals("not enabled", assertThrows(AssertionError.class, () -> app.tap("delivery_start_button")).getMessage());
        assertEquals("before the regulations are accepted", "AnonymousLoginActivity/InDeliveryAreasFragment", screenName());
        app.tap("regulation_switch");
        app.tap("delivery_start_button");
        assertEquals("MainActivity/HomeScreenFragment", screenName());
        // The chosen city is kept in PreferenceHelper, a separate store from the AppPreferences
        // that holds tokens.
        assertEquals(2, PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getInt("SelectedCity"));
    }

    @Test
    public void cityNotInListShowsPickupAreasThenContinuesHome() throws Exception {
        app.launch();
        app.waitFor(2);
        app.tap("delivery_city_button");
        app.tap("My city is not on the list");
        app.tap("OK");
        // With no city on the list, the app lists pickup points; the toggle and the start button
        // lead home.
        assertEquals("AnonymousLoginActivity/OutOfDeliveryAreasFragment", screenName());
        assertTrue(app.texts().contains("area_group_row_label: North Valley pickup point - 8 Station Road"));

        app.tap("after_address_error_toggle_regulation");
        app.tap("after_address_error_start_delivery_button");
        assertEquals("MainActivity/HomeScreenFragment", screenName());
    }

    @Test
    public void loginRefusesEmptyFieldsShowsServerErrorAndLogsIn() throws Exception {
        app.launch();
        app.waitFor(2);
        app.tap("delivery_anon_login_button");
        app.tap("confirm_button");
        // The dialog's text is the screen's second text. The checks run e-mail, then password,
        // then the server's verdict, and each error is closed before the next try.
        assertEquals("dialog_text: Please enter your e-mail address.", app.texts().get(1));
        app.tap("close_btn");

        app.type("login_email_edittext", "dana@example.com");
        app.tap("confirm_button");
        assertEquals("dialog_text: Please enter your password.", app.texts().get(1));
        app.tap("close_btn");

        app.type("login_password_edittext", "Wrong123");
        app.tap("confirm_button");
        assertEquals("dialog_text: The e-mail or password is incorrect", app.texts().get(1));
        app.tap("close_btn");
        // A refused login stores no user token.
        assertNull(pref("AuthToken"));

        app.type("login_password_edittext", "Shop1234");
        app.tap("confirm_button");
        assertEquals("MainActivity/HomeScreenFragment", screenName());
        // The stored token maps on the server to the user's session.
        assertEquals("dana@example.com", app.server.sessionState(pref("AuthToken")).getString("Email"));
    }

    @Test
    public void staleTokenIsRefreshedSilentlyAndTheCallGoesThrough() throws Exception {
        app.logIn("dana@example.com", "Shop1234");
        String before = pref("AuthToken");
        app.back();
        // Only access tokens expire here, so the refresh token still works.
        app.server.expireAllTokens();

        app.tap("preBeforeText");
        // The sections' request meets the token refresh that another request started, and is retried 2 s later.
        app.waitFor(2);
        assertEquals("MainActivity/CatalogFragment", screenName());
        assertTrue(app.screen(), app.texts().stream().anyMatch(t -> t.endsWith("Dairy and eggs")));
        // A new token was stored, and the server accepts it.
        assertNotEquals(before, pref("AuthToken"));
        assertNotNull(app.server.sessionState(pref("AuthToken")));
    }

    @Test
    public void logoutFromTheDrawerStartsANewAnonymousSession() throws Exception {
        app.logIn("dana@example.com", "Shop1234");
        String oldGuest = pref("GuestToken");
        app.back();

        app.tap("upper_strip_menu_button");
        app.tap("Log out");
        // Logout lands on the login screen, clears the user token and stores a new guest token
        // whose session has no e-mail.
        assertEquals("AnonymousLoginActivity/LoginFragment", screenName());
        assertNull(pref("AuthToken"));
        String guest = pref("GuestToken");
        assertNotNull(guest);
        assertNotEquals(oldGuest, guest);
        assertTrue(app.server.sessionState(guest).isNull("Email"));
    }

    @Test
    public void failedRefreshSendsToLoginAndLaterRefreshesStillWork() throws Exception {
        app.logIn("dana@example.com", "Shop1234");
        app.back();
        app.server.expireAllTokens();
        // With refresh tokens expired as well, the refresh fails, and the app drops the user token
        // and shows login.
        app.server.expireAllRefreshTokens();

        app.tap("preBeforeText");
        assertEquals("AnonymousLoginActivity/LoginFragment", screenName());
        assertNull(pref("AuthToken"));

        app.type("login_email_edittext", "dana@example.com");
        app.type("login_password_edittext", "Shop1234");
        app.tap("confirm_button");
        app.back();
        // Logging in again gives a working refresh token, so the next expiry is refreshed
        // silently, as in the stale-token test.
        app.server.expireAllTokens();
        app.tap("preBeforeText");
        app.waitFor(2);
        assertTrue(app.screen(), app.texts().stream().anyMatch(t -> t.endsWith("Dairy and eggs")));
    }
}
