/*
 * Shows the user's saved payment cards and lets them remove one, pick the default, or open a web
 * form to add a new card. On start it either rebuilds the list from the cards already held, or
 * fetches the cards and then the add-card form URL through CustomerService. The inner adapter
 * draws each card row. Its default index, the fragment's card list and the stored
 * "User_Credit_Card" preference are kept in step: drawing the default row or tapping a card saves
 * that card's number, and deletions change the same list the adapter shows.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;
import app.customer.CustomerService;
import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import model.StatusRecord;
import preferences.AppPreferences;
import preferences.PreferenceHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;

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

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.swipereveallayout.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.List;

public class ManageCreditCardsFragment extends BaseFragment {

    /**
     * Set to true whenever the arguments bundle is read without throwing. It decides whether
     * adding a card closes this screen on return.
     */
    private boolean didCameFromCart=false;
    private ListView manageCCListView;
    private View ccListPresentationView, noCCsView;
    private TextView manageCCTitle1, manageCCTitle2, manageAddNewCardText, noCCsTitle, noCCsDescription;
    /**
     * Form URL for adding a card, taken from the arguments or from the form URL request, whichever
     * set it last.
     */
    private String url;
    /**
     * The adapter is built over this same list, so removals here change what the list view shows.
     */
    private ArrayList<StatusRecord> userCreditCards;
    private RoundButton manageAddNewCard;
    private UserCreditCardAdapter userCreditCardAdapter;
    /**
     * Armed by the add-card tap when the screen was opened from the cart, and checked and cleared
     * in the next onCreateView.
     */
    private boolean isGoingToAddNewCC;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_credit_cards, container, false);
        // Any arguments bundle marks the screen as opened from the cart and supplies the card list
        // and form URL. With no bundle, getArguments() returns null, the call throws and is
        // caught, and didCameFromCart stays false.
        try{
            url = getArguments().getString("NewCreditCardWebView");
            userCreditCards=getArguments().getParcelableArrayList("UserCreditCard");
            didCameFromCart=true;
        }catch (Exception e){
            e.printStackTrace();
        }

        initViews(view);
        initFonts();
        initOnClicks();

        // When the view is built again after the add-card form was opened from the cart, it is not
        // shown. The flag is cleared, "ReloadOrder" is stored as true, the screen pops itself off
        // the back stack, and no view is returned.
        if (isGoingToAddNewCC) {
            isGoingToAddNewCC = false;
            PreferenceHelper.getInstance(getActivity()).putBoolean("ReloadOrder", true);
            getActivity().getSupportFragmentManager().popBackStack();
            return null;
        }
        return view;
    }

    @Override
    public void processScreenData() {
        //not in use in this fragment
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenName(getString(R.string.manage_credit_cards_screen));
    }

    @Override
    public void onStart() {
        super.onStart();
        // fragmentDataLoaded is inherited. When it is set, the cards already held are shown
        // without a new request.
        if (fragmentDataLoaded) {
            togglePresentationMode(false);
            initListView();
        } else getCreditCards();

    }

    //----------------------
    private void getCreditCards(){
        // The loading indicator turned on here is turned off only in the form URL callback, so it
        // stays up through both requests.
        AppDialogs.setLoading(getContext(), true);
        new CustomerService(getContext(), this::handleError).fetchUserCreditCards(
                user_credit_cards -> {
                    // The fetched cards replace any list passed in the arguments. With an empty
                    // result, the list and the panels are left as they are, but the form URL is
                    // still requested.
                    userCreditCards= new ArrayList<>(user_credit_cards);

                    if (!user_credit_cards.isEmpty()) {
                        togglePresentationMode(false);
                        initListView();
                    }

                    // The URL request starts only after the cards arrive, so the two requests run
                    // one after the other.
                    getCreditCardFormURL();
                }
        );
    }

    private void getCreditCardFormURL(){
        new CustomerService(getContext(), this::handleError).getCreditCardIframeUrl(
                form_url -> {
                    AppDialogs.setLoading(getContext(), false);
                    url = form_url;
                }
        );
    }

    private void initFonts(){
        manageCCTitle1.setTypeface(FontHelper.getBoldTypeface(getContext()));
        // Each title keeps its layout text unless the config supplies a value for its key.
        if (textsFromConfig.hasValue("R_CREDIT_01"))
            manageCCTitle1.setText(textsFromConfig.getValue("R_CREDIT_01"));
        manageCCTitle2.setTypeface(FontHelper.getRegularTypeface(getContext()));
        if (textsFromConfig.hasValue("R_CREDIT_02"))
            manageCCTitle2.setText(textsFromConfig.getValue("R_CREDIT_02"));
        manageAddNewCardText.setTypeface(FontHelper.getBoldTypeface(getContext()));
        noCCsTitle.setTypeface(FontHelper.getBoldTypeface(getContext()));
        noCCsDescription.setTypeface(FontHelper.getRegularTypeface(getContext()));
    }

    private void initListView(){
        // The adapter gets userCreditCards itself rather than a copy, so the delete callback's
        // removals appear after notifyDataSetChanged.
        userCreditCardAdapter = new UserCreditCardAdapter(getContext(),R.layout.credit_card_row,userCreditCards);
        manageCCListView.setAdapter(userCreditCardAdapter);


    }

    private void initOnClicks(){
        manageAddNewCard.setOnClickListener(v -> {
            // Only a visit from the cart arms the flag that closes this screen on return.
            // Otherwise the list is shown again through onStart.
            if(didCameFromCart){
                isGoingToAddNewCC = true;
            }
            Bundle bundle = new Bundle();
            bundle.putString("NewCreditCardWebView", url);
            new FragmentNavigator(getActivity()).navigateTo(WebViewFragment.class, bundle, true);
        });
    }

    private void initViews(View view){
        ccListPresentationView = view.findViewById(R.id.presentaion_list_layout);
        manageCCTitle1 = view.findViewById(R.id.manage_credit_cards_title1);
        manageCCTitle2=view.findViewById(R.id.manage_credit_cards_title2);
        manageCCListView= view.findViewById(R.id.manage_credit_cards_list);
        manageAddNewCard=view.findViewById(R.id.manage_add_new_card);
        manageAddNewCardText=view.findViewById(R.id.manage_new_card);
        noCCsView=view.findViewById(R.id.no_cc_presentation_layout);
        noCCsTitle=view.findViewById(R.id.no_credit_cards_title);
        noCCsDescription=view.findViewById(R.id.no_credit_cards_description);
    }

    private void togglePresentationMode(boolean noCCs){
        // Exactly one panel is visible at a time: true shows the empty-state panel, and false
        // shows the list.
        ccListPresentationView.setVisibility(noCCs ? View.GONE:View.VISIBLE);
        noCCsView.setVisibility(noCCs ? View.VISIBLE:View.GONE);
    }

    //----------------------

    public class UserCreditCardAdapter extends ArrayAdapter<StatusRecord>{

        Context context;
        int layoutResID;
        List<StatusRecord> userCreditCardList;
        /**
         * Position of the row drawn as default. The delete callback shifts it so that it follows
         * the same card.
         */
        int defaultCardIndex=0;

        UserCreditCardAdapter(@NonNull Context context, int layoutResID, @NonNull List<StatusRecord> userCreditCardList) {
            super(context, layoutResID, userCreditCardList);
            this.context=context;
            this.userCreditCardList=userCreditCardList;
            this.layoutResID=layoutResID;
            // The default is the last card whose number matches the saved value. For saved
            // "1234" and numbers [1111, 1234, 1234], the index is 2. With no saved value or no
            // match, it stays 0.
            String id = new AppPreferences(getContext()).getString("User_Credit_Card", null);
            if (id != null) {
                for (int j = 0; j < userCreditCardList.size(); j++) {
                    if (userCreditCardList.get(j).getNumber().equals(id)) defaultCardIndex = j;
                }
            }
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View row = convertView;
            CreditCardHolder holder;
            if (row == null) {
                // The context given to the adapter must be an Activity, or this cast fails.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                holder = new CreditCardHolder();
                row = inflater.inflate(layoutResID, parent, false);
                holder.creditCardRemoveButton = row.findViewById(R.id.manage_remove_button);
                holder.creditCardLast4Digits = row.findViewById(R.id.manage_credit_card_last_4_digits);
                holder.creditCardDefault=row.findViewById(R.id.manage_credit_number_default_indicator);
                holder.creditCardSwipeLayout=row.findViewById(R.id.swipe_layout);
                row.setTag(holder);
            } else {
                holder = (CreditCardHolder) row.getTag();
            }
            // The card is captured by this bind's listeners. A recycled row gets fresh listeners
            // each time it is bound, so taps always act on the card currently shown.
            StatusRecord userCreditCard = userCreditCardList.get(position);

            // The default row gets bold text in the card colour and the indicator. Every other row
            // is reset to regular text in the other colour with the indicator hidden, because
            // recycled rows keep their old styling.
            if(position==defaultCardIndex){
                holder.creditCardLast4Digits.setTypeface(FontHelper.getBoldTypeface(context));
                holder.creditCardLast4Digits.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.card_text));
                holder.creditCardDefault.setVisibility(View.VISIBLE);
                // Drawing the default row also makes it default and stores its number, so with no
                // match the first card becomes the saved default. commit() writes synchronously.
                userCreditCard.setDefault(true);
                new AppPreferences(getActivity()).edit().putString("User_Credit_Card",userCreditCard.getNumber()).commit();
            } else {
                holder.creditCardLast4Digits.setTypeface(FontHelper.getRegularTypeface(context));
                holder.creditCardLast4Digits.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.card_expired_text));
                holder.creditCardDefault.setVisibility(View.GONE);
            }
            holder.creditCardRemoveButton.setTypeface(FontHelper.getRegularTypeface(context));
            if(textsFromConfig.hasValue("R_CREDIT_03"))
                holder.creditCardRemoveButton.setText(textsFromConfig.getValue("R_CREDIT_03"));

             // The card is deleted by its token, and the row is removed by looking up the card
             // that was bound to it.
             holder.creditCardRemoveButton.setOnClickListener(v -> new CustomerService(context, ManageCreditCardsFragment.this::handleError).deleteCreditCard(userCreditCard.getToken(),
                     () -> {
                         int removedIndex = userCreditCards.indexOf(userCreditCard);
                         // A negative index means the card is no longer in the list, so nothing is
                         // changed.
                         if (removedIndex < 0) return;
                         userCreditCards.remove(removedIndex);
                         // Removing a card above the default moves the default index up by one.
                         // With the default at 2, deleting position 0 makes it 1. If the default
                         // card itself is removed, the index stays, so any card that moves into
                         // that position is drawn and saved as default.
                         if (removedIndex < defaultCardIndex) defaultCardIndex--;
                         userCreditCardAdapter.notifyDataSetChanged();
                         // The empty-state panel appears once the last card is removed.
                         togglePresentationMode(userCreditCards.isEmpty());
                     }));
            holder.creditCardLast4Digits.setText(userCreditCard.getNumber());
            holder.creditCardLast4Digits.setContentDescription(userCreditCard.getNumber());
            if (userCreditCardList.size()>0) {
                // The listener captures this bind's position and compares it with each index to
                // choose the new default.
                holder.creditCardLast4Digits.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the tapped card stays default, and its number becomes the saved
                        // default before the screen closes.
                        for (int i = 0; i < userCreditCards.size(); ++i) {
                            if (i == position) {
                                userCreditCards.get(i).setDefault(true);
                                new AppPreferences(getActivity()).edit().putString("User_Credit_Card",userCreditCards.get(i).getNumber()).commit();

                            } else {
                                userCreditCards.get(i).setDefault(false);
                            }
                        }
                        userCreditCardAdapter.notifyDataSetChanged();
                        // The default is saved before the screen closes, so the previous screen
                        // can read the new value.
                        getActivity().onBackPressed();
                    }
                });
            }
            return row;
        }

        /**
         * Holds the row's child views in the row tag, so that a recycled row skips the
         * findViewById lookups.
         */
        private class CreditCardHolder {
            TextView creditCardLast4Digits;
            TextView creditCardRemoveButton;
            ImageView creditCardDefault;
            SwipeRevealLayout creditCardSwipeLayout;
        }
    }
}
