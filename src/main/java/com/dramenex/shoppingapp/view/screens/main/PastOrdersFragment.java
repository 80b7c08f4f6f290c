/*
 * Shows the customer's past orders as a scrolling list, with a disclaimer bar that slides away
 * while scrolling down and returns when the list is back at the top. On start it either fetches
 * orders through CheckoutApi or, when data is already loaded and no order was changed on the
 * details screen, rebuilds the list from the cached orders field. processScreenData builds a fresh
 * PastOrdersAdapter over that field and restores the scroll position saved in onPause. Each row's
 * buttons open the basket, the order details screen or the invoice for that order.
 */
package com.dramenex.shoppingapp.view.screens.main;

import static app.dialogs.FontHelper.getBoldTypeface;
import static app.dialogs.FontHelper.getMediumTypeface;
import static app.dialogs.FontHelper.getRegularTypeface;

import analytics.Analytics;

import app.customer.CheckoutApi;
import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.EventAwareListView;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import java.util.List;

import app.order.InvoiceInfo;

import shipping.TimeRange;

import preferences.PreferenceHelper;

public class PastOrdersFragment extends BaseFragment {
  //region Variables
  private EventAwareListView pastOrdersList;
  /**
   * Disclaimer bar; it is made visible only once a non-empty order list is shown, then moved by
   * the scroll listener's translate animations.
   */
  private View disclaimer;

  /**
   * Last list received from fetchOrders; it is kept across view recreation so onStart can
   * redisplay it without another request while fragmentDataLoaded is true.
   */
  private List<InvoiceInfo> orders;
  /**
   * Scroll state saved in onPause: the adapter position of the first visible row, and that row's
   * top offset in pixels from the list's top padding, both passed back to setSelectionFromTop.
   */
  private int pastOrdersStateStart = 0, pastOrdersStateStop = 0;
  //endregion

  //region Lifecycle Functions
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Analytics.init(getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_past_orders, container, false);

    pastOrdersList = (EventAwareListView) rootView.findViewById(R.id.pastOrdersList);
    disclaimer = rootView.findViewById(R.id.disclaimer);

    initFonts(rootView);

    // Direction is tracked so each animation starts only once per change: scrolling down plays
    // DOWN once, and reaching the top plays UP once. Both fields start at 0 and null, so the first
    // onScroll at position 0 plays UP.
    pastOrdersList.setOnScrollListener(new AbsListView.OnScrollListener() {
      // First visible row index from the previous onScroll call, compared with the new one to
      // detect downward movement.
      private int mLastFirstVisibleItem;
      private DisclaimerAnimationDirection lastShownDirection;

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only an increase in the first visible index counts as scrolling down; scrolling up
        // inside the list does nothing until index 0 is reached, e.g. 3 to 1 leaves the bar hidden
        // and 1 to 0 brings it back.
        if (mLastFirstVisibleItem < firstVisibleItem && lastShownDirection != DisclaimerAnimationDirection.DOWN) {
          animateDisclaimerInDirection(DisclaimerAnimationDirection.DOWN);
          lastShownDirection = DisclaimerAnimationDirection.DOWN;
        } else if (firstVisibleItem == 0 && lastShownDirection != DisclaimerAnimationDirection.UP) {
          animateDisclaimerInDirection(DisclaimerAnimationDirection.UP);
          lastShownDirection = DisclaimerAnimationDirection.UP;
        }
        mLastFirstVisibleItem = firstVisibleItem;
      }
    });

    return rootView;
  }
  //endregion

  //region BaseFragment Functions
  @Override
  public void processScreenData() {
    initPastOrders();
  }
  //endregion

  //region Android life-cycle Functions
  @Override
  public void onStart() {
    super.onStart();

    // Clearing the shared flag before fetching makes the refetch happen once per update reported
    // by PastOrderDetailsFragment; a later start with loaded data reuses orders.
    if (!fragmentDataLoaded || PastOrderDetailsFragment.didUpdateOrder) {
      PastOrderDetailsFragment.didUpdateOrder = false;
      getPastOrders();
    } else {
      processScreenData();
    }
  }

  @Override
  public void onPause() {
    if (pastOrdersList != null) {
      // Example: if row 5 is first visible and its top sits 30 px above the padding edge, start
      // becomes 5 and stop becomes -30, so setSelectionFromTop restores the same partial scroll;
      // with no child views the offset is 0.
      pastOrdersStateStart = pastOrdersList.getFirstVisiblePosition();
      View v = pastOrdersList.getChildAt(0);
      pastOrdersStateStop = (v == null) ? 0 : (v.getTop() - pastOrdersList.getPaddingTop());
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    Analytics.trackScreenName(getString(R.string.past_orders_screen_name));
  }
  //endregion

  //region UI Functions
  private void initFonts(View rootView) {
    ((TextView) rootView.findViewById(R.id.pastOrdersHeader)).setTypeface(getBoldTypeface(getContext()));
    ((TextView) rootView.findViewById(R.id.disclaimerTextView)).setTypeface(getMediumTypeface(getContext()));

    // The configured text replaces the layout's disclaimer text only when the key is present;
    // otherwise the layout's own text stays.
    if (textsFromConfig.hasValue("R_ORDERS_04")) {
      ((TextView) rootView.findViewById(R.id.disclaimerTextView)).setText(textsFromConfig.getValue("R_ORDERS_04"));
    }
  }

  private void initPastOrders() {
    // A new adapter is built on every call, so the IsBusinessCustomer preference is read again
    // each time screen data is processed.
    PastOrdersAdapter pastOrdersAdapter = new PastOrdersAdapter(getContext(), R.layout.listview_past_order_item, orders);
    pastOrdersList.setAdapter(pastOrdersAdapter);
    pastOrdersList.setSelectionFromTop(pastOrdersStateStart, pastOrdersStateStop);
    pastOrdersList.setContentDescription(getContext().getString(R.string.accessibility_past_orders_list));
    // The disclaimer is only ever made visible here, never hidden, so an empty or null list leaves
    // it in its layout state.
    if (orders != null && orders.size() > 0) {
      disclaimer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * UP slides the bar from one bar height below into place; DOWN slides it from place to one
   * height below. Fill-after keeps it drawn at the end point, while the view's layout position
   * itself does not change.
   */
  private void animateDisclaimerInDirection(DisclaimerAnimationDirection direction) {
    Animation animate = new TranslateAnimation(
      0,
      0,
      (direction == DisclaimerAnimationDirection.UP ? disclaimer.getHeight() : 0),
      (direction == DisclaimerAnimationDirection.DOWN ? disclaimer.getHeight() : 0));
    animate.setDuration(500);
    animate.setFillAfter(true);
    disclaimer.startAnimation(animate);
  }
  //endregion

  //region Data Functions
  private void getPastOrders() {
    // The loading indicator stays on until the fetch callback runs; failures are passed to
    // handleError.
    AppDialogs.setLoading(getActivity(), true);
    CheckoutApi checkoutApi = new CheckoutApi(getContext(), this::handleError);
    checkoutApi.fetchOrders(invoiceInfoList -> {
      AppDialogs.setLoading(getActivity(), false);
      orders = invoiceInfoList;
      // Orders are stored and loading is hidden even when the fragment has lost its context;
      // returning here skips the UI update and leaves fragmentDataLoaded false, so the next
      // onStart fetches again.
      if (getContext() == null) {
        return;
      }
      processScreenData();

      // Set only after the list is shown, so later starts reuse orders instead of fetching.
      fragmentDataLoaded = true;
    });
  }

  private enum DisclaimerAnimationDirection {
    UP,
    DOWN
  }

  /**
   * Binds InvoiceInfo items to recycled row views through a PastOrderHolder kept in each view's
   * tag, and reads IsBusinessCustomer once at construction to choose the invoice button label.
   */
  public class PastOrdersAdapter extends ArrayAdapter<InvoiceInfo> {
    Context context;
    int layoutResID;
    List<InvoiceInfo> pastOrderList;
    boolean isBusinessCustomer;

    PastOrdersAdapter(Context context, int layoutResourceID, List<InvoiceInfo> pastOrderArray) {
      super(context, layoutResourceID, pastOrderArray);
      this.context = context;
      this.pastOrderList = pastOrderArray;
      this.layoutResID = layoutResourceID;

      isBusinessCustomer = PreferenceHelper.getInstance(context).getBoolean("IsBusinessCustomer");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      PastOrderHolder pastOrderHolder;
      View theView = convertView;

      // New rows inflate the layout and look up and style each view once, storing them in a holder
      // tagged on the view; recycled rows take the holder back from the tag.
      if (theView == null) {
        // Requires the adapter's context to be an Activity, or this cast fails.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        pastOrderHolder = new PastOrderHolder();
        theView = inflater.inflate(layoutResID, parent, false);
        pastOrderHolder.orderDateLabel = theView.findViewById(R.id.orderDateLabel);
        pastOrderHolder.orderDateLabel.setTypeface(getMediumTypeface(context));

        pastOrderHolder.orderDateValue = theView.findViewById(R.id.orderDateValue);
        pastOrderHolder.orderDateValue.setTypeface(getRegularTypeface(context));

        pastOrderHolder.orderDateHours = theView.findViewById(R.id.orderDateHours);
        pastOrderHolder.orderDateHours.setTypeface(getMediumTypeface(context));

        pastOrderHolder.orderNumberLabel = theView.findViewById(R.id.orderNumberLabel);
        pastOrderHolder.orderNumberLabel.setTypeface(getMediumTypeface(context));

        pastOrderHolder.orderNumberValue = theView.findViewById(R.id.orderNumberValue);
        pastOrderHolder.orderNumberValue.setTypeface(getMediumTypeface(context));

        pastOrderHolder.orderStatusLabel = theView.findViewById(R.id.orderStatusLabel);
        pastOrderHolder.orderStatusLabel.setTypeface(getMediumTypeface(context));

        pastOrderHolder.orderStatusValue = theView.findViewById(R.id.orderStatusValue);
        pastOrderHolder.orderStatusValue.setTypeface(getMediumTypeface(context));

        pastOrderHolder.orderTotalSumLabel = theView.findViewById(R.id.orderTotalSumLabel);
        pastOrderHolder.orderTotalSumLabel.setTypeface(getMediumTypeface(context));

        pastOrderHolder.orderTotalSumValue = theView.findViewById(R.id.orderTotalSumValue);
        pastOrderHolder.orderTotalSumValue.setTypeface(getMediumTypeface(context));

        //Order due date draft
        pastOrderHolder.orderDraftDueDateLabel = theView.findViewById(R.id.orderDraftDueDateLabel);
        pastOrderHolder.orderDraftDueDateLabel.setTypeface(getMediumTypeface(context));

        pastOrderHolder.orderDraftDueDateValue = theView.findViewById(R.id.orderDraftDueDateValue);
        pastOrderHolder.orderDraftDueDateValue.setTypeface(getMediumTypeface(context));
        pastOrderHolder.draftDueDateContainer = theView.findViewById(R.id.draftDueDateWrapper);

        // ROUND BUTTONS ******************************************************************************
        pastOrderHolder.btnOrderDetails = theView.findViewById(R.id.btnOrderDetails);
        TextView orderDetailsLabel = pastOrderHolder.btnOrderDetails.findViewById(R.id.lblText);
        orderDetailsLabel.setTypeface(getRegularTypeface(context));
        FontHelper.applyTextSize(orderDetailsLabel, 14);

        pastOrderHolder.btnOrderInvoice = theView.findViewById(R.id.btnOrderInvoice);
        TextView orderInvoiceLabel = pastOrderHolder.btnOrderInvoice.findViewById(R.id.lblInvoiceText);
        orderInvoiceLabel.setTypeface(getRegularTypeface(context));
        FontHelper.applyTextSize(orderInvoiceLabel, 14);

        // These are the same label views styled just above, kept in the holder so each bind can
        // set their text.
        pastOrderHolder.lblOrderDetails = pastOrderHolder.btnOrderDetails.findViewById(R.id.lblText);
        pastOrderHolder.lblOrderInvoice = pastOrderHolder.btnOrderInvoice.findViewById(R.id.lblInvoiceText);
        // ********************************************************************************************

        theView.setTag(pastOrderHolder);
      } else {
        pastOrderHolder = (PastOrderHolder) theView.getTag();
      }

      InvoiceInfo pastOrderItem = pastOrderList.get(position);

      String pastOrderDateString;
      String pastOrderDateHoursString;
      if (pastOrderItem.getOrderDate() != null) {
        StringBuilder formattedDate = new StringBuilder(pastOrderItem.getOrderDate().getDate());
        // Removes two adjacent characters of the original date text: first the one at length-3,
        // then the one at length-4, which lies before it and so is not shifted by the first
        // deletion. For a 10-character date, indices 7 and 6 go, leaving 8 characters.
        formattedDate.deleteCharAt(pastOrderItem.getOrderDate().getDate().length() - 3);
        formattedDate.deleteCharAt(pastOrderItem.getOrderDate().getDate().length() - 4);
        pastOrderDateString = formattedDate.toString();

        pastOrderHolder.orderDateValue.setText(pastOrderDateString);
        pastOrderHolder.orderDateValue.setContentDescription(context.getString(R.string.accessibility_last_orders_date) + " " + pastOrderDateString);

        // The hours text is set only when the order date has a time range.
        if(pastOrderItem.getOrderDate().getTimeRange() != null) {
          TimeRange deliveryTimes = pastOrderItem.getOrderDate().getTimeRange();
          pastOrderDateHoursString = deliveryTimes.getFrom() + " - " + deliveryTimes.getTo();
          pastOrderHolder.orderDateHours.setText(pastOrderDateHoursString);
        }
      }

      pastOrderHolder.orderNumberValue.setText(pastOrderItem.getOrderNumber());
      pastOrderHolder.orderNumberValue.setContentDescription(context.getString(R.string.accessibility_last_order_number) + " " + pastOrderItem.getOrderNumber());

      // The boxed total falls back to getTotal() when getClosingTotal() is null or NaN. Either way it is prefixed with
      // ₪.
      if (pastOrderItem.getClosingTotal() == null || Double.isNaN(pastOrderItem.getClosingTotal())) {
        pastOrderHolder.orderTotalSumValue.setText("₪" + pastOrderItem.getTotal());
        pastOrderHolder.orderTotalSumValue.setContentDescription(context.getString(R.string.accessibility_last_order_price) + " ₪" + pastOrderItem.getTotal());
      } else {
        pastOrderHolder.orderTotalSumValue.setText("₪" + pastOrderItem.getClosingTotal());
        pastOrderHolder.orderTotalSumValue.setContentDescription(context.getString(R.string.accessibility_last_order_price) + " ₪" + pastOrderItem.getClosingTotal());
      }

      pastOrderHolder.orderStatusValue.setText(pastOrderItem.getStatusDescription());
      pastOrderHolder.orderStatusValue.setContentDescription(context.getString(R.string.accessibility_last_order_status) + " " + pastOrderItem.getStatusDescription());

      //Order due date draft
      if (pastOrderItem.isDraft()) {
        String _date = pastOrderItem.getDraftDueDate();
        // A value with extra spaces splits into more than two parts, which hides the due date
        // below.
        String[] parts = _date.split(" ");

        // The draft due date shows only when getDraftDueDate() splits into exactly two space-separated parts,
        // date and time.
        if (parts.length == 2) {
          String draftDueDate = parts[0];
          String time = parts[1];

          // Requires the time part to have at least three characters, since a shorter one makes
          // substring throw.
          String fixTime = time.substring(0, time.length() - 3); // drop the trailing seconds

          // The resource string is formatted with the date part and the shortened time as its two
          // arguments.
          String draftDueDateText = PastOrdersFragment.this.getString(R.string.last_orders_due_date_draft, draftDueDate, fixTime);
          pastOrderHolder.orderDraftDueDateValue.setText(draftDueDateText);
          pastOrderHolder.draftDueDateContainer.setVisibility(View.VISIBLE);
        } else {
          pastOrderHolder.draftDueDateContainer.setVisibility(View.GONE);
        }
      } else {
        pastOrderHolder.draftDueDateContainer.setVisibility(View.GONE);
      }

      // isInEdit() picks both this label and where the details button navigates: the basket or the order
      // details.
      int orderDetailsLabelId = pastOrderItem.isInEdit() ? R.string.pending_orders : R.string.last_orders_status_in_progress;
      pastOrderHolder.lblOrderDetails.setText(orderDetailsLabelId);

      // Business customers see the price-quote label on the invoice button instead of the invoice
      // label.
      int orderInvoiceLabelId = isBusinessCustomer ? R.string.order_price_quote : R.string.order_invoice;
      pastOrderHolder.lblOrderInvoice.setText(orderInvoiceLabelId);

      // INVISIBLE keeps the button's space, so the row layout stays the same whether or not an
      // invoice exists.
      int invoiceButtonVisibility = pastOrderItem.isInvoiceAvailable() ? View.VISIBLE : View.INVISIBLE;
      pastOrderHolder.btnOrderInvoice.setVisibility(invoiceButtonVisibility);

      // Both buttons' descriptions reuse the date text currently shown in orderDateValue.
      pastOrderHolder.btnOrderDetails.setContentDescription(PastOrdersFragment.this.getString(R.string.accessibility_order_details, pastOrderHolder.orderDateValue.getText().toString()));
      // Listeners are replaced on each bind, so the captured pastOrderItem is the item at this
      // position, not one the recycled row showed earlier.
      pastOrderHolder.btnOrderDetails.setOnClickListener(v -> {
        FragmentNavigator navigator = new FragmentNavigator(getOuterFragment().getActivity());
        if (pastOrderItem.isInEdit()) {
          navigator.navigateTo(BasketFragment.class, null, true);
        } else {
          Bundle data = new Bundle();
          // The whole InvoiceInfo is passed serialized under the key "PastOrder" for the details
          // screen.
          data.putSerializable("PastOrder", pastOrderItem);
          navigator.navigateTo(PastOrderDetailsFragment.class, data, true);
        }
      });

      pastOrderHolder.btnOrderInvoice.setContentDescription(PastOrdersFragment.this.getString(R.string.accessibility_order_invoice, pastOrderHolder.orderDateValue.getText().toString()));
      pastOrderHolder.btnOrderInvoice.setOnClickListener(v -> {
        InvoiceOpener.openInvoice(getOuterFragment(), pastOrderItem);
      });

      return theView;
    }

    /**
     * Gives the adapter's lambdas the enclosing fragment for navigation and invoice opening.
     */
    private PastOrdersFragment getOuterFragment() {
      return PastOrdersFragment.this;
    }

    /**
     * Holds a row's looked-up views so binding avoids repeated findViewById calls.
     */
    private class PastOrderHolder {
      TextView orderDateLabel;
      TextView orderDateValue;
      TextView orderDateHours;
      TextView orderNumberLabel;
      TextView orderNumberValue;
      TextView orderStatusLabel;
      TextView orderStatusValue;
      TextView orderTotalSumLabel;
      TextView orderTotalSumValue;
      TextView orderDraftDueDateLabel;
      TextView orderDraftDueDateValue;
      LinearLayout draftDueDateContainer;
      RoundButton btnOrderDetails;
      RoundButton btnOrderInvoice;
      TextView lblOrderDetails;
      TextView lblOrderInvoice;
    }
  }
  //endregion
}
