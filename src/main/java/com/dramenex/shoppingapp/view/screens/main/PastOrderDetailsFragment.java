/*
 * Shows one past or draft order, received as a serialized InvoiceInfo argument, as a
 * category-grouped expandable list of its items, and lets the user add every item to the cart,
 * cancel a draft, open its invoice or move a draft to another shipment slot. onCreateView reads
 * the order and wires the buttons by order status. onStart then loads the items through
 * ItemRepository, and the callback stores the categories and shipment ids before processScreenData
 * builds the list adapter. Changing a shipment runs a warning popup, then getShipments, then a
 * popup whose address and date spinners use adapters that insert a placeholder at index 0 into the
 * lists they are given, so every stored spinner position counts that placeholder. The inherited
 * fragmentDataLoaded flag decides whether onStart fetches again or only rebinds the cached
 * categories.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;
import app.customer.CheckoutApi;
import app.customer.CustomerService;
import app.customer.ItemCache;
import app.customer.ItemRepository;
import app.customer.ResponseParser;
import app.cart.ui.CartItemBinder;
import app.cart.ui.SubCategoryScreen;
import catalog.CategoryGroup;
import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.HtmlUtils;
import app.item.Item;
import preferences.PreferenceHelper;
import adapters.AdapterWrapper;
import app.draft.Draft;
import app.order.InvoiceInfo;
import orders.OrderStatus;
import shipping.AddressEntry;
import shipping.AddressGroup;
import shipping.AreaGroup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dramenex.shoppingapp.view.custom.ClickableTextView;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.custom.expandable_list_view.FloatingGroupExpandableListView;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.signup.SignUpManageAddressesFragment;

import java.util.ArrayList;
import java.util.List;
import com.dramenex.shoppingapp.R;

public class PastOrderDetailsFragment extends BaseFragment {

    private FloatingGroupExpandableListView singlePastOrderExpandableListView;
    private TextView singlePastOrderDate, singlePastOrderAddress;
    private String date;
    private Integer comaxId;
    private TextView singlePastOrderAddAllToCartButtonText;
    private TextView updateShippmentDateLabel;
    private RoundButton singlePastOrderAddAllToCartButton, updateShippmentDate;
    private View btnConfirmShipmentUpdate;
    /**
     * Scroll state of the item list. onPause saves the first visible position and the pixel offset
     * of its row, and initExpandableList passes both to setSelectionFromTop when the adapter is
     * rebuilt.
     */
    private int singlePastOrderStateStart = 0;
    private int singlePastOrderStateStop = 0;
    /**
     * Replaced as a whole by each load callback. The CustomAdapter built afterwards reads this
     * same list object, and changeItem and checkAddAllVisibility walk it in place.
     */
    private List<CategoryGroup> categories = new ArrayList<>();
    /**
     * Filled by getShipments just before the update popup opens. The address and store adapters
     * insert their placeholder at index 0 into these very lists, so index 0 is a placeholder
     * whenever the list is not empty.
     */
    private List<AddressGroup> userAddressesWithShipments;
    private List<AreaGroup> storesForPickup;
    private TextView deliveryDatesSelection;
    private TextView pickupSelection;
    private TextView orderNoShipingAddresses;
    private TextView orderDeliveryDate;
    private TextView orderDeliveryAddress;
    private ImageView orderCheckedIcon;
    RoundButton btnOrderInvoice;
    TextView lblOrderInvoice;
    /**
     * True while the pickup tab is active. It decides which list the address spinner shows and
     * which of the position fields below the spinner listeners write to.
     */
    boolean isPickup = false;
    /**
     * Remembered spinner positions, counted with the placeholder at 0, so that rebuilt adapters
     * can select the same address, store or date again. The confirm handler sets all four back to
     * 0.
     */
    int selectedAddressPosition = 0;
    int selectedBranchPosition = 0;
    int selectedAddressShipmentPosition = 0;
    int selectedStoreShipmentPosition = 0;
    /**
     * Text size, in sp units, for the rows of all three spinner adapters.
     */
    private int dropDownsTextSize = 13;

    Spinner orderAddressSpinner, orderDateSpinner;
    private ClickableTextView orderUpdateAddress;

    InvoiceInfo pastOrderItem;
    /**
     * Static, so it is shared by every instance of this fragment. It is set to true only in
     * updateCurrentDraftOrder.
     */
    static boolean didUpdateOrder = false;

    private CustomAdapter listAdapter;
    /**
     * Shipment the draft order currently uses, assigned only by getDraftOrderData. A nonzero
     * addressId makes the update popup open on the delivery tab; otherwise it opens on pickup and
     * storeId is matched.
     */
    private int addressId, storeId, shippmentId;
    private String addressDescription;
    private boolean isSelfPickup;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The order must be read before initViews, because initViews and setupInvoiceButton read
        // its status and invoice flag right away.
        Bundle args = getArguments();
        if (args != null) {
            pastOrderItem = (InvoiceInfo) args.getSerializable("PastOrder");
        }

        View view = inflater.inflate(R.layout.fragment_past_order_details, container, false);
        initViews(view);
        initFonts(view);
        return view;
    }

    /**
     * Looks up the screen's views and sets the main button and the shipment button according to
     * the order status. setupInvoiceButton runs at the end, after btnOrderInvoice has been found.
     */
    private void initViews(View view) {
        singlePastOrderExpandableListView = (FloatingGroupExpandableListView) view.findViewById(R.id.single_past_order_expandable_list_view);
        singlePastOrderExpandableListView.setItemsCanFocus(true);

        singlePastOrderDate = (TextView) view.findViewById(R.id.single_past_order_date);
        singlePastOrderAddress = (TextView) view.findViewById(R.id.single_past_order_address);
        singlePastOrderAddAllToCartButtonText = (TextView) view.findViewById(R.id.single_past_order_add_all_to_cart_button_text);
        updateShippmentDate = (RoundButton) view.findViewById(R.id.update_shippment_date);
        singlePastOrderAddAllToCartButton = (RoundButton) view.findViewById(R.id.single_past_order_add_all_to_cart_button);
        updateShippmentDateLabel = (TextView) view.findViewById(R.id.update_shippment_date_label);
        btnOrderInvoice = (RoundButton) view.findViewById(R.id.btn_order_invoice);
        // Only an open draft shows the shipment-change button, and its main button cancels the
        // draft. A draft in edit keeps the cancel label but disabled, closed drafts and cancelled
        // orders get the add-all label, and any other status keeps the layout's default text.
        if (pastOrderItem.getStatus() == OrderStatus.DRAFT_ORDER.getValue()) {
            updateShipmentChangeButton();
            updateShippmentDate.setVisibility(View.VISIBLE);
            singlePastOrderAddAllToCartButtonText.setText(R.string.cancel_draft_order);
        } else if (pastOrderItem.getStatus() == OrderStatus.DRAFT_ORDER_IN_EDIT.getValue()) {
            singlePastOrderAddAllToCartButtonText.setText(R.string.cancel_draft_order);
            disableAddToCartButton();
        } else if (pastOrderItem.getStatus() == OrderStatus.DRAFT_ORDER_CLOSED.getValue()) {
            singlePastOrderAddAllToCartButtonText.setText(R.string.add_all_to_cart);
        } else if (pastOrderItem.getStatus() == OrderStatus.CANCELED_ORDER.getValue()) {
            singlePastOrderAddAllToCartButtonText.setText(R.string.add_all_to_cart);
        }

        // The branch is chosen when the button is clicked, not when it is wired, so a
        // pastOrderItem replaced later by updateCurrentDraftOrder is the one checked.
        singlePastOrderAddAllToCartButton.setOnClickListener((view1) -> {
            if (pastOrderItem.getStatus() == OrderStatus.DRAFT_ORDER.getValue()) {
                AppDialogs.showCheckboxConfirmDialog(getContext(), getString(R.string.cancel_draft_confirm_button),
                        getString(R.string.cancel_draft_title), getString(R.string.cancel_draft_confirm_text), getString(R.string.cancel_draft_confirm_label),
                        () -> {
                            // Runs only after the user confirms in the checkbox dialog. On success
                            // the cart count is refreshed and the basket screen is opened; errors
                            // go to handleError.
                            CheckoutApi checkoutApi = new CheckoutApi(getContext(), (error) -> handleError(error));
                            checkoutApi.cancelOrder(pastOrderItem.getDraftOrderId(),
                                    () -> refreshUserInfoAndMoveToCart());
                        });
            } else {
                // Clearing fragmentDataLoaded makes the next onStart fetch the order again instead
                // of reusing the cached categories, so cart state set by the add-all call is
                // shown.
                AppDialogs.BooleanConfirmListener listener = (yes) -> {
                    if (yes) {
                        fragmentDataLoaded = false;
                        addAllItemsToCart();
                    }
                };
                // Only a yes answer acts; the listener ignores a false answer. The empty string
                // fills the dialog's last text argument.
                AppDialogs.showThreeOptionDialog(getContext(), getString(R.string.add_all_items_title), getString(R.string.add_all_items_no), getString(R.string.add_all_items_yes), getString(R.string.add_all_items_message), "", listener);
            }
        });

        // canUpdateShipment is checked on every click. A false result opens the explanation popup
        // instead of the update flow, so the button itself stays clickable.
        updateShippmentDate.setOnClickListener((view1) -> {
            if (pastOrderItem.canUpdateShipment()) {
                showUpdateShipmentDateWarningPopup();
            } else {
                showCantUpdateShipmentForOrderPopup();
            }
        });

        setupInvoiceButton();
    }

    /**
     * Shows the loading dialog and sends the order to the cart. The dialog is hidden again in the
     * cart-info callback of updateDataAfterAddingAllToCart.
     */
    private void addAllItemsToCart() {
        AppDialogs.setLoading(getActivity(), true);
        CheckoutApi checkoutApi = new CheckoutApi(getContext(), this::handleError);
        // The path argument is the numeric orderId when there is one, or a draftOrderId query
        // otherwise. For example, orderId 1234 gives "1234", while orderId 0 with draftOrderId
        // "ab" gives "?draftOrderId=ab".
        String updateUrl;
        if (pastOrderItem.getOrderId() != 0)
            updateUrl = String.valueOf(pastOrderItem.getOrderId());
        else
            updateUrl = "?draftOrderId=" + pastOrderItem.getDraftOrderId();
        checkoutApi.addOrderToCart(updateUrl, () -> updateDataAfterAddingAllToCart());
    }

    /**
     * Analytics is set up here because onResume, which runs later, tracks the screen name through
     * it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = getString(R.string.past_order_details_screen);
        Analytics.trackScreenName(screenName);
    }

    @Override
    public void onPause() {
        if (singlePastOrderExpandableListView != null) {
            // Saves the position of the first visible row and its top edge measured from the
            // list's top padding. For example, first visible position 5 with a child top of 40 px
            // and top padding of 10 px stores 5 and 30.
            singlePastOrderStateStart = singlePastOrderExpandableListView.getFirstVisiblePosition();
            View v = singlePastOrderExpandableListView.getChildAt(0);
            // getChildAt(0) is null when the list has no rows, and the offset then falls back to
            // 0.
            singlePastOrderStateStop = (v == null) ? 0 : (v.getTop() - singlePastOrderExpandableListView.getPaddingTop());
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start fetches from the server. Later starts, after returning from another
        // screen, only rebind the stored categories, with their items refreshed from ItemCache by
        // processScreenData.
        if (!fragmentDataLoaded) {
            getOrderData();
        } else
            processScreenData();
    }


    /**
     * Business customers get the tax-invoice label, read from the "IsBusinessCustomer" preference.
     * INVISIBLE, unlike GONE, keeps the button's space in the layout when no invoice exists.
     */
    private void setupInvoiceButton() {
        int invoiceCTATextResource = R.string.download_invoice;
        if (PreferenceHelper.getInstance(getContext()).getBoolean("IsBusinessCustomer"))
            invoiceCTATextResource = R.string.download_tax_invoice;
        lblOrderInvoice = btnOrderInvoice.findViewById(R.id.lbl_order_invoice);
        lblOrderInvoice.setText(invoiceCTATextResource);
        btnOrderInvoice.setVisibility(pastOrderItem.isInvoiceAvailable() ? View.VISIBLE : View.INVISIBLE);
        btnOrderInvoice.setOnClickListener((view) -> InvoiceOpener.openInvoice(this, pastOrderItem));
    }

    /**
     * Refreshes the cached items only when fragmentDataLoaded is already true. The load callbacks
     * set the flag after calling this method, so freshly fetched items are bound as they arrived
     * and only later rebinds pick up cart changes from ItemCache.
     */
    @Override
    public void processScreenData() {

        if (fragmentDataLoaded) {
            for (CategoryGroup group : categories) {
                List<Item> refreshedItems = ItemCache.getInstance().refreshItems(group.getItems());
                group.setItems(refreshedItems);
            }
        }
        initExpandableList();
        checkAddAllVisibility();
    }

    /**
     * Fills the header from the order date and status, then builds a new adapter over categories,
     * restores the saved scroll position and expands every group.
     */
    private void initExpandableList() {
        // A configured text for this key replaces the default date prefix. The accessibility
        // description is only set in the fallback branch.
        if (textsFromConfig.hasValue("R_ORDERS_05"))
            singlePastOrderDate.setText(textsFromConfig.getValue("R_ORDERS_05") + " " + date);
        else {
            singlePastOrderDate.setText(getString(R.string.order_date_prefix) + " " + date);
            singlePastOrderDate.setContentDescription(getString(R.string.order_date_prefix) + " " + date);
        }

        // The second header line shows the order number for final orders and a cancelled title for
        // cancelled ones. Any other status shows the number only when comaxId is nonzero and shows
        // empty text otherwise.
        if (pastOrderItem.getStatus() == OrderStatus.FINAL_ORDER.getValue())
            singlePastOrderAddress.setText(getString(R.string.order_number_prefix) + " " + comaxId);
        else if (pastOrderItem.getStatus() == OrderStatus.CANCELED_ORDER.getValue())
            singlePastOrderAddress.setText(R.string.order_cancelled_title);
        else {
            singlePastOrderAddress.setText("");
            singlePastOrderAddress.setText(comaxId != 0 ? getString(R.string.order_number_prefix) + " " + comaxId : "");
        }

        // An empty second line is removed from the layout with GONE.
        if (singlePastOrderAddress.getText().equals(""))
            singlePastOrderAddress.setVisibility(View.GONE);

        singlePastOrderExpandableListView.setGroupIndicator(null);
        singlePastOrderExpandableListView.setDivider(null);

        // The adapter is wrapped in AdapterWrapper before it is handed to the floating-group list
        // view.
        listAdapter = new CustomAdapter(getActivity(), categories);
        AdapterWrapper adapterWrapper = new AdapterWrapper(listAdapter);
        singlePastOrderExpandableListView.setAdapter(adapterWrapper);
        // Restores the position saved in onPause, which is 0 and 0 until the first pause.
        singlePastOrderExpandableListView.setSelectionFromTop(singlePastOrderStateStart, singlePastOrderStateStop);
        // Returning true consumes every group click, so a tap on a header never collapses its
        // group.
        singlePastOrderExpandableListView.setOnGroupClickListener((expandableListView, view1, i, l) -> true);

        // Groups start expanded so that every item of the order is visible at once.
        expandAll();
    }

    /**
     * Collapses every group. The count is read from listAdapter, so initExpandableList has to have
     * run first.
     */
    private void collapseAll() {
        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++)
            singlePastOrderExpandableListView.collapseGroup(i);
    }


    /**
     * Expands every group. The count is read from listAdapter, so the adapter has to be built
     * first.
     */
    private void expandAll() {
        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++)
            singlePastOrderExpandableListView.expandGroup(i);
    }

    /**
     * Runs after initViews, so a configured text for this key replaces the status-based button
     * label that initViews has just set.
     */
    private void initFonts(View view) {
        singlePastOrderDate.setTypeface(FontHelper.getRegularTypeface(getContext()));

        singlePastOrderAddress.setTypeface(FontHelper.getLightTypeface(getContext()));

        updateShippmentDateLabel.setTypeface(FontHelper.getRegularTypeface(getContext()));

        singlePastOrderAddAllToCartButtonText.setTypeface(FontHelper.getLightTypeface(getContext()));

        if (textsFromConfig.hasValue("R_ORDERS_08"))
            singlePastOrderAddAllToCartButtonText.setText(textsFromConfig.getValue("R_ORDERS_08"));

        // The invoice label is looked up inside btnOrderInvoice, the same view setupInvoiceButton
        // stores in lblOrderInvoice.
        FontHelper.applyTextSize((TextView) btnOrderInvoice.findViewById(R.id.lbl_order_invoice), 12);
        FontHelper.applyTextSize(updateShippmentDateLabel, 12);
        FontHelper.applyTextSize(singlePastOrderAddAllToCartButtonText, 12);
    }

    /**
     * Drafts are fetched by draftOrderId and the shipment data is kept; other orders are fetched
     * by orderId.
     */
    private void getOrderData() {
        if (pastOrderItem.isDraft()) {
            getDraftOrderData(true);
        } else {
            getRegularOrderData();
        }
    }

    /**
     * showLoading is false for the silent reload after a shipment change, where the loading dialog
     * is already on screen. The callback hides the dialog in both cases.
     */
    final void getDraftOrderData(boolean showLoading) {
        if (showLoading)
            AppDialogs.setLoading(getActivity(), true);
        ItemRepository repo = new ItemRepository(getActivity(), this::handleError);
        // The callback delivers the category groups, the cart info, the order's comaxId and the
        // shipment data. The cart info is not used here.
        repo.getOrderItemsByNumber(pastOrderItem.getDraftOrderId(), (cats, cartInfo, comaxId, isSelfPickup, addressDescription, addressId, storeId, shipmentId) -> {
            AppDialogs.setLoading(getActivity(), false);
            // The displayed date is the order date with two characters removed; with no order date
            // it stays empty.
            String catDate = "";
            if (pastOrderItem.getOrderDate() != null) {
                StringBuilder sb = new StringBuilder(pastOrderItem.getOrderDate().getDate());
                try {
                    // Both indices use the length before any deletion, and the first deletion
                    // shifts later characters left. As a result, the characters first at length-4
                    // and length-3 are removed. For example, "abcdefghij" (length 10) loses 'h' at
                    // 7 and then 'g' at 6, giving "abcdefij".
                    sb.deleteCharAt(pastOrderItem.getOrderDate().getDate().length() - 3);
                    sb.deleteCharAt(pastOrderItem.getOrderDate().getDate().length() - 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                catDate = sb.toString();
            }
            // State is assigned before processScreenData renders it. fragmentDataLoaded is set to
            // true afterwards, which is why the first render skips the ItemCache refresh.
            categories = cats;
            date = catDate;
            this.comaxId = comaxId;
            this.isSelfPickup = isSelfPickup;
            this.addressDescription = addressDescription;
            this.addressId = addressId;
            this.storeId = storeId;
            this.shippmentId = shipmentId;
            processScreenData();
            fragmentDataLoaded = true;
        });
    }

    /**
     * Loads a non-draft order by orderId. Only comaxId, isSelfPickup and addressDescription are
     * stored; addressId, storeId and shippmentId keep their current values.
     */
    private void getRegularOrderData() {
        AppDialogs.setLoading(getActivity(), true);
        ItemRepository repo = new ItemRepository(getContext(), this::handleError);
        // Same callback shape as the draft request, with the same date trimming and the same order
        // of assignment, rendering and setting the loaded flag.
        repo.getOrderItems(pastOrderItem.getOrderId(), (cats, cartInfo, comaxId, isSelfPickup, addressDescription, addressId, storeId, shipmentId) -> {
            AppDialogs.setLoading(getActivity(), false);
            String catDate = "";
            if (pastOrderItem.getOrderDate() != null) {
                StringBuilder sb = new StringBuilder(pastOrderItem.getOrderDate().getDate());
                try {
                    sb.deleteCharAt(pastOrderItem.getOrderDate().getDate().length() - 3);
                    sb.deleteCharAt(pastOrderItem.getOrderDate().getDate().length() - 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                catDate = sb.toString();
            }
            categories = cats;
            date = catDate;
            this.comaxId = comaxId;
            this.isSelfPickup = isSelfPickup;
            this.addressDescription = addressDescription;
            processScreenData();
            fragmentDataLoaded = true;
        });
    }


    /**
     * Replaces, in every group, each item whose id matches the updated item, so an item listed
     * under more than one category is updated everywhere. When no id matches, nothing changes.
     */
    public void changeItem(Item item) {

        for (int i = 0; i < categories.size(); i++) {
            for (int j = 0; j < categories.get(i).getItems().size(); j++) {
                if (categories.get(i).getItems().get(j).getItemId() == item.getItemId()) {
                    categories.get(i).getItems().set(j, item);
                }
            }
        }
    }

    /**
     * Adapter over the category groups. The groups are headers and each group's items are child
     * rows, bound through SubCategoryScreen and then adjusted by order status.
     */
    class CustomAdapter extends BaseExpandableListAdapter {

        private Context context;
        /**
         * The same list object as the fragment's categories at the time the adapter is built. A
         * later load replaces categories, and initExpandableList then builds a new adapter.
         */
        private List<CategoryGroup> tagList;


        /*************  CustomAdapter Constructor *****************/
        CustomAdapter(Context context, List<CategoryGroup> categories) {
            this.context = context;
            this.tagList = categories;
        }

        /**
         * Items are read on each call, so the in-place replacements made by changeItem show on the
         * next bind.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return tagList.get(groupPosition).getItems().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Inflates a row only when none is recycled. It then binds the item through
         * SubCategoryScreen and sets the row's controls for draft or non-draft orders. Both
         * branches set every control, because a recycled row may carry the other branch's state.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.product_child_row, null);
            }
            // A new SubCategoryScreen is created on each bind. Its listener feeds quantity and
            // cart changes back into categories and then re-evaluates the add-all button.
            SubCategoryScreen screen = new SubCategoryScreen(context, v, tagList.get(groupPosition).getItems().get(childPosition), false, isLastChild, tagList.size(), groupPosition, null);
            screen.listener = new CartItemBinder.ItemUpdateListener() {
                @Override
                public void onItemUpdated(Item item) {
                    changeItem(item);
                    checkAddAllVisibility();
                }
            };
            convertView = screen.bindView();

            TextView lblItemPrice = convertView.findViewById(R.id.priceLabel);
            TextView lblItemOldPrice = convertView.findViewById(R.id.oldPriceLabel);
            TextView lblQuantity = convertView.findViewById(R.id.lbl_quantity);

            // Open drafts and drafts in edit show a read-only row: the drafted quantity and draft
            // prices, with the plus, minus, add-to-cart, quantity and favorite controls hidden or
            // disabled.
            if (pastOrderItem.getStatus() == OrderStatus.DRAFT_ORDER.getValue() || pastOrderItem.getStatus() == OrderStatus.DRAFT_ORDER_IN_EDIT.getValue()) {
                Item item = tagList.get(groupPosition).getItems().get(childPosition);
                if (item.getDraft() != null) {
                    lblQuantity.setText(String.valueOf(item.getDraft().getQuantity()));
                    // This base-price text is overwritten a few lines later, so the net price is
                    // what stays on the price label.
                    lblItemPrice.setText(context.getString(R.string.currency_symbol) + HtmlUtils.formatPrice(item.getDraft().getBasePrice().doubleValue()));
                    Draft draft = item.getDraft();
                    String currency = context.getString(R.string.currency_symbol);
                    lblItemPrice.setText(currency + HtmlUtils.formatPrice(draft.getNetPrice().doubleValue()));
                    lblItemPrice.setContentDescription(context.getString(R.string.price_description) + currency + HtmlUtils.formatPrice(draft.getNetPrice()));
                    lblItemOldPrice.setText(currency + HtmlUtils.formatPrice(draft.getRegularPrice().doubleValue()));
                    lblItemOldPrice.setContentDescription(context.getString(R.string.old_price_description) + currency + HtmlUtils.formatPrice(draft.getRegularPrice()));

                    // A regular price above the net price marks a discount. For example, regular
                    // 10.0 and net 8.0 colour the price as a warning and show the old price, while
                    // equal prices use the primary colour and hide the old price.
                    if (draft.getRegularPrice() > draft.getNetPrice()) {
                        lblItemPrice.setTextColor(ContextCompat.getColor(context, R.color.warning_text_active));
                        lblItemOldPrice.setVisibility(View.VISIBLE);
                    } else {
                        lblItemPrice.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
                        lblItemOldPrice.setVisibility(View.GONE);
                    }
                }
                // These controls are hidden even when the item has no draft data. In that case the
                // prices stay as SubCategoryScreen bound them.
                convertView.findViewById(R.id.lbl_quantity).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.plusButton).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.minusButton).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.minusButton).setEnabled(false);
                convertView.findViewById(R.id.addToCartButton).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.addToCartButton).setEnabled(false);
                convertView.findViewById(R.id.quantityButton).setEnabled(false);
                convertView.findViewById(R.id.quantityButton).setVisibility(View.GONE);
                convertView.findViewById(R.id.favoriteButton).setVisibility(View.INVISIBLE);
            } else {
                convertView.findViewById(R.id.lbl_quantity).setVisibility(View.GONE);
                convertView.findViewById(R.id.plusButton).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.minusButton).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.minusButton).setEnabled(true);
                convertView.findViewById(R.id.addToCartButton).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.addToCartButton).setEnabled(true);
                convertView.findViewById(R.id.quantityButton).setEnabled(true);
                convertView.findViewById(R.id.favoriteButton).setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * A group whose item list is null reports no children instead of failing.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (tagList.get(groupPosition).getItems() != null)
                return tagList.get(groupPosition).getItems().size();
            else
                return 0;
        }

        /*********** Group Class Overridden Methods *********************/
        @Override
        public Object getGroup(int groupPosition) {
            // Returns the CategoryGroup itself; getGroupView casts it back.
            return tagList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return tagList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /*********  Returns the view for each group of the ExpandableListView *******************/
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Group headers show the trimmed category name as both text and accessibility
            // description, with a recycled header reused when one is given.
            CategoryGroup category = (CategoryGroup) getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.expandable_group_row, null);
            }

            TextView item = convertView.findViewById(R.id.label);
            item.setText(category.getName().trim());
            item.setContentDescription(category.getName().trim());
            item.setTypeface(FontHelper.getLightTypeface(context));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    /**
     * For non-draft orders the button starts dimmed and disabled. It is enabled again as soon as
     * one item is found that is not in the cart and is in stock, and the return stops the scan at
     * that first match. For example, three items that are all in the cart leave the button
     * disabled. Draft orders are skipped and keep the state initViews gave them.
     */
    public void checkAddAllVisibility() {
        InvoiceInfo order = pastOrderItem;
        if (!order.isDraft()) {
            singlePastOrderAddAllToCartButton.setAlpha(0.3f);
            singlePastOrderAddAllToCartButton.setClickable(false);
            singlePastOrderAddAllToCartButton.setEnabled(false);
            singlePastOrderAddAllToCartButton.setShowOnClickAnimation(false);
            for (int i = 0; i < categories.size(); i++) {
                for (int k = 0; k < categories.get(i).getItems().size(); k++) {
                    Item item = categories.get(i).getItems().get(k);
                    if (item.getCartEntry() == null && item.isInStock()) {
                        singlePastOrderAddAllToCartButton.setAlpha(1.0f);
                        singlePastOrderAddAllToCartButton.setClickable(true);
                        singlePastOrderAddAllToCartButton.setEnabled(true);
                        singlePastOrderAddAllToCartButton.setShowOnClickAnimation(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Dims and disables the main button. initViews uses this for drafts that are in edit.
     */
    private void disableAddToCartButton() {
        singlePastOrderAddAllToCartButton.setAlpha(0.3f);
        singlePastOrderAddAllToCartButton.setClickable(false);
        singlePastOrderAddAllToCartButton.setEnabled(false);
        singlePastOrderAddAllToCartButton.setShowOnClickAnimation(false);
    }

    /**
     * Finds the order in the freshly fetched list that has the same draftOrderId and makes it the
     * current order, so later status and canUpdateShipment checks use the new data. A null
     * draftOrderId or no match leaves the current order unchanged.
     */
    final void updateCurrentDraftOrder(List<InvoiceInfo> updatedOrders) {

        String draftOrderId = pastOrderItem.getDraftOrderId();
        for (InvoiceInfo order : updatedOrders) {
            if (draftOrderId != null && draftOrderId.equals(order.getDraftOrderId())) {
                didUpdateOrder = true;
                pastOrderItem = order;
                break;
            }
        }
    }

    /**
     * Runs after the add-all request succeeds. It updates the cart badge in MainActivity and then
     * fetches the order again so the rows show their new cart entries.
     */
    private void updateDataAfterAddingAllToCart() {
        CustomerService customerService = new CustomerService(getActivity(), (error) -> handleError(error));
        customerService.getCartInfo((cart) -> {
            AppDialogs.setLoading(getActivity(), false);
            MainActivity activity = (MainActivity) getActivity();
            activity.setItemsInCart(cart.getItemCount());
            // getOrderData can show the loading dialog again for the reload.
            getOrderData();
            // The button is disabled straight away. For non-draft orders checkAddAllVisibility
            // recomputes this once the reload has rendered.
            singlePastOrderAddAllToCartButton.setAlpha(0.3f);
            singlePastOrderAddAllToCartButton.setClickable(false);
            singlePastOrderAddAllToCartButton.setEnabled(false);
        });
    }

    /**
     * Asks the user to confirm before the shipment change. Continue closes this dialog and starts
     * getShipments; cancel only closes it.
     */
    private void showUpdateShipmentDateWarningPopup() {

        Context context = getContext();
        // getContext is null once the fragment is detached, and no dialog is built then.
        if(context == null)
            return;
        AlertDialog.Builder pastOrderUpdateShippmentWarningPopupBuilder = new AlertDialog.Builder(context);
        LayoutInflater pastOrderUpdateShippmentWarningPopupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View pastOrderUpdateShippmentWarningPopupView;
        pastOrderUpdateShippmentWarningPopupView = pastOrderUpdateShippmentWarningPopupInflater.inflate(R.layout.popup_update_shipment_warning, null);
        pastOrderUpdateShippmentWarningPopupBuilder.setView(pastOrderUpdateShippmentWarningPopupView);
        AlertDialog pastOrderUpdateShippmentWarningPopup = pastOrderUpdateShippmentWarningPopupBuilder.create();

        pastOrderUpdateShippmentWarningPopupView.findViewById(R.id.continue_button).setOnClickListener((view1 -> {
            pastOrderUpdateShippmentWarningPopup.dismiss();
            getShipments();
        }));

        pastOrderUpdateShippmentWarningPopupView.findViewById(R.id.cancel_button).setOnClickListener((view1 -> pastOrderUpdateShippmentWarningPopup.dismiss()));

        pastOrderUpdateShippmentWarningPopup.setCanceledOnTouchOutside(false);
        // The animation style is set on the window before show so that it applies to the opening
        // animation.
        pastOrderUpdateShippmentWarningPopup.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        pastOrderUpdateShippmentWarningPopup.show();
    }

    /**
     * Explains that this order's shipment cannot be changed. Its only action is to close, and it
     * shares the same cancel-outside and animation settings as the warning popup.
     */
    private void showCantUpdateShipmentForOrderPopup() {
        Context context = getContext();
        if(context == null)
            return;
        AlertDialog.Builder pastOrderUpdateShippmentCantUpdatePopupBuilder = new AlertDialog.Builder(context);
        LayoutInflater pastOrderUpdateShippmentCantUpdatePopupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View pastOrderUpdateShippmentCantUpdatePopupView;
        pastOrderUpdateShippmentCantUpdatePopupView = pastOrderUpdateShippmentCantUpdatePopupInflater.inflate(R.layout.popup_cant_update_shipment, null);
        pastOrderUpdateShippmentCantUpdatePopupBuilder.setView(pastOrderUpdateShippmentCantUpdatePopupView);
        AlertDialog pastOrderUpdateShippmentCantUpdatePopup = pastOrderUpdateShippmentCantUpdatePopupBuilder.create();

        pastOrderUpdateShippmentCantUpdatePopupView.findViewById(R.id.ok_btn).setOnClickListener((view1 -> pastOrderUpdateShippmentCantUpdatePopup.dismiss()));

        pastOrderUpdateShippmentCantUpdatePopup.setCanceledOnTouchOutside(false);
        pastOrderUpdateShippmentCantUpdatePopup.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        pastOrderUpdateShippmentCantUpdatePopup.show();
    }

    /**
     * Shows the loading dialog, fetches the customer's delivery addresses and pickup stores, each
     * with its shipment slots, and opens the update popup once both have arrived.
     */
    private void getShipments() {
        AppDialogs.setLoading(getContext(), true);
        CustomerService service = new CustomerService(getContext(), new ResponseParser.ErrorListener() {
            @Override
            public void onError(Error error) {
                handleError(error);
            }
        });
        service.fetchAddressesAndStores(new CustomerService.AddressesAndStoresCallback() {
            @Override
            public void onRetrieved(List addressesWithShipments, List storesWithShipments) {
                AppDialogs.setLoading(getContext(), false);
                // The raw lists are stored unchecked into the typed fields, and the spinner
                // adapters later cast their entries to AddressGroup, AreaGroup and AddressEntry.
                userAddressesWithShipments = addressesWithShipments;
                storesForPickup = storesWithShipments;
                showUpdateShippmentDatePopup();
            }
        });
    }

    /**
     * Builds the shipment update popup. The helpers must run in this order: the fonts step stores
     * the address and date labels, the clicks step stores the tab views and sets their listeners,
     * and the spinner step finds both spinners and then clicks a tab, which needs everything set
     * earlier.
     */
    private void showUpdateShippmentDatePopup() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AlertDialog.Builder pastOrderUpdateShippmentPopupBuilder = new AlertDialog.Builder(context);
        LayoutInflater pastOrderUpdateShippmentPopupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View pastOrderUpdateShippmentPopupView;
        pastOrderUpdateShippmentPopupView = pastOrderUpdateShippmentPopupInflater.inflate(R.layout.popup_update_shipment, null);
        pastOrderUpdateShippmentPopupBuilder.setView(pastOrderUpdateShippmentPopupView);
        AlertDialog pastOrderUpdateShippmentPopup = pastOrderUpdateShippmentPopupBuilder.create();

        // Besides setting typefaces, this step stores orderDeliveryAddress and orderDeliveryDate,
        // which the tab click handlers change.
        setUpdateShippmentDatePopupFonts(context, pastOrderUpdateShippmentPopupView);
        setUpdateShippmentDatePopupClicks(pastOrderUpdateShippmentPopup, pastOrderUpdateShippmentPopupView);
        setUpUpdateShippmentPopupSpinners(pastOrderUpdateShippmentPopupView);

        pastOrderUpdateShippmentPopup.setCanceledOnTouchOutside(false);
        pastOrderUpdateShippmentPopup.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        pastOrderUpdateShippmentPopup.show();
    }

    /**
     * Sets light or regular typefaces on the popup's texts and keeps references to the two labels
     * the tab handlers rewrite.
     */
    private void setUpdateShippmentDatePopupFonts(Context context, View pastOrderUpdateShippmentPopupView) {
        orderDeliveryAddress = pastOrderUpdateShippmentPopupView.findViewById(R.id.order_delivery_address);
        orderDeliveryDate = pastOrderUpdateShippmentPopupView.findViewById(R.id.order_delivery_date);

        ((TextView) pastOrderUpdateShippmentPopupView.findViewById(R.id.dialog_title)).setTypeface(FontHelper.getLightTypeface(context));
        ((TextView) pastOrderUpdateShippmentPopupView.findViewById(R.id.select_shipment_label)).setTypeface(FontHelper.getLightTypeface(context));
        ((TextView) pastOrderUpdateShippmentPopupView.findViewById(R.id.delivery_dates_selection)).setTypeface(FontHelper.getLightTypeface(context));
        ((TextView) pastOrderUpdateShippmentPopupView.findViewById(R.id.order_update_address)).setTypeface(FontHelper.getLightTypeface(context));
        orderDeliveryAddress.setTypeface(FontHelper.getRegularTypeface(context));
        orderDeliveryDate.setTypeface(FontHelper.getRegularTypeface(context));

        ((TextView) pastOrderUpdateShippmentPopupView.findViewById(R.id.pickup_selection)).setTypeface(FontHelper.getLightTypeface(context));
        ((TextView) pastOrderUpdateShippmentPopupView.findViewById(R.id.btn_text)).setTypeface(FontHelper.getLightTypeface(context));
    }

    /**
     * Stores the popup's tab, confirm, empty-state and link views in fields and sets their
     * listeners. The tab handlers use orderAddressSpinner and orderDateSpinner, which are only
     * assigned in setUpUpdateShippmentPopupSpinners.
     */
    private void setUpdateShippmentDatePopupClicks(AlertDialog pastOrderUpdateShippmentPopup, View pastOrderUpdateShippmentPopupView) {
        Activity activity = getActivity();

        deliveryDatesSelection = pastOrderUpdateShippmentPopupView.findViewById(R.id.delivery_dates_selection);
        pickupSelection = pastOrderUpdateShippmentPopupView.findViewById(R.id.pickup_selection);
        orderUpdateAddress = pastOrderUpdateShippmentPopupView.findViewById(R.id.order_update_address);
        btnConfirmShipmentUpdate = pastOrderUpdateShippmentPopupView.findViewById(R.id.ok_btn);
        orderNoShipingAddresses = pastOrderUpdateShippmentPopupView.findViewById(R.id.order_no_shiping_addresses);
        orderCheckedIcon = pastOrderUpdateShippmentPopupView.findViewById(R.id.order_checked_icon);


        // The delivery tab switches to delivery mode. It disables confirm until a different date
        // is picked, resets the date spinner to its placeholder and rebuilds the address spinner
        // from userAddressesWithShipments.
        pastOrderUpdateShippmentPopupView.findViewById(R.id.delivery_dates_selection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPickup = false;
                // Switching tabs always disables confirm. The date listener enables it again only
                // for a real slot that differs from the current one.
                btnConfirmShipmentUpdate.setEnabled(false);
                btnConfirmShipmentUpdate.setAlpha(0.3f);
                orderDateSpinner.setSelection(0);
                orderUpdateAddress.setVisibility(View.VISIBLE);
                orderDeliveryAddress.setText(R.string.choose_delivery_address);
                orderDeliveryDate.setText(R.string.choose_delivery_date);

                // Without delivery addresses the empty message replaces the address spinner. The
                // date spinner gets an adapter holding only the null placeholder and is disabled.
                if (userAddressesWithShipments.size() == 0) {
                    orderCheckedIcon.setVisibility(View.VISIBLE);
                    orderNoShipingAddresses.setVisibility(View.VISIBLE);
                    orderAddressSpinner.setVisibility(View.GONE);

                    initPickupDateAdapter(new ArrayList<>());
                    orderDateSpinner.setEnabled(false);
                } else {
                    orderCheckedIcon.setVisibility(View.GONE);
                    orderNoShipingAddresses.setVisibility(View.GONE);
                    orderAddressSpinner.setVisibility(View.VISIBLE);
                    orderDateSpinner.setEnabled(true);
                }

                pickupSelection.setBackground(ContextCompat.getDrawable(activity, R.drawable.tab_pickup_unselected));
                pickupSelection.setTextColor(ContextCompat.getColor(activity, R.color.tab_text_unselected));

                deliveryDatesSelection.setBackground(ContextCompat.getDrawable(activity, R.drawable.tab_delivery_selected));
                deliveryDatesSelection.setTextColor(ContextCompat.getColor(activity, R.color.text_primary));

                // The adapter inserts a placeholder with id -1 into userAddressesWithShipments
                // itself. It skips the insert when index 0 already holds that id, so repeated tab
                // clicks do not stack placeholders.
                DeliveryAddressAdapter deliveryAddAdapter = new DeliveryAddressAdapter(getActivity(), R.layout.delivery_address_row, R.layout.delivery_address_dropdown_row, userAddressesWithShipments);
                orderAddressSpinner.setAdapter(deliveryAddAdapter);

                orderAddressSpinner.setSelection(selectedAddressPosition);
                // Move the default address right after the placeholder entry and select it
                for (int i = 0; i < userAddressesWithShipments.size(); i++) {
                    // Relies on the placeholder at index 0. For example, [placeholder, A,
                    // B(default)] becomes [placeholder, B, A] with position 1 selected. When the
                    // default is already at index 1 it is removed and put back at the same index.
                    if (userAddressesWithShipments.get(i).isDefault()) {
                        AddressGroup defaultUserAddressWithShipment = userAddressesWithShipments.get(i);
                        userAddressesWithShipments.remove(i);
                        userAddressesWithShipments.add(1, defaultUserAddressWithShipment);
                        orderAddressSpinner.setSelection(1);
                        break;
                    }
                }
            }
        });

        // The pickup tab mirrors the delivery tab over storesForPickup. The update-address link is
        // hidden because a store is chosen instead of an address.
        pickupSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPickup = true;
                btnConfirmShipmentUpdate.setEnabled(false);
                btnConfirmShipmentUpdate.setAlpha(0.3f);
                orderDateSpinner.setSelection(0);
                // Only delivery addresses can be managed from here, so the link is hidden in
                // pickup mode.
                orderUpdateAddress.setVisibility(View.GONE);
                orderDeliveryAddress.setText(R.string.choose_pickup_store);
                orderDeliveryDate.setText(R.string.choose_pickup_date);

                // Without pickup stores the empty message replaces the address spinner and the
                // date spinner is disabled. Unlike the delivery tab, the date adapter is not
                // rebuilt here.
                if (storesForPickup.size() == 0) {
                    orderCheckedIcon.setVisibility(View.VISIBLE);
                    orderNoShipingAddresses.setVisibility(View.VISIBLE);
                    orderAddressSpinner.setVisibility(View.GONE);

                    orderDateSpinner.setEnabled(false);
                } else {
                    orderCheckedIcon.setVisibility(View.GONE);
                    orderNoShipingAddresses.setVisibility(View.GONE);
                    orderAddressSpinner.setVisibility(View.VISIBLE);
                    orderDateSpinner.setEnabled(true);
                }

                pickupSelection.setBackground(ContextCompat.getDrawable(activity, R.drawable.tab_pickup_selected));
                pickupSelection.setTextColor(ContextCompat.getColor(activity, R.color.text_primary));

                deliveryDatesSelection.setBackground(ContextCompat.getDrawable(activity, R.drawable.tab_delivery_unselected));
                deliveryDatesSelection.setTextColor(ContextCompat.getColor(activity, R.color.tab_text_unselected));

                // Inserts a store placeholder with id -1 into storesForPickup, skipped when one is
                // already at index 0.
                PickupAddressAdapter pickupAddAdapter = new PickupAddressAdapter(getActivity(), R.layout.pickup_address_row, R.layout.pickup_address_dropdown_row, storesForPickup);
                orderAddressSpinner.setAdapter(pickupAddAdapter);
                // selectedBranchPosition counts the placeholder, so 0 selects it.
                orderAddressSpinner.setSelection(selectedBranchPosition);
            }
        });

        // Closes the popup and opens the address management screen.
        orderUpdateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pastOrderUpdateShippmentPopup.dismiss();
                FragmentNavigator navigator = new FragmentNavigator(getActivity());
                navigator.navigateTo(SignUpManageAddressesFragment.class, null, true);
            }
        });


        pastOrderUpdateShippmentPopupView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pastOrderUpdateShippmentPopup.dismiss();
            }
        });

        // Sends the chosen slot for the draft order. Nothing is sent unless both spinners report a
        // selected item, and the null placeholder of the date spinner has no selected item.
        pastOrderUpdateShippmentPopupView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pastOrderUpdateShippmentPopup.dismiss();
                // The loading dialog shown inside this block is hidden by the getDraftOrderData
                // callback after a success, or by that reload after a failed order fetch.
                if (orderAddressSpinner.getSelectedItem() != null && orderDateSpinner.getSelectedItem() != null) {
                    pastOrderUpdateShippmentPopup.dismiss();
                    AppDialogs.setLoading(getActivity(), true);
                    // In pickup mode only storeId is sent; in delivery mode only addressId is
                    // sent. The other one is null, which is why both are boxed Integers.
                    Integer addressId = isPickup ? null : ((AddressGroup) orderAddressSpinner.getSelectedItem()).getId();
                    Integer storeId = isPickup ? ((AreaGroup) orderAddressSpinner.getSelectedItem()).getId() : null;
                    int shipmentId = ((AddressEntry) orderDateSpinner.getSelectedItem()).getId();
                    CheckoutApi checkoutApi = new CheckoutApi(getActivity(), new ResponseParser.ErrorListener() {
                        @Override
                        public void onError(Error error) {
                            handleError(error);
                        }
                    });
                    // After the change succeeds the order list is fetched again. The current order
                    // is replaced from it, the draft items and shipment ids are reloaded without a
                    // second loading dialog, and the shipment label colour is updated.
                    checkoutApi.changeShipment(pastOrderItem.getDraftOrderId(), addressId, storeId, shipmentId, new ResponseParser.SuccessListener() {
                        @Override
                        public void onSuccess() {
                            CheckoutApi service = new CheckoutApi(getContext(), new ResponseParser.ErrorListener() {
                                @Override
                                public void onError(Error error) {
                                    handleError(error);
                                    // If the order list fails to load, the draft data is still
                                    // reloaded so the screen shows the new shipment.
                                    getDraftOrderData(false);
                                }
                            });
                            service.fetchOrders((orders) -> {
                                AppDialogs.showToast(getActivity(), getString(R.string.shipment_updated), Toast.LENGTH_LONG, false);
                                updateCurrentDraftOrder(orders);
                                getDraftOrderData(false);
                                updateShipmentChangeButton();
                            });
                        }
                    });
                    // The remembered positions are cleared as soon as the request is sent, before
                    // it completes. The next popup therefore starts from the current shipment ids
                    // and not from the last selection.
                    selectedBranchPosition = 0;
                    selectedAddressPosition = 0;
                    selectedAddressShipmentPosition = 0;
                    selectedStoreShipmentPosition = 0;
                }
            }
        });
    }

    /**
     * Finds the two spinners, opens the tab that matches the order's current shipment and works
     * out the remembered positions for its address or store and its date. It then installs
     * listeners that rebuild the date list whenever the address or store changes.
     */
    private void setUpUpdateShippmentPopupSpinners(View pastOrderUpdateShippmentPopupView) {

        // Both spinners must be assigned before the performClick calls below, because the tab
        // handlers use them.
        orderAddressSpinner = (Spinner) pastOrderUpdateShippmentPopupView.findViewById(R.id.order_address_spinner);
        orderDateSpinner = (Spinner) pastOrderUpdateShippmentPopupView.findViewById(R.id.order_date_spinner);

        // True when the current shipment is a delivery. It decides whether the matched date
        // position goes into the address slot field or the store slot field.
        boolean shipmentTypeToSelect = false;
        List<AddressEntry> addressShipmentsToSelect = null;
        if (addressId != 0) {
            // The click installs the address adapter, with its placeholder and the default address
            // moved to index 1, before the loop below runs. Loop index i is therefore a spinner
            // position.
            deliveryDatesSelection.performClick();
            shipmentTypeToSelect = true;
            // When ids repeat, the last match wins, because the loop does not stop at the first
            // one.
            for (int i = 0; i < userAddressesWithShipments.size(); i++) {
                if (addressId == userAddressesWithShipments.get(i).getId()) {
                    orderAddressSpinner.setSelection(i);
                    addressShipmentsToSelect = userAddressesWithShipments.get(i).getShipments();
                    selectedAddressPosition = i;
                }
            }
        } else {
            // A zero addressId is taken to mean pickup, and the order's storeId is matched against
            // the store list, which now has its placeholder at 0.
            pickupSelection.performClick();

            for (int i = 0; i < storesForPickup.size(); i++) {
                if (storeId == storesForPickup.get(i).getId()) {
                    orderAddressSpinner.setSelection(i);
                    addressShipmentsToSelect = storesForPickup.get(i).getShipments();
                    selectedBranchPosition = i;
                }
            }
        }

        // Shipment positions are stored one higher because PickupDateAdapter inserts a null
        // placeholder at index 0. For example, shipments [S10, S11, S12] with shippmentId 11 match
        // at i = 1 and store position 2 in [null, S10, S11, S12].
        if (addressShipmentsToSelect != null) {
            for (int i = 0; i < addressShipmentsToSelect.size(); i++) {
                if (shippmentId == addressShipmentsToSelect.get(i).getId()) {
                    if (shipmentTypeToSelect) {
                        selectedAddressShipmentPosition = i + 1;
                    } else {
                        selectedStoreShipmentPosition = i + 1;
                    }
                }
            }
        }

        // Every address or store selection rebuilds the date adapter from that entry's own
        // shipments list. The placeholder entries carry empty lists, so selecting one leaves the
        // date spinner with only its null placeholder.
        orderAddressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (isPickup) {
                    selectedBranchPosition = position;
                    // In pickup mode the position indexes storesForPickup; otherwise it indexes
                    // userAddressesWithShipments. Both already include their placeholder at 0.
                    initPickupDateAdapter(storesForPickup.get(position).getShipments());
                } else {
                    selectedAddressPosition = position;
                    initPickupDateAdapter(userAddressesWithShipments.get(position).getShipments());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        orderDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Records the date position for the active mode, so that rebuilding the adapter
                // for the same address or store can restore it.
                if (isPickup) {
                    selectedStoreShipmentPosition = position;
                } else {
                    selectedAddressShipmentPosition = position;
                }
                // A null result means the placeholder row is selected.
                AddressEntry selectedShipment = (AddressEntry) orderDateSpinner.getSelectedItem();
                // Confirm is enabled only for a real date that differs from the order's current
                // shipment. The null placeholder or the current shipment disables it, as does
                // switching between delivery and pickup.
                if (selectedShipment != null && selectedShipment.getId() != shippmentId) {
                    btnConfirmShipmentUpdate.setAlpha(1f);
                    btnConfirmShipmentUpdate.setEnabled(true);
                } else {
                    btnConfirmShipmentUpdate.setAlpha(0.3f);
                    btnConfirmShipmentUpdate.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Creates a PickupDateAdapter, which inserts its null placeholder into shipmentsList itself,
     * and then restores the remembered date when an actual address or store is remembered.
     */
    private void initPickupDateAdapter(List<AddressEntry> shipmentsList) {
        // The last argument selects the pickup or delivery wording for the placeholder row.
        PickupDateAdapter pickupDateAdapter = new PickupDateAdapter(getActivity(), R.layout.pickup_date_row, R.layout.pickup_date_dropdown_row, shipmentsList, isPickup);
        orderDateSpinner.setAdapter(pickupDateAdapter);

        // The size check runs after the placeholder was added to this same list. For example,
        // selectedAddressPosition 2, selectedAddressShipmentPosition 3 and a list of size 4 select
        // position 3; with size 3 the spinner stays on the placeholder.
        if (!isPickup && selectedAddressPosition > 0 && shipmentsList.size() > selectedAddressShipmentPosition)
            orderDateSpinner.setSelection(selectedAddressShipmentPosition);
        else if (isPickup && selectedBranchPosition > 0 && shipmentsList.size() > selectedStoreShipmentPosition)
            orderDateSpinner.setSelection(selectedStoreShipmentPosition);
    }

    /**
     * Greys the shipment-change label when the order no longer allows a change. The button stays
     * clickable and shows the explanation popup instead.
     */
    final void updateShipmentChangeButton() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        // Only the disabled colour is set here; an order that can still change keeps the label's
        // current colour.
        if (!pastOrderItem.canUpdateShipment())
            updateShippmentDateLabel.setTextColor(ContextCompat.getColor(activity, R.color.text_disabled));
    }

    /**
     * Runs after a draft is cancelled. It hides the loading dialog, updates the cart badge and
     * opens the basket screen.
     */
    private void refreshUserInfoAndMoveToCart() {
        CustomerService customerService = new CustomerService(getActivity(), (error) -> handleError(error));
        customerService.getCartInfo((cart) -> {
            AppDialogs.setLoading(getActivity(), false);
            MainActivity activity = (MainActivity) getActivity();
            activity.setItemsInCart(cart.getItemCount());
            // The context is cast to Activity for the navigator; the badge update above casts
            // getActivity to MainActivity.
            FragmentNavigator navigator = new FragmentNavigator((Activity) getContext());
            navigator.navigateTo(BasketFragment.class, null, true);
        });
    }

    /**
     * Spinner adapter over pickup stores. Its constructor adds a placeholder with id -1 into the
     * caller's list, unless the list is empty or already starts with that id.
     */
    public class PickupAddressAdapter extends ArrayAdapter<AreaGroup> {

        Context context;
        int layoutResID, layoutResID2;
        List<AreaGroup> storeList;

        PickupAddressAdapter(Context context, int layoutResourceId, int layoutResourceId2, List<AreaGroup> list) {
            super(context, layoutResourceId, list);
            // The adapter keeps the caller's list, so inserting the placeholder also changes
            // storesForPickup.
            this.storeList = list;


            if (this.storeList.size() > 0) {
                if (this.storeList.get(0).getId() != -1) {
                    this.storeList.add(0, new AreaGroup(-1, "", new ArrayList<>()));
                }
            }
            this.context = context;
            layoutResID = layoutResourceId;
            layoutResID2 = layoutResourceId2;
        }

        /**
         * Inflates a new row for every dropdown entry without recycling. The placeholder row is
         * collapsed to zero height so it cannot be picked from the open list, and the check icon
         * marks the selected store.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View mySpinner;
            mySpinner = inflater.inflate(layoutResID2, parent, false);
            TextView dateTextView = (TextView) mySpinner.findViewById(R.id.date_text_view);
            dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);
            ImageView checked = (ImageView) mySpinner.findViewById(R.id.date_checked);
            dateTextView.setTypeface(FontHelper.getLightTypeface(getActivity()));
            AreaGroup pickupStore = storeList.get(position);
            if (position == 0) {
                dateTextView.setHeight(0);
                checked.getLayoutParams().height = 0;
                checked.getLayoutParams().width = 0;
            } else {
                dateTextView.setText(pickupStore.getName());
                // The selected position is read from the fragment's orderAddressSpinner, the only
                // spinner this adapter is used with.
                if (position == orderAddressSpinner.getSelectedItemPosition()) {
                    checked.setVisibility(View.VISIBLE);
                } else {
                    checked.setVisibility(View.INVISIBLE);
                }
            }
            return mySpinner;
        }

        /**
         * The closed spinner shows a prompt and a check icon for the placeholder, or the store
         * name otherwise.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View mySpinner;
            mySpinner = inflater.inflate(layoutResID, parent, false);
            TextView titleTextView = (TextView) mySpinner.findViewById(R.id.date_text_view);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);
            ImageView icon = (ImageView) mySpinner.findViewById(R.id.icon);
            titleTextView.setTypeface(FontHelper.getLightTypeface(getActivity()));
            // A configured text for this key replaces the default prompt.
            if (position == 0) {
                icon.setImageResource(R.drawable.ic_check);
                if (textsFromConfig.hasValue("R_ORDER_INFO_17")) {
                    titleTextView.setText(textsFromConfig.getValue("R_ORDER_INFO_17"));
                } else {
                    titleTextView.setText(R.string.choose_time);
                }
            } else {
                titleTextView.setText(storeList.get(position).getName());
            }
            return mySpinner;
        }
    }

    /**
     * Spinner adapter over delivery addresses. It adds a placeholder with id -1 into
     * userAddressesWithShipments unless the list is empty or already starts with one.
     */
    public class DeliveryAddressAdapter extends ArrayAdapter<AddressGroup> {

        Context context;
        int layoutResID, layoutResID2;
        List<AddressGroup> addressList;

        DeliveryAddressAdapter(Context context, int layoutResourceId, int layoutResourceId2, List<AddressGroup> list) {
            super(context, layoutResourceId, list);
            // The same list is shared with the fragment, which reorders it afterwards to move the
            // default address to index 1.
            this.addressList = list;

            if (this.addressList.size() > 0) {
                if (this.addressList.get(0).getId() != -1) {
                    this.addressList.add(0, new AddressGroup(-1, "", false, new ArrayList<>(), true, ""));
                }
            }
            this.context = context;
            layoutResID = layoutResourceId;
            layoutResID2 = layoutResourceId2;
        }

        /**
         * Dropdown rows are recycled through a DeliveryHolder kept in the view tag. Both branches
         * therefore reset visibility and icon size, because a reused row may have been the hidden
         * placeholder.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            DeliveryHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                holder = new DeliveryHolder();
                convertView = inflater.inflate(layoutResID2, parent, false);
                holder.address1 = (TextView) convertView.findViewById(R.id.address1);

                holder.address1.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);
                holder.address2 = (TextView) convertView.findViewById(R.id.address2);
                holder.checked = (ImageView) convertView.findViewById(R.id.address_checked);


                convertView.setTag(holder);
            } else {
                holder = (DeliveryHolder) convertView.getTag();
            }


            // The placeholder row is hidden entirely, with a zero-size icon, so it takes no space
            // in the list.
            if (position == 0) {
                holder.address1.setVisibility(View.GONE);
                holder.address2.setVisibility(View.GONE);
                holder.checked.setVisibility(View.GONE);

                holder.checked.getLayoutParams().height = 0;
                holder.checked.getLayoutParams().width = 0;

                convertView.setVisibility(View.GONE);


            } else {
                convertView.setVisibility(View.VISIBLE);
                // The icon side is xdpi divided by the default density of 160, times 13, rounded.
                // For example, xdpi 320 gives 26 px and xdpi 480 gives 39 px.
                holder.checked.getLayoutParams().height = Math.round((getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT) * 13f);
                holder.checked.getLayoutParams().width = Math.round((getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT) * 13f);
                holder.address1.setVisibility(View.VISIBLE);
                holder.checked.setVisibility(View.VISIBLE);

                // Both address lines get the same text.
                AddressGroup userAddress = addressList.get(position);
                holder.address1.setText(userAddress.getAddressText());
                holder.address2.setText(userAddress.getAddressText());

                if (position == orderAddressSpinner.getSelectedItemPosition()) {
                    holder.checked.setVisibility(View.VISIBLE);
                } else {
                    holder.checked.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }

        /**
         * The collapsed spinner shows a choose-address prompt for the placeholder or the address
         * text otherwise. The second line is hidden in both cases.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeliveryHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                holder = new DeliveryHolder();
                convertView = inflater.inflate(layoutResID, parent, false);
                holder.address1 = (TextView) convertView.findViewById(R.id.address1);

                holder.address1.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);
                holder.address2 = (TextView) convertView.findViewById(R.id.address2);

                convertView.setTag(holder);
            } else {
                holder = (DeliveryHolder) convertView.getTag();
            }

            // The placeholder branch sets only the prompt text; a recycled view keeps its other
            // settings.
            if (position == 0) {
                holder.address1.setText(R.string.choose_address);
                holder.address2.setVisibility(View.GONE);
            } else {
                AddressGroup userAddress = addressList.get(position);
                holder.address1.setText(userAddress.getAddressText());
                holder.address2.setText(userAddress.getAddressText());
                holder.address2.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Cached row views for DeliveryAddressAdapter, kept in the view tag so that recycled rows skip
     * repeated lookups.
     */
    private class DeliveryHolder {
        TextView address1;
        TextView address2;
        ImageView checked;
    }

    /**
     * Spinner adapter over shipment slots, used for both delivery and pickup. The isPickup flag
     * only changes the placeholder wording.
     */
    public class PickupDateAdapter extends ArrayAdapter<AddressEntry> {

        int layoutResID, layoutResID2;
        Context context;
        boolean isPickup;
        List<AddressEntry> shipments;

        PickupDateAdapter(Context context, int layoutResourceId, int layoutResourceId2, List<AddressEntry> shipments, boolean isPickup) {
            // The given list is kept and changed directly, so the placeholder stays in the
            // address's or store's shipments list for later adapters.
            super(context, layoutResourceId, shipments);
            this.shipments = shipments;
            // A null is added at 0 only when the first entry is a real slot, so building another
            // adapter over the same list does not add a second one.
            if (shipments.size() > 0 && this.shipments.get(0) != null) {
                this.shipments.add(0, null);
            }
            // An empty list gets a single null, so the spinner still has one row to show its
            // prompt.
            if (this.shipments.size() == 0) {
                this.shipments.add(0, null);
            }
            this.context = context;
            layoutResID = layoutResourceId;
            layoutResID2 = layoutResourceId2;
            this.isPickup = isPickup;
        }

        /**
         * Dropdown rows are recycled through a DateHolder kept in the view tag, so every branch
         * sets visibility, icon size and strike-through again.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            DateHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                holder = new DateHolder();
                convertView = inflater.inflate(layoutResID2, parent, false);
                holder.dow = (TextView) convertView.findViewById(R.id.dow);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.fromTo = (TextView) convertView.findViewById(R.id.from_to);
                holder.imageCheck = (ImageView) convertView.findViewById(R.id.pickup_image_check);
                holder.shipmentAvailability = (TextView) convertView.findViewById(R.id.shipment_availability);

                holder.dow.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);
                holder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);
                holder.fromTo.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);

                holder.dow.setTypeface(FontHelper.getLightTypeface(context));
                holder.date.setTypeface(FontHelper.getLightTypeface(context));
                holder.fromTo.setTypeface(FontHelper.getLightTypeface(context));

                holder.shipmentAvailability.setTypeface(FontHelper.getBoldTypeface(context));
                convertView.setTag(holder);
            } else {
                holder = (DateHolder) convertView.getTag();
            }


            // The null placeholder row is hidden completely so that it cannot be picked from the
            // open list.
            if (shipments.get(position) == null) {
                holder.dow.setVisibility(View.GONE);
                holder.date.setVisibility(View.GONE);
                holder.fromTo.setVisibility(View.GONE);
                holder.imageCheck.setVisibility(View.GONE);

                holder.dow.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);
                holder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);
                holder.fromTo.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);

                holder.imageCheck.getLayoutParams().height = 0;
                holder.imageCheck.getLayoutParams().width = 0;
                holder.shipmentAvailability.setVisibility(View.GONE);
                convertView.setVisibility(View.GONE);
            } else {
                // A recycled row may have been the hidden placeholder, so visibility and icon size
                // are restored before binding.
                convertView.setVisibility(View.VISIBLE);
                // Same size rule as the address icon: xdpi / 160 * 13 px, rounded.
                holder.imageCheck.getLayoutParams().height = Math.round((getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT) * 13f);
                holder.imageCheck.getLayoutParams().width = Math.round((getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT) * 13f);
                holder.dow.setVisibility(View.VISIBLE);
                holder.date.setVisibility(View.VISIBLE);
                holder.fromTo.setVisibility(View.VISIBLE);
                holder.imageCheck.setVisibility(View.VISIBLE);

                AddressEntry shipment = shipments.get(position);
                String dow;
                String date;
                dow = shipment.getDayOfWeek();
                date = shipment.getDate();
                holder.dow.setText(dow);
                holder.date.setText(date);
                holder.fromTo.setText(shipment.getTimeRange().getFrom() + "-" + shipment.getTimeRange().getTo());
                holder.shipmentAvailability.setVisibility(View.INVISIBLE);
                // Unavailable slots show the availability notice and struck-through text. The else
                // branch clears the strike flag, because the holder may come from an unavailable
                // row.
                if (shipment.isUnavailable()) {// Show indication of shipment unavailable
                    holder.shipmentAvailability.setVisibility(View.VISIBLE);
                    holder.dow.setPaintFlags(holder.dow.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.date.setPaintFlags(holder.date.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.fromTo.setPaintFlags(holder.fromTo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {// shipment available, remove old indication of this shipment
                    holder.shipmentAvailability.setVisibility(View.INVISIBLE);
                    holder.dow.setPaintFlags(holder.dow.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    holder.date.setPaintFlags(holder.date.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    holder.fromTo.setPaintFlags(holder.fromTo.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                // The check icon marks only the row at orderDateSpinner's current selection.
                if (position == orderDateSpinner.getSelectedItemPosition()) {
                    holder.imageCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.imageCheck.setVisibility(View.INVISIBLE);
                }

            }

            return convertView;
        }

        /**
         * The closed spinner shows the slot's day, date and time range, or a prompt for the null
         * placeholder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DateHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                holder = new DateHolder();
                convertView = inflater.inflate(layoutResID, parent, false);
                holder.dow = (TextView) convertView.findViewById(R.id.dow);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.fromTo = (TextView) convertView.findViewById(R.id.from_to);
                holder.imageCheck = (ImageView) convertView.findViewById(R.id.date_image_check);

                holder.dow.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);
                holder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);
                holder.fromTo.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownsTextSize);
                convertView.setTag(holder);
            } else {
                holder = (DateHolder) convertView.getTag();
            }

            // The placeholder prompt uses the pickup or delivery config key, with a string
            // resource as the fallback.
            if (shipments.get(position) == null) {
                if (isPickup) {
                    if (textsFromConfig.hasValue("R_ORDER_INFO_17")) {
                        holder.dow.setText(textsFromConfig.getValue("R_ORDER_INFO_17"));
                    } else {
                        holder.dow.setText(R.string.slot_unavailable);
                    }
                } else if (textsFromConfig.hasValue("R_ORDER_INFO_20")) {
                    holder.dow.setText(textsFromConfig.getValue("R_ORDER_INFO_20"));
                } else {
                    holder.dow.setText(R.string.slot_available);
                }
                holder.imageCheck.setImageResource(R.drawable.ic_check);
                holder.date.setText("");
                holder.fromTo.setText("");
            } else {
                // The time range is shown as from-to joined by a hyphen, the same format as in the
                // dropdown.
                AddressEntry shipment = shipments.get(position);
                holder.dow.setText(shipment.getDayOfWeek());
                holder.date.setText(shipment.getDate());
                holder.fromTo.setText(shipment.getTimeRange().getFrom() + "-" + shipment.getTimeRange().getTo());
            }

            return convertView;
        }

        /**
         * The count includes the null placeholder, so an adapter built from an empty list still
         * has one row.
         */
        @Override
        public int getCount() {
            return shipments.size();
        }

        /**
         * Unavailable slots cannot be selected. The null placeholder stays enabled so that it can
         * be the initial selection.
         */
        @Override
        public boolean isEnabled(int position) {
            if (shipments.get(position) != null)
                return !shipments.get(position).isUnavailable();
            return true;
        }

    }


    /**
     * Cached row views for PickupDateAdapter. shipmentAvailability is only looked up for dropdown
     * rows.
     */
    private class DateHolder {
        TextView dow;
        TextView date;
        TextView fromTo;
        ImageView imageCheck;
        TextView shipmentAvailability;
    }

}
