/*
 * Shows the screen after a successful registration, and its main button decides where the user
 * goes next. Users who came from the cart are sent on to OrderAndPaymentFragment, after the cart
 * is checked through CustomerService. Anyone else gets a fresh MainActivity, and the sign-up
 * activity is closed. Each time the fragment starts, a regulations dialog is shown if the customer
 * has not yet accepted the regulations.
 */
package com.dramenex.shoppingapp.view.screens.signup;

import analytics.Analytics;
import analytics.ScreenOpenEvent;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;

import model.CartState;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.customer.CustomerService;
import app.customer.ItemRepository;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.dramenex.shoppingapp.view.screens.main.OrderAndPaymentFragment;

public class SignUpSuccessFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sign_up_successful, container, false);

        // The go-to-cart text is made visible only for users coming from the cart. Otherwise it
        // keeps the visibility set in the layout.
        if (((SignUpActivity)getActivity()).didCameFromCart) view.findViewById(R.id.txtv_goto_cart).setVisibility(View.VISIBLE);

        ((SignUpActivity)getActivity()).toggleNavigationIndication(false);
        ((SignUpActivity)getActivity()).toggleHeadlineVisibility(false);

        // Fonts and listeners are set before the view is returned, so the screen is ready when it
        // first appears.
        setFonts(view);
        setOnClickListener(view);
        // A ScreenOpenEvent is logged each time the view is created, not just once per fragment.
        Analytics.logEvent(new ScreenOpenEvent());
        return view;
    }

    @Override
    public void processScreenData() {
    }

    /**
     * Gives three text views the regular typeface. The first two take their text from the
     * configured texts when the key exists, and keep the layout text otherwise.
     */
    private void setFonts(View view) {
        TextView tvRegSuccessful = (TextView) view.findViewById(R.id.tvRegSuccessful);
        tvRegSuccessful.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if (textsFromConfig.hasValue("R_REGISTERATION_61"))
            tvRegSuccessful.setText(textsFromConfig.getValue("R_REGISTERATION_61"));
        TextView tvTexY = (TextView) view.findViewById(R.id.txtv_goto_cart);
        tvTexY.setTypeface(FontHelper.getRegularTypeface(getActivity()));
        if (textsFromConfig.hasValue("R_REGISTERATION_62"))
            tvTexY.setText(textsFromConfig.getValue("R_REGISTERATION_62"));

        TextView tvNewShekel = (TextView) view.findViewById(R.id.tvNewShekel);
        tvNewShekel.setTypeface(FontHelper.getRegularTypeface(getActivity()));
    }

    private void setOnClickListener(View view) {
        view.findViewById(R.id.btnGoToShop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the cart, the button opens OrderAndPaymentFragment: with a guest cart
                // waiting, once setOrderType(2) has taken it; without one, at once.
                if (((SignUpActivity)getActivity()).didCameFromCart) {
                    // The cart state is fetched again on every click, so the choice of branch
                    // reflects the cart as it is now. Errors are passed to this fragment's
                    // handleError.
                    new CustomerService(getContext(), e -> SignUpSuccessFragment.this.handleError(e)).getCartInfo(new CustomerService.CartCallback() {
                        @Override
                        public void onRetrieved(CartState cartState) {
                            if (cartState.isAnonymousCart()) {
                                new ItemRepository(getContext(), e -> SignUpSuccessFragment.this.handleError(e))
                                        .setOrderType(2, () -> new FragmentNavigator(getActivity()).navigateTo(OrderAndPaymentFragment.class, null, false));

                            } else {
                                new FragmentNavigator(getActivity()).navigateTo(OrderAndPaymentFragment.class, null, false);
                            }
                        }
                    });
                } else {
                    // CLEAR_TOP removes any activities sitting above an existing MainActivity in
                    // the task. Calling finish afterwards also closes the sign-up activity, so
                    // Back does not return to this screen.
                    getActivity().startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // No error handler is passed here, and the only call is a local check of acceptance.
        CustomerService customerService = new CustomerService(getContext(), null);
        if (!customerService.hasAcceptedRegulation()) {
            // Closing the dialog does nothing, so the check runs again on the next onStart if the
            // regulations are still not accepted.
            AppDialogs.showRegulationsDialog(getContext(), new AppDialogs.CloseListener() {
                @Override
                public void onClose() {

                }
            });
        }
    }

}
