/*
 * Drives past orders, draft orders, invoices, saved lists and favourites through an AppDriver,
 * checking both screen texts and the user's JSON state on the driver's server. setUp logs in and
 * presses back before each test, and tearDown stops the driver. pastOrders opens the list from the
 * drawer. checkout builds on it, refilling the cart from a past order and paying, which adds a
 * second order at index 1 that the draft test then moves and cancels.
 */
package com.dramenex.shoppingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J33-J38: past orders and drafts, re-adding an order, invoices, lists and favourites. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {
    private static final String EMAIL = "dana@example.com";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.logIn(EMAIL, "Shop1234");
        app.back();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private JSONObject state() {
        return app.server.userState(EMAIL);
    }

    private JSONObject order(int index) throws Exception {
        return state().getJSONArray("Orders").getJSONObject(index);
    }

    private void shows(String text) {
        // Asserts instead of returning; on a miss the message carries the expected text followed
        // by the whole screen dump.
        assertTrue(text + "\n" + app.screen(), app.texts().contains(text));
    }

    private void pastOrders() throws Exception {
        app.tap("upper_strip_menu_button");
        app.tap("Past orders");
    }

    /** Fills the cart from the delivered order and pays for it in tomorrow's first morning slot. */
    private void checkout() throws Exception {
        pastOrders();
        app.tap("btnOrderDetails");
        app.tap("single_past_order_add_all_to_cart_button");
        app.tap("confirm_btn");
        app.tap("imgCartTotal");
        app.tap("basket_button");
        app.type("cartQuantityInput", "20");
        app.enter("cartQuantityInput");
        app.tap("basketCheckoutText");
        app.tap("Replace missing items with similar ones");
        app.tap("I have read and accept the terms of sale");
        app.tap("08:00-12:00");
        app.tap("1");
        app.type("orderPassword", "Shop1234");
        app.tap("orderPayButtonText");
        // Checking the ending page here makes a failed payment fail inside checkout, not later in
        // the caller.
        assertEquals("PurchaseEndingFragment", app.fragment().getClass().getSimpleName());
    }

    private void changeSlotTo(String hours) throws Exception {
        app.tap("update_shippment_date");
        app.tap("continue_button");
        app.tap(hours);
        app.tap("ok_btn");
    }

    @Test
    public void pastOrderShowsOneNumberItsOrderDateAndItsInvoicePdf() throws Exception {
        String date = order(0).getString("Date");
        // The expected date comes from the server's order; shortDate drops the characters at
        // indexes 6 and 7, the form that the list and details pages show.
        String shortDate = date.substring(0, 6) + date.substring(8);
        pastOrders();
        shows("orderNumberValue: 51000");
        shows("orderDateValue: " + shortDate);
        shows("orderStatusValue: Delivered");

        app.tap("btnOrderInvoice");
        String started = app.events().get(0);
        assertTrue(started, started.matches("started: android.intent.action.VIEW content://\\S+\\.pdf application/pdf"));
        // The URI's last path segment names the file in the app's cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), Uri.parse(started.split(" ")[2]).getLastPathSegment());
        // ISO-8859-1 maps each byte to one char, so the binary PDF reads without decoding errors
        // and its text can be searched.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Invoice for order 51000 of " + date));

        app.tap("btnOrderDetails");
        shows("single_past_order_date: Order date: " + shortDate);
        shows("single_past_order_address: Order no. 51000");
        shows("lbl_order_invoice: Download invoice");
    }

    @Test
    public void addingAllItemsOfAPastOrderAsksThenFillsTheCart() throws Exception {
        pastOrders();
        app.tap("btnOrderDetails");
        shows("single_past_order_add_all_to_cart_button_text: Add all to cart");
        app.tap("single_past_order_add_all_to_cart_button");
        shows("tv_confirm_label: Add all the items of this order to your cart?");
        // tv_term_label closes the prompt without adding anything, so the server cart stays empty;
        // on the second try term_label_tv adds the order's 4 lines.
        app.tap("tv_term_label");
        assertEquals(0, state().getJSONArray("Cart").length());

        app.tap("single_past_order_add_all_to_cart_button");
        app.tap("term_label_tv");
        JSONArray cart = state().getJSONArray("Cart");
        assertEquals(cart.toString(), 4, cart.length());
        // With the order's items added the button is disabled: the driver's tap throws "not
        // enabled" and no dialog opens.
        assertEquals("not enabled", assertThrows(AssertionError.class, () -> app.tap("single_past_order_add_all_to_cart_button")).getMessage());
        assertNull("nothing left to add", app.topDialog());
    }

    @Test
    public void draftFromCheckoutMovesOnlyBeforeTheCutoffAndCancelsIntoTheCart() throws Exception {
        checkout();
        // The new order's lines are kept to compare with the cart after cancelling.
        JSONArray lines = order(1).getJSONArray("Lines");
        pastOrders();
        shows("orderNumberValue: 51001");
        shows("orderStatusValue: Open for changes");
        // The due date's first 16 characters, with the space turned into " at ", give the shown
        // deadline.
        shows("orderDraftDueDateValue: Open for changes until " + order(1).getString("Order_Draft_Due_Date").substring(0, 16).replace(" ", " at "));

        app.tap("btnOrderDetails");
        shows("single_past_order_add_all_to_cart_button_text: Cancel draft order");
        shows("update_shippment_date_label: Change time");
        // A draft shows Cancel in place of Add all, offers a time change and has no invoice.
        assertFalse(app.screen(), app.texts().contains("lbl_order_invoice: Download invoice"));

        changeSlotTo("12:00-16:00");
        assertTrue(app.events().toString(), app.events().contains("toast: The delivery time was changed"));
        assertEquals("12:00", order(1).getJSONObject("Shipment").getString("FromHour"));

        String due = order(1).getString("Order_Draft_Due_Date");
        // Raising the server's DraftCutoffHours rule to 1000 puts the draft past its cutoff, so
        // the next move is refused and neither the slot nor the due date changes.
        app.server.rules().put("DraftCutoffHours", 1000);
        changeSlotTo("16:00-20:00");
        assertFalse(app.events().toString(), app.events().contains("toast: The delivery time was changed"));
        shows("dialog_text: It is too late to move the order to this time");
        app.tap("OK");
        assertEquals("12:00", order(1).getJSONObject("Shipment").getString("FromHour"));
        assertEquals(due, order(1).getString("Order_Draft_Due_Date"));

        app.tap("single_past_order_add_all_to_cart_button");
        shows("tv_term: I understand that the draft order will be cancelled");
        assertEquals("not enabled", assertThrows(AssertionError.class, () -> app.tap("confirm_btn")).getMessage());
        assertEquals("not confirmed before the box is checked", 1, order(1).getInt("Order_Status"));
        app.tap("cb_terms");
        app.tap("confirm_btn");
        assertEquals("BasketFragment", app.fragment().getClass().getSimpleName());
        // Cancelling puts the order's lines back in the cart in exactly the same JSON form and
        // sets the order's status to 5.
        assertEquals(lines.toString(), state().getJSONArray("Cart").toString());
        assertEquals(5, order(1).getInt("Order_Status"));

        pastOrders();
        shows("orderStatusValue: Cancelled");
        // A cancelled order loses its deadline line, and its details show Add all again.
        assertFalse(app.screen(), app.texts().stream().anyMatch(t -> t.startsWith("orderDraftDueDateValue: ")));
        app.tap("btnOrderDetails");
        shows("single_past_order_address: This order was cancelled");
        shows("single_past_order_add_all_to_cart_button_text: Add all to cart");
    }

    @Test
    public void myListIsRenamedWhenTheTitleLosesFocusOpenedAndDeleted() throws Exception {
        app.tap("shoppingListsButtonTxt");
        // editListToRecycler makes the title editable; tapping savedListImage takes focus off the
        // title, which saves the rename, and opens the list.
        app.tap("editListToRecycler");
        app.type("savedListTitle", "Party food");
        app.tap("savedListImage");
        shows("savedShoppingListTitleText: Party food");
        assertEquals("Party food", state().getJSONArray("Lists").getJSONObject(0).getString("Name"));

        app.back();
        shows("savedListTitle: Party food");
        // Back returns to the lists page, where the renamed list is removed from both the server
        // and the screen.
        app.tap("removeListFromRecycler");
        assertEquals(0, state().getJSONArray("Lists").length());
        assertFalse(app.screen(), app.texts().contains("savedListTitle: Party food"));
    }

    @Test
    public void savedListRemovesAnItemAddsAllAndItsLastItemAsksForTheWholeList() throws Exception {
        app.tap("shoppingListsButtonTxt");
        app.tap("savedListImage");
        shows("productNameLabel: Bananas");
        // The first delete removes Bananas, leaving 2 items in the server's list.
        app.tap("shoppingListDeleteItem");
        assertFalse(app.screen(), app.texts().contains("productNameLabel: Bananas"));
        assertEquals(2, state().getJSONArray("Lists").getJSONObject(0).getJSONArray("Items").length());

        // Add all copies the remaining 2 items into the cart, one line each.
        app.tap("shoppingListAddAllToCartButtonText");
        JSONArray cart = state().getJSONArray("Cart");
        assertEquals(cart.toString(), 2, cart.length());

        // The first of these deletes leaves one item; the second, on the last item, asks to delete
        // the whole list, and confirming removes it and returns to the lists page.
        app.tap("shoppingListDeleteItem");
        app.tap("shoppingListDeleteItem");
        shows("option_title_label: This is the last item. Delete the whole list?");
        app.tap("confirm_btn");
        assertEquals(0, state().getJSONArray("Lists").length());
        assertEquals("MyShoppingListsFragment", app.fragment().getClass().getSimpleName());
    }

    @Test
    public void favouritesAreListedAndRemoved() throws Exception {
        app.tap("shoppingListsButtonTxt");
        app.tap("favoritesListNumber");
        shows("productNameLabel: Red apples");
        shows("productNameLabel: Milk 3% 1 L");
        // delete_action removes the apples, leaving item 2001 alone in the server's favourites.
        app.tap("delete_action");
        assertFalse(app.screen(), app.texts().contains("productNameLabel: Red apples"));
        assertEquals("[2001]", state().getJSONArray("Favorites").toString());
    }
}
