/*
 * Shows a finished order's summary: order number, shipment date and time window, delivery address
 * or store pickup, payment method, total and savings. onCreateView builds three candidate titles,
 * then calls initViews to bind every field. It then calls initFonts, which sets typefaces, a
 * randomly chosen title and config text overrides. That order is required because initFonts uses
 * the fields and titleStrings. Order details come from the fragment arguments, and each value is
 * written as both text and content description. The accept button opens a popup with the order id
 * and draft details.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.HtmlUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.signup.SignUpActivity;

import java.util.Random;

import model.StatusRecord;

import delivery.Address;
import shipping.AddressEntry;
import shipping.AreaGroup;

public class PurchaseEndingFragment extends BaseFragment {

    private TextView lblPurchaseDetails;

    private TextView lblPurchaseEnding;
    private TextView endingTitle;
    private TextView endingPurchaseId;
    private TextView endingDate;
    private TextView endingTime;
    private TextView endingAddress;
    private TextView endingApartment;
    private TextView endingCard;
    private TextView endingPayments;


    private TextView endingBill;
    private TextView endingSavings;
    private TextView endingAcceptButtonText;

    private RoundButton endingAcceptButton;
    /**
     * Three resource titles; initFonts shows one picked at random unless the config key
     * R_ORDER_INFO_33 is set.
     */
    private String[] titleStrings;

    private void initFonts() {
        Random rn = new Random();
        // nextInt(3) returns 0, 1 or 2, matching the three entries of titleStrings, so the title
        // can differ each time the view is created.
        int res = rn.nextInt(3);
        lblPurchaseDetails.setTypeface(FontHelper.getBoldTypeface(getContext()));
        if (textsFromConfig.hasValue("R_ORDER_INFO_01"))
            lblPurchaseDetails.setText(textsFromConfig.getValue("R_ORDER_INFO_01"));

        lblPurchaseEnding.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if (textsFromConfig.hasValue("R_ORDER_INFO_02"))
            lblPurchaseEnding.setText(textsFromConfig.getValue("R_ORDER_INFO_02"));

        endingTitle.setTypeface(FontHelper.getBoldTypeface(getContext()));
        endingTitle.setText(titleStrings[res]);
        // Config text, when present, overwrites the random title set just above.
        if (textsFromConfig.hasValue("R_ORDER_INFO_33"))
            endingTitle.setText(textsFromConfig.getValue("R_ORDER_INFO_33"));
        endingPurchaseId.setTypeface(FontHelper.getBoldTypeface(getContext()));
        endingDate.setTypeface(FontHelper.getRegularTypeface(getContext()));
        endingTime.setTypeface(FontHelper.getBoldTypeface(getContext()));
        endingAddress.setTypeface(FontHelper.getRegularTypeface(getContext()));
        endingApartment.setTypeface(FontHelper.getBoldTypeface(getContext()));
        endingCard.setTypeface(FontHelper.getRegularTypeface(getContext()));
        endingPayments.setTypeface(FontHelper.getBoldTypeface(getContext()));
        endingBill.setTypeface(FontHelper.getRegularTypeface(getContext()));
        endingSavings.setTypeface(FontHelper.getBoldTypeface(getContext()));
        endingAcceptButtonText.setTypeface(FontHelper.getRegularTypeface(getContext()));
    }

    private void initViews(View rootView) {
        // Every field used in initFonts and onCreateView is assigned here; calling initFonts first
        // would dereference null views.
        lblPurchaseDetails = (TextView) rootView.findViewById(R.id.lblPurchaseDetails);
        lblPurchaseEnding = (TextView) rootView.findViewById(R.id.lblPurchaseEnding);
        endingTitle = (TextView) rootView.findViewById(R.id.endingTitle);
        endingPurchaseId = (TextView) rootView.findViewById(R.id.endingPurchaseId);
        endingDate = (TextView) rootView.findViewById(R.id.endingDate);
        endingTime = (TextView) rootView.findViewById(R.id.endingTime);
        endingAddress = (TextView) rootView.findViewById(R.id.endingAddress);
        endingApartment = (TextView) rootView.findViewById(R.id.endingApartment);
        endingCard = (TextView) rootView.findViewById(R.id.endingCard);
        endingPayments = (TextView) rootView.findViewById(R.id.endingPayments);
        endingBill = (TextView) rootView.findViewById(R.id.endingBill);
        endingSavings = (TextView) rootView.findViewById(R.id.endingSavings);
        endingAcceptButton = (RoundButton) rootView.findViewById(R.id.endingAcceptButton);
        endingAcceptButtonText = (TextView) rootView.findViewById(R.id.endingAcceptButtonText);
    }

    /**
     * Nothing to load; all content comes from the arguments read in onCreateView.
     */
    @Override
    public void processScreenData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This defines the xml file for the fragment
        View rootView = inflater.inflate(R.layout.fragment_purchase_ending, container, false);
        // Must be built before initFonts, which indexes into it.
        titleStrings = new String[]{getContext().getString(R.string.purchase_ending_title_1), getContext().getString(R.string.purchase_ending_title_2), getContext().getString(R.string.purchase_ending_title_3)};

        initViews(rootView);
        initFonts();

        // Any failure in this block restarts MainActivity when it is the host, for example a null "Shipment" or a
        // missing card when "BusinessClient" is true. The root view is still returned.
        try {
            Address selectedDelivery = getArguments().getParcelable("Address");
            AreaGroup selectedStore = getArguments().getParcelable("Store");
            AddressEntry shipmentDate = getArguments().getParcelable("Shipment");
            StatusRecord card = getArguments().getParcelable("UserCreditCard");
            // Bundle getters return 0 or false for missing keys, so an absent "OrderId" shows 0
            // and an absent "BusinessClient" selects the generic card branch.
            final int orderId = getArguments().getInt("OrderId");
            boolean hasCard = getArguments().getBoolean("BusinessClient");
            double totalPrice = getArguments().getDouble("TotalPrice");
            final boolean isDraft = getArguments().getBoolean("IS_DRAFT");
            final String draftOrderId = getArguments().getString("ORDER_DRAFT_ID");

            // A config prefix wins over the string resource; with order id 1234, the label reads
            // the prefix, a space and 1234.
            String orderPrefix=textsFromConfig.hasValue("R_ORDER_INFO_34")?textsFromConfig.getValue("R_ORDER_INFO_34"):getString(R.string.order_number_label);
            // set order details
            if (getContext() instanceof SignUpActivity)
                ((SignUpActivity) getContext()).toggleNavigationIndication(false);

            endingPurchaseId.setText(orderPrefix + " " + orderId);
            endingPurchaseId.setContentDescription(orderPrefix + " " + orderId);
            // The date line joins the prefix, weekday and date with spaces; the time line below
            // joins the range's from and to values with " - ".
            endingDate.setText(getString(R.string.shipment_date_prefix) + " " + shipmentDate.getDayOfWeek() + " " + shipmentDate.getDate());
            endingDate.setContentDescription(getString(R.string.shipment_date_prefix) + " " + shipmentDate.getDayOfWeek() + " " + shipmentDate.getDate());
            endingTime.setText(shipmentDate.getTimeRange().getFrom() + " - " + shipmentDate.getTimeRange().getTo());
            endingTime.setContentDescription(shipmentDate.getTimeRange().getFrom() + " - " + shipmentDate.getTimeRange().getTo());

            // Without "BusinessClient", the card and payment lines show fixed strings. With it,
            // they show the card number and the "Payments" count, for example 3 followed by the
            // payments label.
            if (!hasCard) {
                endingCard.setText(R.string.payment_card);
                endingCard.setContentDescription(getString(R.string.payment_card));
                endingPayments.setText(R.string.payment_single);
                endingPayments.setContentDescription(getString(R.string.payment_single));
            } else {
                endingCard.setText(card.getNumber());
                endingCard.setContentDescription(card.getNumber());
                endingPayments.setText(getArguments().getInt("Payments") + " " + getString(R.string.payments));
                endingPayments.setContentDescription(getArguments().getInt("Payments") + " " + getString(R.string.payments));
            }

            // Home delivery takes precedence over store pickup; if both are null, the address
            // lines keep their layout text.
            if (selectedDelivery != null) {
                endingAddress.setText(selectedDelivery.getAddressLine1());
                endingAddress.setContentDescription(selectedDelivery.getAddressLine1());
                endingApartment.setText(selectedDelivery.getApartment());
                endingApartment.setContentDescription(selectedDelivery.getApartment());
            } else if (selectedStore != null) {
                endingAddress.setText(selectedStore.getName());
                endingAddress.setContentDescription(selectedStore.getName());
                endingApartment.setText(getString(R.string.store_pickup_line));
                endingApartment.setContentDescription(getString(R.string.store_pickup_line));
            }

            // Double.toString prints the raw value after a fixed currency sign, so 120.5 gives
            // "120.5" and 100.0 gives "100.0", with no fixed number of decimals.
            endingBill.setText("\u20AA" + Double.toString(totalPrice));
            endingBill.setContentDescription("\u20AA" + Double.toString(totalPrice));

            // The savings label comes from the config key R_ORDER_INFO_35 when present, otherwise
            // from the resource.
            String total=textsFromConfig.hasValue("R_ORDER_INFO_35")?textsFromConfig.getValue("R_ORDER_INFO_35"):getString(R.string.savings_label);

            // Only the visible savings text goes through HtmlUtils.round; the content
            // description below uses the raw "Discount" value.
            endingSavings.setText(total + " \u20AA" + Double.toString(
                            HtmlUtils.round(getArguments().getDouble("Discount")))
            );
            endingSavings.setContentDescription(total + " \u20AA" + Double.toString(getArguments().getDouble("Discount")));

            // orderId, isDraft and draftOrderId are final so the listener can capture them; each
            // tap passes the same three values to the popup.
            endingAcceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open popup to notify for list
                    AppDialogs.showSlistPopup(getContext() ,orderId, isDraft , draftOrderId);
                }
            });
        }catch (Exception ex){
            if (getActivity() instanceof MainActivity)
                ((MainActivity)getActivity()).restartActivity();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the screen name on every resume, after Analytics.init has run in onCreate.
        Analytics.trackScreenName(getString(R.string.purchase_ending_screen));
    }

}
