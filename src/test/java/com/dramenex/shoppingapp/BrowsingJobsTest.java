/*
 * Drives the shopping app under Robolectric through an AppDriver that taps, types, scrolls and
 * swipes by view id or visible text and then reads back the screen, events and server state. Each
 * test starts as a guest in Harbor City, or logs in, and walks the browsing screens: home,
 * catalog, search, barcode scan, guided shopping, special categories, campaigns, the Passover
 * catalog and the product page. Screen contents are checked as "id: text" strings from
 * app.texts(), and the helpers turn those strings into product names and scroll positions. A fresh
 * driver is built before every test and stopped after it, so no screen or cart state is shared
 * between tests.
 */
package com.dramenex.shoppingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import catalog.Section;

/** Browsing and the product page, J14-J25, from the launcher through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A new driver per test keeps carts, remarks and permission answers from leaking into the
        // next test.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
        // scan() sets this property to a temporary image path; clearing it stops a later test from
        // scanning an old barcode.
        System.clearProperty("scanner.image");
    }

    private String screenName() {
        // Returns an empty string rather than throwing when no fragment is shown, so a failed
        // navigation reads as an assertEquals mismatch.
        return app.fragment() == null ? "" : app.fragment().getClass().getSimpleName();
    }

    /** The names of the products on screen, top to bottom. */
    private List<String> products() {
        // The prefix "productNameLabel: " is 18 characters long, so substring(18) keeps only the
        // name; for example "productNameLabel: Avocado" gives "Avocado".
        return app.texts().stream().filter(t -> t.startsWith("productNameLabel: "))
                .map(t -> t.substring(18)).collect(Collectors.toList());
    }

    private boolean shows(String text) {
        return app.texts().contains(text);
    }

    /** Scrolls the list down until its last row is on screen. */
    private void scrollToEnd(String list) throws Exception {
        // before starts as null, so at least one scroll always happens; the loop ends on the first
        // scroll that leaves the visible texts unchanged, meaning the list cannot move further.
        for (List<String> before = null; !app.texts().equals(before); ) {
            before = app.texts();
            app.scroll(list, false);
        }
    }

    /** A guest in Harbor City, in the catalog's sub-category of this section. */
    private void openSubCategory(String section, String subCategory) throws Exception {
        app.shopAsGuest("Harbor City");
        app.tap("preBeforeText");
        app.tap(section);
        app.tap(subCategory);
        // Fails here if any tap landed elsewhere, before the caller's assertions run against the
        // wrong screen.
        assertEquals("ProductsBySubCategoryFragment", screenName());
    }

    @Test
    public void homeShowsRecipesSalesAndHotProductsWithNamesToTheLastRow() throws Exception {
        app.shopAsGuest("Harbor City");
        assertEquals("HomeScreenFragment", screenName());
        // Passing app.screen() as the message prints the whole screen when the assertion fails.
        assertTrue(app.screen(), shows("tv_description: Eggs in a spicy tomato sauce"));
        assertTrue(shows("ourSalesTitle: Our sales") && shows("hotTitle: Hot right now"));
        assertEquals("Avocado", products().get(0));

        scrollToEnd("ItemsList");
        assertEquals("Potato chips 200 g", products().get(products().size() - 1));
        // The price is checked only after scrolling, because the last rows are not laid out until
        // they come on screen.
        assertTrue(app.screen(), shows("priceLabel: ₪7.90"));
    }

    @Test
    public void catalogOpensASubCategoryItsNeighboursAndTheNewItems() throws Exception {
        openSubCategory("Dairy and eggs", "Cheese");
        assertEquals(List.of("Yellow cheese 28%, sliced", "Cottage cheese 5% 250 g"), products());
        assertTrue(shows("priceLabel: ₪5.60"));

        // The right side of the bottom strip moves to the neighbouring sub-category and the left
        // side comes back, so the two taps return to the starting Cheese list.
        app.tap("bottom_strip_right_side");
        assertTrue(shows("tv_subCategoryName: Milk and yogurt"));
        assertEquals("Milk 3% 1 L", products().get(0));
        app.tap("bottom_strip_left_side");
        assertTrue(shows("tv_subCategoryName: Cheese"));

        app.back();
        // The tap target is the title that Section.EMPTY returns, looked up at run time rather
        // than written as a literal.
        app.tap(Section.EMPTY.getTitle());
        assertEquals(List.of("Natural yogurt 200 g", "Whole wheat bread 750 g"), products().subList(0, 2));
    }

    @Test
    public void subCategorySortsByPriceAndUnitPriceAndFiltersByMaker() throws Exception {
        openSubCategory("Dairy and eggs", "Milk and yogurt");
        assertEquals("Milk 3% 1 L", products().get(0));
        // Each pair is a sort option label and the product expected at the top after choosing it;
        // the label doubles as the failure message. The last entry restores the default order, so
        // the list ends as it began, with milk first.
        String[][] sorts = {{"Price: low to high", "Natural yogurt 200 g"}, {"Price: high to low", "Eggs L, 12 pack"},
                {"Price per unit: low to high", "Milk 3% 1 L"}, {"Price per unit: high to low", "Fruit yogurt 150 g, blackberry"},
                {"Default order", "Milk 3% 1 L"}};
        for (String[] sort : sorts) {
            app.tap("btnSort");
            app.tap(sort[0]);
            assertEquals(sort[0], sort[1], products().get(0));
        }

        app.back();
        app.tap("Pantry and drinks");
        app.tap("Drinks");
        app.tap("btnSettings");
        app.tap("Green Valley Farms");
        app.tap("filter_button_apply");
        // Selecting a single maker leaves one drink; clearing the filter and applying again brings
        // back both.
        assertEquals(List.of("Orange juice 1 L"), products());
        app.tap("btnSettings");
        app.tap("filter_clear_button_txt");
        app.tap("filter_button_apply");
        assertEquals(List.of("Mineral water 6 x 1.5 L", "Orange juice 1 L"), products());
    }

    @Test
    public void searchRefusesOneLetterAndPagesAtTwenty() throws Exception {
        app.shopAsGuest("Harbor City");
        app.tap("upper_strip_search");
        app.type("searchEditText", "yo");
        // The field now holds only "y", a single letter, so after the wait no results list and no
        // search title may appear.
        app.type("searchEditText", "y");
        app.waitFor(2);
        assertTrue(products().isEmpty());
        assertTrue(app.texts().stream().noneMatch(t -> t.startsWith("searchTitle")));

        app.type("searchEditText", "yogurt");
        app.waitFor(2);
        assertTrue(shows("searchTitle: Search results"));
        AdapterView<?> results = (AdapterView<?>) app.find("searchResults");
        // The first page holds 20 results; scrolling to the end loads the next page, which here
        // adds one row to make 21.
        assertEquals(20, results.getCount());
        scrollToEnd("searchResults");
        assertEquals(21, results.getCount());
        assertTrue(products().contains("Fruit yogurt 150 g, blackberry"));
    }

    @Test
    public void barcodeScanShowsTheProductOrSaysNoneMatch() throws Exception {
        app.shopAsGuest("Harbor City");
        app.tap("upper_strip_search");
        scan("7290000020129");
        // The first scan asks for the camera permission, and results appear only once the
        // permission is granted. The second scan below reuses that grant and is not asked again.
        assertTrue(app.screen(), app.events().contains("asks: android.permission.CAMERA"));
        app.answerPermission(true);
        assertEquals(List.of("Cottage cheese 5% 250 g"), products());
        assertTrue(app.events().toString(), app.events().contains("toast: Scanned barcode: 7290000020129"));

        // Only twelve digits are given here, so EAN13Writer appends the check digit itself; the
        // scan finds no product and the no-match title is shown.
        scan("729000009999");
        assertTrue(products().isEmpty());
        assertTrue(shows("searchTitle: No matching products were found"));
    }

    /** Points the "camera" at an EAN-13 barcode of these digits and opens the scanner. */
    private void scan(String digits) throws Exception {
        // The digits are encoded as a 300 by 120 EAN-13 bar pattern in which each cell is either
        // set or clear.
        BitMatrix bars = new EAN13Writer().encode(digits, BarcodeFormat.EAN_13, 300, 120);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                // Set cells become black (0) and clear cells white (0xFFFFFF), giving a plain RGB
                // image of the bars.
                image.setRGB(x, y, bars.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("barcode", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // The path is handed over through the same system property that tearDown clears, before
        // the tap opens the scanner.
        System.setProperty("scanner.image", file.getPath());
        app.tap("searchBarCode");
    }

    @Test
    public void onboardingTagsShowTheirProducts() throws Exception {
        app.shopAsGuest("Harbor City");
        app.tap("upper_strip_menu_button");
        app.tap("Guided shopping");
        app.tap("Organic");
        app.tap("Show products");
        assertEquals("ProductsByTagsFragment", screenName());
        assertTrue(shows("label: Organic"));
        assertEquals(List.of("Red apples", "Tomatoes"), products().subList(0, 2));
        scrollToEnd("simple_expandable_list_view");
        assertTrue(app.screen(), products().contains("Carrots 1 kg bag") && shows("priceLabel: ₪5.90"));
        assertTrue(shows("titleLabel: More in Vegetables>>"));
    }

    @Test
    public void specialCategoryAddsAllGroceriesAndSharesItsLink() throws Exception {
        app.shopAsGuest("Harbor City");
        app.tap("Eggs in a spicy tomato sauce");
        assertEquals("SpecialCategoryFragment", screenName());
        // The recipe lists five rows but only three distinct products, because tomatoes and eggs
        // each appear twice.
        assertEquals(List.of("Tomatoes", "Eggs L, 12 pack", "Whole wheat bread 750 g", "Tomatoes", "Eggs L, 12 pack"), products());

        app.tap("Add all groceries to the cart");
        // Adding all groceries puts three distinct items in the cart, matching the three distinct
        // names above.
        assertTrue(shows("imgCartTotal: 3"));
        // The guest token saved in the app's preferences is the key to this guest's session on the
        // test server, whose cart must also hold three entries.
        String guest = new preferences.AppPreferences(app.activity()).getString("GuestToken", null);
        JSONArray cart = app.server.sessionState(guest).getJSONArray("Cart");
        assertEquals(app.screen(), 3, cart.length());

        app.tap("btn_share");
        String shared = app.events().toString();
        // Sharing goes through the system chooser, and the shared text carries a percent-encoded
        // link to this special category.
        assertTrue(shared, shared.contains("android.intent.action.CHOOSER")
                && shared.contains("https://links.shop.example/?link=https%3A%2F%2Fwww.shop.example%2F%23%2FspecialCategories%2F1"));
    }

    @Test
    public void campaignsFlyerShowsThePagesOfItsRouteAndOpensOne() throws Exception {
        app.shopAsGuest("Harbor City");
        app.tap("upper_strip_menu_button");
        app.tap("Current campaigns");
        // The pager reports its position as "page: N of M (view id)"; swiping forward reaches page
        // 2 and swiping back returns to page 1.
        assertTrue(app.screen(), app.screen().contains("page: 1 of 2 (campaigns_view_pager)"));
        app.swipe("campaigns_view_pager", true);
        assertTrue(app.screen(), app.screen().contains("page: 2 of 2 (campaigns_view_pager)"));
        app.swipe("campaigns_view_pager", false);
        assertTrue(app.screen(), app.screen().contains("page: 1 of 2 (campaigns_view_pager)"));
        app.tap("campaign_image_view");
        assertEquals("CampaignImageFragment", screenName());
        assertTrue(app.find("campaignImageView").isShown());
    }

    @Test
    public void passoverCatalogOpensItsProducts() throws Exception {
        app.shopAsGuest("Harbor City");
        app.tap("passOver");
        assertEquals("PassoverCatalogFragment", screenName());
        app.tap("Pantry and drinks");
        assertEquals("PassoverProductsFragment", screenName());
        assertEquals(List.of("Matzah 1 kg", "Orange juice 1 L"), products());
        assertTrue(shows("priceLabel: ₪11.90"));
    }

    @Test
    public void productPageShowsNutritionCopiesItsCodeAndOpensThe360View() throws Exception {
        openSubCategory("Dairy and eggs", "Cheese");
        app.tap("Cottage cheese 5% 250 g");
        assertEquals("ProductInformationFragment", screenName());
        assertTrue(shows("lbl_trade_item_description: Cottage cheese 5% fat"));
        app.tap("Nutrition values");
        assertTrue(app.screen(), shows("lbl_ingredients_value: Pasteurised milk, cream, salt, cultures"));
        assertTrue(shows("tv_nutritional_name: Energy") && shows("tv_dose_value: 97 kcal") && shows("tv_hundred_gram_value: 49 kcal"));
        app.hold("item_code_container");
        assertTrue(app.events().contains("toast: The code 7290000020129 was copied"));

        // Three backs return from the product page through the sub-category and the catalog to
        // home, where Avocado is the first product.
        app.back();
        app.back();
        app.back();
        app.tap("Avocado");
        app.tap("img_360");
        app.waitFor(3);
        assertTrue(app.screen(), shows("minus_button: Zoom out") && shows("plus_button: Zoom in"));
        app.tap("cancel");
        // A null top dialog shows that cancel closed the 360 view.
        assertNull(app.topDialog());
    }

    @Test
    public void kiloUnitSwitchConvertsTheQuantityOfAnItemWithoutRemarks() throws Exception {
        openSubCategory("Fruit and vegetables", "Fruit");
        app.tap("Red apples");
        assertTrue(shows("lbl_per_kilo: Per kilo"));
        // find() returns null when no view with this id is on screen, which is how an item with no
        // remark shows.
        assertNull("no remarks for this item", app.find("product_note_label"));
        app.tap("lbl_per_single");
        for (int i = 0; i < 5; i++) {
            app.tap("plusButton");
        }
        assertTrue(shows("cartQuantityInput: 5"));
        app.tap("lbl_per_kilo");
        // Switching to kilos converts the count by the item's weight: 5 apples at 0.2 kg each give
        // 1.0. Switching back restores 5 with no rounding loss.
        assertTrue("5 apples of 0.2 kg", shows("cartQuantityInput: 1.0"));
        app.tap("lbl_per_single");
        assertTrue(shows("cartQuantityInput: 5"));
    }

    @Test
    public void remarkIsSavedThenRemoved() throws Exception {
        openSubCategory("Dairy and eggs", "Cheese");
        app.tap("Yellow cheese 28%, sliced");
        app.tap("product_note_label");
        // The cancel button reads "Close" while the item has no remark and "Remove remark" once
        // one is saved, so its label reveals the remark's state.
        assertTrue("no remark yet", shows("lbl_cancel: Close"));
        app.type("product_note", "Thin please");
        app.tap("Sliced");
        app.tap("lbl_accept");
        assertTrue(app.events().contains("toast: The remark was saved"));

        app.back();
        app.tap("Yellow cheese 28%, sliced");
        assertTrue(app.screen(), shows("product_note: Thin please") && shows("lbl_cancel: Remove remark"));
        app.tap("lbl_cancel");
        assertTrue(app.events().contains("toast: The remark was removed"));

        app.back();
        app.tap("Yellow cheese 28%, sliced");
        app.tap("product_note_label");
        // After removal the note field falls back to its placeholder hint and the button to
        // "Close", the same as before anything was saved.
        assertTrue(app.screen(), shows("lbl_cancel: Close") && shows("product_note: (Add a remark for the picker)"));
    }

    @Test
    public void addingAPromotedItemToAListPostsItOnceAndTheListShowsIt() throws Exception {
        app.logIn("dana@example.com", "Shop1234");
        // Going back from the login result returns to home, where Avocado is listed.
        app.back();
        app.tap("Avocado");
        app.tap("add_to_list_container");
        app.tap("Weekly basics");
        // The event list must hold exactly this one toast and nothing else.
        assertEquals(List.of("toast: Added to the list Weekly basics"), app.events());
        JSONArray items = app.server.userState("dana@example.com").getJSONArray("Lists").getJSONObject(0).getJSONArray("Items");
        // The server's copy of the user's first list must now contain the avocado's item id, 1003.
        assertTrue(items.toString(), items.toString().contains("\"ItemId\":1003"));

        app.tap("upper_strip_menu_button");
        app.tap("My shopping lists");
        app.tap("savedListImage");
        assertEquals(List.of("Bananas", "Avocado"), products().subList(0, 2));
        // The promoted item's row in the saved list shows its promotion label.
        assertTrue("the promoted item's row", shows("promotionLabel: 3 for 12.00 >"));
    }
}
