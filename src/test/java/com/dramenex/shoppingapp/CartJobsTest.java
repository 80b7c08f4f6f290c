/*
 * Drives the shopping app end to end through an AppDriver, tapping views by name or by visible
 * label and typing into fields. After each step it checks two things: the on-screen texts, read as
 * "view: text" strings, and the user's state as JSON on the driver's server. Each test gets a new
 * driver in setUp, and tearDown stops it. The private helpers chain the steps: logIn reaches home,
 * openBasket and cookiesInBasket reach the basket, payForCookies runs a whole checkout, and inCart
 * reads quantities back from the server.
 */
package com.dramenex.shoppingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import preferences.AppPreferences;

/** J26-J32: product rows, the basket, the two carts, checkout, paying, saving an order as a list, saved cards. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {
    /**
     * These are item ids as the server's cart, favourites and list JSON hold them; inCart and the
     * asserts match lines on these numbers.
     */
    private static final int AVOCADO = 1003, COOKIES = 3011, WATER = 4021, WINE = 4023;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A new driver per test; JUnit runs the @After stop whether the test passes or fails.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Dana logs in from the launcher and accepts the regulations: home, with her cart empty. */
    private void logIn() throws Exception {
        app.logIn("dana@example.com", "Shop1234");
        // Tapping tv_approve accepts the regulations shown after login, so callers continue from
        // home.
        app.tap("tv_approve");
    }

    private JSONObject dana() {
        return app.server.userState("dana@example.com");
    }

    /** The quantity of this item in Dana's cart on the server, 0 when it is not there. */
    private double inCart(int itemId) throws Exception {
        // Reads the server's copy rather than the screen, so each check proves the change reached
        // the server; the quantity is a double, hence the zero delta in the asserts that call
        // this.
        JSONArray lines = dana().getJSONArray("Cart");
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).getInt("ItemId") == itemId) {
                return lines.getJSONObject(i).getDouble("Quantity");
            }
        }
        // An item absent from the cart, or an empty cart, falls through the loop to 0; with
        // duplicate lines the first one found wins.
        return 0;
    }

    private boolean shows(String line) {
        // Needs an exact match against a "view: text" string, so a price in another format or with
        // extra spaces does not count.
        return app.texts().contains(line);
    }

    private String screen() {
        // The simple class name of the driver's current fragment, such as "BasketFragment".
        return app.fragment().getClass().getSimpleName();
    }

    /** Through the upper strip's summary to the basket; back closes the summary. */
    private void openBasket() throws Exception {
        app.tap("basket_container");
        app.tap("basket_button");
        app.back();
    }

    private void openSubCategory(String section, String subCategory) throws Exception {
        // preBeforeText opens the catalogue; the section and sub-category are then tapped by their
        // visible labels.
        app.tap("preBeforeText");
        app.tap(section);
        app.tap(subCategory);
    }

    /** Cookies (14.90, before 17.90) from their shelf, then this many typed in the basket. */
    private void cookiesInBasket(int count) throws Exception {
        openSubCategory("Bakery", "Cakes and cookies");
        app.tap("addToCartButton");
        openBasket();
        // The typed count replaces the single cookie the shelf added, and enter sends it. With 8
        // the basket reads 8 x 14.90 = 119.20, savings 8 x (17.90 - 14.90) = 24.00, and with the
        // 29.90 delivery a total of 149.10.
        app.type("cartQuantityInput", String.valueOf(count));
        app.enter("cartQuantityInput");
    }

    /** Taps pay and returns the error the checkout shows, closing it. */
    private String payRefused() throws Exception {
        app.tap("orderPayButton");
        // Takes the first dialog text; when no dialog opened, the whole screen dump is returned
        // instead, so the failing assertEquals prints what was on screen.
        String text = app.texts().stream().filter(t -> t.startsWith("dialog_text: ")).findFirst().orElse(app.screen());
        app.tap("ok_btn");
        return text;
    }

    /** From the basket with 8 cookies: checkout, a delivery with every choice made, paid with the saved card. */
    private void payForCookies() throws Exception {
        logIn();
        cookiesInBasket(8);
        // Every choice the refusal test shows as required is made before orderPayButton is tapped.
        app.tap("basketCheckoutButton");
        app.tap("Replace missing items with similar ones");
        app.tap("I have read and accept the terms of sale");
        app.tap("12:00-16:00");
        // Tapping "1" sets the number of payments; before it the checkout asks for that count.
        app.tap("1");
        app.type("orderPassword", "Shop1234");
        app.tap("orderPayButton");
    }

    private String string(int id) {
        // Expected texts come from the app's own resources through the Robolectric application, so
        // the test follows their wording.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void productRowAddsChangesTheQuantityAndOpensItsDealAndItsPage() throws Exception {
        logIn();
        // On home, addToCartButton adds an avocado: 1 lands in the server cart and the cart badge
        // shows 1.
        app.tap("addToCartButton");
        assertEquals(1, inCart(AVOCADO), 0);
        assertTrue(shows("imgCartTotal: 1"));

        app.tap("plusButton");
        // The pause lets the new quantity reach the server before inCart reads it.
        app.waitFor(1);
        assertEquals(2, inCart(AVOCADO), 0);
        app.tap("minusButton");
        app.waitFor(1);
        assertEquals(1, inCart(AVOCADO), 0);

        // The promotion label opens the deal's details; back returns to the row before the name
        // opens the product page.
        app.tap("promotionLabel");
        assertTrue(app.screen(), shows("promotion_title_label: 3 for 12.00"));
        assertTrue(shows("base_value_label: Buy 3 or more"));
        app.back();
        app.tap("productNameLabel");
        assertEquals("ProductInformationFragment", screen());
        assertTrue(shows("lbl_web_data_description: Ready to eat avocado"));

        app.back();
        openSubCategory("Fruit and vegetables", "Fruit");
        // Item 1001 starts among the favourites along with 2001, so the first tap removes it,
        // giving [2001], and the second puts it back at the end, giving [2001,1001].
        app.tap("favoriteButton");
        assertTrue(app.events().toString(), app.events().contains("toast: " + string(R.string.remove_favorite_success)));
        assertEquals("[2001]", dana().getJSONArray("Favorites").toString());
        app.tap("favoriteButton");
        assertTrue(app.events().toString(), app.events().contains("toast: " + string(R.string.favorite_update_success)));
        assertEquals("[2001,1001]", dana().getJSONArray("Favorites").toString());
    }

    @Test
    public void basketRowRefusesABadQuantityCapsATooLargeOneAndConfirmsRemovalAtZero() throws Exception {
        logIn();
        openSubCategory("Pantry and drinks", "Drinks");
        app.tap("addToCartButton");
        openBasket();

        // A lone dot is not a number: a dialog refuses it and the cart keeps its 1 bottle.
        app.type("cartQuantityInput", ".");
        app.enter("cartQuantityInput");
        assertTrue(app.screen(), shows("dialog_text: " + string(2131755459)));
        app.tap("ok_btn");
        assertEquals(1, inCart(WATER), 0);

        // Over the cap of 99: 99 are sent; from 400 on, delivery is free.
        app.type("cartQuantityInput", "150");
        app.enter("cartQuantityInput");
        assertEquals(99, inCart(WATER), 0);
        // 99 x 14.90 = 1475.10, well past the free-delivery threshold, so delivery shows 0.00.
        assertTrue(app.screen(), shows("basketSubtotalValue: ₪1475.10"));
        assertTrue(shows("basketDeliveryValue: ₪0.00"));

        // Zero asks before removing: cancel keeps the 99, and only confirm empties the line.
        app.type("cartQuantityInput", "0");
        app.enter("cartQuantityInput");
        app.tap("cancel_btn");
        assertEquals(99, inCart(WATER), 0);
        app.type("cartQuantityInput", "0");
        app.enter("cartQuantityInput");
        app.tap("confirm_btn");
        assertEquals(0, inCart(WATER), 0);
        // Only the empty text's presence is checked, not its wording.
        assertTrue(app.screen(), app.texts().stream().anyMatch(t -> t.startsWith("basketEmptyText: ")));
    }

    @Test
    public void guestBasketShowsItsTotalsAndChecksOutAfterLoggingIn() throws Exception {
        // A guest picks a city and shops without an account; the basket totals follow the 149.10
        // breakdown given in cookiesInBasket.
        app.shopAsGuest("Harbor City");
        cookiesInBasket(8);
        assertTrue(shows("productNameLabel: Chocolate chip cookies 400 g"));
        assertTrue(shows("basketSubtotalValue: ₪119.20"));
        assertTrue(shows("basketDeliveryValue: ₪29.90"));
        assertTrue(shows("basketSavingsValue: ₪24.00"));
        assertTrue(shows("basketTotalValue: ₪149.10"));

        // Checkout needs an account, so the guest is sent to login; after it the flow resumes at
        // the payment page with the same 149.10, and the guest's 8 cookies are in the user's
        // server cart.
        app.tap("basketCheckoutButton");
        assertEquals("LoginFragment", screen());
        app.type("login_email_edittext", "dana@example.com");
        app.type("login_password_edittext", "Shop1234");
        app.tap("confirm_button");
        assertEquals("OrderAndPaymentFragment", screen());
        assertTrue(shows("orderTotalBillAmount: ₪149.10"));
        assertEquals(8, inCart(COOKIES), 0);
    }

    @Test
    public void basketTotalsFollowThePromotionAndTheMinimumLeavesOutExcludedItems() throws Exception {
        logIn();
        // One avocado from home, raised to 7 in the basket below.
        app.tap("addToCartButton");
        // Dana adds 3 bottles of wine on another device: they do not count toward the minimum.
        HttpURLConnection add = (HttpURLConnection) new URL(app.server.getBaseUrl() + "/api/order/addToCart").openConnection();
        add.setRequestMethod("POST");
        add.setDoOutput(true);
        // The request carries the token the app stored at login, so the wine goes into the same
        // user's cart.
        add.setRequestProperty("Authorization", "Bearer " + new AppPreferences(RuntimeEnvironment.getApplication()).getString("AuthToken", null));
        add.getOutputStream().write(("{\"Object\":{\"ItemId\":" + WINE + ",\"Quantity\":3}}").getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the body and waits for the reply; 200 means the server took the 3
        // bottles.
        assertEquals(200, add.getResponseCode());

        // The basket is opened only after the POST, so the cart it shows already holds the wine.
        openBasket();
        app.type("cartQuantityInput", "7");
        app.enter("cartQuantityInput");
        // Avocados: two deals of 3 for 12.00 at most, and one at 4.50; wine 3 x 49.90.
        assertTrue(app.screen(), shows("priceLabel: ₪28.50"));
        // Subtotal is 28.50 + 3 x 49.90 = 178.20; savings are 7 x 4.50 - 28.50 = 3.00; the total
        // adds the 29.90 delivery for 208.10.
        assertTrue(shows("basketSubtotalValue: ₪178.20"));
        assertTrue(shows("basketSavingsValue: ₪3.00"));
        assertTrue(shows("basketTotalValue: ₪208.10"));
        // Only the avocados' 28.50 counts toward the 100.00 minimum, so checkout stays disabled
        // though the subtotal is above it.
        assertTrue(shows("basketMinimumNotice: The smallest order is ₪100.00. Add more items to checkout."));
        assertFalse(app.find("basketCheckoutButton").isEnabled());
    }

    @Test
    public void openCartDialogClearsTheCart() throws Exception {
        app.shopAsGuest("Harbor City");
        app.tap("addToCartButton");
        app.tap("upper_strip_menu_button");
        app.tap("Log in / Sign up");
        app.type("login_email_edittext", "dana@example.com");
        app.type("login_password_edittext", "Shop1234");
        app.tap("confirm_button");
        // The guest's one avocado is in the user's server cart once login completes.
        assertEquals(1, inCart(AVOCADO), 0);

        // info_label opens the open-cart dialog; confirming empties the server cart, removes the
        // badge and returns home.
        app.tap("info_label");
        app.tap("confirm_btn");
        assertEquals(0, dana().getJSONArray("Cart").length());
        assertFalse(app.screen(), app.texts().stream().anyMatch(t -> t.startsWith("imgCartTotal: ")));
        assertEquals("HomeScreenFragment", screen());
    }

    @Test
    public void twoCartsChoiceKeepsEitherTheGuestCartOrTheUsersOwn() throws Exception {
        logIn();
        // The user's own cart starts with 1 avocado.
        app.tap("addToCartButton");
        // First the guest's 3 avocados are taken, then Dana keeps those 3 over the guest's 1.
        for (String choice : new String[] {"standby", "delivery"}) {
            app.tap("upper_strip_menu_button");
            app.tap("Log out");
            app.back();
            app.shopAsGuest("Harbor City");
            app.tap("addToCartButton");
            // Only the standby round raises the guest cart to 3; in the delivery round the guest
            // keeps 1.
            if (choice.equals("standby")) {
                app.tap("plusButton");
                app.tap("plusButton");
                app.waitFor(1);
            }
            app.tap("upper_strip_menu_button");
            app.tap("Log in / Sign up");
            app.type("login_email_edittext", "dana@example.com");
            app.type("login_password_edittext", "Shop1234");
            app.tap("confirm_button");
            app.tap(choice);
            // The choice string is the assertion message, so a failure names its round.
            assertEquals(choice, 3, inCart(AVOCADO), 0);
            assertEquals("HomeScreenFragment", screen());
        }
    }

    @Test
    public void pickupOrderCarriesTheStoreSlotRemarkNoteAndAcknowledgements() throws Exception {
        logIn();
        cookiesInBasket(8);
        app.tap("basketCheckoutButton");
        // orderSwitchToType turns delivery into pickup, so a store and a slot are chosen instead
        // of an address.
        app.tap("orderSwitchToType");
        app.tap("Harbor City Central - 1 Market Street");
        app.tap("08:00-12:00");
        app.tap("Do not replace missing items");
        // The note field is reached by tapping its container first.
        app.tap("orderAddNoteContainer");
        app.type("orderNoteEditText", "Ring at the back door");
        app.tap("I will pick up the order at the store");
        app.tap("Send me the receipt by e-mail");
        app.tap("1");
        app.type("orderPassword", "Shop1234");
        assertTrue(app.screen(), shows("orderTotalBillAmount: ₪149.10"));
        app.tap("orderPayButton");

        assertEquals("PurchaseEndingFragment", screen());
        assertTrue(app.screen(), shows("endingAddress: Harbor City Central - 1 Market Street"));
        assertTrue(shows("endingApartment: Pickup at the store"));
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("endingDate: On ")));
        assertTrue(shows("endingTime: 08:00 - 12:00"));
        // The account starts with one order at index 0, as the refusal test's count of 1 shows, so
        // the new one is at index 1.
        JSONObject order = dana().getJSONArray("Orders").getJSONObject(1);
        assertEquals("Pickup", order.getString("ShippingTypeDesc"));
        assertEquals(149.1, order.getDouble("Total"), 0.001);
        assertEquals("the optional receipt is sent with the required one", "[1,2]", order.getJSONArray("Acknowledgments").toString());
    }

    @Test
    public void checkoutRefusesEachMissingChoiceAndAWrongPassword() throws Exception {
        logIn();
        cookiesInBasket(8);
        app.tap("basketCheckoutButton");
        // Each payRefused names the next missing choice, in this order: remark, slot, payment
        // count, password, terms, and only then whether the password is correct.
        assertEquals("dialog_text: " + string(R.string.showChooseOrderRemark), payRefused());
        app.tap("Replace missing items with similar ones");
        assertEquals("dialog_text: " + string(R.string.showOrderDate), payRefused());
        app.tap("12:00-16:00");
        assertEquals("dialog_text: " + string(R.string.showNumPayments), payRefused());
        app.tap("1");
        assertEquals("dialog_text: Please enter your password.", payRefused());
        app.type("orderPassword", "Shop1234");
        assertEquals("dialog_text: " + string(R.string.showAcknowledgmentValidation), payRefused());
        app.tap("I have read and accept the terms of sale");
        app.type("orderPassword", "Wrong1234");
        assertEquals("dialog_text: The password is incorrect", payRefused());
        // Switching to pickup after everything else is filled asks for the still-missing pickup
        // address.
        app.tap("orderSwitchToType");
        assertEquals("dialog_text: " + string(R.string.showChoosePickupAddress), payRefused());
        // Nothing was ordered: the account keeps its one starting order and the cart its 8
        // cookies.
        assertEquals(1, dana().getJSONArray("Orders").length());
        assertEquals(8, inCart(COOKIES), 0);
    }

    @Test
    public void payingWithTheSavedCardEndsThePurchaseAndEmptiesTheCart() throws Exception {
        payForCookies();
        assertEquals("PurchaseEndingFragment", screen());
        // payForCookies chooses no card, and the ending page shows the saved one ending 4580 with
        // the default address.
        assertTrue(shows("endingAddress: Herzl Street 12, Harbor City"));
        assertTrue(shows("endingCard: 4580"));
        // The savings here carry one decimal, " ₪24.0" unlike the basket's ₪24.00, so only the
        // ending is matched.
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("endingSavings: ") && t.endsWith(" ₪24.0")));
        JSONObject order = dana().getJSONArray("Orders").getJSONObject(1);
        assertEquals(149.1, order.getDouble("Total"), 0.001);
        assertEquals(0, dana().getJSONArray("Cart").length());

        assertFalse(app.texts().stream().anyMatch(t -> t.startsWith("imgCartTotal: ")));
        // After payment the badge is gone and the upper strip's summary totals 0.00.
        app.tap("basket_container");
        assertTrue(app.screen(), shows("total_value: ₪0.00"));
    }

    @Test
    public void orderIsSavedAsAListOnlyUnderAValidName() throws Exception {
        payForCookies();
        app.tap("endingAcceptButton");
        // This name is refused with a dialog, and the lists stay at the one the account starts
        // with.
        app.type("et_saving_field", "Cookies #1");
        app.tap("btn_confirm");
        assertTrue(app.screen(), shows("dialog_text: " + string(2131755603)));
        app.tap("ok_btn");
        assertEquals(1, dana().getJSONArray("Lists").length());

        // A plain name is accepted: the new list lands at index 1 holding the cookies, and the app
        // returns home.
        app.type("et_saving_field", "Cookies for the week-end");
        app.tap("btn_confirm");
        JSONObject list = dana().getJSONArray("Lists").getJSONObject(1);
        assertEquals("Cookies for the week-end", list.getString("Name"));
        assertEquals(COOKIES, list.getJSONArray("Items").getJSONObject(0).getInt("ItemId"));
        assertEquals("HomeScreenFragment", screen());
    }

    @Test
    public void savedCardsAreAddedThroughTheCardPageMadeDefaultAndDeleted() throws Exception {
        logIn();
        app.tap("upper_strip_menu_button");
        app.tap("My details");
        app.tap("creditCardOption");
        // The account starts with one saved card ending 4580.
        assertTrue(shows("manage_credit_card_last_4_digits: 4580"));

        app.tap("manage_add_new_card");
        // form fills and submits the card page with a number and expiry; the app then returns to
        // the card list showing the new card.
        app.form("number=4111111111111111&expiry=12/30");
        assertEquals("ManageCreditCardsFragment", screen());
        assertTrue(app.screen(), shows("manage_credit_card_last_4_digits: 1111"));
        assertEquals(2, dana().getJSONArray("Cards").length());

        // Tapping the new card makes it the default, stored in preferences as its last four
        // digits.
        app.tap("1111");
        assertEquals("1111", new AppPreferences(RuntimeEnvironment.getApplication()).getString("User_Credit_Card", null));
        app.tap("creditCardOption");
        // The remove button deletes the 4580 card, leaving 1111 first in the server's list.
        app.tap("manage_remove_button");
        assertFalse(shows("manage_credit_card_last_4_digits: 4580"));
        assertEquals("1111", dana().getJSONArray("Cards").getJSONObject(0).getString("CCNumber"));
    }
}
