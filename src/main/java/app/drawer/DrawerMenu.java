/*
 * Builds and drives the right-side navigation drawer of MainActivity: setUp looks up the drawer
 * views, fills a list of menu entries whose set depends on whether the session is anonymous, wires
 * the close, open and row-click handlers, and sizes the panel to the screen. Each row carries its
 * menu type as the view tag, which the click handler reads to log an analytics event and then pick
 * a screen, an activity or a session action. The welcome line shows a configurable greeting
 * followed by the user's first name and is refreshed each time the menu button opens the drawer.
 */
package app.drawer;

import model.AddressRecord;

import analytics.Analytics;
import analytics.ProductSelectEvent;

import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dramenex.shoppingapp.HHApplication;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.anonymous.AnonymousLoginActivity;
import com.dramenex.shoppingapp.view.screens.dev_settings.DevSettings;
import com.dramenex.shoppingapp.view.screens.main.CatalogFragment;
import com.dramenex.shoppingapp.view.screens.main.ContactFragment;
import com.dramenex.shoppingapp.view.screens.main.HTMLContentType;
import com.dramenex.shoppingapp.view.screens.main.HomeScreenFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.dramenex.shoppingapp.view.screens.main.MyShoppingListsFragment;
import com.dramenex.shoppingapp.view.screens.main.OnBoardingFragment;
import com.dramenex.shoppingapp.view.screens.main.PastOrdersFragment;
import com.dramenex.shoppingapp.view.screens.main.PersonalDetailsFragment;
import com.dramenex.shoppingapp.view.screens.main.WebViewFragment;
import com.dramenex.shoppingapp.view.screens.main.WebViewType;
import com.dramenex.shoppingapp.view.screens.main.campaigns.CampaignsFragment;

import java.util.ArrayList;
import java.util.List;

import app.customer.AppConfig;
import app.customer.CustomerService;

public class DrawerMenu {

    DrawerLayout drawerLayout;
    View drawerPanel;
    ListView menuList;
    /**
     * Raw list of menu.MenuItem entries, created and filled once in initViews and shared by
     * reference with menuAdapter.
     */
    List menuItems;
    MenuAdapter menuAdapter;
    TextView welcomeText;
    MainActivity activity;
    /**
     * May be null; updateWelcomeText then hides the greeting instead of naming anyone.
     */
    AddressRecord user;
    TextView versionText;
    /**
     * Created in the constructor with a null second argument; its isAnonymousUser answer decides
     * both which rows exist and what the PERSONAL_AREA row does on click.
     */
    CustomerService session;

    public DrawerMenu(MainActivity activity, AddressRecord user) {
        this.activity = activity;
        this.user = user;
        session = new CustomerService(activity, null);
    }

    /**
     * Uses the config value for R_HOME_PAGE_01 when hasUrl reports it, otherwise the bundled
     * welcome string, then appends a space and the first name, so greeting G and first name N show
     * as "G N".
     */
    private void updateWelcomeText() {
        final AppConfig appConfig = AppConfig.getInstance();
        String welcome;

        if (appConfig.hasUrl("R_HOME_PAGE_01"))
            welcome = appConfig.getValue("R_HOME_PAGE_01");
        else
            welcome = activity.getString(R.string.welcome);

        // INVISIBLE rather than GONE keeps the greeting's space in the layout; user is only set in
        // the constructor, so once hidden the greeting stays hidden for this instance.
        if (user != null)
            welcomeText.setText(welcome + " " + user.getFirstName());
        else
            welcomeText.setVisibility(View.INVISIBLE);

    }

    /**
     * Must run after initViews, since the listener bodies and the drawer listener registration
     * dereference drawerLayout, menuList and welcomeText, which are assigned there.
     */
    private void bindListeners() {

        // Bind click events for "Close Drawer" button
        activity.findViewById(R.id.menu_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });

        // Opening the drawer refreshes the welcome text
        activity.findViewById(R.id.upper_strip_menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The greeting is recomputed on every open, so the config value is read again each
                // time rather than only at setup.
                updateWelcomeText();
                welcomeText.setTypeface(FontHelper.getRegularTypeface(activity));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        // Bind click events for drawer menu items
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The drawer is closed for every row, including rows that only start an activity
                // or act on the session.
                drawerLayout.closeDrawer(Gravity.RIGHT);
                FragmentNavigator fm = new FragmentNavigator(activity);
                AppConfig.getInstance();

                // Logged before the switch navigates, so getCurrentScreenName still reports the
                // screen the tap came from; the tag was set by MenuAdapter.getView to the row's
                // MenuItemType.
                Analytics.logEvent(new ProductSelectEvent(new FragmentNavigator(activity).getCurrentScreenName(), getScreenKey((menu.MenuItemType) view.getTag())));

                // Most cases skip navigation when the current fragment is already of the target
                // class, so tapping the open screen does not push a duplicate; the three document
                // cases and DEV_SETTINGS navigate unconditionally.
                switch ((menu.MenuItemType) view.getTag()) {
                    case HOME_SCREEN:
                        if (!(fm.getCurrentFragment() instanceof HomeScreenFragment))
                            fm.navigateTo(HomeScreenFragment.class, null, true);
                        break;

                    case CATALOG:
                        if (!(fm.getCurrentFragment() instanceof CatalogFragment))
                            fm.navigateTo(CatalogFragment.class, null, true);
                        break;

                    case CAMPAIGNS:
                        if (!(fm.getCurrentFragment() instanceof CampaignsFragment)) {
                            Bundle bund = new Bundle();
                            bund.putBoolean("LOAD_CAMPAIGNS", true);
                            fm.navigateTo(CampaignsFragment.class, bund, true);
                        }
                        break;

                    case SHOPPING_LISTS:
                        if (!(fm.getCurrentFragment() instanceof MyShoppingListsFragment))
                            fm.navigateTo(MyShoppingListsFragment.class, null, true);
                        break;

                    case PAST_ORDERS:
                        if (!(fm.getCurrentFragment() instanceof PastOrdersFragment))
                            fm.navigateTo(PastOrdersFragment.class, null, true);
                        break;

                    case CONTACT:
                        if (!(fm.getCurrentFragment() instanceof ContactFragment)) {

                            fm.navigateTo(ContactFragment.class, null, true);
                        }
                        break;

                    case PERSONAL_AREA:
                        // Anonymous sessions go to the login activity with ShowLogin set instead
                        // of the details screen, matching the login/register caption populateMenu
                        // gives this row.
                        if (session.isAnonymousUser()) {
                            Intent intent = new Intent(activity, AnonymousLoginActivity.class);
                            intent.putExtra("ShowLogin", true);
                            activity.startActivity(intent);
                        } else {
                            if (!(fm.getCurrentFragment() instanceof PersonalDetailsFragment))
                                fm.navigateTo(PersonalDetailsFragment.class, null, true);
                        }

                        break;

                    case REGULATIONS:
                        Bundle bundle = new Bundle();
                        // All three document rows share WebViewFragment and differ only in the
                        // HTMLContentType parcelled under the WebViewType key.
                        bundle.putParcelable("WebViewType", new WebViewType.HTML(HTMLContentType.REGULATIONS));
                        new FragmentNavigator(activity).navigateTo(WebViewFragment.class, bundle, true);
                        break;

                    case ACCESSIBILITY_REGULATIONS:
                        Bundle accessibilityBundle = new Bundle();
                        accessibilityBundle.putParcelable("WebViewType", new WebViewType.HTML(HTMLContentType.ACCESSIBILITY));
                        new FragmentNavigator(activity).navigateTo(WebViewFragment.class, accessibilityBundle, true);
                        break;

                    case PRIVACY_POLICY:
                        Bundle privacyPolicyBundle = new Bundle();
                        privacyPolicyBundle.putParcelable("WebViewType", new WebViewType.HTML(HTMLContentType.PRIVACY));
                        new FragmentNavigator(activity).navigateTo(WebViewFragment.class, privacyPolicyBundle, true);
                        break;

                    case ONBOARDING:
                        if (!(fm.getCurrentFragment() instanceof OnBoardingFragment)) {

                            fm.navigateTo(OnBoardingFragment.class, null, true);
                        }
                        break;

                    case LOGOUT:
                        ((HHApplication) activity.getApplication()).registerDeviceForSession(activity);
                        break;

                    case DEV_SETTINGS:
                        fm.navigateTo(DevSettings.class, null, true);
                        break;

                }
            }

        });

        // Report the menu screen whenever the drawer opens
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Fires on any open, whether from the menu button or a swipe, so the menu screen
                // is tracked even when the button's click listener is bypassed.
                Analytics.trackScreenView(activity.getResources().getString(R.string.menu));

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        });

    }

    /**
     * Row order here is the on-screen order; a signed-in session gets 13 rows and an anonymous one
     * 11, since PAST_ORDERS and LOGOUT are added only when isAnonymousUser is false. The session
     * is read at build time, so the rows do not follow a later change until this runs again.
     */
    private void populateMenu() {
        menuItems.add(new menu.MenuItem(menu.MenuItemType.HOME_SCREEN, activity.getString(R.string.home_menu)));
        String personalAreaCaption = session.isAnonymousUser() ? activity.getString(R.string.menu_loginRegister) : activity.getString(R.string.my_details);
        // The third argument is isAnonymousUser itself, so this row's flag follows the session
        // state while the other rows use the shorter constructors.
        menuItems.add(new menu.MenuItem(menu.MenuItemType.PERSONAL_AREA, personalAreaCaption, session.isAnonymousUser()));
        menuItems.add(new menu.MenuItem(menu.MenuItemType.ONBOARDING, activity.getString(R.string.guided_shopping_menu)));
        menuItems.add(new menu.MenuItem(menu.MenuItemType.CATALOG, activity.getString(R.string.products)));
        menuItems.add(new menu.MenuItem(menu.MenuItemType.CAMPAIGNS, activity.getString(R.string.current_campaigns)));
        menuItems.add(new menu.MenuItem(menu.MenuItemType.SHOPPING_LISTS, activity.getString(R.string.my_shopping_lists)));
        if (!session.isAnonymousUser())
            menuItems.add(new menu.MenuItem(menu.MenuItemType.PAST_ORDERS, activity.getString(R.string.past_orders)));
        menuItems.add(new menu.MenuItem(menu.MenuItemType.CONTACT, activity.getString(R.string.customers_service)));
        menuItems.add(new menu.MenuItem(menu.MenuItemType.REGULATIONS, activity.getString(R.string.regulations)));
        menuItems.add(new menu.MenuItem(menu.MenuItemType.ACCESSIBILITY_REGULATIONS, activity.getString(R.string.accessibility_regulations)));
        menuItems.add(new menu.MenuItem(menu.MenuItemType.PRIVACY_POLICY, activity.getString(R.string.privacy_policy)));

        if (!session.isAnonymousUser())
            menuItems.add(new menu.MenuItem(menu.MenuItemType.LOGOUT, activity.getString(R.string.activity_menu_logout), false, true));
        menuItems.add(new menu.MenuItem(menu.MenuItemType.DEV_SETTINGS, activity.getString(R.string.dev_settings)));
    }

    /**
     * Order matters: menuItems is created before populateMenu appends to it and filled before the
     * adapter wraps it, and updateWelcomeText runs last, after welcomeText has been looked up.
     */
    private void initViews() {
        drawerPanel = activity.findViewById(R.id.drawer_panel);
        welcomeText = (TextView) activity.findViewById(R.id.welcome);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        menuList = (ListView) activity.findViewById(R.id.menu_list);
        menuItems = new ArrayList<>();
        populateMenu();
        menuAdapter = new MenuAdapter(activity, R.layout.custom_connected_row_textview_menu_item, menuItems);
        menuList.setAdapter(menuAdapter);
        versionText = (TextView) activity.findViewById(R.id.menu_footer);
        versionText.setTypeface(FontHelper.getRegularTypeface(activity));
        // The footer shows the localized version label followed by a version number fixed in this
        // line.
        versionText.setText(activity.getString(R.string.version) + ": 1.38.1");
        updateWelcomeText();
    }

    /**
     * Changes the panel's layout params in place, so it must run after initViews has found
     * drawerPanel.
     */
    private void resizeDrawer() {
        // Leave an eighth of the screen width uncovered by the drawer
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Integer division: a 1080-pixel-wide screen gives 1080 - 135 = 945, and a 1001-pixel one
        // gives 1001 - 125 = 876.
        drawerPanel.getLayoutParams().width = width - (width / 8);
    }

    /**
     * Public entry point; the three steps must stay in this order because bindListeners and
     * resizeDrawer use views that initViews looks up.
     */
    public void setUp() {
        initViews();
        bindListeners();
        resizeDrawer();
    }

    /**
     * Maps a row type to the fixed analytics key sent with ProductSelectEvent; CAMPAIGNS,
     * PRIVACY_POLICY and DEV_SETTINGS have no case and reach the final empty-string return.
     */
    private String getScreenKey(menu.MenuItemType menuItemType) {
        switch (menuItemType) {
            case HOME_SCREEN: {
                return "\u05d3\u05e3_\u05d4\u05d1\u05d9\u05ea";
            }
            case ONBOARDING: {
                return "\u05e7\u05e0\u05d9\u05d4_\u05de\u05d4\u05d9\u05e8\u05d4";
            }
            case CATALOG: {
                return "\u05db\u05dc_\u05d4\u05de\u05d5\u05e6\u05e8\u05d9\u05dd";
            }
            case SHOPPING_LISTS: {
                return "\u05d4\u05e8\u05e9\u05d9\u05de\u05d5\u05ea_\u05e9\u05dc\u05d9";
            }
            case PAST_ORDERS: {
                return "\u05d4\u05d6\u05de\u05e0\u05d5\u05ea_\u05e7\u05d5\u05d3\u05de\u05d5\u05ea";
            }
            case CONTACT: {
                return "\u05e9\u05d9\u05e8\u05d5\u05ea_\u05dc\u05e7\u05d5\u05d7\u05d5\u05ea";
            }
            case REGULATIONS: {
                return "\u05ea\u05e7\u05e0\u05d5\u05df";
            }
            case ACCESSIBILITY_REGULATIONS: {
                return "\u05d4\u05e6\u05d4\u05e8\u05ea_\u05e0\u05d2\u05d9\u05e9\u05d5\u05ea";
            }
            case PERSONAL_AREA: {
                return "\u05d4\u05d7\u05e9\u05d1\u05d5\u05df_\u05e9\u05dc\u05d9";
            }
            case LOGOUT: {
                return "\u05d9\u05e6\u05d9\u05d0\u05d4_\u05de\u05d4\u05d7\u05e9\u05d1\u05d5\u05df";
            }

        }
        return "";
    }

    /**
     * Raw ArrayAdapter over the same list as menuItems; it keeps its own reference so getView can
     * read the entries back by position.
     */
    private class MenuAdapter extends ArrayAdapter {

        Context context;
        List items;
        int layoutId;

        public MenuAdapter(Context context, int resource, List items) {
            super(context, resource, items);
            this.context = context;
            this.items = items;
            this.layoutId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // type is the whole MenuItem at this position; its getType value becomes the row tag
            // below.
            menu.MenuItem type = (menu.MenuItem) items.get(position);

            // Inflates only when the list offers no recycled row; a recycled row keeps its old
            // font, color, text and tag, which is why each of them is set again below.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutId, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.title);
            TextView count = (TextView) convertView.findViewById(R.id.menu_item_count_textView);
            Typeface tf;

            if (type.isHighlighted()) {
                tf = FontHelper.getBoldTypeface(context);
            } else {
                tf = FontHelper.getRegularTypeface(context);
            }

            ((TextView) convertView.findViewById(R.id.title)).setTypeface(tf);

            // The count view is hidden for every row.
            count.setVisibility(View.GONE);

            if (type.isAccented())
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.darkpurple));
            else
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.brownishgray));

            tv.setText(type.getTitle());
            // The click handler in bindListeners casts this tag back to MenuItemType to choose the
            // action, so every row must carry its type.
            convertView.setTag(type.getType());

            return convertView;

        }
    }
}
