/*
 * Builds and shows the app's modal popups from inflated layouts, such as confirmations, yes/no
 * choices, list pickers and promotion, basket, cart, validation-code, regulations and item-info
 * dialogs, plus a custom toast. Most builders follow the same order: inflate a layout, create the
 * AlertDialog, set fonts and texts (often replaced by AppConfig values looked up by key), wire the
 * buttons, block outside touches, set the window animation, register the dialog in openDialogs and
 * show it. dismissAll uses that shared list to close every registered dialog at once. Results go
 * back through the listener interfaces declared at the end. Several methods cast the context to an
 * Activity type, so callers must pass one.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dramenex.shoppingapp.view.custom.ClickableLinearLayout;
import com.dramenex.shoppingapp.view.custom.ClickableTextView;
import com.dramenex.shoppingapp.view.custom.ObservableWebView;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.HomeScreenFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import model.ContactDetails;

import analytics.Analytics;

import preferences.PreferenceHelper;

import app.ui.AddressAdapter;

import app.customer.AppConfig;
import app.customer.CustomerService;
import app.customer.ItemCache;
import app.customer.ItemRepository;
import app.customer.ResponseParser;

import app.item.Item;
import app.item.Promotion;
import com.dramenex.shoppingapp.R;

public abstract class AppDialogs {

    /**
     * Every dialog shown here is added so dismissAll can close it, except the rate-app and
     * approval dialogs. Entries no longer showing are dropped when the next dialog is added;
     * dismissAll skips those no longer showing.
     */
    private static Vector openDialogs = new Vector() {
        // Runs under the Vector's own lock. It first scans the list and removes each entry whose
        // dialog is no longer showing, then appends the new one. Example: with entries A
        // (dismissed) and B (still open), adding C leaves B and C. Every element is cast to
        // Dialog, so only dialogs may be stored here.
        @Override
        public synchronized boolean add(Object object) {
            for (Iterator iterator = iterator(); iterator.hasNext(); ) {
                if (!((Dialog) iterator.next()).isShowing())
                    iterator.remove();
            }
            return super.add(object);
        }
    };

    /**
     * Single-button notice. The OK button and the close icon both call onConfirm before
     * dismissing, so the listener runs whichever of them the user taps. The button keeps the
     * layout's own label.
     */
    public static void showConfirmDialog(final Context context, String title, String message, final ConfirmListener listener) {
        // Any visible loading overlay is hidden first, so it does not stay on screen while the
        // dialog is up.
        LoadingOverlay.getInstance(context).setVisible(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_confirm, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView titleLabel = dialogView.findViewById(R.id.dialog_title);
        TextView text = dialogView.findViewById(R.id.dialog_text);
        RoundButton okBtn = dialogView.findViewById(R.id.ok_btn);
        TextView btnText = dialogView.findViewById(R.id.btn_text);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);

        titleLabel.setTypeface(FontHelper.getRegularTypeface(context));
        titleLabel.setText(title);
        text.setTypeface(FontHelper.getRegularTypeface(context));
        text.setText(message);
        btnText.setTypeface(FontHelper.getRegularTypeface(context));

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dialog.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dialog.dismiss();
            }
        });

        // Only outside touches are blocked. The dialog stays cancelable, so Back still closes it
        // without calling the listener.
        dialog.setCanceledOnTouchOutside(false);
        // The window exists once create() has run, so its animation style can be set here, before
        // show().
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Registered just before show(). Because add prunes the list before appending, this new
        // dialog is kept even though it is not showing yet.
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Confirmation gated by an accept-terms checkbox. title fills the header, text the confirm
     * label, termLabel the scrollable terms view and confirmText the term_label_tv view. Only the
     * confirm button calls onConfirm; cancel and close just dismiss.
     */
    public static void showCheckboxConfirmDialog(final Context context, String confirmText, String title, String text, String termLabel, final ConfirmListener listener) {
        LoadingOverlay.getInstance(context).setVisible(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_checkbox_confirm, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView titleLabel = dialogView.findViewById(R.id.option_title_label);
        TextView tvConfirmLabel = dialogView.findViewById(R.id.tv_confirm_label);
        TextView tvTerm = dialogView.findViewById(R.id.tv_term);
        RoundButton confirmBtn = dialogView.findViewById(R.id.confirm_btn);
        RoundButton cancelBtn = dialogView.findViewById(R.id.cancel_btn);
        TextView termLabelTv = dialogView.findViewById(R.id.term_label_tv);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);
        final CheckBox cbTerms = dialogView.findViewById(R.id.cb_terms);

        cbTerms.setTypeface(FontHelper.getRegularTypeface(context));
        // The confirm button is only usable while the terms are accepted
        cbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                               @Override
                                               public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                                                   confirmBtn.setClickable(isChecked);
                                                   confirmBtn.setEnabled(isChecked);
                                                   // Alpha 1 shows the button at full strength while
                                                   // the box is checked, and 0.3 greys it while
                                                   // unchecked.
                                                   if (isChecked)
                                                       confirmBtn.setAlpha(1f);
                                                   else
                                                       confirmBtn.setAlpha(0.3f);
                                               }
                                           }
        );

        titleLabel.setTypeface(FontHelper.getRegularTypeface(context));
        titleLabel.setText(title);
        tvConfirmLabel.setTypeface(FontHelper.getRegularTypeface(context));
        tvConfirmLabel.setText(text);
        tvTerm.setTypeface(FontHelper.getRegularTypeface(context));
        tvTerm.setText(termLabel);
        // ScrollingMovementMethod lets a long terms text be scrolled inside its own view.
        tvTerm.setMovementMethod(new ScrollingMovementMethod());
        termLabelTv.setTypeface(FontHelper.getRegularTypeface(context));
        termLabelTv.setText(confirmText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The change listener only runs on later ticks, so the button's starting disabled state
        // has to be set here.
        confirmBtn.setClickable(false);
        confirmBtn.setEnabled(false);

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Works like showConfirmDialog, but the OK button shows confirmText and the message comes from
     * text. The close icon also calls onConfirm.
     */
    public static void showConfirmWithLabel(final Context context, String confirmText, String title, String text, final ConfirmListener listener) {
        LoadingOverlay.getInstance(context).setVisible(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_confirm, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView titleLabel = dialogView.findViewById(R.id.dialog_title);
        TextView textLabel = dialogView.findViewById(R.id.dialog_text);
        RoundButton okBtn = dialogView.findViewById(R.id.ok_btn);
        TextView btnText = dialogView.findViewById(R.id.btn_text);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);

        titleLabel.setTypeface(FontHelper.getRegularTypeface(context));
        titleLabel.setText(title);
        textLabel.setTypeface(FontHelper.getRegularTypeface(context));
        textLabel.setText(text);
        btnText.setTypeface(FontHelper.getRegularTypeface(context));
        btnText.setText(confirmText);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dialog.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows a two-button dialog; the two middle labels are hidden when their text is null.
     */
    public static void showThreeOptionDialog(final Context context, String confirmText, String title, String text, String termLabel, String termBtnText, final BooleanConfirmListener listener) {
        LoadingOverlay.getInstance(context).setVisible(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_option, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView titleLabel = dialogView.findViewById(R.id.option_title_label);
        TextView btn1Label = dialogView.findViewById(R.id.tv_confirm_label);
        TextView btn2Label = dialogView.findViewById(R.id.tv_term);
        TextView tvText = dialogView.findViewById(R.id.term_label_tv);
        TextView tvTermLabel = dialogView.findViewById(R.id.tv_term_label);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);

        // Arguments do not go to the views that share their names. text fills the title view,
        // title fills tv_term_label, confirmText fills term_label_tv, and termLabel and
        // termBtnText fill the two middle labels.
        titleLabel.setText(text);
        // GONE removes a null label from the layout entirely. An empty string still keeps an empty
        // view that takes up space.
        if (termLabel != null)
            btn1Label.setText(termLabel);
        else
            btn1Label.setVisibility(View.GONE);
        if (termBtnText != null)
            btn2Label.setText(termBtnText);
        else
            btn2Label.setVisibility(View.GONE);
        tvText.setText(confirmText);
        tvTermLabel.setText(title);

        titleLabel.setTypeface(FontHelper.getRegularTypeface(context));
        btn1Label.setTypeface(FontHelper.getRegularTypeface(context));
        btn2Label.setTypeface(FontHelper.getRegularTypeface(context));
        ((TextView) dialogView.findViewById(R.id.term_label_tv)).setTypeface(FontHelper.getRegularTypeface(context));
        tvTermLabel.setTypeface(FontHelper.getRegularTypeface(context));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener hears true. Cancel reports false in
                // the same order, and the close icon reports nothing.
                dialog.dismiss();
                listener.onConfirm(true);
            }
        });

        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onConfirm(false);
            }
        });
        // Returning true consumes every key event, so default key handling never runs. Back only
        // dismisses, and the listener is not told.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Yes/no form of showConfirmDialog. OK reports true and the close icon reports false, each
     * before the dialog is dismissed.
     */
    public static void showBooleanConfirmDialog(final Context context, String title, String message, final BooleanConfirmListener listener) {
        LoadingOverlay.getInstance(context).setVisible(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_confirm, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView titleLabel = dialogView.findViewById(R.id.dialog_title);
        TextView text = dialogView.findViewById(R.id.dialog_text);
        RoundButton okBtn = dialogView.findViewById(R.id.ok_btn);
        TextView btnText = dialogView.findViewById(R.id.btn_text);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);

        titleLabel.setTypeface(FontHelper.getRegularTypeface(context));
        titleLabel.setText(title);
        text.setTypeface(FontHelper.getRegularTypeface(context));
        text.setText(message);
        btnText.setTypeface(FontHelper.getRegularTypeface(context));

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onConfirm(true);
                dialog.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(false);
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Full-screen dialog that first reports the screen name to Analytics and then loads the
     * regulations page into a web view. Tapping approve stores a UTC timestamp under
     * RegulationTimestamp, dismisses the dialog and calls onClose. It leaves the loading overlay
     * as it is.
     */
    public static void showRegulationsDialog(final Context context, final CloseListener listener) {
        Analytics.trackScreenName(context.getString(R.string.regulations_screen));

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullScreenDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_regulations, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        ClickableTextView tvApprove = dialogView.findViewById(R.id.tv_approve);
        ObservableWebView regulationsWebView = dialogView.findViewById(R.id.regulations_web_view);

        // This later call wins over the earlier one. Back can therefore still cancel the dialog
        // without storing a timestamp or calling onClose; only outside touches are blocked below.
        dialog.setCancelable(true);

        AppConfig config = AppConfig.getInstance();
        // A configured R_REGULATIONS_URL replaces the built-in page address.
        if (config.hasValue("R_REGULATIONS_URL"))
            regulationsWebView.loadUrl(config.getValue("R_REGULATIONS_URL"));
        else
            regulationsWebView.loadUrl("https://storage.example/miscellaneous/regulations/regulations.html");
        tvApprove.setTypeface(FontHelper.getBoldTypeface(context));

        tvApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remember when the regulations were approved, in UTC
                SimpleDateFormat df = new SimpleDateFormat(context.getString(R.string.utc_timestamp_format));
                // Formatting in UTC makes the stored text independent of the device's zone. A tap
                // at 10:00 on a UTC+2 device is written with hour 08, if the pattern shows hours.
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                String timestamp = df.format(Calendar.getInstance().getTime());
                PreferenceHelper.getInstance(context).putString("RegulationTimestamp", timestamp);
                dialog.dismiss();
                listener.onClose();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        openDialogs.add(dialog);
        dialog.show();

        // Once the dialog is shown, its window is sized to the display's full width and height in
        // pixels.
        dialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * Asks for a shopping list name before list slistID is saved. Confirm stays disabled while the
     * field is empty, and its click goes to ValidatedInputClickListener, which checks the name and
     * sends the save. Close and cancel both restart MainActivity and finish the current Activity,
     * so the calling screen is left either way.
     */
    public static void showSlistPopup(final Context context, final int slistID, final boolean isGeneric, String slistName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_save_list, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView titleLabel = dialogView.findViewById(R.id.save_list_title_label);
        TextView textLabel = dialogView.findViewById(R.id.save_list_text_label);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);

        final EditText etSavingField = dialogView.findViewById(R.id.et_saving_field);

        final RoundButton btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        btnConfirm.setEnabled(false);

        final TextView tvWarningLabel = dialogView.findViewById(R.id.tv_warning_label);
        RoundButton btnCancel = dialogView.findViewById(R.id.btn_cancel);
        TextView btnCancelText = dialogView.findViewById(R.id.btn_cancel_text);

        etSavingField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any text, even a single space, enables confirm and switches the warning label to
                // its active colour; clearing the field reverts both. The name's content is
                // checked only on click.
                if (charSequence.length() != 0) {
                    tvWarningLabel.setTextColor(ContextCompat.getColor(context, R.color.warning_text_active));
                    btnConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.button_enabled_background));
                    btnConfirm.setEnabled(true);
                } else {
                    tvWarningLabel.setTextColor(ContextCompat.getColor(context, R.color.warning_text_inactive));
                    btnConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.button_disabled_background));
                    btnConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        AppConfig config = AppConfig.getInstance();

        titleLabel.setTypeface(FontHelper.getRegularTypeface(context));
        // Each label keeps its layout text unless AppConfig holds the matching key.
        if (config.hasValue("R_POPUP_SLIST_01")) {
            titleLabel.setText(config.getValue("R_POPUP_SLIST_01"));
        }
        textLabel.setTypeface(FontHelper.getRegularTypeface(context));
        if (config.hasValue("R_POPUP_SLIST_02")) {
            textLabel.setText(config.getValue("R_POPUP_SLIST_02"));
        }
        etSavingField.setTypeface(FontHelper.getRegularTypeface(context));
        if (config.hasValue("R_POPUP_SLIST_03")) {
            etSavingField.setHint(config.getValue("R_POPUP_SLIST_03"));
        }
        tvWarningLabel.setTypeface(FontHelper.getRegularTypeface(context));
        btnCancelText.setTypeface(FontHelper.getRegularTypeface(context));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // NEW_TASK with CLEAR_TOP brings MainActivity to the front and clears the
                // activities above it if it is already in the task. The cast needs an Activity
                // context.
                context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                ((Activity) context).finish();
            }
        });

        // The listener keeps the field, warning label, button, dialog and config, so its success
        // and error callbacks can later close the dialog or re-enable the button.
        btnConfirm.setOnClickListener(new ValidatedInputClickListener(etSavingField, context, tvWarningLabel, btnConfirm, slistID, isGeneric, slistName, dialog, config));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                ((Activity) context).finish();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Basket notice that first reports the screen name to Analytics. OK and close only dismiss.
     * The underlined info link dismisses the dialog and asks whether to clear the cart.
     */
    public static void showBasketDialog(final Context context) {
        Analytics.trackScreenName(context.getString(R.string.basket_dialog_screen));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_basket, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView titleLabel = dialogView.findViewById(R.id.basket_title_label);
        TextView textLabel = dialogView.findViewById(R.id.basket_text_label);
        TextView orLabel = dialogView.findViewById(R.id.or_label);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);
        RoundButton btnOk = dialogView.findViewById(R.id.btn_ok);
        ClickableTextView infoLabel = dialogView.findViewById(R.id.info_label);
        AppConfig config = AppConfig.getInstance();

        if (config.hasValue("R_BASKET_02")) {
            titleLabel.setText(config.getValue("R_BASKET_02"));
        }
        titleLabel.setTypeface(FontHelper.getRegularTypeface(context));
        if (config.hasValue("R_BASKET_03")) {
            textLabel.setText(config.getValue("R_BASKET_03"));
        }
        textLabel.setTypeface(FontHelper.getRegularTypeface(context));
        orLabel.setTypeface(FontHelper.getRegularTypeface(context));
        if (config.hasValue("R_BASKET_05")) {
            infoLabel.setText(config.getValue("R_BASKET_05"));
        }
        infoLabel.setTypeface(FontHelper.getRegularTypeface(context));
        // OR-ing in the underline flag keeps the label's other paint flags.
        infoLabel.setPaintFlags(infoLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        infoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String message = context.getString(R.string.clear_cart_message);
                String title = context.getString(R.string.clear_cart_title);

                // The bundled title and message are defaults, overridden by R_BASKET_06 and
                // R_CART_06. The empty third argument leaves the option dialog's second label
                // blank.
                if (AppConfig.getInstance().hasValue("R_CART_06")) {
                    message = AppConfig.getInstance().getValue("R_CART_06");
                }
                if (AppConfig.getInstance().hasValue("R_BASKET_06")) {
                    title = AppConfig.getInstance().getValue("R_BASKET_06");
                }

                // The basket dialog is already dismissed at this point. On confirm the cart
                // is cleared through ItemRepository, and only a successful result clears the item
                // cache, sets the cart count to 0 and navigates home.
                showOptionDialogWithCancel(context, title, message, "", new BooleanConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirm) {
                        if (confirm)
                            new ItemRepository(context, new ResponseParser.ErrorListener() {
                                @Override
                                public void onError(Error error) {
                                    // A failed request hides the overlay, prints the error and
                                    // shows a generic error dialog rather than the error's own
                                    // text.
                                    AppDialogs.setLoading(context, false);
                                    error.printStackTrace();
                                    showErrorDialog(context, context.getString(R.string.error_title), context.getString(R.string.generic_error));
                                }
                            }).clearCart(new ItemRepository.FinishedCallback() {
                                @Override
                                public void onFinished(boolean success) {
                                    if (success) {
                                        dialog.dismiss();
                                        ItemCache.getInstance().clear();
                                        ((MainActivity) context).setItemsInCart(0);

                                        new FragmentNavigator((Activity) context).navigateTo(HomeScreenFragment.class, null, false);
                                    }
                                }
                            });
                    }
                });
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Single-choice list with row 0 preselected. OK reports true with the checked row; Cancel
     * reports false with -1. It is built with builder.show() and is not added to openDialogs, so
     * dismissAll leaves it open. Back closes it without calling the listener.
     */
    public static void showListDialog(Context context, String title, ArrayAdapter adapter, ResultListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The title is a TextView made in code: bold font, size 25 in scaled pixels, centred.
        TextView showTitle = new TextView(context);
        showTitle.setTypeface(FontHelper.getBoldTypeface(context));
        showTitle.setText(title);
        showTitle.setTextSize(25);
        showTitle.setGravity(Gravity.CENTER);
        builder.setCustomTitle(showTitle);

        // With a null click listener, taps only move the check mark. The choice is read when OK is
        // pressed.
        builder.setSingleChoiceItems(adapter, 0, null);

        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onResult(false, -1);
            }
        });

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                ListView dialogList = ((AlertDialog) dialog).getListView();
                // getCheckedItemPosition returns the checked row. Since row 0 starts checked,
                // pressing OK without tapping reports position 0.
                final int position = dialogList.getCheckedItemPosition();
                listener.onResult(true, position);
            }
        });
        builder.show();
    }

    /**
     * Shows the overlay, reports the screen name, then asks PromotionFetcher for the promotion's
     * details. The dialog is built inside its callback from the description, base value, items and
     * adapter it delivers. Close and the cart-saving button both make the current fragment
     * reprocess its screen data before dismissing.
     */
    public static void showPromotionDialog(final Context context, final Promotion promotion) {
        AppDialogs.setLoading(context, true);
        Analytics.trackScreenName(context.getString(R.string.promotion_screen));

        new PromotionFetcher(context, promotion.getId(), (description, baseValue, promotionItems, adapter) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PromotionDialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.dialog_promotion, null);
            builder.setView(dialogView);

            final AlertDialog dialog = builder.create();

            TextView titleLabel = dialogView.findViewById(R.id.promotion_title_label);
            TextView descriptionLabel = dialogView.findViewById(R.id.description_label);
            TextView baseValueLabel = dialogView.findViewById(R.id.base_value_label);
            TextView tvHydSaving = dialogView.findViewById(R.id.tv_hyd_saving);
            TextView cartSavingLabel = dialogView.findViewById(R.id.cart_saving_label);
            ImageView closeBtn = dialogView.findViewById(R.id.close_btn);
            ClickableLinearLayout cartSavingBtn = dialogView.findViewById(R.id.cart_saving_btn);
            ListView orderDetailsList = dialogView.findViewById(R.id.order_details_list);

            titleLabel.setTypeface(FontHelper.getBoldTypeface(context));
            descriptionLabel.setTypeface(FontHelper.getBoldTypeface(context));
            baseValueLabel.setTypeface(FontHelper.getRegularTypeface(context));
            cartSavingLabel.setTypeface(FontHelper.getBoldTypeface(context));

            // The header uses the promotion's own description, also as its accessibility text. The
            // fetched description goes below it.
            titleLabel.setText(promotion.getDescription());
            titleLabel.setContentDescription(promotion.getDescription());
            descriptionLabel.setText(description);

            // A base value of 0 hides the line. Any other value is placed between the prefix and
            // suffix strings, separated by single spaces; for example, 5 becomes prefix, space, 5,
            // space, suffix.
            if (baseValue == 0) {
                baseValueLabel.setVisibility(View.GONE);
            } else {
                baseValueLabel.setText(context.getString(R.string.base_value_prefix) + " " + baseValue + " " + context.getString(R.string.base_value_suffix));
            }

            // Only a positive saving amount is formatted into promotion_saving and shown. Zero or
            // less hides the line.
            if (promotion.getSavingAmount() > 0) {
                tvHydSaving.setText(context.getString(R.string.promotion_saving, promotion.getSavingAmount()));
            } else {
                tvHydSaving.setVisibility(View.GONE);
            }

            orderDetailsList.setAdapter(adapter);

            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseFragment) new FragmentNavigator((Activity) context).getCurrentFragment()).processScreenData();
                    dialog.dismiss();
                }
            };

            closeBtn.setOnClickListener(onClickListener);
            cartSavingBtn.setOnClickListener(onClickListener);

            // The overlay shown at the start is hidden here, just before the dialog appears.
            AppDialogs.setLoading(context, false);

            dialog.setCanceledOnTouchOutside(false);
            openDialogs.add(dialog);
            dialog.show();

            // Sized to the full display in pixels after showing, as with the regulations dialog.
            dialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        });
    }

    /**
     * Shows a custom-view toast near the top, offset 150 pixels down. duration takes
     * Toast.LENGTH_SHORT (0) or LENGTH_LONG, and showIcon false hides the icon. The context must
     * be an Activity for its inflater.
     */
    public static void showToast(Context context, String message, int duration, boolean showIcon) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        View layout = inflater.inflate(R.layout.toast_custom, null);
        if (!showIcon)
            layout.findViewById(R.id.toast_icon).setVisibility(View.GONE);
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 150);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Rating prompt that neither Back nor an outside touch can close. The OK button opens this
     * app's store listing, built from its package name.
     */
    public static void showRateAppDialog(final Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final View dialogView = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.dialog_rate_app, null);
        dialogBuilder.setView(dialogView);

        final Dialog dialog = dialogBuilder.create();
        dialogView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String appPackageName = context.getPackageName();
                try {
                    // The market: link needs an installed app that handles it. If none does,
                    // ActivityNotFoundException switches to the https store page.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

    }

    /**
     * Lists addressList through an AddressAdapter that receives the same listener. The close icon
     * dismisses the dialog and then calls onConfirm.
     */
    public static void showListChooser(final Context context, final List addressList, final ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_list_chooser, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        ListView lvAddressList = dialogView.findViewById(R.id.lv_address_list);
        AddressAdapter addressAdapter = new AddressAdapter(context, R.layout.address_list_element, addressList, listener);
        lvAddressList.setAdapter(addressAdapter);

        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Collects a validation code for contactDetails. Confirm stays disabled until the field has
     * text; its click hides the keyboard and hands the dialog and typed code to the SubmitListener
     * without dismissing, so closing is left to the listener. Resend sends the contact details
     * again through CustomerService and, on success, restarts the 60-second countdown. One
     * countdown also starts as soon as the dialog is built.
     */
    public static void showValidationDialog(final Context context, final ContactDetails contactDetails, final SubmitListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_validation_code, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView genericLabel = dialogView.findViewById(R.id.dialog_title);
        TextView messageLabel = dialogView.findViewById(R.id.message_label);
        final EditText etValidationField = dialogView.findViewById(R.id.et_validation_field);
        ClickableTextView resendBtn = dialogView.findViewById(R.id.resend_btn);
        final TextView timerText = dialogView.findViewById(R.id.timer_text);
        RoundButton btnConfirm = dialogView.findViewById(R.id.ok_btn);
        TextView btnConfirmText = dialogView.findViewById(R.id.btn_text);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);

        genericLabel.setTypeface(FontHelper.getRegularTypeface(context));
        AppConfig config = AppConfig.getInstance();
        if (config.hasValue("R_VALIDATION_01")) {
            genericLabel.setText(config.getValue("R_VALIDATION_01"));
        }
        messageLabel.setTypeface(FontHelper.getRegularTypeface(context));
        if (config.hasValue("R_VALIDATION_02")) {
            messageLabel.setText(config.getValue("R_VALIDATION_02"));
        }
        etValidationField.setTypeface(FontHelper.getRegularTypeface(context));
        if (config.hasValue("R_VALIDATION_03")) {
            etValidationField.setHint(config.getValue("R_VALIDATION_03"));
        }
        btnConfirmText.setTypeface(FontHelper.getRegularTypeface(context));
        resendBtn.setTypeface(FontHelper.getRegularTypeface(context));
        timerText.setTypeface(FontHelper.getRegularTypeface(context));
        // R_VALIDATION_04 also sets messageLabel, so when both keys exist it replaces the
        // R_VALIDATION_02 text.
        if (config.hasValue("R_VALIDATION_04")) {
            messageLabel.setText(config.getValue("R_VALIDATION_04"));
        }
        resendBtn.setPaintFlags(resendBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Starts greyed and disabled to match the empty field. afterTextChanged then sets alpha
        // and enabled after every edit; for example, typing one digit enables the button and
        // deleting it disables it again.
        btnConfirm.setEnabled(false);
        btnConfirm.setAlpha(0.3f);
        etValidationField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    btnConfirm.setAlpha(1f);
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setAlpha(0.3f);
                    btnConfirm.setEnabled(false);
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can return null when nothing has focus. The catch prints the
                    // resulting exception, so the code is still submitted.
                    inputManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onSubmit(dialog, etValidationField.getText().toString());
            }
        });

        resendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay stays up until the request ends either way. An error shows the
                // error's own message, not a generic one.
                setLoading(context, true);

                new CustomerService(context, new ResponseParser.ErrorListener() {
                    @Override
                    public void onError(Error error) {
                        error.printStackTrace();
                        setLoading(context, false);
                        showErrorDialog(context, context.getString(R.string.error_title), error.getMessage());
                    }
                }).updateContactDetails(contactDetails, () -> {
                    setLoading(context, false);
                    resendBtn.setVisibility(View.GONE);
                    timerText.setVisibility(View.VISIBLE);
                    // Count down 60 seconds before the code can be sent again
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the UI thread. Each of the 60 steps posts the remaining
                            // seconds to the UI thread and then sleeps one second, so the text
                            // reads 60, 59, ... 1 and the resend link returns after about a
                            // minute.
                            for (int secondsLeft = 60; secondsLeft > 0; secondsLeft--) {
                                try {
                                    // The loop variable keeps changing, so a final copy is
                                    // captured for the posted runnable.
                                    final int shownSeconds = secondsLeft;
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            timerText.setText(context.getString(R.string.resend_countdown, shownSeconds));
                                        }
                                    });
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resendBtn.setVisibility(View.VISIBLE);
                                    timerText.setVisibility(View.GONE);
                                }
                            });
                        }
                    }).start();
                });
            }
        });
        // The dialog opens with resend hidden and the countdown already running, the same state as
        // after a successful resend.
        resendBtn.setVisibility(View.GONE);
        timerText.setVisibility(View.VISIBLE);
        // Count down 60 seconds before the code can be sent again
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int secondsLeft = 60; secondsLeft > 0; secondsLeft--) {
                    try {
                        final int shownSeconds = secondsLeft;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timerText.setText(context.getString(R.string.resend_countdown, shownSeconds));
                            }
                        });
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resendBtn.setVisibility(View.VISIBLE);
                        timerText.setVisibility(View.GONE);
                    }
                });
            }
        }).start();

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Receives the still-open dialog and the typed code exactly as entered.
     */
    public interface SubmitListener {

        void onSubmit(AlertDialog dialog, String response);
    }

    /**
     * Shows an item's name through item_name_format and its web description. The close icon
     * dismisses it, and Back still cancels it.
     */
    public static void showInfoDialog(final Context context, Item item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_info, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);
        TextView itemNameLabel = dialogView.findViewById(R.id.item_name_label);
        TextView itemDescriptionLabel = dialogView.findViewById(R.id.item_description_label);

        itemNameLabel.setTypeface(FontHelper.getBoldTypeface(context));
        itemDescriptionLabel.setTypeface(FontHelper.getRegularTypeface(context));

        itemNameLabel.setText(context.getString(R.string.item_name_format, item.getName()));
        itemDescriptionLabel.setText(item.getWebDataDescription());

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Reports the screen name, then asks for an order type. Standby sends 2 and delivery sends 1
     * to ItemRepository.setOrderType. On success it navigates home with
     * ShouldShowCartPopupIfExists set to true and then dismisses. On error the current fragment,
     * which must be a BaseFragment, handles it and the dialog stays open.
     */
    public static void showCartDialog(final Context context) {
        Analytics.trackScreenName(context.getString(R.string.cart_dialog_screen));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_cart, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView title = dialogView.findViewById(R.id.basket_title_label);
        TextView text = dialogView.findViewById(R.id.basket_text_label);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);

        RoundButton delivery = dialogView.findViewById(R.id.delivery);
        TextView deliveryNumber = dialogView.findViewById(R.id.delivery_number);
        TextView deliveryText = dialogView.findViewById(R.id.delivery_text);

        RoundButton standby = dialogView.findViewById(R.id.standby);
        TextView standbyNumber = dialogView.findViewById(R.id.standby_number);
        TextView standbyText = dialogView.findViewById(R.id.standby_text);

        title.setTypeface(FontHelper.getRegularTypeface(context));
        AppConfig config = AppConfig.getInstance();
        if (config.hasValue("R_BASKET_11")) {
            title.setText(config.getValue("R_BASKET_11"));
        }
        text.setTypeface(FontHelper.getRegularTypeface(context));
        if (config.hasValue("R_BASKET_12")) {
            text.setText(config.getValue("R_BASKET_12"));
        }

        deliveryNumber.setTypeface(FontHelper.getRegularTypeface(context));
        deliveryText.setTypeface(FontHelper.getRegularTypeface(context));
        standbyText.setTypeface(FontHelper.getRegularTypeface(context));
        standbyNumber.setTypeface(FontHelper.getRegularTypeface(context));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        standby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemRepository itemRepository = new ItemRepository(context, new ResponseParser.ErrorListener() {
                    @Override
                    public void onError(Error error) {
                        ((BaseFragment) new FragmentNavigator((AppCompatActivity) context).getCurrentFragment()).handleError(error);
                    }
                });

                // Navigation is requested before this dialog is dismissed. The delivery button
                // below does the same with order type 1.
                itemRepository.setOrderType(2, new ResponseParser.SuccessListener() {
                    @Override
                    public void onSuccess() {
                        Bundle data = new Bundle();
                        data.putBoolean("ShouldShowCartPopupIfExists", true);
                        new FragmentNavigator((Activity) context).navigateTo(HomeScreenFragment.class, data, false);
                        dialog.dismiss();
                    }
                });
            }
        });

        delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemRepository itemRepository = new ItemRepository(context, new ResponseParser.ErrorListener() {
                    @Override
                    public void onError(Error error) {
                        ((BaseFragment) new FragmentNavigator((AppCompatActivity) context).getCurrentFragment()).handleError(error);
                    }
                });

                itemRepository.setOrderType(1, new ResponseParser.SuccessListener() {
                    @Override
                    public void onSuccess() {
                        Bundle data = new Bundle();
                        data.putBoolean("ShouldShowCartPopupIfExists", true);
                        new FragmentNavigator((Activity) context).navigateTo(HomeScreenFragment.class, data, false);
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Dismisses each registered dialog that is still showing. Entries are not removed here; the
     * next add prunes them. Every stored object is cast to AlertDialog, which matches what every
     * method here registers.
     */
    public static void dismissAll() {
        for (Iterator iterator = openDialogs.iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            AlertDialog dialog = (AlertDialog) object;
            // Null entries are skipped, and a failing dismiss is printed and passed over, so the
            // remaining dialogs still get closed.
            if (dialog != null) {
                try {
                    if (dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shortcut for showMessageDialog with no separate accessibility text, so the description is
     * spoken as it is shown.
     */
    public static void showErrorDialog(final Context context, String title, String description) {
        showMessageDialog(context, title, description, null);
    }

    /**
     * Single-button message in which OK and close both only dismiss. The title and description are
     * also set as content descriptions for screen readers.
     */
    public static void showMessageDialog(final Context context, String title, String description, String descriptionForAccessibility) {
        LoadingOverlay.getInstance(context).setVisible(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_confirm, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView titleTextView = dialogView.findViewById(R.id.dialog_title);
        TextView descriptionTextView = dialogView.findViewById(R.id.dialog_text);
        RoundButton btnOkay = dialogView.findViewById(R.id.ok_btn);
        TextView btnOkayText = dialogView.findViewById(R.id.btn_text);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);

        titleTextView.setTypeface(FontHelper.getRegularTypeface(context));
        titleTextView.setContentDescription(title);
        titleTextView.setText(title);
        descriptionTextView.setTypeface(FontHelper.getRegularTypeface(context));
        // When descriptionForAccessibility is given, screen readers speak it instead of the
        // visible description; null falls back to the description itself.
        if (descriptionForAccessibility != null) {
            descriptionTextView.setContentDescription(descriptionForAccessibility);
        } else {
            descriptionTextView.setContentDescription(description);
        }
        descriptionTextView.setText(description);
        btnOkayText.setTypeface(FontHelper.getRegularTypeface(context));

        View.OnClickListener dialogDismisser = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        // One listener serves both OK and close, so both only dismiss. Each still gets its own
        // spoken label.
        btnOkay.setOnClickListener(dialogDismisser);
        btnOkay.setContentDescription(context.getString(R.string.ok_description));
        closeBtn.setOnClickListener(dialogDismisser);
        closeBtn.setContentDescription(context.getString(R.string.close_description));

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Yes/no dialog on the option layout. title, description and mentionedLabel fill the title and
     * the two labels, while tv_term_label and term_label_tv keep their layout text. Confirm
     * reports true and cancel reports false, after dismissing. Close and Back dismiss without
     * telling the listener.
     */
    public static void showOptionDialog(final Context context, String title, String description, String mentionedLabel, final BooleanConfirmListener listener) {
        LoadingOverlay.getInstance(context).setVisible(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_option, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView titleLabel = dialogView.findViewById(R.id.option_title_label);
        TextView btn1Label = dialogView.findViewById(R.id.tv_confirm_label);
        TextView btn2Label = dialogView.findViewById(R.id.tv_term);
        TextView tvTermLabel = dialogView.findViewById(R.id.tv_term_label);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);

        titleLabel.setText(title);
        btn1Label.setText(description);
        btn2Label.setText(mentionedLabel);

        titleLabel.setTypeface(FontHelper.getRegularTypeface(context));
        btn1Label.setTypeface(FontHelper.getRegularTypeface(context));
        btn2Label.setTypeface(FontHelper.getRegularTypeface(context));
        ((TextView) dialogView.findViewById(R.id.term_label_tv)).setTypeface(FontHelper.getRegularTypeface(context));
        tvTermLabel.setTypeface(FontHelper.getRegularTypeface(context));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onConfirm(true);
            }
        });

        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onConfirm(false);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Same as showOptionDialog, except that the close icon and Back also report false. The
     * listener therefore hears every exit through a button or key.
     */
    public static void showOptionDialogWithCancel(final Context context, String title, String description, String mentionedLabel, final BooleanConfirmListener listener) {
        LoadingOverlay.getInstance(context).setVisible(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_option, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        TextView titleLabel = dialogView.findViewById(R.id.option_title_label);
        TextView btn1Label = dialogView.findViewById(R.id.tv_confirm_label);
        TextView btn2Label = dialogView.findViewById(R.id.tv_term);
        TextView tvTermLabel = dialogView.findViewById(R.id.tv_term_label);
        ImageView closeBtn = dialogView.findViewById(R.id.close_btn);

        titleLabel.setText(title);
        btn1Label.setText(description);
        btn2Label.setText(mentionedLabel);

        titleLabel.setTypeface(FontHelper.getRegularTypeface(context));
        btn1Label.setTypeface(FontHelper.getRegularTypeface(context));
        btn2Label.setTypeface(FontHelper.getRegularTypeface(context));
        ((TextView) dialogView.findViewById(R.id.term_label_tv)).setTypeface(FontHelper.getRegularTypeface(context));
        tvTermLabel.setTypeface(FontHelper.getRegularTypeface(context));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onConfirm(false);
            }
        });

        dialogView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onConfirm(true);
            }
        });

        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onConfirm(false);
            }
        });
        // Returning true consumes every key. Only Back acts here, dismissing the dialog and
        // reporting false.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    listener.onConfirm(false);
                }
                return true;
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Approve-or-read dialog. Confirm calls onApproveNewOrder and the underlined link calls
     * onLinkClicked, each before dismissing; close and cancel only dismiss. It leaves the loading
     * overlay untouched and stays cancelable with Back.
     */
    public static void showApprovalDialog(final Context context, String text, String linkLabel, final ApprovalListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_approval, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        TextView descriptionText = dialogView.findViewById(R.id.item_description_label);
        descriptionText.setText(text);

        TextView linkLabelText = dialogView.findViewById(R.id.link_label_text);
        linkLabelText.setText(linkLabel);
        linkLabelText.setPaintFlags(linkLabelText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        dialogView.findViewById(R.id.close_btn).setOnClickListener(view -> dialog.dismiss());
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(view -> dialog.dismiss());
        dialogView.findViewById(R.id.confirm_btn).setOnClickListener(view -> {
            listener.onApproveNewOrder();
            dialog.dismiss();
        });
        dialogView.findViewById(R.id.link_label_text).setOnClickListener(view -> {
            listener.onLinkClicked();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Turns the overlay from LoadingOverlay.getInstance(context) on or off. Several builders above
     * make the same call to hide it before showing.
     */
    public static void setLoading(Context context, boolean value) {
        LoadingOverlay.getInstance(context).setVisible(value);
    }

    /**
     * Notified with no result. The dialogs here call it from confirm buttons and, in several
     * cases, from the close icon too.
     */
    public interface ConfirmListener {

        void onConfirm();
    }

    /**
     * A confirm of true comes with the checked row; false comes with -1.
     */
    public interface ResultListener {
        void onResult(boolean confirm, int pos);
    }

    /**
     * true means the confirm button was used. false comes from cancel, close or Back, wherever a
     * dialog wires those.
     */
    public interface BooleanConfirmListener {

        void onConfirm(boolean confirm);
    }

    public interface ApprovalListener {
        void onApproveNewOrder();

        void onLinkClicked();
    }

    /**
     * Called after the approval timestamp has been stored and the dialog dismissed.
     */
    public interface CloseListener {

        void onClose();
    }

}
