/*
 * Lists the user's saved addresses and lets them add, edit, remove or choose a default. Each
 * onStart refetches through AddressApi, toggles the empty-state text and builds a fresh
 * AddressAdapter over the returned list. Add and edit both open SignUpUpdateAddressFragment, each
 * with a different bundle key. Choosing a default patches the local list after the server call
 * succeeds, while removal refetches everything. The unverified-address notice appears at most once
 * per fragment instance.
 */
package com.dramenex.shoppingapp.view.screens.signup;

import model.NoticeMessage;
import model.AddressType;

import analytics.Analytics;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import tooltip.PopupTip;
import tooltip.TipAnimation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.ClickableLinearLayout;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.swipereveallayout.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.List;

import app.customer.AddressApi;
import app.customer.ResponseParser;

import delivery.Address;

public class SignUpManageAddressesFragment extends BaseFragment {

    /**
     * These views are bound in setUpViews, so they stay null until onCreateView has run; the fetch
     * callback in getAddresses uses them.
     */
    ListView addressListView;
    TextView noAddresses;
    /**
     * Replaced by a new instance on each fetch. The default-address click reaches it through
     * getFragment() to refresh the rows.
     */
    AddressAdapter addressAdapter;
    ClickableLinearLayout addNewAddress;
    TextView addNewAddressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized here, before onResume tracks the screen name.
        Analytics.init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgactivity_sign_up_manage_addresses, container, false);
        setUpViews(view);
        return view;
    }

    private void setUpViews(View view) {
        addressListView = (ListView) view.findViewById(R.id.addressListView);

        noAddresses = (TextView) view.findViewById(R.id.bodyNoAddresses);
        noAddresses.setTypeface(FontHelper.getRegularTypeface(getContext()));
        // Each text override applies only when textsFromConfig has the key; otherwise the layout
        // text stays.
        if (textsFromConfig.hasUrl("R_ADDRESSES_04")) {
            noAddresses.setText(textsFromConfig.getValue("R_ADDRESSES_04"));
        }

        addNewAddressText = (TextView) view.findViewById(R.id.bodyAddNewAddress);
        addNewAddressText.setTypeface(FontHelper.getBoldTypeface(getContext()));
        if (textsFromConfig.hasUrl("R_ADDRESSES_02")) {
            addNewAddressText.setText(textsFromConfig.getValue("R_ADDRESSES_02"));
        }

        addNewAddress = (ClickableLinearLayout) view.findViewById(R.id.btnAddNewAddress);
        addNewAddress.setOnClickListener(view_btn -> {
            Bundle args = new Bundle();
            // This flag marks the add path. The edit path instead passes an Address under
            // UpdateAddress.
            args.putBoolean("AddNewAddress", true);
            FragmentNavigator navigator = new FragmentNavigator(getActivity());
            navigator.navigateTo(SignUpUpdateAddressFragment.class, args, true);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, so returning from the update screen logs this screen again.
        Analytics.trackScreenName(getString(R.string.analytics_addresses_screen));
    }

    /**
     * Row adapter using the view-holder pattern. Inflation and child lookup happen once per
     * recycled row, while every getView call rebinds texts, colors and click listeners for the
     * current position.
     */
    public class AddressAdapter extends ArrayAdapter<Address> {

        Context context;
        int layoutResID;
        List<Address> addressList;

        /**
         * The context must be an Activity because getView and the edit click cast it.
         * initAddressList passes getActivity().
         */
        public AddressAdapter(Context context, int layoutResourceID, List<Address> objects) {
            super(context, layoutResourceID, objects);
            this.context = context;
            this.addressList = objects;
            this.layoutResID = layoutResourceID;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AddressHolder holder;
            // A null convertView means a fresh row: it is inflated, its children are found once
            // and stored in the tag. A recycled row reads its holder back from the tag.
            if (convertView == null) {
                LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                holder = new AddressHolder();
                convertView = layoutInflater.inflate(layoutResID, parent, false);

                holder.swipeRevealLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipeLayout);

                holder.address1 = (TextView) convertView.findViewById(R.id.tvCartAddressLine1);
                holder.address2 = (TextView) convertView.findViewById(R.id.tvCartAddressLine2);
                holder.buttonChecked = (ImageView) convertView.findViewById(R.id.ivDefaultButtonChecked);
                holder.icRedAlert = (ImageView) convertView.findViewById(R.id.ivRedAlert);
                holder.ButtonText1 = (TextView) convertView.findViewById(R.id.tvDefaultButtonText1);
                holder.ButtonText2 = (TextView) convertView.findViewById(R.id.tvDefaultButtonText2);
                holder.address1.setTypeface(FontHelper.getRegularTypeface(context));
                holder.address2.setTypeface(FontHelper.getRegularTypeface(context));
                holder.edit = (TextView) convertView.findViewById(R.id.tvAddressEdit);
                holder.edit.setTypeface(FontHelper.getRegularTypeface(context));
                if (textsFromConfig.hasUrl("R_ADDRESSES_01")) {
                    holder.edit.setText(textsFromConfig.getValue("R_ADDRESSES_01"));
                }
                holder.ButtonText1.setTypeface(FontHelper.getRegularTypeface(context));
                holder.ButtonText2.setTypeface(FontHelper.getRegularTypeface(context));
                holder.removeAddress = convertView.findViewById(R.id.tvRemoveAddress);
                holder.removeAddress.setTypeface(FontHelper.getBoldTypeface(context));
                holder.defaultAddressLayout = convertView.findViewById(R.id.cartLocationDefaultLayout);
                convertView.setTag(holder);
            } else {
                holder = (AddressHolder) convertView.getTag();
            }

            // With only one address, the row's SwipeRevealLayout is locked against dragging.
            if (addressList.size() == 1) {
                holder.swipeRevealLayout.setLockDrag(true);
            }

            final Address addressItem = addressList.get(position);
            holder.address1.setText(addressItem.getAddressLine1());
            // An empty second line is hidden rather than shown blank.
            if (!addressItem.getAddressLine2().isEmpty()) {
                holder.address2.setVisibility(View.VISIBLE);
                holder.address2.setText(addressItem.getAddressLine2());
            } else {
                holder.address2.setVisibility(View.GONE);
            }

            // The default address gets pale-colored labels and a fully opaque check icon. Other
            // addresses get light-grey labels and the check at 0.3 alpha.
            if (addressItem.isDefault()) {
                holder.ButtonText1.setTextColor(ContextCompat.getColor(context, R.color.primary_pale));
                holder.ButtonText2.setTextColor(ContextCompat.getColor(context, R.color.primary_pale));
                holder.buttonChecked.setAlpha(1.0f);

            } else {
                holder.ButtonText1.setTextColor(ContextCompat.getColor(context, R.color.primary_light_grey_two));
                holder.ButtonText2.setTextColor(ContextCompat.getColor(context, R.color.primary_light_grey_two));
                holder.buttonChecked.setAlpha(0.3f);
            }

            // Choosing a default calls the server first. Only on success is the local list updated
            // and redrawn, with no refetch.
            holder.defaultAddressLayout.setOnClickListener(v -> {
                AddressApi addressApi = new AddressApi(getActivity(), SignUpManageAddressesFragment.this::handleError);
                addressApi.selectAddress(addressItem.getId(), () -> {
                    changeDefault(addressItem.getId());
                    // getFragment().addressAdapter is whichever adapter is current when the server
                    // call succeeds.
                    getFragment().addressAdapter.notifyDataSetChanged();
                });
            });

            holder.removeAddress.setOnClickListener(new View.OnClickListener() {

                // On success the whole list is refetched, which rebuilds the adapter and
                // recomputes the add-button state.
                private void removeAddress(int addressId) {

                    AddressApi addressApi = new AddressApi(context, new ResponseParser.ErrorListener() {
                        @Override
                        public void onError(Error error) {
                            SignUpManageAddressesFragment.this.handleError(error);
                        }
                    });

                    addressApi.removeAddress(addressId, new ResponseParser.SuccessListener() {
                        @Override
                        public void onSuccess() {
                            getAddresses();
                        }
                    });

                }

                @Override
                public void onClick(View v) {
                    // Removing the default address requires a yes in a confirmation dialog that
                    // shows both address lines. A non-default address is removed without asking.
                    if (addressItem.isDefault()) {
                        String text = getString(R.string.hr_are_sure_you_want_to_delete_your_default_address);
                        if (textsFromConfig.hasUrl("R_DEFAULT_ADDRESS_01")) {
                            text = textsFromConfig.getValue("R_DEFAULT_ADDRESS_01");
                        }

                        AppDialogs.showOptionDialogWithCancel(context, text, addressItem.getAddressLine1(), addressItem.getAddressLine2(), new AppDialogs.BooleanConfirmListener() {
                            @Override
                            public void onConfirm(boolean isYes) {
                                if (isYes) {
                                    int addressId = addressItem.getId();
                                    removeAddress(addressId);
                                }
                            }
                        });
                    } else {
                        removeAddress(addressItem.getId());
                    }
                }
            });

            // The first address line goes into the content description, so screen readers can tell
            // the edit buttons apart.
            holder.edit.setContentDescription(getString(R.string.hr_update_address_wireframe, addressItem.getAddressLine1()));
            holder.edit.setOnClickListener(v -> {
                Bundle args = new Bundle();
                // The list is read at click time with the captured position, and the Address is
                // passed as a Parcelable for editing.
                args.putParcelable("UpdateAddress", addressList.get(position));
                FragmentNavigator navigator = new FragmentNavigator((Activity) context);
                navigator.navigateTo(SignUpUpdateAddressFragment.class, args, true);
            });

            // An unverified address shows the red alert icon. Tapping it shows a cancelable tip
            // below the icon with the address-not-found message.
            holder.icRedAlert.setVisibility((addressItem.isVerified() ? View.GONE : View.VISIBLE));
            holder.icRedAlert.setOnClickListener(v -> new PopupTip.Builder(context)
                    .setAnchor(v, 0, -10, false)
                    .setText(context.getString(R.string.hr_the_address_not_found))
                    .setStyle(R.style.AlertDialogCustom)
                    .setTypeface(FontHelper.getBoldTypeface(context))
                    .setCancelable(true)
                    .setListener(null)
                    .setAnimation(TipAnimation.Companion.getDefault())
                    .setShadow(false)
                    .build()
                    .show(v, PopupTip.Position.BOTTOM, true));

            return convertView;
        }

        /**
         * Marks only addresses whose id matches as default and clears every other entry. Example:
         * ids 3, 7 and 9 with 3 as default; selecting 7 leaves 7 true and 3 and 9 false. Duplicate
         * ids would all become default.
         */
        private void changeDefault(int addressId) {
            for (Address address : addressList) {
                if (address.getId() == addressId) {
                    address.setDefault(true);
                } else {
                    address.setDefault(false);
                }
            }
        }

        private SignUpManageAddressesFragment getFragment() {
            return SignUpManageAddressesFragment.this;
        }

        /**
         * Caches the child views of one row; it is stored in the row's tag.
         */
        private class AddressHolder {
            TextView address1;
            TextView address2;
            TextView edit;
            ImageView buttonChecked;
            TextView ButtonText1;
            TextView ButtonText2;
            TextView removeAddress;
            ImageView icRedAlert;
            SwipeRevealLayout swipeRevealLayout;
            View defaultAddressLayout;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetching in onStart brings the list up to date after returning from the add or edit
        // screen.
        getAddresses();
    }

    private void getAddresses() {
        // The loading indicator is cleared only in the success callback; errors go to handleError
        // instead.
        AppDialogs.setLoading(getActivity(), true);
        AddressApi addressApi = new AddressApi(getActivity(), this::handleError);

        addressApi.fetchAddresses((addressList, didShowUnverifiedAlert, verificationMessage) -> {
            // An empty list shows the no-addresses text instead of the list view, but the adapter
            // is still built over it.
            if (addressList.size() == 0) {
                noAddresses.setVisibility(View.VISIBLE);
                addressListView.setVisibility(View.GONE);
            } else {
                noAddresses.setVisibility(View.GONE);
                addressListView.setVisibility(View.VISIBLE);
            }

            AppDialogs.setLoading(getActivity(), false);
            initAddressList(addressList);

            // The notice is requested only when the fetch callback reports it, and
            // showAddressAlert itself suppresses repeats.
            if (didShowUnverifiedAlert) {
                showAddressAlert(verificationMessage);
            }
        });

    }

    /**
     * Kept per fragment instance, so the notice shows once even though onStart refetches each
     * time.
     */
    private boolean didShowUnverifiedAddressAlert = false;

    private void showAddressAlert(String verificationMessage) {
        if (didShowUnverifiedAddressAlert) {
            return;
        }
        String title = getString(R.string.hr_unverified_address_tittle);
        // Wraps the fetched verification message and the unverified title into a one-item list for
        // showListChooser. Its closing callback does nothing.
        NoticeMessage message = new NoticeMessage("", AddressType.UNVERIFIED_ADDRESS, title, verificationMessage);
        List<NoticeMessage> messages = new ArrayList<>();
        messages.add(message);
        AppDialogs.showListChooser(getContext(), messages, () -> {});
        // Set after showing, so later fetches during this instance's life skip the dialog.
        didShowUnverifiedAddressAlert = true;
    }

    private void initAddressList(final List<Address> addressList) {
        // Four or more addresses dim the add button to 0.35 alpha and make it unclickable; fewer
        // restore it. Example: 3 addresses keep it enabled, and fetching a fourth disables it.
        if (addressList.size() >= 4) {
            addNewAddress.setAlpha((float) 0.35);
            addNewAddress.setClickable(false);
        } else {
            addNewAddress.setAlpha(1);
            addNewAddress.setClickable(true);
        }
        // A new adapter is built over the fetched list each time, instead of updating the old one.
        addressAdapter = new AddressAdapter(getActivity(), R.layout.item_address_multi, addressList);
        addressListView.setAdapter(addressAdapter);

    }

    @Override
    public void processScreenData() {

    }
}
