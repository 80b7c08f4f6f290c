/*
 * Runs the delivery-location dropdown: two tabs, a spinner of the customer's address groups with
 * their delivery slots, and a spinner of areas with theirs. setup looks up every view, applies
 * fonts and configurable texts, then attaches listeners; labels and listeners read the fields that
 * findViews fills, so the order matters. Opening the panel clears both lists and shows it at once,
 * then fetches address groups and areas and rebuilds the spinners and panels from the result.
 * updatePanels picks the visible panel from the selected tab, the anonymous check and the two list
 * sizes. Each tab's text colour also records which tab is selected.
 */
package app.shop.drawer;

import analytics.Analytics;
import analytics.ItemScreenEvent;
import analytics.ScreenViewFiveEvent;
import analytics.ScreenViewFourEvent;

import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.HtmlUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.anonymous.AnonymousLoginActivity;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.dramenex.shoppingapp.view.screens.signup.SignUpActivity;
import com.dramenex.shoppingapp.view.screens.signup.SignUpManageAddressesFragment;

import java.util.ArrayList;
import java.util.List;

import app.customer.AppConfig;
import app.customer.CustomerService;

import app.ui.HeaderSpinnerAdapter;

import shipping.AddressEntry;
import shipping.AddressGroup;
import shipping.AreaGroup;

public class DeliveryLocationScreen extends BaseDropDownController {

    private Context context;
    private ListView addressListView;
    private ListView subAreaListView;
    private View noAddressPanel;
    private View emptyPanel;
    private TextView leftTab;
    /**
     * AddressGroup entries. populateSpinners reorders them so the default group comes first, and
     * the address spinner's positions index this list directly.
     */
    private List regionGroups;
    private View dropdownPanel;
    private View addressPanel;
    private Spinner areaSpinner;
    private View dropdownToggle;
    /**
     * Shipments of the selected area, shown in subAreaListView.
     */
    private List subAreaItems;
    /**
     * Shipments of the selected address group, shown in addressListView.
     */
    private List addressItems;
    private TextView rightTab;
    private View spinnerTrigger;
    private Spinner addressSpinner;
    private TextView deliveryInfoOne;
    /**
     * AreaGroup entries. The area spinner shows a hint row first, so the group for spinner
     * position p is at index p - 1.
     */
    private List subRegionGroups;
    private View leftPanel;
    private TextView deliveryInfoTwo;
    private TextView noAddressHeader;
    private TextView noAddressInfoOne;
    private TextView noAddressInfoTwo;
    private TextView notAuInfoOne;
    private TextView notAuInfoTwo;
    private TextView notAuInfoThree;
    private TextView selfPickupInfoOne;
    private TextView selfPickupInfoTwo;

    /**
     * Both lists start empty, so any panel update before a fetch sees size 0. No views are looked
     * up until setup runs.
     */
    public DeliveryLocationScreen(MainActivity mainActivity) {
        super(mainActivity);
        this.regionGroups = new ArrayList();
        this.subRegionGroups = new ArrayList();
        this.context = mainActivity;
    }

    /**
     * Shows one of four panels in priority order: the info tab, then the anonymous-user panel,
     * then the empty panel, then the address panel. The one exception is when both lists are
     * empty, where all four end up hidden.
     */
    private void updatePanels(boolean infoTabActive) {
        if (infoTabActive) {
            // Info tab selected -> show the general delivery info panel
            this.leftPanel.setVisibility(View.VISIBLE);
            this.noAddressPanel.setVisibility(View.GONE);
            this.emptyPanel.setVisibility(View.GONE);
            this.addressPanel.setVisibility(View.GONE);
            return;
        }
        // Creates a new CustomerService with no callback on each call, only to check whether the
        // user is anonymous.
        CustomerService customerService = new CustomerService(this.activity, null);
        if (customerService.isAnonymousUser()) {
            this.leftPanel.setVisibility(View.GONE);
            this.noAddressPanel.setVisibility(View.VISIBLE);
            this.emptyPanel.setVisibility(View.GONE);
            this.addressPanel.setVisibility(View.GONE);
            return;
        }
        if (this.regionGroups.size() == 0) {
            this.leftPanel.setVisibility(View.GONE);
            this.noAddressPanel.setVisibility(View.GONE);
            this.emptyPanel.setVisibility(View.VISIBLE);
            this.addressPanel.setVisibility(View.GONE);
            // For example, zero address groups and two areas keep the empty panel shown. Zero and
            // zero hide every panel, as happens while a fetch started on opening is still pending.
            if (this.subRegionGroups.size() == 0) {
                this.emptyPanel.setVisibility(View.GONE);
                return;
            }
            return;
        }
        this.leftPanel.setVisibility(View.GONE);
        this.noAddressPanel.setVisibility(View.GONE);
        this.emptyPanel.setVisibility(View.GONE);
        this.addressPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Each text view gets the regular typeface. Its text is replaced by the config value only when
     * hasUrl reports the key, and otherwise keeps the layout's text. findViews must have run
     * first.
     */
    private void applyLabels() {
        AppConfig appConfig = AppConfig.getInstance();
        this.leftTab.setTypeface(FontHelper.getRegularTypeface(this.activity));
        this.rightTab.setTypeface(FontHelper.getRegularTypeface(this.activity));
        this.deliveryInfoOne.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_DELIVERIES_01")) {
            this.deliveryInfoOne.setText(appConfig.getValue("R_DELIVERIES_01"));
        }
        this.deliveryInfoTwo.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_DELIVERIES_02")) {
            this.deliveryInfoTwo.setText(appConfig.getValue("R_DELIVERIES_02"));
        }

        this.noAddressHeader.setTypeface(FontHelper.getRegularTypeface(this.activity));
        this.noAddressInfoOne.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_AU_NO_ADDRESS_01")) {
            this.noAddressInfoOne.setText(appConfig.getValue("R_AU_NO_ADDRESS_01"));
        }
        this.noAddressInfoTwo.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_AU_NO_ADDRESS_02")) {
            this.noAddressInfoTwo.setText(appConfig.getValue("R_AU_NO_ADDRESS_02"));
        }

        this.notAuInfoOne.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_NOT_AU_01")) {
            this.notAuInfoOne.setText(appConfig.getValue("R_NOT_AU_01"));
        }
        this.notAuInfoTwo.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_NOT_AU_02")) {
            this.notAuInfoTwo.setText(appConfig.getValue("R_NOT_AU_02"));
        }
        this.notAuInfoThree.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_NOT_AU_03")) {
            this.notAuInfoThree.setText(appConfig.getValue("R_NOT_AU_03"));
        }

        this.selfPickupInfoOne.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_SELF_P_01")) {
            this.selfPickupInfoOne.setText(appConfig.getValue("R_SELF_P_01"));
        }
        this.selfPickupInfoTwo.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_SELF_P_02")) {
            this.selfPickupInfoTwo.setText(appConfig.getValue("R_SELF_P_02"));
        }
    }

    private void bindListeners() {
        DeliveryLocationScreen deliveryLocationScreen = this;

        // Toggle the delivery-location dropdown
        deliveryLocationScreen.dropdownToggle.setOnClickListener(view -> {
            // 8 is View.GONE. Any other state counts as open, so the tap closes the panel with the
            // exit animation and restores the fragment's accessibility.
            if (deliveryLocationScreen.dropdownPanel.getVisibility() != 8) {
                deliveryLocationScreen.dropdownPanel.startAnimation(deliveryLocationScreen.exitAnimation);
                deliveryLocationScreen.dropdownPanel.setVisibility(View.GONE);
                deliveryLocationScreen.setDropdownAccessible(false);
                return;
            }
            // open
            String screenName = new FragmentNavigator(deliveryLocationScreen.activity)
                    .getCurrentFragment().getClass().getSimpleName();
            // Logs a fixed label along with the current fragment's class simple name.
            Analytics.logEvent(new ItemScreenEvent(screenName, "משלוחים"));

            deliveryLocationScreen.setOverlayVisible(true);
            // The lists are cleared before the fetch so an earlier opening's data is not shown
            // while loading. With both empty, updatePanels hides all panels for a signed-in user
            // and shows the login panel for an anonymous one.
            deliveryLocationScreen.regionGroups = new ArrayList();
            deliveryLocationScreen.subRegionGroups = new ArrayList();
            deliveryLocationScreen.populateSpinners();
            deliveryLocationScreen.updatePanels(false);
            deliveryLocationScreen.activity.hideAllDropDowns();
            deliveryLocationScreen.setDropdownAccessible(true);

            Analytics.trackScreenView(deliveryLocationScreen.activity.getString(R.string.delivery));

            // Resets the tabs to the left one selected (green left text, white right text), which
            // matches updatePanels(false) above.
            deliveryLocationScreen.rightTab.setBackground(ContextCompat.getDrawable(deliveryLocationScreen.activity, R.drawable.selectable_drawable_right_grey_savetabs));
            deliveryLocationScreen.rightTab.setTextColor(ContextCompat.getColor(deliveryLocationScreen.activity, R.color.white));
            deliveryLocationScreen.leftTab.setBackground(ContextCompat.getDrawable(deliveryLocationScreen.activity, R.drawable.selectable_drawable_left_green_savetabs));
            deliveryLocationScreen.leftTab.setTextColor(ContextCompat.getColor(deliveryLocationScreen.activity, R.color.green));
            deliveryLocationScreen.dropdownPanel.setVisibility(View.VISIBLE);
            deliveryLocationScreen.dropdownPanel.startAnimation(deliveryLocationScreen.enterAnimation);
            // On failure the overlay is hidden, leaving the emptied lists shown.
            CustomerService customerService = new CustomerService(deliveryLocationScreen.context, ignored -> deliveryLocationScreen.setOverlayVisible(false));
            // Replaces both lists with the fetched ones, then rebuilds the spinners and panels in
            // that order. updatePanels reads the new list sizes. The view event sent afterwards is
            // TYPE_VIEW_FOCUSED.
            customerService.fetchAddressesAndStores((regionGroups, subRegionGroups) -> {
                deliveryLocationScreen.setOverlayVisible(false);
                deliveryLocationScreen.regionGroups = regionGroups;
                deliveryLocationScreen.subRegionGroups = subRegionGroups;
                deliveryLocationScreen.populateSpinners();
                deliveryLocationScreen.updatePanels(false);
                deliveryLocationScreen.dropdownPanel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            });
        });

        deliveryLocationScreen.leftTab.setOnClickListener(view -> {
            Analytics.logEvent(new ScreenViewFourEvent());
            // Acts only when the right tab has green text, meaning the info tab is selected. A tap
            // on an already selected left tab only logs the event.
            if (deliveryLocationScreen.rightTab.getCurrentTextColor() == ContextCompat.getColor(deliveryLocationScreen.activity, R.color.green)) {
                deliveryLocationScreen.rightTab.setBackground(ContextCompat.getDrawable(deliveryLocationScreen.activity, R.drawable.selectable_drawable_right_grey_savetabs));
                deliveryLocationScreen.rightTab.setTextColor(ContextCompat.getColor(deliveryLocationScreen.activity, R.color.white));
                deliveryLocationScreen.leftTab.setBackground(ContextCompat.getDrawable(deliveryLocationScreen.activity, R.drawable.selectable_drawable_left_green_savetabs));
                deliveryLocationScreen.leftTab.setTextColor(ContextCompat.getColor(deliveryLocationScreen.activity, R.color.green));
                deliveryLocationScreen.updatePanels(false);
            }
        });

        deliveryLocationScreen.rightTab.setOnClickListener(view -> {
            Analytics.logEvent(new ScreenViewFiveEvent());
            // Mirror of the left tab: switches only when the right tab is not already green, then
            // shows the info panel.
            if (deliveryLocationScreen.rightTab.getCurrentTextColor() != ContextCompat.getColor(deliveryLocationScreen.activity, R.color.green)) {
                deliveryLocationScreen.rightTab.setBackground(ContextCompat.getDrawable(deliveryLocationScreen.activity, R.drawable.selectable_drawable_right_green_savetabs));
                deliveryLocationScreen.rightTab.setTextColor(ContextCompat.getColor(deliveryLocationScreen.activity, R.color.green));
                deliveryLocationScreen.leftTab.setBackground(ContextCompat.getDrawable(deliveryLocationScreen.activity, R.drawable.selectable_drawable_left_grey_savetabs));
                deliveryLocationScreen.leftTab.setTextColor(ContextCompat.getColor(deliveryLocationScreen.activity, R.color.white));
                deliveryLocationScreen.updatePanels(true);
            }
        });

        // Header text -> manage addresses
        TextView headerView = (TextView) deliveryLocationScreen.activity.findViewById(R.id.no_address_header);
        // The header text is the R_DELIVERIES_03 config value when present, otherwise the string
        // resource. Either way it is parsed as HTML.
        AppConfig appConfig = AppConfig.getInstance();
        if (appConfig.hasUrl("R_DELIVERIES_03")) {
            headerView.setText(HtmlUtils.fromHtml(appConfig.getValue("R_DELIVERIES_03")));
        } else {
            headerView.setText(HtmlUtils.fromHtml(deliveryLocationScreen.activity.getString(R.string.we_deliver_to_the_following_areas)));
        }
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FragmentNavigator(deliveryLocationScreen.activity)
                        .navigateTo(SignUpManageAddressesFragment.class, null, true);
            }
        });

        // Add address -> manage addresses
        ((RoundButton) deliveryLocationScreen.activity.findViewById(R.id.add_address)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FragmentNavigator(deliveryLocationScreen.activity)
                        .navigateTo(SignUpManageAddressesFragment.class, null, true);
            }
        });

        // Login -> anonymous login
        ((RoundButton) deliveryLocationScreen.activity.findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the anonymous login screen with ShowLogin set to true.
                deliveryLocationScreen.activity.startActivity(new Intent(deliveryLocationScreen.activity, AnonymousLoginActivity.class)
                        .putExtra("ShowLogin", true));
            }
        });

        // Sign up -> register
        ((RoundButton) deliveryLocationScreen.activity.findViewById(R.id.signup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliveryLocationScreen.activity.startActivity(new Intent(deliveryLocationScreen.activity, SignUpActivity.class));
            }
        });

        // Forwards taps to the address spinner. populateSpinners disables this view together with
        // the spinner when there is exactly one group.
        deliveryLocationScreen.spinnerTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliveryLocationScreen.addressSpinner.performClick();
            }
        });
    }

    /**
     * Shows a list of AddressEntry rows: weekday, date, time range, and a badge with
     * strike-through for unavailable slots.
     */
    private class ItemAdapter extends ArrayAdapter {

        Context context;
        int itemLayout;
        List items;

        ItemAdapter(Context context, int itemLayout, List items) {
            super(context, itemLayout, items);
            this.context = context;
            this.items = items;
            this.itemLayout = itemLayout;
        }

        /**
         * Returning false for every position makes all rows non-selectable and non-clickable in
         * the list.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View root, ViewGroup viewGroup) {
            View view;
            ViewHolder viewHolder;
            // Inflates a row and caches its four text views in a ViewHolder tag only when no
            // recycled view is given. Fonts are set once at inflation.
            if (root == null) {
                LayoutInflater layoutInflater = ((Activity) this.context).getLayoutInflater();
                viewHolder = new ViewHolder();
                view = layoutInflater.inflate(this.itemLayout, viewGroup, false);
                viewHolder.subtitleText = (TextView) view.findViewById(R.id.subtitle_text);
                viewHolder.titleText = (TextView) view.findViewById(R.id.title_text);
                viewHolder.rangeText = (TextView) view.findViewById(R.id.range_text);
                viewHolder.badgeView = (TextView) view.findViewById(R.id.discount_text);
                viewHolder.subtitleText.setTypeface(FontHelper.getRegularTypeface(this.context));
                viewHolder.titleText.setTypeface(FontHelper.getRegularTypeface(this.context));
                viewHolder.rangeText.setTypeface(FontHelper.getRegularTypeface(this.context));
                viewHolder.badgeView.setTypeface(FontHelper.getBoldTypeface(this.context));
                view.setTag(viewHolder);
            } else {
                view = root;
                viewHolder = (ViewHolder) root.getTag();
            }
            // The list must hold AddressEntry items, or the cast throws.
            AddressEntry addressEntry = (AddressEntry) this.items.get(position);
            // Repeated subtitles are shown only on the first row of their run
            if (position <= 0 || !((AddressEntry) this.items.get(position - 1)).getDate().equals(addressEntry.getDate())) {
                // For dates A, A, B, rows 0 and 2 show weekday and date and row 1 shows blanks.
                // Only the previous row is compared, so a later return to A shows the date again.
                viewHolder.titleText.setText(addressEntry.getDayOfWeek());
                viewHolder.subtitleText.setText(addressEntry.getDate());
            } else {
                // Cleared explicitly because a recycled row may still hold the previous text.
                viewHolder.titleText.setText("");
                viewHolder.subtitleText.setText("");
            }
            viewHolder.rangeText.setText(addressEntry.getTimeRange().getFrom() + "-" + addressEntry.getTimeRange().getTo());
            // The strike-through flag is set or cleared in both branches because recycled rows
            // carry over their paint flags. INVISIBLE keeps the badge's space in the layout.
            if (addressEntry.isUnavailable()) {
                viewHolder.badgeView.setVisibility(View.VISIBLE);
                viewHolder.rangeText.setPaintFlags(viewHolder.rangeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.badgeView.setVisibility(View.INVISIBLE);
                viewHolder.rangeText.setPaintFlags(viewHolder.rangeText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            describeItem(view, addressEntry);
            return view;
        }

        /**
         * Builds the row's content description from nine parts in a fixed order (labels, weekday,
         * date, from and to times), joined with commas.
         */
        private void describeItem(View itemView, AddressEntry entry) {
            List parts = new ArrayList();
            parts.add(this.context.getString(R.string.title_label));
            parts.add(entry.getDayOfWeek());
            parts.add(this.context.getString(R.string.subtitle_label));
            parts.add(this.context.getString(R.string.empty));
            parts.add(entry.getDate());
            parts.add(this.context.getString(R.string.discount_label));
            parts.add(entry.getTimeRange().getFrom());
            parts.add(this.context.getString(R.string.to_label));
            parts.add(entry.getTimeRange().getTo());
            itemView.setContentDescription(TextUtils.join(",", parts));
        }

        private class ViewHolder {

            TextView subtitleText;
            TextView titleText;
            TextView rangeText;
            TextView badgeView;

            private ViewHolder() {
            }
        }
    }

    /**
     * Rebuilds both spinners from the current lists and hides the area slot list until an area is
     * picked.
     */
    private void populateSpinners() {
        this.subAreaListView.setVisibility(View.GONE);
        List addressNames = new ArrayList();
        List sortedGroups = new ArrayList();
        // Default group goes first
        for (AddressGroup group : (List<AddressGroup>) this.regionGroups) {
            if (group.isDefault()) {
                addressNames.add(0, group.getAddressText());
                sortedGroups.add(0, group);
            } else {
                addressNames.add(group.getAddressText());
                sortedGroups.add(group);
            }
        }
        // Names and groups are built in parallel, so after this assignment spinner position i maps
        // to regionGroups index i.
        this.regionGroups = sortedGroups;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity, R.layout.dropdown_selector_item, addressNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
                textView.setTypeface(FontHelper.getRegularTypeface(DeliveryLocationScreen.this.activity));
                return textView;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTypeface(FontHelper.getRegularTypeface(DeliveryLocationScreen.this.activity));
                // Each collapsed view draws the down arrow scaled to 40 by 20 pixels with 15
                // padding and a text size of 15. The bitmap is fetched and scaled again on every
                // call.
                Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down)).getBitmap();
                BitmapDrawable scaledDrawable = new BitmapDrawable(getContext().getResources(),
                        Bitmap.createScaledBitmap(bitmap, 40, 20, true));
                textView.setCompoundDrawablesWithIntrinsicBounds(scaledDrawable, null, null, null);
                textView.setCompoundDrawablePadding(15);
                textView.setTextSize(15.0f);
                return textView;
            }
        };
        adapter.setDropDownViewResource(R.layout.dropdown_selector_dropdown_item);
        // Exactly one group disables the spinner and its trigger, since there is nothing to
        // choose. Zero or several groups leave both enabled.
        if (this.regionGroups.size() == 1) {
            this.addressSpinner.setEnabled(false);
            this.addressSpinner.setClickable(false);
            this.spinnerTrigger.setEnabled(false);
            this.spinnerTrigger.setClickable(false);
        } else {
            this.addressSpinner.setEnabled(true);
            this.addressSpinner.setClickable(true);
            this.spinnerTrigger.setEnabled(true);
            this.spinnerTrigger.setClickable(true);
        }
        this.addressSpinner.setAdapter(adapter);
        this.addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                DeliveryLocationScreen deliveryLocationScreen = DeliveryLocationScreen.this;
                // There is no hint row here, so the position indexes the reordered regionGroups
                // directly and loads that group's shipments into the address list.
                deliveryLocationScreen.addressItems = ((AddressGroup) deliveryLocationScreen.regionGroups.get(position)).getShipments();
                deliveryLocationScreen.addressListView.setAdapter(deliveryLocationScreen.new ItemAdapter(deliveryLocationScreen.activity, R.layout.item_address, deliveryLocationScreen.addressItems));
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
        List areaNames = new ArrayList();
        for (AreaGroup group : (List<AreaGroup>) this.subRegionGroups) {
            areaNames.add(group.getName());
        }
        ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(this.activity, R.layout.dropdown_selector_item, areaNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
                textView.setTypeface(FontHelper.getRegularTypeface(DeliveryLocationScreen.this.activity));
                return textView;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTypeface(FontHelper.getRegularTypeface(DeliveryLocationScreen.this.activity));
                Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down)).getBitmap();
                BitmapDrawable scaledDrawable = new BitmapDrawable(getContext().getResources(),
                        Bitmap.createScaledBitmap(bitmap, 40, 20, true));
                textView.setCompoundDrawablesWithIntrinsicBounds(scaledDrawable, null, null, null);
                textView.setCompoundDrawablePadding(15);
                textView.setTextSize(15.0f);
                return textView;
            }
        };
        areaAdapter.setDropDownViewResource(R.layout.dropdown_selector_dropdown_item);
        // Hint row shown at position 0 of the area spinner
        TextView hintView = new TextView(this.activity);
        hintView.setTypeface(FontHelper.getRegularTypeface(this.activity));
        hintView.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        hintView.setText(R.string.sub_region_hint);
        // The hint uses the same scaled arrow, padding and text size as the item views, so it
        // looks like a normal collapsed row.
        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(this.context, R.drawable.ic_arrow_down)).getBitmap();
        BitmapDrawable scaledDrawable = new BitmapDrawable(this.context.getResources(),
                Bitmap.createScaledBitmap(bitmap, 40, 20, true));
        hintView.setCompoundDrawablesWithIntrinsicBounds(scaledDrawable, null, null, null);
        hintView.setCompoundDrawablePadding(15);
        hintView.setTextSize(15.0f);
        // The wrapper adds the hint row at position 0, which shifts every area by one.
        this.areaSpinner.setAdapter(new HeaderSpinnerAdapter(areaAdapter, hintView, this.activity));
        this.areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // Position 0 is the hint, so nothing loads and the area list stays hidden.
                // Position 3 reads subRegionGroups index 2.
                if (position == 0) {
                    return;
                }
                DeliveryLocationScreen deliveryLocationScreen = DeliveryLocationScreen.this;
                deliveryLocationScreen.subAreaListView.setVisibility(View.VISIBLE);
                deliveryLocationScreen.subAreaItems = ((AreaGroup) deliveryLocationScreen.subRegionGroups.get(position - 1)).getShipments();
                deliveryLocationScreen.subAreaListView.setAdapter(deliveryLocationScreen.new ItemAdapter(deliveryLocationScreen.activity, R.layout.item_address, deliveryLocationScreen.subAreaItems));
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    /**
     * Must run before applyLabels and bindListeners, which use these fields. The casts assume each
     * id has the matching view type in the activity's layout. List dividers are removed here.
     */
    private void findViews() {
        this.leftTab = (TextView) this.activity.findViewById(R.id.left_tab);
        this.rightTab = (TextView) this.activity.findViewById(R.id.right_tab);
        this.leftPanel = this.activity.findViewById(R.id.we_deliver_info_panel);
        this.noAddressPanel = this.activity.findViewById(R.id.no_address_panel);
        this.emptyPanel = this.activity.findViewById(R.id.no_address_info_panel);
        this.addressPanel = this.activity.findViewById(R.id.adresses_panel);
        this.dropdownToggle = this.activity.findViewById(R.id.region_drop_down_toggle);
        this.dropdownPanel = this.activity.findViewById(R.id.region_drop_down_panel);
        this.addressSpinner = (Spinner) this.activity.findViewById(R.id.address_spinner);
        this.areaSpinner = (Spinner) this.activity.findViewById(R.id.area_spinner);
        this.addressListView = (ListView) this.activity.findViewById(R.id.address_list_view);
        this.addressListView.setDivider(null);
        this.subAreaListView = (ListView) this.activity.findViewById(R.id.area_list_view);
        this.subAreaListView.setDivider(null);
        this.deliveryInfoOne = (TextView) this.activity.findViewById(R.id.delivery_info_one);
        this.deliveryInfoTwo = (TextView) this.activity.findViewById(R.id.delivery_info_two);
        this.noAddressHeader = (TextView) this.activity.findViewById(R.id.no_address_header);
        this.noAddressInfoOne = (TextView) this.activity.findViewById(R.id.no_address_info_one);
        this.noAddressInfoTwo = (TextView) this.activity.findViewById(R.id.no_address_info_two);
        this.notAuInfoOne = (TextView) this.activity.findViewById(R.id.not_au_info_one);
        this.notAuInfoTwo = (TextView) this.activity.findViewById(R.id.not_au_info_two);
        this.notAuInfoThree = (TextView) this.activity.findViewById(R.id.not_au_info_three);
        this.selfPickupInfoOne = (TextView) this.activity.findViewById(R.id.self_pickup_info_one);
        this.selfPickupInfoTwo = (TextView) this.activity.findViewById(R.id.self_pickup_info_two);
        this.spinnerTrigger = this.activity.findViewById(R.id.spinner_trigger);
        // The overlay view given to the base controller is the spinner overlay inside the dropdown
        // panel.
        this.overlayView = this.dropdownPanel.findViewById(R.id.spinner_overlay);
    }

    private void setDropdownAccessible(boolean open) {
        // While open, the fragment below is hidden from accessibility services
        if (open) {
            // Opening only hides the fragment below from accessibility and changes the toggle's
            // description to the closing text.
            this.activity.makeFragmentUnaccessible();
            this.dropdownToggle.setContentDescription(this.activity.getString(R.string.close_drop_down_description));
            return;
        }
        this.dropdownToggle.setContentDescription(this.activity.getString(R.string.open_drop_down_description));
        // On closing, the current fragment's view is made important for accessibility again, if a
        // fragment exists.
        Fragment currentFragment = new FragmentNavigator(this.activity).getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Order matters: views first, then the texts that write into them, then the listeners that
     * read them.
     */
    public void setup() {
        findViews();
        applyLabels();
        bindListeners();
    }
}
