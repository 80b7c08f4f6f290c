/*
 * Runs the checkout screen. It fetches the order data through ScreenDataLoader and fills the
 * location spinner (delivery or pickup), the time-slot spinner, the instalment spinner, the remark
 * radio group and the acknowledgement check boxes. It then validates the choices and sends them
 * with CustomerService.submitOrder. Data moves from getData's callback into fields, and
 * processScreenData then rebuilds the widgets and restores earlier choices, either from a
 * PatternOrder snapshot or from the server's pending order. Payment is submitted directly, after a
 * fingerprint prompt, or after a device-credential screen whose result comes back through
 * onActivityResult. The three list adapters insert a placeholder at index 0 of the fragment's own
 * lists.
 */
package com.dramenex.shoppingapp.view.screens.main;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.HtmlUtils;

import loaders.ScreenDataLoader;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import app.customer.AppConfig;
import app.customer.AuthenticationManager;
import app.customer.CustomerService;
import app.customer.ItemCache;
import app.customer.ResponseParser;
import app.item.Item;
import app.ui.HeaderSpinnerAdapter;

import analytics.AddPaymentInfoEvent;
import analytics.AddShippingInfoEvent;
import analytics.Analytics;
import analytics.PurchaseEvent;

import model.AddressRecord;
import model.AddressType;
import model.NoticeMessage;
import model.StatusRecord;

import preferences.AppPreferences;
import preferences.PreferenceHelper;

import app.cart.Cart;
import app.cart.OrderRemark;

import order.OrderAcknowledgement;
import patterns.PatternOrder;
import app.order.PendingOrderInfo;

import shipping.AddressEntry;
import shipping.AddressGroup;
import shipping.AreaGroup;
import delivery.Address;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.ClickableTextView;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.signup.SignUpManageAddressesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The static selectedCheckbox and isPickup are shared by every instance of this class. A new
 * instance therefore starts with the previous instance's remark index and mode until initFields
 * sets the mode or a finished order resets the index.
 */
public class OrderAndPaymentFragment extends BaseFragment {

    /**
     * Keys for the saved-state Bundle. onSaveInstanceState writes them, and both onActivityCreated
     * and onSaveInstanceState read them back into a PatternOrder, so renaming a key means changing
     * all three places.
     */
    public static final String ADDRESS = "address";
    private static final String STORE = "store";
    private static final String DATE = "date";
    private static final String REMARK ="remark";
    private static final String NOTE ="note";
    private static final String CC_TOKEN ="ccToken";
    private static final String KEEP_CC ="keepCC";
    private static final String PAYMENT = "payments";
    private static final String PICKUP ="pickup";
    private static final String REMARK_VALIDATION_REGEX = "^[\\p{L}[0-9] \"',\\-./@]{0,100}$";
    private static final String ACKNOWLEDGEMENTS_IDS = "OrderAcknowledgments";

    private AddressRecord user;
    /**
     * The loader hands over these lists and the code then changes them in place.
     * PickupAddressAdapter and DeliveryAddressAdapter insert an id -1 placeholder at index 0, and
     * changeToDelivery moves the default address to index 1. Once an adapter has been built over a
     * non-empty list, list index i is spinner position i.
     */
    private List<AreaGroup> stores;
    private List<AddressGroup> addresses;
    /**
     * Saved cards. An empty list makes updateCCContainer hide the payment controls and show the
     * add-card button. The pay handler picks its token from this list.
     */
    private List<StatusRecord> userCreditCards;
    /**
     * Remark options. initRadioGroup gives each radio button the remark's id as its view id, and
     * selectedCheckbox indexes this list by position.
     */
    private List<OrderRemark> orderRemarks;
    /**
     * Row i of orderAcknowledgementsContainer shows entry i of this list.
     * getSelectedAcknowledgmentsIdArray, orderAcknowledgmentsAreValid and both restore methods
     * depend on that match.
     */
    private List<OrderAcknowledgement> orderAcknowledgements;

    private Cart cartSum;
    /**
     * Snapshot of the user's choices. onActivityCreated, onSaveInstanceState and savePatternOrder
     * set it. When it is non-null, processScreenData restores from it in preference to
     * pendingOrderInfo.
     */
    private PatternOrder patternOrder;
    /**
     * Order state returned with the screen data. It is used to restore choices only when no
     * PatternOrder snapshot exists.
     */
    private PendingOrderInfo pendingOrderInfo;
    /**
     * Child position of the checked radio button in orderRadioGroup, which is also the index into
     * orderRemarks, or -1 for none. It is reset to -1 after each submitted order and after a
     * cancelled device-credential screen.
     */
    private static int selectedCheckbox = -1;
    /**
     * True while the location spinner lists stores. changeToPickup and changeToDelivery set it,
     * and it decides which list the spinner listener, isOk and createAnOrder read.
     */
    private static boolean isPickup;
    private LinearLayout orderAddNoteContainer;
    private LinearLayout orderAcknowledgementsContainer;

    private TextView lblPurchaseDetails,
            lblPurchaseEnding,
            orderCurrentType,
            orderCartBillLabel,
            orderCartProcessingLabel,
            orderTotalBillLabel,
            orderCartBillAmount,
            orderCartProcessingAmount,
            orderTotalBillAmount,
            orderCreditCardLastDigits,
            orderNumberOfPayments,
            orderContactDetails,
            orderContactName,
            orderContactPhone,
            orderDetails,
            orderInCaseOfChanges,
            orderDeliveryAddress,
            orderDeliveryDate,
            orderCreditCard,
            orderAddCreditCardText,
            orderPayButtonText,
            orderNoShipingAddresses,
            orderForgotPassword,
            orderAcknowledgementsLabel,
            orderAddNoteLabel
            ;
    private ClickableTextView orderSwitchToType,
            contactGoToUpdatePersonalDetails,
            orderUpdateAddress,
            orderManageCreditCards;
    private Spinner orderAddressSpinner,
            orderDateSpinner,
            orderPaymentsSpinner;
    private CheckBox orderCheckBox;
    private EditText orderNoteEditText;
    private KeyguardManager keyguardManager;

    private RoundButton orderAddCreditCardButton,
            orderPayButton;
    private RadioGroup orderRadioGroup;
    private EditText orderPassword;
    private ImageView orderCheckedIcon;
    private View orderCCArea,
            orderCreditCartPaymentContainer,
            orderCreditCardInfoContainer,
            passwordLayout;

    /**
     * creditCardIFrameURL arrives from the loader and initData copies it into url, which is what
     * the card screens receive. ccToken is chosen in the pay handler and is also stored in
     * PatternOrder snapshots.
     */
    private String creditCardIFrameURL,ccToken = "";
    /**
     * Password text kept from onStop to onStart, so the field is refilled when the screen returns.
     */
    private String orderPassText = "";
    private String orderNotAllowedMessage;
    /**
     * The instalment spinner offers 1 to maxPayments. A value of 0 leaves only the prompt row.
     */
    private int maxPayments;
    private String url;
    /**
     * isCollectCC shows the card area and turns on the card checks. When isOrderAllowed is false,
     * processScreenData shows orderNotAllowedMessage and leaves the screen.
     * orderCheckBoxIsSelected carries the keep-card box across onStop and onStart. keepCc is the
     * value sent with the order.
     */
    private boolean isOrderAllowed, isCollectCC, orderCheckBoxIsSelected,keepCc;
    /**
     * payments and pass are filled by the pay handler just before submitting: from the widgets, or
     * as 1 and empty when cards are not collected.
     */
    private int payments;
    private String pass;
    /**
     * Cart items passed in the arguments under "ITEMS_IN_CART". They are reported with the
     * purchase analytics event. The empty default stands when the argument is absent.
     */
    private ArrayList<Item> itemsInCart = new ArrayList<>();
    /**
     * Wraps the instalment adapter with a prompt row. isOk asks it whether the selected position
     * is enabled, to tell a real choice from the prompt.
     */
    private HeaderSpinnerAdapter nothingSelectedSpinnerAdapter;

    /**
     * Kept in step by each acknowledgement check box listener. initOrderAcknowledgements uses it
     * to re-check rows by id when the rows are rebuilt on a mode switch.
     */
    private List<OrderAcknowledgement> currentlySelectedOrderAcknowledgements = new ArrayList<>();
    private int pendingOrderAddressPosition = 0;
    /**
     * Lets the first initPickupDateAdapter call only install the adapter. Later calls also apply
     * selectedShipmentPosition.
     */
    private boolean isFirstShipmentSelection = true;
    /**
     * Date-spinner position to select on the next initPickupDateAdapter call. The restore methods
     * set it, and it returns to 0 after use and on each mode switch.
     */
    private int selectedShipmentPosition = 0;
    /**
     * Stops a second unverified-address dialog from opening while one is shown. The dialog's
     * dismissal callback clears it.
     */
    private boolean isPresentingAddressAlert = false;

    /**
     * Rebuilds the PatternOrder from the keys onSaveInstanceState wrote. Keys that were never
     * written read back as 0, null or false, so a pickup snapshot carries address id 0 and a
     * delivery snapshot a null store.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle is null on first creation; patternOrder then keeps whatever value it already
        // has.
        if (savedInstanceState != null) {
            patternOrder = new PatternOrder(savedInstanceState.getString(CC_TOKEN),
                    savedInstanceState.getInt(PAYMENT),
                    savedInstanceState.getBoolean(KEEP_CC),
                    savedInstanceState.getInt(ADDRESS),
                    savedInstanceState.getParcelable(STORE),
                    savedInstanceState.getInt(DATE),
                    savedInstanceState.getInt(REMARK),
                    savedInstanceState.getString(NOTE),
                    savedInstanceState.getBoolean(PICKUP),
                    savedInstanceState.getIntegerArrayList(ACKNOWLEDGEMENTS_IDS)
                    );
        }
    }

    /**
     * Handles the device-credential screen that the pay button starts with the PATTERN mode's
     * value as request code. On success it submits the saved snapshot; on cancel it offers to
     * switch to password entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == AuthenticationManager.AuthMode.PATTERN.getValue()) {
            // If the fragment was recreated without saved state, it falls back to the snapshot
            // savePatternOrder stored in MainActivity just before launching the credential screen.
            if (patternOrder == null)
                patternOrder = ((MainActivity)getActivity()).getPatternOrder();
            // On this path the stored password is sent in place of typed text, because the user
            // proved identity with the device credential.
            pass = AuthenticationManager.getInstance().loadPassword();
            AppDialogs.setLoading(getContext(), true);
            // A pickup order sends a null address and the store's id. The delivery branch below
            // sends the address id and a null store. Both send the fixed value 1 in the same
            // argument slot.
            if (patternOrder.isPickup())
                new CustomerService(getContext(), this::handleError).submitOrder(null,
                    patternOrder.getStore().getId(),
                    patternOrder.getShipmentId(),
                    patternOrder.getCcToken(),
                    patternOrder.isKeepCc(),
                    pass,
                    patternOrder.getPayments(),
                    patternOrder.getRemarkId(),
                    1,
                    patternOrder.getNote(),
                    patternOrder.getAcknowledgementIds(),
                    (transactionCode,
                     receipt,
                     pickupOrder,
                     creditCard,
                     payments,
                     totalAmount,
                     discount,
                     surchargeAccount,
                     expenseTotal,
                     allowedToProcess,
                     draftNumber) -> {
                        // The remark index is static, so it is cleared here to stop the next order
                        // screen from pre-checking this remark.
                        selectedCheckbox = -1;
                        AppDialogs.setLoading(getContext(), false);
                        createSummaryIntent(transactionCode,
                                null,
                                patternOrder.getStore(),
                                pickupOrder,
                                creditCard,
                                payments,
                                totalAmount,
                                discount,
                                isCollectCC,
                                surchargeAccount,
                                expenseTotal,
                                allowedToProcess,
                                draftNumber);
                        // The item cache is emptied once the server has accepted the order.
                        ItemCache.getInstance().clear();
                    });
            else
                new CustomerService(getContext(), this::handleError).submitOrder(patternOrder.getAddressId(),
                    null,
                    patternOrder.getShipmentId(),
                    patternOrder.getCcToken(),
                    patternOrder.isKeepCc(),
                    pass,
                    patternOrder.getPayments(),
                    patternOrder.getRemarkId(),
                    1,
                    patternOrder.getNote(),
                    patternOrder.getAcknowledgementIds(),
                    new CustomerService.OrderCallback() {
                        @Override
                        public void onRetrieved(int transactionCode,
                                                Address address,
                                                AddressEntry pickupOrder,
                                                StatusRecord creditCard,
                                                int payments,
                                                Double totalAmount,
                                                Double discount,
                                                Double surchargeAccount,
                                               Double expenseTotal,
                                                boolean allowedToProcess,
                                                String draftNumber) {
                            selectedCheckbox = -1;
                            AppDialogs.setLoading(getContext(), false);
                            createSummaryIntent(transactionCode,
                                    address,
                                    null,
                                    pickupOrder,
                                    creditCard,
                                    payments,
                                    totalAmount,
                                    discount,
                                    isCollectCC,
                                    surchargeAccount,
                                    expenseTotal,
                                    allowedToProcess,
                                    draftNumber);
                            ItemCache.getInstance().clear();
                        }
                    });
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == AuthenticationManager.AuthMode.PATTERN.getValue())
            AppDialogs.showOptionDialogWithCancel(getContext(), getString(R.string.authentication), getString(R.string.fingerprint_error), "", new AppDialogs.BooleanConfirmListener() {
                @Override
                public void onConfirm(boolean isConfirmed) {
                    if (isConfirmed) {
                        AuthenticationManager.getInstance().setAuthMode(AuthenticationManager.AuthMode.PASSWORD);
                        PreferenceHelper.getInstance(getActivity()).putInt("AuthenticationType", AuthenticationManager.AuthMode.PASSWORD.getValue());
                        handlePasswordVisibility();
                    }
                    // The data is fetched again. When it arrives, processScreenData restores the
                    // choices from patternOrder, so the user does not have to pick them again.
                    getData();
                    selectedCheckbox = -1;
                }
            });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics must be initialised before onResume tracks the screen name and before the
        // click handlers log events.
        Analytics.init(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order of the calls below matters. initViews binds every field that initFonts and
        // initOnClicks then use, and the arguments are read first so itemsInCart is ready.
        View rootView = inflater.inflate(R.layout.fragment_order_and_payments, container, false);
        handleItemsInCartBundle();
        initViews(rootView);
        initFonts();
        initOnClicks();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, including each return from a card or address screen.
        Analytics.trackScreenName(getString(R.string.analytics_order_screen));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Besides filling the bundle, this rebuilds patternOrder from the same values. The
        // add-card and manage-cards handlers call it with a throwaway Bundle just to take that
        // snapshot before leaving the screen.
        super.onSaveInstanceState(outState);
        try {
            if (orderPaymentsSpinner != null && orderPaymentsSpinner.getSelectedItem() != null) {
                // The cast takes the Integer item of the instalment spinner. Any exception here or
                // below jumps to the catch, so the later keys and the patternOrder rebuild are
                // skipped.
                outState.putInt(PAYMENT, (int) orderPaymentsSpinner.getSelectedItem());
            }
            outState.putBoolean(KEEP_CC, orderCheckBox != null && orderCheckBox.isChecked());
            // A store is saved whole as a Parcelable, but an address only by id, because restoring
            // an address just compares ids with the reloaded list.
            if (orderAddressSpinner != null && orderAddressSpinner.getSelectedItem() instanceof AreaGroup) {
                outState.putParcelable(STORE, (AreaGroup) orderAddressSpinner.getSelectedItem());
            }else if (orderAddressSpinner != null && orderAddressSpinner.getSelectedItem() instanceof AddressGroup){
                outState.putInt(ADDRESS, ((AddressGroup) orderAddressSpinner.getSelectedItem()).getId());
            }
            if (orderDateSpinner != null && orderDateSpinner.getSelectedItem() != null){
                // Only the slot id is kept. initFromPatternOrder matches it against the reloaded
                // shipments.
                outState.putInt(DATE, ((AddressEntry) orderDateSpinner.getSelectedItem()).getId());
            }
            if(orderRemarks!=null && selectedCheckbox != -1){
                // selectedCheckbox is a position, but the id is what gets saved. Example: if
                // remarks have ids 7 and 9 and the second is checked, REMARK is 9.
                outState.putInt(REMARK, orderRemarks.get(selectedCheckbox).getId());
            }
            outState.putString(NOTE, orderNoteEditText != null ? orderNoteEditText.getText().toString() : "");
            outState.putString(CC_TOKEN, ccToken);
            outState.putBoolean(PICKUP, isPickup);
            outState.putIntegerArrayList(ACKNOWLEDGEMENTS_IDS,getSelectedAcknowledgmentsIdArray());

            // Reading back from outState gives the Bundle defaults for keys skipped above:
            // payments 0, address 0, remark 0, store null.
            patternOrder = new PatternOrder(
                    outState.getString(CC_TOKEN),
                    outState.getInt(PAYMENT),
                    outState.getBoolean(KEEP_CC),
                    outState.getInt(ADDRESS),
                    outState.getParcelable(STORE),
                    outState.getInt(DATE),
                    outState.getInt(REMARK),
                    outState.getString(NOTE),
                    outState.getBoolean(PICKUP),
                    outState.getIntegerArrayList(ACKNOWLEDGEMENTS_IDS)
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // "ReloadOrder" is a one-time flag and is removed below once seen. "DidCameFromCart" is
        // only read here, so its value carries over to later starts.
        boolean reloadOrder = PreferenceHelper.getInstance(getActivity()).getBoolean("ReloadOrder");
        boolean cameFromCart = PreferenceHelper.getInstance(getActivity()).getBoolean("DidCameFromCart");
        // Cached data is redrawn only when it was loaded and neither flag asks for fresh data.
        // Otherwise getData fetches again and calls processScreenData when done.
        if (fragmentDataLoaded && !cameFromCart && !reloadOrder)
            processScreenData();
        else {
            if (reloadOrder)
                PreferenceHelper.getInstance(getActivity()).remove("ReloadOrder");
            getData();
        }
        // These run right away, before an asynchronous fetch completes. updateCCContainer may
        // later force the keep-card box checked when the first card's status is not 0.
        orderCheckBox.setChecked(orderCheckBoxIsSelected);
        orderPassword.setText(orderPassText);
        // A note restored with the view stays visible. Without this it would be hidden behind the
        // add-note toggle while still holding text.
        if (!orderNoteEditText.getText().toString().equals(""))
            orderNoteEditText.setVisibility(View.VISIBLE);
        handlePasswordVisibility();
        // The pay handler's device-credential branch uses this manager, so the branch relies on
        // onStart having run first.
        keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The widget states are copied out so onStart can put them back after the screen returns.
        orderCheckBoxIsSelected = orderCheckBox.isChecked();
        orderPassText = orderPassword.getText().toString();
    }

    /**
     * Redraws the screen from the loaded fields. It is called from onStart when cached data is
     * used, and from getData's callback after a fetch.
     */
    @Override
    public void processScreenData() {
        if (!isAttachedToActivity())
            return;
        if(fragmentDataLoaded) {
            initData();
            initCartSum();
            // orderRadioGroup.check takes a view id. Radio buttons use the remark id as their view
            // id, so the remark at the stored position is looked up first.
            if (selectedCheckbox != -1)
                orderRadioGroup.check(orderRemarks.get(selectedCheckbox).getId());
        }
        // The server's refusal is shown whenever this runs. Confirming pops this fragment off the
        // back stack.
        if (!isOrderAllowed) {
            AppDialogs.showConfirmDialog(getContext(), getContext().getString(R.string.error), orderNotAllowedMessage, new AppDialogs.ConfirmListener() {
                @Override
                public void onConfirm() {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
        // A local snapshot takes priority over the server's pending order. Only one of the two is
        // restored.
        if (patternOrder != null)
            initFromPatternOrder();
        else if (pendingOrderInfo != null)
            initFromPendingOrderInfo();
    }

    /**
     * Shows the loading indicator and asks ScreenDataLoader for everything the screen needs.
     * Errors go to handleError.
     */
    private void getData() {
        AppDialogs.setLoading(getActivity(), true);
        new ScreenDataLoader(getContext(), new ScreenDataLoader.DataListener() {
            @Override
            public void onError(Error error) {
                handleError(error);
            }

            @Override
            public void onReady(int paymentsAllowed,
                                int maxPaymentsAllowed,
                                String orderCCUrl,
                                List firstManualSignitureList,
                                List manualSignitureList,
                                List secondManualSignitureList,
                                List pendingShippingInfo,
                                List commandsPath,
                                AddressRecord addressRecord,
                                List userCreditCards,
                                boolean isBusinessClient,
                                boolean isAllowedToProcess,
                                String userLogOutPath,
                                Cart cart,
                                PendingOrderInfo pendingOrderInfo) {
                // The listener's parameter names do not match the fields they fill, so the
                // positions are what count. The fifth list becomes addresses, the sixth stores,
                // the second remarks and the third acknowledgements; paymentsAllowed and the first
                // list are not used.
                OrderAndPaymentFragment.this.maxPayments = maxPaymentsAllowed;
                OrderAndPaymentFragment.this.creditCardIFrameURL = orderCCUrl;
                OrderAndPaymentFragment.this.addresses = pendingShippingInfo;
                OrderAndPaymentFragment.this.stores = commandsPath;
                OrderAndPaymentFragment.this.user = addressRecord;
                OrderAndPaymentFragment.this.cartSum = cart;
                OrderAndPaymentFragment.this.orderRemarks = manualSignitureList;
                OrderAndPaymentFragment.this.orderAcknowledgements = secondManualSignitureList;
                OrderAndPaymentFragment.this.userCreditCards = userCreditCards;
                OrderAndPaymentFragment.this.isCollectCC = isBusinessClient;
                OrderAndPaymentFragment.this.isOrderAllowed = isAllowedToProcess;
                OrderAndPaymentFragment.this.orderNotAllowedMessage = userLogOutPath;
                OrderAndPaymentFragment.this.pendingOrderInfo = pendingOrderInfo;
                // Set before processScreenData, which rebuilds the widgets only when this flag is
                // true.
                fragmentDataLoaded = true;
                processScreenData();
                AppDialogs.setLoading(getActivity(), false);
            }
        });
    }

    /**
     * Every checked acknowledgement is sent, required and optional alike. Row i of the container
     * must match list index i, with the check box as the row's first child, which is the layout initOrderAcknowledgements builds.
     */
    private ArrayList<Integer> getSelectedAcknowledgmentsIdArray() {
        ArrayList<Integer> acknowledgmentsIds = new ArrayList<>();
        // Walks the data list and reads row i for entry i. With nothing checked it returns an
        // empty list, not null.
        for (int i = 0; i < orderAcknowledgements.size(); i++) {
            if (((CheckBox) ((LinearLayout) orderAcknowledgementsContainer.getChildAt(i)).getChildAt(0)).isChecked()) {
                acknowledgmentsIds.add(orderAcknowledgements.get(i).getId());
            }
        }
        return acknowledgmentsIds;
    }

    private void handleItemsInCartBundle(){
        Bundle bundle = getArguments();
        if(bundle!=null) {
            // A missing argument keeps the empty default list rather than null.
            if(bundle.getParcelableArrayList("ITEMS_IN_CART") != null)
                itemsInCart = bundle.getParcelableArrayList("ITEMS_IN_CART");
        }
    }

    private void handlePasswordVisibility() {
        // Only password mode shows the password row. Biometric and device-credential modes hide
        // it.
        if(AuthenticationManager.getInstance().getAuthMode()== AuthenticationManager.AuthMode.PASSWORD)
            passwordLayout.setVisibility(View.VISIBLE);
        else
            passwordLayout.setVisibility(View.GONE);
    }

    private void initCartSum() {
        // Without cart data the amounts keep their layout text.
        if (cartSum == null)
            return;
        // Each amount is the formatted value with a ₪ prefix.
        orderCartBillAmount.setText("₪" + HtmlUtils.formatPrice(cartSum.getSubtotal().doubleValue()));
        orderCartProcessingAmount.setText("₪" + HtmlUtils.formatPrice(cartSum.getDeliveryFee().doubleValue()));
        orderTotalBillAmount.setText("₪" + HtmlUtils.formatPrice(cartSum.getTotal().doubleValue()));
        // Builds one spoken description from the three labels and amounts joined by spaces, for
        // example "label1 ₪x label2 ₪y label3 ₪z". It is set on the orderCartSum container, so a
        // screen reader reads the whole sum at once.
        String stringCartLabel = orderCartBillLabel.getText().toString();
        String stringCartValue = "₪" + HtmlUtils.formatPrice(cartSum.getSubtotal());
        String stringProcessingCostLabel = orderCartProcessingLabel.getText().toString();
        String stringProcessingCostValue = "₪" + HtmlUtils.formatPrice(cartSum.getDeliveryFee());
        String stringTotalCostLabel = orderTotalBillLabel.getText().toString();
        String stringTotalCostValue = "₪" + HtmlUtils.formatPrice(cartSum.getTotal());

        String description;
        List<String> infoList = new ArrayList<>();
        infoList.add(stringCartLabel);
        infoList.add(stringCartValue);
        infoList.add(stringProcessingCostLabel);
        infoList.add(stringProcessingCostValue);
        infoList.add(stringTotalCostLabel);
        infoList.add(stringTotalCostValue);
        description = TextUtils.join(" ", infoList);
        getView().findViewById(R.id.orderCartSum).setContentDescription(description);
    }

    private void initData() {
        url = creditCardIFrameURL;
        // The card area, with its password, instalment and keep-card controls, appears only for
        // clients whose cards are collected.
        orderCCArea.setVisibility(isCollectCC ? View.VISIBLE : View.GONE);
        // initFields picks the mode and installs the location adapter and acknowledgement rows.
        // initRadioGroup then rebuilds the remarks, and initSpinners the instalment options.
        initFields();
        initRadioGroup();
        initSpinners();
    }

    private void initFields() {
        // With no delivery addresses the screen opens in pickup mode; otherwise it opens in
        // delivery mode. The change methods also set isPickup, so the assignments here are
        // repeated there.
        if(addresses.size()==0){
            isPickup = true;
            changeToPickup();
        } else {
            isPickup = false;
            changeToDelivery();
        }
        orderContactName.setText(user.getFirstName()+" "+user.getLastName());
        // Shown as prefix, a dash, then the number.
        orderContactPhone.setText(user.getMobilePrefix()+"-"+ user.getMobile());
        updateCCContainer();
    }

    private void initFonts() {
        lblPurchaseDetails.setTypeface(FontHelper.getBoldTypeface(getContext()));
        // Each config key, when present, replaces the layout text of its view. Views without a key
        // keep their layout text.
        if(textsFromConfig.hasValue("R_ORDER_INFO_01")){lblPurchaseDetails.setText(textsFromConfig.getValue("R_ORDER_INFO_01"));}
        lblPurchaseEnding.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_02")){lblPurchaseEnding.setText(textsFromConfig.getValue("R_ORDER_INFO_02"));}
        orderCurrentType.setTypeface(FontHelper.getBoldTypeface(getContext()));
        orderSwitchToType.setTypeface(FontHelper.getRegularTypeface(getContext()));
        orderContactDetails.setTypeface(FontHelper.getBoldTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_07")){orderContactDetails.setText(textsFromConfig.getValue("R_ORDER_INFO_07"));}
        orderContactName.setTypeface(FontHelper.getRegularTypeface(getContext()));
        orderContactPhone.setTypeface(FontHelper.getRegularTypeface(getContext()));
        contactGoToUpdatePersonalDetails.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_08")) {
            contactGoToUpdatePersonalDetails.setText(textsFromConfig.getValue("R_ORDER_INFO_08"));
        }
        orderDetails.setTypeface(FontHelper.getBoldTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_09")){orderDetails.setText(textsFromConfig.getValue("R_ORDER_INFO_09"));}
        orderInCaseOfChanges.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_10")){orderInCaseOfChanges.setText(textsFromConfig.getValue("R_ORDER_INFO_10"));}
        orderAddNoteLabel.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_12")){orderAddNoteLabel.setText(AppConfig.getInstance().getValue("R_ORDER_INFO_12"));}
        orderNoteEditText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        orderDeliveryAddress.setTypeface(FontHelper.getBoldTypeface(getContext()));
        orderUpdateAddress.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_15")){orderUpdateAddress.setText(AppConfig.getInstance().getValue("R_ORDER_INFO_15"));}
        orderDeliveryDate.setTypeface(FontHelper.getBoldTypeface(getContext()));
        orderAddCreditCardText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        orderCreditCard.setTypeface(FontHelper.getBoldTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_22")){orderCreditCard.setText(AppConfig.getInstance().getValue("R_ORDER_INFO_22"));}
        orderCreditCardLastDigits.setTypeface(FontHelper.getRegularTypeface(getContext()));
        orderCheckBox.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_23")){orderCheckBox.setText(AppConfig.getInstance().getValue("R_ORDER_INFO_23"));}
        orderNumberOfPayments.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_25")){orderNumberOfPayments.setText(AppConfig.getInstance().getValue("R_ORDER_INFO_25"));}
        orderPassword.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_26")){orderPassword.setText(AppConfig.getInstance().getValue("R_ORDER_INFO_26"));}
        orderManageCreditCards.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_24")){orderManageCreditCards.setText(AppConfig.getInstance().getValue("R_ORDER_INFO_24"));}
        orderCartBillLabel.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_29")){orderCartBillLabel.setText(AppConfig.getInstance().getValue("R_ORDER_INFO_29"));}
        orderCartProcessingLabel.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_30")){orderCartProcessingLabel.setText(AppConfig.getInstance().getValue("R_ORDER_INFO_30"));}
        orderTotalBillLabel.setTypeface(FontHelper.getBoldTypeface(getContext()));
        if(textsFromConfig.hasValue("R_ORDER_INFO_31")){orderTotalBillLabel.setText(AppConfig.getInstance().getValue("R_ORDER_INFO_31"));}
        orderCartBillAmount.setTypeface(FontHelper.getRegularTypeface(getContext()));
        orderAcknowledgementsLabel.setTypeface(FontHelper.getBoldTypeface(getContext()));
        orderCartProcessingAmount.setTypeface(FontHelper.getRegularTypeface(getContext()));
        orderTotalBillAmount.setTypeface(FontHelper.getBoldTypeface(getContext()));
        orderPayButtonText.setTypeface(FontHelper.getBoldTypeface(getContext()));
        orderForgotPassword.setTypeface(FontHelper.getRegularTypeface(getContext()));
    }

    private void initFromPatternOrder() {
        int index = 0;
        List<AddressEntry> shipments = new ArrayList<>();
        // Remark id 0 is what an empty choice saves as, so the radio group is rebuilt with nothing
        // checked rather than checking id 0.
        if (patternOrder.getRemarkId() == 0)
            initRadioGroup();
        else
            orderRadioGroup.check(patternOrder.getRemarkId());
        String note = patternOrder.getNote();
        if (note != null && !note.equals("")) {
            orderNoteEditText.setVisibility(View.VISIBLE);
            orderNoteEditText.setText(note);
        }
        // changeToDelivery resets the delivery adapter and may move the default address within
        // this list, so the loop stops at the first match.
        for (AddressGroup address : addresses) {
            if (patternOrder.getAddressId() == address.getId()) {
                isPickup =  false;
                changeToDelivery();
                // The delivery adapter already put its placeholder at index 0 during initFields,
                // so the list index is also the spinner position.
                orderAddressSpinner.setSelection(index);
                pendingOrderAddressPosition = index;
                shipments = address.getShipments();
                break;
            }
            index++;
        }
        index = 0;
        // A store match switches to pickup, and PickupAddressAdapter then inserts a placeholder if
        // the list lacks one. Example: the screen opened in delivery mode with stores [A, B]. B
        // matches at index 1, the switch makes the list [P, A, B], and position 2 is selected.
        // With no addresses, pickup mode was already on, so the index already counts P.
        for (AreaGroup store : stores) {
            if (patternOrder.getStore() != null && patternOrder.getStore().getId() == store.getId()) {
                isPickup = true;
                changeToPickup();
                orderAddressSpinner.setSelection((addresses.size() == 0 ? index : index + 1));
                pendingOrderAddressPosition = index;
                shipments = store.getShipments();
                break;
            }
            index++;
        }
        // The adapter inserts a null placeholder into this shipments list, so slot k of the server
        // list is at position k + 1 from here on.
        initPickupDateAdapter(shipments);
        for (int i = 0; i < shipments.size(); i++) {
            // This position takes effect on the next initPickupDateAdapter call, such as the one
            // the location spinner's selection listener makes.
            AddressEntry shipment = shipments.get(i);
            if (shipment != null && patternOrder.getShipmentId() == shipment.getId())
                selectedShipmentPosition = i;
        }
        // Instalment value i is selected at spinner position i, one past its index in
        // paymentsList. A stored 0 or a value above maxPayments selects nothing.
        for (int i = 1; i <= maxPayments; i++) {
            if (patternOrder.getPayments() == i)
                orderPaymentsSpinner.setSelection(i);
        }
        // Each row whose id is in the snapshot gets checked. Checking fires the row's listener,
        // which adds the entry to currentlySelectedOrderAcknowledgements.
        for(int i = 0 ; i < orderAcknowledgements.size() ; i++){
            OrderAcknowledgement currentAcknowledgement = orderAcknowledgements.get(i);
            for(int j = 0 ; j < patternOrder.getAcknowledgementIds().size();j++){
                int acknowledgementPendingID = patternOrder.getAcknowledgementIds().get(j);
                if(currentAcknowledgement.getId() == acknowledgementPendingID){
                    ((CheckBox)((LinearLayout)orderAcknowledgementsContainer.getChildAt(i)).getChildAt(0)).setChecked(true);
                }
            }
        }

        // Overwrites the value onStart restored, so the snapshot wins.
        orderCheckBox.setChecked(patternOrder.isKeepCc());
    }

    /**
     * Same restore as initFromPatternOrder but from server data. Each loop stops at its match,
     * because the mode switch inside it reorders the list it walks.
     */
    private void initFromPendingOrderInfo() {
        int index = 0;
        List<AddressEntry> shipments = new ArrayList<>();
        String note = pendingOrderInfo.getNote();
        // Unlike initFromPatternOrder, the remark id is applied without a zero test.
        orderRadioGroup.check(pendingOrderInfo.getRemarkId());
        if (note != null && !note.equals("")) {
            orderNoteEditText.setVisibility(View.VISIBLE);
            orderNoteEditText.setText(note);
        }
        for (AddressGroup address : addresses) {
            if (pendingOrderInfo.getAddressId() == address.getId()) {
                isPickup = false;
                changeToDelivery();
                orderAddressSpinner.setSelection(index);
                pendingOrderAddressPosition = index;
                shipments = address.getShipments();
                break;
            }
            index++;
        }
        index = 0;
        for (AreaGroup store : stores) {
            // The pending order carries a store id rather than a store object, so no null check is
            // needed here.
            if (pendingOrderInfo.getStoreId() == store.getId()) {
                isPickup = true;
                changeToPickup();
                // As in initFromPatternOrder, the placeholder added by the switch shifts the store.
                orderAddressSpinner.setSelection((addresses.size() == 0 ? index : index + 1));
                pendingOrderAddressPosition = index;
                shipments = store.getShipments();
                break;
            }
            index++;
        }
        initPickupDateAdapter(shipments);
        // Position i already counts the null placeholder that initPickupDateAdapter just inserted
        // at index 0.
        for (int i = 0; i < shipments.size(); i++) {
            AddressEntry shipment = shipments.get(i);
            if (shipment != null && pendingOrderInfo.getShipmentId() == shipment.getId())
                selectedShipmentPosition = i;
        }
        // Same position rule as in initFromPatternOrder: value i sits at spinner position i.
        for (int i = 1; i <= maxPayments; i++) {
            if (pendingOrderInfo.getPayments() == i)
                orderPaymentsSpinner.setSelection(i);
        }
        for(int i = 0 ; i < orderAcknowledgements.size() ; i++){
            OrderAcknowledgement currentAcknowledgement = orderAcknowledgements.get(i);
            for(int j = 0 ; j < pendingOrderInfo.getAcknowledgementIds().size();j++){
                int acknowledgementPendingID = pendingOrderInfo.getAcknowledgementIds().get(j);
                if(currentAcknowledgement.getId() == acknowledgementPendingID){
                    ((CheckBox)((LinearLayout)orderAcknowledgementsContainer.getChildAt(i)).getChildAt(0)).setChecked(true);
                }
            }
        }
        // The server's keep-card choice overrides the value onStart restored.
        orderCheckBox.setChecked(pendingOrderInfo.isKeepCc());
    }

    private void initOnClicks() {
        // Positions include the placeholder at index 0, because the lists hold it themselves. The
        // size checks skip positions past the end.
        orderAddressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Logged on every selection, including ones made in code by setSelection.
                Analytics.logEvent(new AddShippingInfoEvent());
                if (isPickup){
                    if(OrderAndPaymentFragment.this.stores.size() > position){
                        // Choosing the store placeholder builds a date adapter over its empty
                        // shipment list, which leaves only the prompt row.
                        initPickupDateAdapter(stores.get(position).getShipments());
                    }

                }else if ( OrderAndPaymentFragment.this.addresses.size() > position) {
                    initPickupDateAdapter(addresses.get(position).getShipments());
                    // Only delivery addresses are checked for verification. Stores never trigger
                    // the alert.
                    checkForAddressAlert(addresses.get(position));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        orderDateSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On finger release, it warns when no location is chosen yet. Pickup tests
                // position 0, the placeholder store; delivery tests for a null item.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (isPickup && orderAddressSpinner.getSelectedItemPosition() == 0) {
                        AppDialogs.showErrorDialog(getContext(), getContext().getString(R.string.error), getContext().getString(R.string.choose_pickup_location));
                    }
                    else if (!isPickup && orderAddressSpinner.getSelectedItem() == null)
                        AppDialogs.showErrorDialog(getContext(), getContext().getString(R.string.error), getString(R.string.choose_delivery_location));
                }
                // Returning false lets the spinner handle the touch as usual, so it still opens
                // after the warning.
                return false;
            }
        });

        orderCreditCartPaymentContainer.setOnClickListener(view -> {
            // A tap anywhere on the payment row opens the instalment spinner.
            orderPaymentsSpinner.performClick();
        });
        orderAddCreditCardButton.setOnClickListener(view -> {
            // Takes a PatternOrder snapshot of the current choices before leaving. Because
            // fragmentDataLoaded stays true, onStart redraws from cached data on return and
            // processScreenData restores the snapshot.
            onSaveInstanceState(new Bundle());
            Analytics.logEvent(new AddPaymentInfoEvent());
            Bundle bundle = new Bundle();
            bundle.putString("NewCreditCardWebView", url);
            FragmentNavigator navigator = new FragmentNavigator(getActivity());
            navigator.navigateTo(WebViewFragment.class, bundle, true);
        });
        orderPayButton.setOnClickListener(view -> {
            if (isOk()) {
                if (isCollectCC) {
                    // The card number last stored under "User_Credit_Card" is matched against the
                    // saved cards. If none is stored, the first card's token is used. If the
                    // stored number matches no card, ccToken keeps its previous value.
                    String lastUsedCC = new AppPreferences(getContext()).getString("User_Credit_Card", null);
                    if (lastUsedCC == null)
                        ccToken = userCreditCards.get(0).getToken();
                    else {
                        for (int i = 0; i < userCreditCards.size(); i++)
                            if (userCreditCards.get(i).getNumber().equals(lastUsedCC))
                                ccToken = userCreditCards.get(i).getToken();
                    }
                    keepCc = orderCheckBox.isChecked();
                    // The cast is valid because isOk has already rejected the prompt row.
                    payments = (Integer) orderPaymentsSpinner.getSelectedItem();
                    pass = orderPassword.getText().toString();
                } else {
                    // Clients without card collection send an empty token, no keep flag, one
                    // instalment and no password.
                    ccToken = "";
                    keepCc = false;
                    payments = 1;
                    pass="";
                }
                // Three ways to pay: biometric mode with registered fingerprints uses a
                // fingerprint prompt; pattern mode with a secured keyguard uses the
                // device-credential screen; any other case submits at once. The first two apply
                // only when cards are collected.
                if(isCollectCC&&AuthenticationManager.getInstance().getAuthMode()== AuthenticationManager.AuthMode.BIOMETRICS
                        && AuthenticationManager.getInstance().fingerprintState == AuthenticationManager.FingerprintState.HAS_REGISTERED_FINGERPRINTS.getValue()){
                    // The stored password replaces whatever was typed, since the fingerprint
                    // stands in for entering it.
                    pass = AuthenticationManager.getInstance().loadPassword();
                    AuthenticationManager.showFingerprintDialog(getContext(), getString(R.string.authentication), getString(R.string.place_your_finger_to_make_payment), isAuthenticated -> {
                        if (isAuthenticated)
                            createAnOrder(ccToken, keepCc, pass, payments,getSelectedAcknowledgmentsIdArray());
                        else
                            AppDialogs.showOptionDialogWithCancel(getContext(), getString(R.string.authentication), getString(R.string.fingerprint_error), "", isConfirmed -> {
                                if (isConfirmed) {
                                    AuthenticationManager.getInstance().setAuthMode(AuthenticationManager.AuthMode.PASSWORD);
                                    PreferenceHelper.getInstance(getActivity()).putInt("AuthenticationType", AuthenticationManager.AuthMode.PASSWORD.getValue());
                                    handlePasswordVisibility();
                                }
                            });
                    });
                } else if (isCollectCC && AuthenticationManager.getInstance().getAuthMode() == AuthenticationManager.AuthMode.PATTERN && AuthenticationManager.getInstance().keyguardState == AuthenticationManager.KeyguardState.SECURED.getValue()) {
                    // The intent is null when the device has no secure lock screen. Then nothing
                    // is sent and no message is shown.
                    Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
                    if (intent != null) {
                        try {
                            // The snapshot is stored in MainActivity before launching, so
                            // onActivityResult can find it even if this fragment is recreated
                            // meanwhile.
                            PreferenceHelper.getInstance(getContext()).putBoolean("patternAuth", true);
                            savePatternOrder();
                            startActivityForResult(intent, AuthenticationManager.AuthMode.PATTERN.getValue());
                        } catch (Exception e) {
                            handleError(new Error(e.getMessage()));
                        }
                    }
                } else {
                    // The button stays disabled until createAnOrder's success or error callback
                    // turns it on again, which blocks a second tap from sending a duplicate order.
                    // The fingerprint path does not disable it.
                    orderPayButton.setEnabled(false);
                    createAnOrder(ccToken, keepCc, pass, payments,getSelectedAcknowledgmentsIdArray());
                }
            }
        });
        orderAddNoteContainer.setOnClickListener(view -> {
            // The add-note row toggles the field. Opening it focuses the field and shows the
            // keyboard; closing it clears the text, so a hidden note is never sent.
            if (orderNoteEditText.getVisibility() == View.GONE) {
                orderNoteEditText.setVisibility(View.VISIBLE);
                orderNoteEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(orderNoteEditText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                orderNoteEditText.setVisibility(View.GONE);
                orderNoteEditText.setText("");
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(orderNoteEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        orderSwitchToType.setOnClickListener(view -> {
            // The change methods set isPickup themselves, and the assignment after each repeats
            // it.
            if (isPickup) {
                changeToDelivery();
                isPickup = false;
            } else {
                changeToPickup();
                isPickup = true;
            }
            // After a switch the date spinner shows only its prompt, until a location is picked
            // and the selection listener fills it.
            initPickupDateAdapter(new ArrayList<>());
        });
        contactGoToUpdatePersonalDetails.setOnClickListener(view -> {
            // Marks the data as stale, so onStart fetches again on return and picks up the edited
            // details. The address link below works the same way.
            fragmentDataLoaded = false;
            FragmentNavigator navigator = new FragmentNavigator(getActivity());
            navigator.navigateTo(PersonalDetailsFragment.class, null, true);
        });
        orderUpdateAddress.setOnClickListener(view -> {
            fragmentDataLoaded = false;
            FragmentNavigator navigator = new FragmentNavigator(getActivity());
            navigator.navigateTo(SignUpManageAddressesFragment.class, null, true);
        });
        orderManageCreditCards.setOnClickListener(view -> {
            // Snapshots the choices, marks the data stale and hands the screen the card list, so
            // both the cards and the selections are current on return.
            onSaveInstanceState(new Bundle());
            fragmentDataLoaded = false;
            Bundle bundle = new Bundle();
            bundle.putString("NewCreditCardWebView", url);
            bundle.putParcelableArrayList("UserCreditCard", (ArrayList) userCreditCards);
            FragmentNavigator navigator = new FragmentNavigator(getActivity());
            navigator.navigateTo(ManageCreditCardsFragment.class, bundle, true);
        });

        orderForgotPassword.setOnClickListener(view -> {
            FragmentNavigator navigator = new FragmentNavigator(getActivity());
            navigator.navigateTo(ForgotPasswordFragment.class, null, true);
        });
    }

    private void checkForAddressAlert(AddressGroup address){
        // Shows the address's alert message only for unverified addresses, and only when no such
        // dialog is already open.
        if(!address.isVerified() && !isPresentingAddressAlert){
            NoticeMessage noticeMessageAlt = new NoticeMessage("", AddressType.UNVERIFIED_ADDRESS, getString(R.string.unverified_address_alert_title), address.getAlertMessage());
            List<NoticeMessage> noticeMessages = new ArrayList<>();
            noticeMessages.add(noticeMessageAlt);
            AppDialogs.showListChooser(getContext(), noticeMessages, () -> isPresentingAddressAlert = false);
            // Set after the dialog call. The dismissal callback passed above clears it, so the
            // next unverified pick can alert again.
            isPresentingAddressAlert = true;
        }
    }

    private void initOrderAcknowledgements(){
        // Builds one row per acknowledgement in list order, starting from an empty container.
        // getSelectedAcknowledgmentsIdArray and orderAcknowledgmentsAreValid rely on that order.
        orderAcknowledgementsContainer.removeAllViews();
        // The left-to-right mark at the start fixes the text direction of the label.
        String acknowledgementsLabel = "\u200E" + getActivity().getString(R.string.acknowledgementLabel);
        orderAcknowledgementsLabel.setText(acknowledgementsLabel);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for(int i = 0; i < orderAcknowledgements.size(); i++){
            OrderAcknowledgement acknowledgement = orderAcknowledgements.get(i);
            // The row is inflated without a parent, so its layout parameters are set by hand: full
            // width, content height and a 10-pixel top margin.
            ViewGroup acknowledgementsLayout = (LinearLayout) inflater.inflate(R.layout.condition_radio_btn, null, false);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 0, 0);
            acknowledgementsLayout.setLayoutParams(layoutParams);

            CheckBox acknowledgementCheckBox = acknowledgementsLayout.findViewById(R.id.acknowledgementCheckBox);
            acknowledgementCheckBox.setTypeface(FontHelper.getRegularTypeface(getActivity()));
            // In pickup mode the first row's text is replaced by the pickup_at_store string, while
            // the entry's id and required flag stay the same.
            String acknowledgementCheckBoxValue = i == 0 && isPickup ? getString(R.string.pickup_at_store) : acknowledgement.getText();
            acknowledgementCheckBox.setText(acknowledgementCheckBoxValue);
            // Restores checks by id from the earlier rows. This runs before the listener is
            // attached, so restored checks do not add the entries a second time.
            for(OrderAcknowledgement currentAcknowledgement : currentlySelectedOrderAcknowledgements)
                if(currentAcknowledgement.getId() == acknowledgement.getId()) acknowledgementCheckBox.setChecked(true);
            acknowledgementCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
                // Checking adds the entry and unchecking removes it, so the list follows the
                // user's choices across rebuilds.
                if(b)   currentlySelectedOrderAcknowledgements.add(acknowledgement);
                else    currentlySelectedOrderAcknowledgements.remove(acknowledgement);
            });
            orderAcknowledgementsContainer.addView(acknowledgementsLayout);
        }
    }

    private void initPickupDateAdapter(List<AddressEntry> shipments) {
        // A new adapter is built on every call. Its constructor inserts a null placeholder into
        // the given list unless index 0 already holds one.
        PickupDateAdapter pickupDateAdapter = new PickupDateAdapter(getActivity(), R.layout.shipment_date_selected_view, R.layout.shipment_date_dropdown_selection_layout, shipments, isPickup);
        orderDateSpinner.setAdapter(pickupDateAdapter);
        // The first call after creation only installs the adapter, so the spinner starts on the
        // prompt row.
        if (isFirstShipmentSelection) {
            isFirstShipmentSelection = false;
            return;
        }
        // Later calls select the stored position if the list is long enough. Example: shipments
        // [null, s1, s2] with position 2 selects s2. The position then goes back to 0 either way.
        if (shipments.size() > selectedShipmentPosition)
            orderDateSpinner.setSelection(selectedShipmentPosition);
        selectedShipmentPosition = 0;
    }

    private void changeToPickup() {
        // Set first, because initOrderAcknowledgements at the end reads it to choose the first
        // row's text.
        isPickup = true;
        selectedShipmentPosition = 0;
        // With no stores, the message and icon replace the spinner.
        if(stores.size()==0){
            orderCheckedIcon.setVisibility(View.VISIBLE);
            orderNoShipingAddresses.setVisibility(View.VISIBLE);
            orderAddressSpinner.setVisibility(View.GONE);
        }
        else {
            orderCheckedIcon.setVisibility(View.GONE);
            orderNoShipingAddresses.setVisibility(View.GONE);
            orderAddressSpinner.setVisibility(View.VISIBLE);
        }
        // Config texts, when present, replace the mode labels. Only the built-in strings also set
        // content descriptions.
        if(textsFromConfig.hasValue("R_ORDER_INFO_05")){orderCurrentType.setText(textsFromConfig.getValue("R_ORDER_INFO_05"));}else{
            orderCurrentType.setText(getString(R.string.pick_up));
            orderCurrentType.setContentDescription(getString(R.string.pick_up));
        }
        if(textsFromConfig.hasValue("R_ORDER_INFO_06")){orderSwitchToType.setText(textsFromConfig.getValue("R_ORDER_INFO_06"));}else{
            orderSwitchToType.setText(getString(R.string.switch_pickup));
            orderSwitchToType.setContentDescription(getString(R.string.switch_pickup));
        }
        // Building the adapter inserts the store placeholder into stores, so position 0 means
        // nothing chosen.
        PickupAddressAdapter pickupAddressAdapter = new PickupAddressAdapter(getActivity(), R.layout.pickup_address_selected_view_layout, R.layout.pickup_address_dropdown_selection_layout, stores);
        orderAddressSpinner.setAdapter(pickupAddressAdapter);
        if(textsFromConfig.hasValue("R_ORDER_INFO_16")){orderDeliveryAddress.setText(textsFromConfig.getValue("R_ORDER_INFO_16"));} else{
            orderDeliveryAddress.setText(getString(R.string.pick_up_location));
            orderDeliveryAddress.setContentDescription(getString(R.string.pick_up_location));
            orderAddressSpinner.setContentDescription(getString(R.string.pick_up_location));
        }
        // Addresses can be edited only in delivery mode, so the link is hidden here.
        orderUpdateAddress.setVisibility(View.GONE);
        if(textsFromConfig.hasValue("R_ORDER_INFO_19")){orderDeliveryDate.setText(textsFromConfig.getValue("R_ORDER_INFO_19"));} else{orderDeliveryDate.setText(getString(R.string.time_to_pick_up));
            orderDeliveryDate.setContentDescription(getString(R.string.time_to_pick_up));
        }
        // The date spinner's current selection is cleared.
        orderDateSpinner.setSelection(-1);
        // The rows are rebuilt so that the first row's text matches pickup mode.
        initOrderAcknowledgements();
    }

    private void changeToDelivery() {
        isPickup = false;
        selectedShipmentPosition = 0;
        // With no addresses, the message and icon replace the spinner, as in changeToPickup.
        if(addresses.size()==0){
            orderCheckedIcon.setVisibility(View.VISIBLE);
            orderNoShipingAddresses.setVisibility(View.VISIBLE);
            orderAddressSpinner.setVisibility(View.GONE);
        }else {
            orderCheckedIcon.setVisibility(View.GONE);
            orderNoShipingAddresses.setVisibility(View.GONE);
            orderAddressSpinner.setVisibility(View.VISIBLE);
        }
        if(textsFromConfig.hasValue("R_ORDER_INFO_03")) {orderCurrentType.setText(textsFromConfig.getValue("R_ORDER_INFO_03"));} else{
            orderCurrentType.setText(getString(R.string.delivery));
            orderCurrentType.setContentDescription(getString(R.string.delivery));
        }
        if(textsFromConfig.hasValue("R_ORDER_INFO_04")){orderSwitchToType.setText(textsFromConfig.getValue("R_ORDER_INFO_04"));} else{
            orderSwitchToType.setText(getString(R.string.switch_delivery));
            orderSwitchToType.setContentDescription(getString(R.string.switch_delivery));
        }
        if(textsFromConfig.hasValue("R_ORDER_INFO_13")){orderDeliveryAddress.setText(textsFromConfig.getValue("R_ORDER_INFO_13"));}else {
            orderDeliveryAddress.setText(getString(R.string.delivery_address));
            orderDeliveryAddress.setContentDescription(getString(R.string.delivery_address));
            orderAddressSpinner.setContentDescription(getString(R.string.delivery_address));
        }
        orderUpdateAddress.setVisibility(View.VISIBLE);
        // Building the adapter inserts the id -1 placeholder into addresses.
        DeliveryAddressAdapter deliveryAddressAdapter = new DeliveryAddressAdapter(getActivity(), R.layout.delivery_address_selected_view, R.layout.delivery_address_dropdown_selection_layout, addresses);
        orderAddressSpinner.setAdapter(deliveryAddressAdapter);
        if(textsFromConfig.hasValue("R_ORDER_INFO_18")) {orderDeliveryDate.setText(textsFromConfig.getValue("R_ORDER_INFO_18"));} else{
            orderDeliveryDate.setText(getString(R.string.time_to_deliver));
            orderDeliveryDate.setContentDescription(getString(R.string.time_to_deliver));
        }

        // The pending address is moved right after the placeholder row and selected
        boolean isFoundPendingAddress = false;
        // The first default address is moved to index 1, just after the placeholder, and selected.
        // Example: [P, A, B] with B default becomes [P, B, A], and position 1 shows B. The adapter
        // shares this list, so the spinner sees the new order.
        for(int pendingAddressIndex = 0 ; pendingAddressIndex < addresses.size() ; pendingAddressIndex++){
            AddressGroup address = addresses.get(pendingAddressIndex);
            if(address.isDefault()){
                isFoundPendingAddress = true;
                // The list changes here, so the loop stops right after.
                addresses.remove(pendingAddressIndex);
                addresses.add(1,address);
                orderAddressSpinner.setSelection(1);
                break;
            }
        }
        // Without a default, the first real address at position 1 is selected.
        if (!isFoundPendingAddress && addresses.size()>0)     orderAddressSpinner.setSelection(1);
        // Position 0 is the date prompt.
        orderDateSpinner.setSelection(0);

        initOrderAcknowledgements();
    }

    private void initRadioGroup() {
        // Rebuilds one radio button per remark, in list order, with nothing checked.
        orderRadioGroup.removeAllViews();
        orderRadioGroup.clearCheck();
        for (final OrderRemark remark : orderRemarks) {
            final AppCompatRadioButton radioButton = new AppCompatRadioButton(getActivity());
            radioButton.setText(remark.getText());
            radioButton.setTypeface(FontHelper.getRegularTypeface(getContext()));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
            radioButton.setButtonDrawable(R.drawable.ic_radio_button_unselected);
            radioButton.setBackground(null);
            radioButton.setPadding(0, 25, 0, 25);
            radioButton.setContentDescription(remark.getText());
            // The remark id serves as the view id, so check(remarkId) and getCheckedRadioButtonId
            // work in remark ids.
            radioButton.setId(remark.getId());
            orderRadioGroup.addView(radioButton);
        }
        // On each change every button is restyled: the checked one gets the selected icon and
        // black text, the others the unselected icon and gray text. The checked button's child
        // position is recorded.
        orderRadioGroup.setOnCheckedChangeListener((radioGroup, selectedID) -> {
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                final RadioButton btn = ((RadioButton) radioGroup.getChildAt(j));
                if (btn.getId() == selectedID) {
                    btn.setButtonDrawable(R.drawable.ic_radio_button_selected);
                    btn.setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
                    // Children were added in the order of orderRemarks, so j indexes that list
                    // too.
                    selectedCheckbox = j;
                } else {
                    btn.setButtonDrawable(R.drawable.ic_radio_button_unselected);
                    btn.setTextColor(ContextCompat.getColor(getContext(), R.color.DarkGray));
                }
            }
        });
    }

    private void initSpinners() {
        List<Integer> paymentsList = new ArrayList<>();
        // Instalment choices run from 1 to maxPayments inclusive; for example, a maximum of 3
        // gives [1, 2, 3].
        for (int i = 1; i <= maxPayments; i++)
            paymentsList.add(i);

        // Both the open and closed rows use a bold font. The closed row also shows the arrow icon
        // scaled to 40 by 20 pixels on its left, with 35 pixels of padding.
        ArrayAdapter<Integer> paymentsListAdapter = new ArrayAdapter<Integer> (getContext(), R.layout.payments_spinner_selected_view, paymentsList) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                tv.setTypeface(FontHelper.getBoldTypeface(getActivity()));
                return view;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTypeface(FontHelper.getBoldTypeface(getActivity()));

                Drawable imageTV = ContextCompat.getDrawable(getContext(), R.drawable.orange_expand_more);
                Bitmap bitmap = ((BitmapDrawable) imageTV).getBitmap();

                BitmapDrawable bitmapImage = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 40, 20, true));

                tv.setCompoundDrawablesWithIntrinsicBounds(bitmapImage, null, null, null);
                tv.setCompoundDrawablePadding(35);
                tv.setTextSize(15);

                return view;
            }
        };
        // Separate layout for the open list's rows.
        paymentsListAdapter.setDropDownViewResource(R.layout.payments_dropdown_selection);

        // The prompt row shown before a choice has empty text and the same arrow and spacing as
        // the closed row.
        TextView promptTitle = new TextView(getContext());
        promptTitle.setTypeface(FontHelper.getRegularTypeface(getContext()));
        promptTitle.setText("");

        Drawable imageTV = ContextCompat.getDrawable(getContext(), R.drawable.orange_expand_more);
        Bitmap bitmap = ((BitmapDrawable) imageTV).getBitmap();

        BitmapDrawable bitmapImage = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 40, 20, true));

        promptTitle.setCompoundDrawablesWithIntrinsicBounds(bitmapImage, null, null, null);
        promptTitle.setCompoundDrawablePadding(35);
        promptTitle.setTextSize(15);

        // The instalment adapter is wrapped with the prompt. isOk checks isEnabled on the selected
        // position to reject the prompt.
        nothingSelectedSpinnerAdapter = new HeaderSpinnerAdapter(paymentsListAdapter, promptTitle,
                getContext());
        orderPaymentsSpinner.setAdapter(nothingSelectedSpinnerAdapter);
    }

    /**
     * Binds every view field from the inflated layout. It has to run before any method that
     * touches those fields.
     */
    private void initViews(@NonNull View view) {
        lblPurchaseDetails = view.findViewById(R.id.lblPurchaseDetails);
        lblPurchaseEnding = view.findViewById(R.id.lblPurchaseEnding);
        orderCurrentType = view.findViewById(R.id.orderCurrentType);
        orderSwitchToType = view.findViewById(R.id.orderSwitchToType);
        orderContactDetails = view.findViewById(R.id.orderContactDetails);
        orderContactName = view.findViewById(R.id.orderContactName);
        orderContactPhone = view.findViewById(R.id.orderContactPhone);
        contactGoToUpdatePersonalDetails = view.findViewById(R.id.contactGoToUpdatePersonalDetails);
        orderDetails = view.findViewById(R.id.orderDetails);
        orderInCaseOfChanges = view.findViewById(R.id.orderInCaseOfChanges);
        orderRadioGroup = view.findViewById(R.id.orderRadioGroup);
        orderAddNoteContainer = view.findViewById(R.id.orderAddNoteContainer);
        orderAddNoteLabel = view.findViewById(R.id.orderAddNoteLabel);
        orderAcknowledgementsLabel = view.findViewById(R.id.acknowledgementsLabel);
        orderAcknowledgementsContainer = view.findViewById(R.id.acknowledgementsContainer);
        orderNoteEditText = view.findViewById(R.id.orderNoteEditText);
        orderDeliveryAddress = view.findViewById(R.id.orderDeliveryAddress);
        orderAddressSpinner = view.findViewById(R.id.orderAddressSpinner);
        orderUpdateAddress = view.findViewById(R.id.orderUpdateAddress);
        orderDeliveryDate = view.findViewById(R.id.orderDeliveryDate);
        orderDateSpinner = view.findViewById(R.id.orderDateSpinner);
        orderAddCreditCardButton = view.findViewById(R.id.orderAddCreditCardButton);
        orderAddCreditCardText = view.findViewById(R.id.orderAddCreditCardText);
        orderCreditCard = view.findViewById(R.id.orderCreditCard);
        orderCreditCardLastDigits = view.findViewById(R.id.orderCreditCardLastDigits);
        orderCheckBox = view.findViewById(R.id.orderCheckBox);
        orderNumberOfPayments = view.findViewById(R.id.orderNumberOfPayments);
        orderPaymentsSpinner = view.findViewById(R.id.orderPaymentsSpinner);
        orderPassword = view.findViewById(R.id.orderPassword);
        orderManageCreditCards = view.findViewById(R.id.orderManageCreditCards);
        orderCartBillLabel = view.findViewById(R.id.orderCartBillLabel);
        orderCartProcessingLabel = view.findViewById(R.id.orderCartProcessingLabel);
        orderTotalBillLabel = view.findViewById(R.id.orderTotalBillLabel);
        orderCartBillAmount = view.findViewById(R.id.orderCartBillAmount);
        orderCartProcessingAmount = view.findViewById(R.id.orderCartProcessingAmount);
        orderTotalBillAmount = view.findViewById(R.id.orderTotalBillAmount);
        orderPayButton = view.findViewById(R.id.orderPayButton);
        orderPayButtonText = view.findViewById(R.id.orderPayButtonText);
        orderCreditCartPaymentContainer = view.findViewById(R.id.orderCreditCartPaymentContainer);
        orderCreditCardInfoContainer = view.findViewById(R.id.orderCreditCardInfoContainer);
        orderNoShipingAddresses = view.findViewById(R.id.orderNoShipingAddresses);
        orderCheckedIcon = view.findViewById(R.id.orderCheckedIcon);
        orderCCArea = view.findViewById(R.id.orderCCArea);
        orderForgotPassword = view.findViewById(R.id.orderForgotPassword);
        passwordLayout = view.findViewById(R.id.orderPasswordLayout);
    }

    private void savePatternOrder() {
        try {
            // The snapshot is read from the widgets directly. Missing values become 0, a null
            // address id or a null store.
            int selectedPayments = orderPaymentsSpinner != null && orderPaymentsSpinner.getSelectedItem() != null
                    ? (Integer) orderPaymentsSpinner.getSelectedItem() : 0;
            Integer addressId = null;
            AreaGroup store = null;
            // The selected item's type shows the mode: a store item gives the store, an address
            // item gives its id.
            if (orderAddressSpinner != null && orderAddressSpinner.getSelectedItem() instanceof AreaGroup) {
                store = (AreaGroup) orderAddressSpinner.getSelectedItem();
            } else if (orderAddressSpinner != null && orderAddressSpinner.getSelectedItem() instanceof AddressGroup) {
                addressId = ((AddressGroup) orderAddressSpinner.getSelectedItem()).getId();
            }
            int shipmentId = orderDateSpinner != null && orderDateSpinner.getSelectedItem() != null
                    ? ((AddressEntry) orderDateSpinner.getSelectedItem()).getId() : 0;
            // Stores the remark's id, not its position, or 0 when none is checked.
            int remarkId = orderRemarks != null && selectedCheckbox != -1 ? orderRemarks.get(selectedCheckbox).getId() : 0;
            boolean keepCC = orderCheckBox != null && orderCheckBox.isChecked();
            String note = orderNoteEditText != null ? orderNoteEditText.getText().toString() : "";
            // The same snapshot is stored on the fragment and in MainActivity. onActivityResult
            // falls back to the MainActivity copy.
            patternOrder = new PatternOrder(ccToken, selectedPayments, keepCC, addressId, store, shipmentId, remarkId,
                    note, isPickup, getSelectedAcknowledgmentsIdArray());
            ((MainActivity) getActivity()).savePatternOrder(patternOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCCContainer() {
        // With no cards, the payment, card-info and password controls are hidden but keep their
        // space, and the add-card button is shown.
        if (userCreditCards.size() == 0) {
            orderCreditCartPaymentContainer.setVisibility(View.INVISIBLE);
            orderCreditCardInfoContainer.setVisibility(View.INVISIBLE);
            orderPassword.setVisibility(View.INVISIBLE);
            orderAddCreditCardButton.setVisibility(View.VISIBLE);
        } else {
            orderCreditCartPaymentContainer.setVisibility(View.VISIBLE);
            orderCreditCardInfoContainer.setVisibility(View.VISIBLE);
            orderPassword.setVisibility(View.VISIBLE);
            orderAddCreditCardButton.setVisibility(View.GONE);
        }
        if (userCreditCards.size() > 0) {
            // The stored number of the last used card is displayed if present, otherwise the first
            // card's number.
            String lastUsedCC = new AppPreferences(getContext()).getString("User_Credit_Card", null);
            if (lastUsedCC == null)
                orderCreditCardLastDigits.setText(userCreditCards.get(0).getNumber());
            else
                orderCreditCardLastDigits.setText(lastUsedCC);
            // Status 0 on the first card lets the user choose whether to keep the card. Any other
            // status checks the box and hides it.
            if (userCreditCards.get(0).getStatus() == 0) {
                orderCheckBox.setVisibility(View.VISIBLE);
            } else {
                orderCheckBox.setChecked(true);
                orderCheckBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean remarksIsValid() {
        // Only the length is checked: up to 300 characters, with an empty note allowed.
        return orderNoteEditText.getText().toString().length() <= 300;
    }

    private boolean orderAcknowledgmentsAreValid(){
        // Every required entry must have its row's check box, the row's first child, checked.
        // Optional entries are ignored.
        for (int i = 0 ; i < orderAcknowledgements.size() ; i++){
            if(orderAcknowledgements.get(i).isRequired()
                    && !((CheckBox)((LinearLayout)orderAcknowledgementsContainer.getChildAt(i)).getChildAt(0)).isChecked()){
                return false;
            }
        }
        return true;
    }

    private boolean isOk() {
        // The checks run in a fixed order, and the first failure shows its error and stops. A
        // result of -1 means no remark is checked.
        if (orderRadioGroup.getCheckedRadioButtonId() == -1) {
            if(textsFromConfig.hasValue("R_ORDER_INFO_01")) {
                AppDialogs.showErrorDialog(getContext(), getString(R.string.error),textsFromConfig.getValue("R_ORDER_INFO_01"));
            }else {
                AppDialogs.showErrorDialog(getContext(), getString(R.string.error), getString(R.string.showChooseOrderRemark));
            }
            return false;
        }
        if (isPickup) {
            // Position 0 is the store placeholder.
            if (orderAddressSpinner.getSelectedItemPosition() == 0) {
                AppDialogs.showErrorDialog(getContext(), getString(R.string.error), getString(R.string.showChoosePickupAddress));
                return false;
            }
        } else if (orderAddressSpinner.getSelectedItem() == null) {
            // In delivery mode only a null selection fails here.
            AppDialogs.showErrorDialog(getContext(), getString(R.string.error), getString(R.string.showChooseDeliveryAddress));
            return false;
        }
        // The date prompt is a null list entry, so leaving the prompt selected fails here.
        if (orderDateSpinner.getSelectedItem() == null) {
            AppDialogs.showErrorDialog(getContext(), getString(R.string.error),getString(R.string.showOrderDate));
            return false;
        }
        if (isCollectCC) {
            if (userCreditCards.size() == 0) {
                AppDialogs.showErrorDialog(getContext(), getString(R.string.error),getString(R.string.no_credit_cards));
                return false;
            }
            // The prompt row of the wrapping adapter counts as not enabled, which is how no
            // instalment choice is detected.
            if (!nothingSelectedSpinnerAdapter.isEnabled(orderPaymentsSpinner.getSelectedItemPosition())) {
                AppDialogs.showErrorDialog(getContext(), getString(R.string.error), getString(R.string.showNumPayments));
                return false;
            }
            // A password is required only in password mode. The other modes obtain it from
            // storage.
            if (AuthenticationManager.getInstance().getAuthMode() == AuthenticationManager.AuthMode.PASSWORD && orderPassword.length() == 0) {
                if(textsFromConfig.hasValue("R_PWD_02")){
                AppDialogs.showErrorDialog(getActivity(), getString(R.string.error), textsFromConfig.getValue("R_PWD_02"));
                }else {
                    AppDialogs.showErrorDialog(getActivity(), getString(R.string.error), getString(R.string.enter_password));
                }
                return false;
            }
        }
        if (!remarksIsValid()) {
            AppDialogs.showErrorDialog(getContext(), getString(R.string.error), getString(R.string.validationRemark));
            return false;
        }
        if (!orderAcknowledgmentsAreValid()){
            AppDialogs.showErrorDialog(getContext(), getString(R.string.error), getString(R.string.showAcknowledgmentValidation));
            return false;
        }
        return true;
    }

    private void createAnOrder(String ccToken, boolean keepCC, String password, int payments,ArrayList<Integer> orderAcknowledgmentsIDs) {
        // The order data is read from the widgets when it is sent. Pickup sends the store id with
        // a null address; delivery sends the address id with a null store.
        if (isPickup)
            {
                AppDialogs.setLoading(getContext(), true);
                    // On error, the button disabled by the pay handler is enabled again.
                    new CustomerService(getContext(), new ResponseParser.ErrorListener() {
                        @Override
                        public void onError(Error error) {
                            handleError(error);
                            orderPayButton.setEnabled(true);
                        }
                    }).submitOrder(null,
                                ((AreaGroup) orderAddressSpinner.getSelectedItem()).getId(),
                                ((AddressEntry) orderDateSpinner.getSelectedItem()).getId(),
                                ccToken,
                                keepCC,
                                password,
                                payments,
                                orderRemarks.get(selectedCheckbox).getId(),
                                1,
                                orderNoteEditText.getText().toString(),
                                orderAcknowledgmentsIDs,
                                new CustomerService.OrderCallback()
                                        {
                                            @Override
                                            public void onRetrieved(int transactionCode,
                                                                    Address address,
                                                                    AddressEntry pickupOrder,
                                                                    StatusRecord creditCard,
                                                                    int payments,
                                                                    Double totalAmount,
                                                                    Double discount,
                                                                    Double surchargeAccount,
                                                                    Double expenseTotal,
                                                                    boolean allowedToProcess,
                                                                    String draftNumber) {
                                                // On success the remark index is cleared, the loader
                                                // hidden and the summary opened; then the item cache
                                                // is emptied and the button enabled again.
                                                selectedCheckbox = -1;
                                                AppDialogs.setLoading(getContext(), false);
                                                createSummaryIntent(transactionCode,
                                                        null,
                                                        ((AreaGroup)orderAddressSpinner.getSelectedItem()),
                                                        pickupOrder,
                                                        creditCard,
                                                        payments,
                                                        totalAmount,
                                                        discount,
                                                        isCollectCC,
                                                        surchargeAccount,
                                                        expenseTotal,
                                                        allowedToProcess,
                                                        draftNumber);
                                                ItemCache.getInstance().clear();
                                                // The button is enabled again, in case the user
                                                // returns to this screen.
                                                orderPayButton.setEnabled(true);
                                            }
                                        });
            }
            else {
                AppDialogs.setLoading(getContext(), true);
                // Same error handling as the pickup branch.
                new CustomerService(getContext(), error -> {
                            handleError(error);
                            orderPayButton.setEnabled(true);
                        }).submitOrder(((AddressGroup) orderAddressSpinner.getSelectedItem()).getId(),
                                null,
                                ((AddressEntry) orderDateSpinner.getSelectedItem()).getId(),
                                ccToken,
                                keepCC,
                                password,
                                payments,
                                orderRemarks.get(selectedCheckbox).getId(),
                                1,
                                orderNoteEditText.getText().toString(),
                                orderAcknowledgmentsIDs,
                                (transactionCode,
                                 address,
                                 pickupOrder,
                                 creditCard,
                                 paymentsCount,
                                 totalAmount,
                                 discount,
                                 surchargeAccount,
                                 expenseTotal,
                                 allowedToProcess,
                                 draftNumber) -> {
                                    // Same success steps as the pickup branch. The address comes
                                    // from the server's reply instead of from the spinner.
                                    selectedCheckbox = -1;
                                    AppDialogs.setLoading(getContext(), false);
                                    createSummaryIntent(transactionCode,
                                            address,
                                            null,
                                            pickupOrder,
                                            creditCard,
                                            paymentsCount,
                                            totalAmount,
                                            discount,
                                            isCollectCC,
                                            surchargeAccount,
                                            expenseTotal,
                                            allowedToProcess,
                                            draftNumber);
                                    ItemCache.getInstance().clear();
                                    orderPayButton.setEnabled(true);
                });
            }
    }

    private void createSummaryIntent(int transactionCode,
                                     Address address,
                                     AreaGroup pickupAddress,
                                     AddressEntry pickupOrder,
                                     StatusRecord creditCard,
                                     int payments,
                                     Double totalAmount,
                                     Double discount,
                                     boolean isCollectCC,
                                     Double surchargeAccount,
                                     Double expenseTotal,
                                     boolean allowedToProcess,
                                     String draftNumber) {
        // Passes the server's reply to PurchaseEndingFragment. Pickup orders pass a null address,
        // and delivery orders a null store.
        Bundle newBundle = new Bundle();
        newBundle.putInt("OrderId", transactionCode);
        newBundle.putParcelable("Address", address);
        newBundle.putParcelable("Store", pickupAddress);
        newBundle.putParcelable("Shipment", pickupOrder);
        newBundle.putParcelable("UserCreditCard", creditCard);
        newBundle.putInt("Payments", payments);
        // "TotalPrice" takes expenseTotal. totalAmount goes only to the analytics event below.
        newBundle.putDouble("TotalPrice", expenseTotal);
        newBundle.putDouble("Discount", discount);
        newBundle.putBoolean("BusinessClient", isCollectCC);
        // "IS_DRAFT" is filled from the allowedToProcess flag, and the draft number goes under
        // "ORDER_DRAFT_ID".
        newBundle.putBoolean("IS_DRAFT",allowedToProcess);
        newBundle.putString("ORDER_DRAFT_ID",draftNumber);

        // Logged with the cart items passed in at creation.
        Analytics.logEvent(new PurchaseEvent(draftNumber,totalAmount,surchargeAccount,itemsInCart));
        // The order took the cart's items, so the badge empties and the summary is fetched anew.
        ((MainActivity) getActivity()).setItemsInCart(0);
        FragmentNavigator navigator = new FragmentNavigator(getActivity());
        navigator.navigateTo(PurchaseEndingFragment.class, newBundle, true);

    }

    /**
     * Adapter over shipment slots with a null placeholder at index 0. In the open list the
     * placeholder is hidden and unavailable slots are struck through. The closed view shows a
     * prompt for the placeholder. Unavailable slots are disabled.
     */
    public class PickupDateAdapter extends ArrayAdapter<AddressEntry>
    {
        Context context;
        int layoutResID;
        int layoutResID2;
        List<AddressEntry> shipments;
        /**
         * Captured at construction; it chooses the prompt text for the placeholder.
         */
        boolean isPickup;
        PickupDateAdapter(Context context, int layoutResourceID, int layoutResourceID2, List<AddressEntry> objects, boolean isPickup)
        {
            super(context, layoutResourceID,objects);
            // The list passed in is used as is, not copied, so the caller's own list gains the
            // null placeholder at index 0. Afterwards server slot k sits at position k + 1, and
            // every reader of this list has to skip the null. A list that already starts with
            // the placeholder is left alone, so a rebuilt adapter adds no second one.
            shipments = objects;
            // Row 0 is the "nothing selected" placeholder
            if (shipments.size() == 0 || shipments.get(0) != null)
                shipments.add(0, null);
            this.context = context;
            this.layoutResID = layoutResourceID;
            this.layoutResID2 = layoutResourceID2;
            this.isPickup = isPickup;
        }
        @Override
        public int getCount() {
            return shipments.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            DateHolder holder;
            View row = convertView;
            // Rows are recycled through convertView, and the holder kept in the tag saves repeated
            // lookups. Every branch below sets each view's visibility again, since a recycled row
            // may have been the hidden placeholder.
            if (row == null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();

                row = inflater.inflate(layoutResID2, parent, false);
                holder = new DateHolder();
                holder.dow = row.findViewById(R.id.dow);
                holder.date = row.findViewById(R.id.date);
                holder.fromTo = row.findViewById(R.id.fromTo);
                holder.imageCheck = row.findViewById(R.id.icon);
                holder.shipmentAvailability = row.findViewById(R.id.shipmentAvailability);

                holder.dow.setTypeface(FontHelper.getRegularTypeface(context));
                holder.date.setTypeface(FontHelper.getRegularTypeface(context));
                holder.fromTo.setTypeface(FontHelper.getRegularTypeface(context));
                holder.shipmentAvailability.setTypeface(FontHelper.getLightTypeface(context));

                row.setTag(holder);
            }
            else
            {
                holder = (DateHolder)row.getTag();
            }

            AddressEntry shipment = (AddressEntry) shipments.get(position);
            if (shipment == null)
            {
                holder.dow.setVisibility(View.GONE);
                holder.date.setVisibility(View.GONE);
                holder.fromTo.setVisibility(View.GONE);
                holder.imageCheck.setVisibility(View.GONE);
                // The placeholder is collapsed fully, with the icon shrunk to zero size, so it
                // takes no space in the open list.
                holder.imageCheck.getLayoutParams().height = 0;
                holder.imageCheck.getLayoutParams().width = 0;
                holder.shipmentAvailability.setVisibility(View.GONE);
                row.setVisibility(View.GONE);
                return row;
            }

            row.setVisibility(View.VISIBLE);
            // The icon size is 13 units scaled by the horizontal density over 160. At an xdpi of
            // 320 that is 2 × 13 = 26 pixels. It is set again here because a recycled placeholder
            // row was shrunk to zero.
            holder.imageCheck.getLayoutParams().height = Math.round((getContext().getResources().getDisplayMetrics().xdpi / 160) * 13);
            holder.imageCheck.getLayoutParams().width = Math.round((getContext().getResources().getDisplayMetrics().xdpi / 160) * 13);
            holder.dow.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.VISIBLE);
            holder.fromTo.setVisibility(View.VISIBLE);
            holder.imageCheck.setVisibility(View.VISIBLE);
            holder.dow.setText(shipment.getDayOfWeek());
            holder.date.setText(shipment.getDate());
            holder.fromTo.setText(shipment.getTimeRange().getFrom() + "-" + shipment.getTimeRange().getTo());
            holder.shipmentAvailability.setVisibility(View.INVISIBLE);


            // Unavailable slots are struck through
            if(shipment.isUnavailable()){
                holder.shipmentAvailability.setVisibility(View.VISIBLE);
                // Adds the strike-through flag to the existing paint flags.
                holder.dow.setPaintFlags(holder.dow.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                holder.date.setPaintFlags(holder.date.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                holder.fromTo.setPaintFlags(holder.fromTo.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else {
                holder.shipmentAvailability.setVisibility(View.INVISIBLE);
                // Clears the flag as well, because a recycled row may have shown an unavailable
                // slot.
                holder.dow.setPaintFlags(holder.dow.getPaintFlags()& (~ Paint.STRIKE_THRU_TEXT_FLAG));
                holder.date.setPaintFlags(holder.date.getPaintFlags()& (~Paint.STRIKE_THRU_TEXT_FLAG));
                holder.fromTo.setPaintFlags(holder.fromTo.getPaintFlags()&(~Paint.STRIKE_THRU_TEXT_FLAG) );
            }


            // The check icon appears only on the row matching the date spinner's current
            // selection.
            if (position == orderDateSpinner.getSelectedItemPosition())
                holder.imageCheck.setVisibility(View.VISIBLE);
            else
                holder.imageCheck.setVisibility(View.INVISIBLE);

            return row;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DateHolder holder;
            View row = convertView;

            if (row == null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();

                row = inflater.inflate(layoutResID, parent, false);
                holder = new DateHolder();
                holder.dow = row.findViewById(R.id.dow);
                holder.date = row.findViewById(R.id.date);
                holder.fromTo = row.findViewById(R.id.fromTo);
                holder.imageCheck = row.findViewById(R.id.isSelected);

                row.setTag(holder);
            }
            else
            {
                holder = (DateHolder)row.getTag();
            }

            // The placeholder shows a pickup or delivery prompt, with config text when present,
            // and the cancel icon, and clears the date and time.
            if (shipments.get(position) == null)
            {
                if (isPickup) {
                    if(textsFromConfig.hasValue("R_ORDER_INFO_17")) {
                        holder.dow.setText(textsFromConfig.getValue("R_ORDER_INFO_17"));
                    }
                    else {
                        holder.dow.setText(R.string.select_time_to_pickup);
                    }
                }
                else {
                    if (textsFromConfig.hasValue("R_ORDER_INFO_20")) {
                        holder.dow.setText(textsFromConfig.getValue("R_ORDER_INFO_20"));
                    } else {
                        holder.dow.setText(R.string.select_time_to_delivery);
                    }
                }
                // Slot rows do not set this icon again.
                holder.imageCheck.setImageResource(R.drawable.ic_cancel_icon);
                holder.date.setText("");
                holder.fromTo.setText("");
                return row;
            }

            AddressEntry shipment = (AddressEntry) shipments.get(position);
            holder.dow.setText(shipment.getDayOfWeek());
            holder.date.setText(shipment.getDate());
            holder.fromTo.setText(shipment.getTimeRange().getFrom() + "-" + shipment.getTimeRange().getTo());

            return row;
        }

        /**
         * The placeholder stays enabled. Unavailable slots are disabled, so the spinner will not
         * let the user choose them.
         */
        @Override
        public boolean isEnabled(int position) {
            if(shipments.get(position) != null){
                return !shipments.get(position).isUnavailable();
            }
            return true;
        }
    }
    /**
     * Adapter over the stores list itself. It inserts an id -1 store as the placeholder. The id
     * test stops a second insert when a mode switch builds the adapter again, and an empty list
     * gets no placeholder.
     */
    public class PickupAddressAdapter extends ArrayAdapter<AreaGroup> {

        Context context;
        int layoutResID;
        int layoutResID2;
        List<AreaGroup> storeList;

        PickupAddressAdapter(Context context, int layoutResourceID,int layoutResourceID2, List<AreaGroup> objects) {
            super(context, layoutResourceID, objects);
            storeList = objects;
            // Row 0 is the "nothing selected" placeholder
            if(objects.size()>0&&storeList.get(0).getId() != -1) {
                storeList.add(0, new AreaGroup(-1, "", new ArrayList<>()));
            }
            this.context = context;
            this.layoutResID = layoutResourceID;
            this.layoutResID2=layoutResourceID2;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A position past the list's end gets an empty view.
            if(position >= storeList.size())
                return new View(context);
            // A new row is inflated on each call; convertView is not reused.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            View view = inflater.inflate(layoutResID2, parent, false);
            TextView myName = view.findViewById(R.id.myName);
            ImageView checkIcon = view.findViewById(R.id.check_iv);
            myName.setTypeface(FontHelper.getRegularTypeface(getActivity()));

            AreaGroup store = storeList.get(position);
            // The placeholder row is shrunk to zero height, so it does not appear in the open
            // list.
            if(position == 0) {
                myName.setHeight(0);
                checkIcon.getLayoutParams().height = 0;
                checkIcon.getLayoutParams().width = 0;
                return view;
            }
            myName.setText(store.getName());
            // The check icon marks the location currently selected.
            if (position == orderAddressSpinner.getSelectedItemPosition()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(position >= storeList.size())
                return new View(context);
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            View view = inflater.inflate(layoutResID, parent, false);
            TextView myName = view.findViewById(R.id.myName);
            ImageView imgIcon = view.findViewById(R.id.address_type_icon);
            myName.setTypeface(FontHelper.getRegularTypeface(getActivity()));

            // The closed placeholder shows the cancel icon and a "no location" prompt, with config
            // text when present.
            if (position == 0) {
                imgIcon.setImageResource(R.drawable.ic_cancel_icon);
                if(textsFromConfig.hasValue("R_ORDER_INFO_17")){
                    myName.setText(textsFromConfig.getValue("R_ORDER_INFO_17"));}else{ myName.setText(R.string.no_pick_location);}
                return view;
            }

            myName.setText(storeList.get(position).getName());
            return view;
        }
    }
    /**
     * Adapter over the addresses list itself. It inserts an id -1 address at index 0 as the
     * placeholder, once, and only when the list is not empty.
     */
    public class DeliveryAddressAdapter extends ArrayAdapter<AddressGroup> {


        Context context;
        int layoutResID;
        int layoutResID2;
        List<AddressGroup> addressList;

        DeliveryAddressAdapter(Context context, int layoutResourceID,int layoutResourceID2, List<AddressGroup> objects) {
            super(context, layoutResourceID, objects);
            addressList = objects;
            // Row 0 is the "nothing selected" placeholder
            if(addressList.size() > 0 && addressList.get(0).getId()!=-1) {
                addressList.add(0, new AddressGroup(-1, "", false, new ArrayList<>(),true, ""));
            }
            this.context = context;
            this.layoutResID = layoutResourceID;
            this.layoutResID2=layoutResourceID2;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            DeliveryHolder holder;
            View row = convertView;

            if (row == null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();

                row = inflater.inflate(layoutResID2, parent, false);
                holder = new DeliveryHolder();
                holder.address1 = row.findViewById(R.id.orderAddress1);
                holder.address2 = row.findViewById(R.id.orderAddress2);
                holder.checked = row.findViewById(R.id.orderChecked);

                row.setTag(holder);
            }
            else
            {
                holder = (DeliveryHolder)row.getTag();
            }

            // The placeholder is hidden entirely in the open list, with the check icon shrunk to
            // zero size.
            if (position == 0){
                holder.address1.setVisibility(View.GONE);
                holder.address2.setVisibility(View.GONE);
                holder.checked.setVisibility(View.GONE);
                holder.checked.getLayoutParams().height = 0;
                holder.checked.getLayoutParams().width = 0;
                row.setVisibility(View.GONE);
                return row;
            }

            row.setVisibility(View.VISIBLE);
            // Same density-scaled size as the date list: 13 × xdpi / 160 pixels, for example 26 at
            // 320.
            holder.checked.getLayoutParams().height = Math.round((getContext().getResources().getDisplayMetrics().xdpi / 160) * 13);
            holder.checked.getLayoutParams().width = Math.round((getContext().getResources().getDisplayMetrics().xdpi / 160) * 13);
            holder.address1.setVisibility(View.VISIBLE);
            holder.checked.setVisibility(View.VISIBLE);
            AddressGroup address = addressList.get(position);
            // Both lines get the same text, and address2's visibility is not set again here.
            holder.address1.setText(address.getAddressText());
            holder.address2.setText(address.getAddressText());
            if (position == orderAddressSpinner.getSelectedItemPosition())
                holder.checked.setVisibility(View.VISIBLE);
            else
                holder.checked.setVisibility(View.INVISIBLE);

            return row;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeliveryHolder holder;
            View row = convertView;

            if (row == null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();

                row = inflater.inflate(layoutResID, parent, false);
                holder = new DeliveryHolder();
                holder.address1 = row.findViewById(R.id.orderAddress1);
                holder.address2 = row.findViewById(R.id.orderAddress2);

                row.setTag(holder);
            }
            else
            {
                holder = (DeliveryHolder)row.getTag();
            }

            // The closed placeholder shows the no-delivery prompt and hides the second line.
            if (position == 0){
                holder.address1.setText(R.string.no_delivery_location);
                holder.address2.setVisibility(View.GONE);

                return row;
            }

            AddressGroup address = addressList.get(position);
            holder.address1.setText(address.getAddressText());
            holder.address2.setText(address.getAddressText());
            holder.address2.setVisibility(View.GONE);

            return row;
        }
    }

    /**
     * Holds the row views found once and kept in the row's tag. The open-list layout fills all
     * five fields. The closed layout leaves shipmentAvailability unset and takes imageCheck from a
     * different view id.
     */
    private class DateHolder
    {
        TextView dow;
        TextView date;
        TextView fromTo;
        TextView shipmentAvailability;
        ImageView imageCheck;
    }

    /**
     * Holds the address row views. Only the open-list layout sets checked.
     */
    private class DeliveryHolder
    {
        TextView address1;
        TextView address2;
        ImageView checked;
    }
}
