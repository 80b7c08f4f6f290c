/*
 * Robolectric tests of the app's shell that drive it through AppDriver, tapping views by id or
 * visible text, then checking the shown fragment's class, the screen texts, recorded events and
 * the shop server's stored state. Each test gets a fresh driver in setUp, which tearDown stops.
 * Tests that need other data call seedWith first, which stops that driver and builds a new one
 * whose server starts from a changed copy of seed.json. Logged-in tests use dana's seeded
 * credentials.
 */
package com.dramenex.shoppingapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shell jobs: push, deep link, the side drawer, the upper strip, back-to-top, cart and draft alerts, start-up prompts. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * Replaced by seedWith, so tearDown stops whichever driver is current rather than the one
     * setUp made.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Lets the seed-changing lambdas throw the checked exceptions of org.json, which
     * java.util.function.Consumer would not allow.
     */
    private interface SeedChange {
        void apply(JSONObject seed) throws Exception;
    }

    /** Before the app starts: the shop server starts again from the seed with this change. */
    private void seedWith(SeedChange change) throws Exception {
        // Reads the shared seed anew on each call and changes only this in-memory copy, which then
        // goes to a temp file, so seed.json itself is never altered.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shopserver/seed.json")), UTF_8));
        change.apply(seed);
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(UTF_8));
        // The setUp driver is stopped before its replacement is built, and the property holding
        // the temp file's path is set only for that construction and cleared in finally, so no
        // later test inherits the changed seed.
        app.stop();
        System.setProperty("shopserver.seed", file.toString());
        try {
            app = new AppDriver();
        } finally {
            System.clearProperty("shopserver.seed");
        }
    }

    private static JSONObject dana(JSONObject seed) throws Exception {
        return seed.getJSONArray("users").getJSONObject(0);
    }

    private String fragment() {
        return app.fragment().getClass().getSimpleName();
    }

    @Test
    public void sideDrawerOpensEveryScreenItLists() throws Exception {
        app.logIn("dana@example.com", "Shop1234");
        app.back();
        // Each row pairs a drawer label with the fragment class it should open; the label is the
        // assertion message, so a failure names the entry.
        String[][] rows = {{"All products", "CatalogFragment"}, {"Current campaigns", "CampaignsFragment"},
                {"My shopping lists", "MyShoppingListsFragment"}, {"Past orders", "PastOrdersFragment"},
                {"Customer service", "ContactFragment"}, {"Terms of use", "WebViewFragment"},
                {"My details", "PersonalDetailsFragment"}, {"Guided shopping", "OnBoardingFragment"},
                {"Developer settings", "DevSettings"}, {"Home", "HomeScreenFragment"}};
        for (String[] row : rows) {
            // The menu is opened again for every row, since each pass starts from the screen the
            // last entry opened.
            app.tap("upper_strip_menu_button");
            app.tap(row[0]);
            assertEquals(row[0], row[1], app.fragment().getClass().getSimpleName());
        }
    }

    @Test
    public void pushWhileOpenAndTappedIsAcknowledgedAndRoutesToCampaignOrPage() throws Exception {
        app.logIn("dana@example.com", "Shop1234");
        app.tap("tv_approve");
        // While the app is open, a push shows a dialog; ActionCode 1 with CampaignID 900 should
        // lead, after OK, to the "Summer sale" sub-category list.
        app.push("{\"notificationId\":\"7\",\"title\":\"Sale\",\"body\":\"Today only\","
                + "\"additionalData\":{\"ActionCode\":\"1\",\"CampaignID\":\"900\"}}");
        assertEquals(List.of("dialog_title: Sale", "dialog_text: Today only", "btn_text: OK"), app.texts());
        app.tap("OK");
        assertEquals("ProductsBySubCategoryFragment", fragment());
        assertTrue(app.screen(), app.texts().contains("tv_subCategoryName: Summer sale"));

        // An opened notification with ActionCode 2 goes to its Url in a WebViewFragment, and one
        // with no additionalData ends on the home screen.
        app.openNotification("{\"notificationId\":\"8\",\"title\":\"News\",\"body\":\"Read more\","
                + "\"additionalData\":{\"ActionCode\":\"2\",\"Url\":\"https://www.shop.example/news\"}}");
        assertEquals("WebViewFragment", fragment());
        assertTrue(app.screen(), app.screen().contains("web: https://www.shop.example/news"));
        // Checked before notification 9 is opened, so only ids 7 and 8 are expected in the
        // server's stats.
        assertEquals(Map.of("7", 1, "8", 2), app.server.pushStats());

        app.openNotification("{\"notificationId\":\"9\",\"title\":\"Hello\",\"body\":\"Thanks\"}");
        assertEquals("HomeScreenFragment", fragment());
    }

    @Test
    public void sharedLinkOpensItsSpecialCategoryAndAnUnknownOneIsNotFound() throws Exception {
        app.logIn("dana@example.com", "Shop1234");
        app.tap("tv_approve");
        app.tap("Everything for a family breakfast");
        app.tap("btn_share");
        // The share link is found in the recorded events; the pattern stops at whitespace or ']'
        // so the link ends where the event text does.
        Matcher shared = Pattern.compile("https://links\\.shop\\.example/[^\\s\\]]+").matcher(String.join(" ", app.events()));
        assertTrue(app.screen(), shared.find());
        app.tap("upper_strip_menu_button");
        app.tap("Home");

        app.link(shared.group());
        assertEquals("SpecialCategoryFragment", fragment());
        assertTrue(app.screen(), app.texts().contains("lbl_description: Everything for a family breakfast"));
        // %3D is the URL-encoded '=', so this swaps the special category id 2 in the link for 77,
        // one the server is expected not to know.
        app.link(shared.group().replace("specialCategoryId%3D2", "specialCategoryId%3D77"));
        assertEquals(List.of("dialog_title: Not found", "dialog_text: This page is no longer available.", "btn_text: OK"), app.texts());
    }

    @Test
    public void upperStripOpensBasketSummaryCategoriesSearchAndDeliveryWhereAGuestLogsIn() throws Exception {
        app.shopAsGuest("Harbor City");
        app.tap("addToCartButton");
        app.tap("btnCart");
        assertTrue(app.screen(), app.texts().contains("total_value: ₪34.40"));
        assertTrue(app.screen(), app.texts().contains("item_count_value: ₪4.50"));
        app.tap("basket_button");
        assertEquals("BasketFragment", fragment());
        app.back();

        app.tap("upper_strip_special_categories");
        app.tap("Kosher for Passover favourites");
        assertEquals("SpecialCategoryFragment", fragment());
        app.back();
        app.tap("upper_strip_search");
        assertEquals("SearchFragment", fragment());
        app.back(); // closes the keyboard the search opened
        app.back();
        app.waitFor(2); // the special category's page, back again, shows its loading spinner for two seconds

        // A guest logs in from the delivery drop-down; afterwards the server should hold item 1003
        // as the first line of dana's cart, and the drop-down should show her saved address and
        // delivery window.
        app.tap("region_drop_down_toggle");
        app.tap("btn_login");
        app.type("login_email_edittext", "dana@example.com");
        app.type("login_password_edittext", "Shop1234");
        app.tap("confirm_button");
        app.tap("btn_ok");
        assertTrue(app.screen(), app.texts().contains("userNameHeadline: Hello Dana Levi"));
        assertEquals(1003, app.server.userState("dana@example.com").getJSONArray("Cart").getJSONObject(0).getInt("ItemId"));
        app.tap("region_drop_down_toggle");
        assertTrue(app.screen(), app.texts().containsAll(List.of("address_spinner: Herzl Street 12, Harbor City", "range_text: 08:00-12:00")));
    }

    @Test
    public void backToTopShowsOnceAListIsScrolledAndTakesItBack() throws Exception {
        app.shopAsGuest("Harbor City");
        app.tap("preBeforeText");
        app.tap("Fruit and vegetables");
        app.tap("Fruit");
        // The back-to-top button does not exist until the list is scrolled; two scrolls are made
        // before it is tapped.
        assertNull(app.find("imgBackToTop"));
        app.scroll("lst_categories", false);
        app.scroll("lst_categories", false);
        app.tap("imgBackToTop");
        // Tapping it returns the list to its first row and hides the button again.
        assertEquals(0, ((ListView) app.find("lst_categories")).getFirstVisiblePosition());
        assertNull(app.find("imgBackToTop"));

        app.tap("upper_strip_search");
        app.type("searchEditText", "re");
        app.enter("searchEditText");
        // Gives the search for "re" time to fill searchResults before scrolling.
        app.waitFor(2);
        app.scroll("searchResults", false);
        app.tap("imgBackToTop");
        assertEquals(0, ((ListView) app.find("searchResults")).getFirstVisiblePosition());
    }

    @Test
    public void draftTakenUpForChangesAlertsBeforeItsDueTimeAndIsCancelledAtIt() throws Exception {
        // Adds to dana's seed an order placed today, so Past orders has one whose lines can be
        // added to the cart.
        seedWith(seed -> dana(seed).getJSONArray("Orders").put(new JSONObject().put("DaysAgo", 0).put("Slot", 2)
                .put("Lines", new JSONArray("[[2001, 1, 20]]"))));
        app.logIn("dana@example.com", "Shop1234");
        app.tap("tv_approve");
        app.tap("upper_strip_menu_button");
        app.tap("Past orders");
        app.tap("btnOrderDetails");
        app.tap("single_past_order_add_all_to_cart_button");
        // Terms are accepted only on the first pass; the second add-all confirms without ticking
        // cb_terms, and the cart badge should then read 1.
        app.tap("cb_terms");
        app.tap("confirm_btn");
        app.tap("upper_strip_menu_button");
        app.tap("Past orders");
        app.tap("btnOrderDetails");
        app.tap("single_past_order_add_all_to_cart_button");
        app.tap("confirm_btn");
        assertTrue(app.screen(), app.texts().contains("imgCartTotal: 1"));

        app.tap("upper_strip_menu_button");
        app.tap("Past orders");
        assertTrue(app.screen(), app.texts().contains("orderStatusValue: Being edited"));
        // The due time is set just over thirty minutes ahead, so the four-second wait crosses the
        // thirty-minute mark and the deadline alert for order 51001 is expected.
        app.server.setDraftDue("dana@example.com", "D1001", LocalDateTime.now().plusMinutes(30).plusSeconds(3));
        app.tap("btnOrderDetails");
        assertEquals("BasketFragment", fragment());
        app.waitFor(4);
        assertTrue(app.screen(), app.texts().get(1).startsWith("dialog_text: Changes to order 51001 must be sent by"));

        // Now due in three seconds, so the next four-second wait passes the deadline and the draft
        // should be cancelled: empty cart and badge here, an empty Cart and Order_Status 5 on the
        // second order on the server.
        app.server.setDraftDue("dana@example.com", "D1001", LocalDateTime.now().plusSeconds(3));
        app.tap("OK");
        app.waitFor(4);
        assertTrue(app.screen(), app.texts().contains("dialog_text: The time to edit your order has passed and the draft was cancelled."));
        app.tap("OK");
        assertTrue(app.screen(), app.texts().contains("basketEmptyText: Your cart is empty."));
        assertNull(app.find("imgCartTotal"));
        JSONObject state = app.server.userState("dana@example.com");
        assertEquals(0, state.getJSONArray("Cart").length());
        assertEquals(5, state.getJSONArray("Orders").getJSONObject(1).getInt("Order_Status"));
    }

    @Test
    public void startUpPromptsFollowTheServerState() throws Exception {
        // With a forced password change and no addresses, the no-address notice comes first; the
        // password dialog is expected only once Home is opened again.
        seedWith(seed -> dana(seed).put("MustChangePassword", true).put("Addresses", new JSONArray()));
        app.logIn("dana@example.com", "Shop1234");
        assertNotNull(app.find("tv_approve"));
        app.tap("tv_approve");
        assertTrue(app.screen(), app.texts().contains("subheading: No address"));
        app.tap("btnNotice");
        assertEquals("SignUpManageAddressesFragment", fragment());
        app.tap("upper_strip_menu_button");
        app.tap("Home");
        assertTrue(app.screen(), app.texts().contains("dialog_text: For your security, please choose a new password."));
        app.tap("Change password");
        assertEquals("ChangePasswordFragment", fragment());
    }

    @Test
    public void aNewerAppVersionOnTheServerAsksToRateAndUpdate() throws Exception {
        seedWith(seed -> seed.getJSONObject("config").getJSONObject("MobileVersions").put("Android", "1.39.0"));
        app.logIn("dana@example.com", "Shop1234");
        app.tap("tv_approve");
        app.tap("ok_btn");
        assertTrue(app.screen(), app.events().get(0).startsWith("started: android.intent.action.VIEW market://details?id="));
    }
}
