package com.dramenex.shoppingapp;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shell jobs: the side drawer. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void sideDrawerOpensEveryScreenItLists() throws Exception {
        app.logIn("dana@example.com", "Shop1234");
        app.back();
        String[][] rows = {{"All products", "CatalogFragment"}, {"Current campaigns", "CampaignsFragment"},
                {"My shopping lists", "MyShoppingListsFragment"}, {"Past orders", "PastOrdersFragment"},
                {"Customer service", "ContactFragment"}, {"Terms of use", "WebViewFragment"},
                {"My details", "PersonalDetailsFragment"}, {"Guided shopping", "OnBoardingFragment"},
                {"Developer settings", "DevSettings"}, {"Home", "HomeScreenFragment"}};
        for (String[] row : rows) {
            app.tap("upper_strip_menu_button");
            app.tap(row[0]);
            assertEquals(row[0], row[1], app.fragment().getClass().getSimpleName());
        }
    }
}
