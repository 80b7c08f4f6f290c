/*
 * Handles the save button of the list-name dialog. It checks the typed name against an
 * allowed-character pattern; if the name passes, it greys and disables the button and sends the
 * save with the list id, flag, given name and typed name. ErrorCallback and SuccessCallback read
 * this object's fields to restore the button or close the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dramenex.shoppingapp.view.custom.RoundButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.customer.AppConfig;
import app.customer.ShoppingListApi;
import com.dramenex.shoppingapp.R;

/**
 * Callback for clicking on the button
 */
class ValidatedInputClickListener implements View.OnClickListener {
    final Context context;
    final EditText text;
    final TextView statusView;
    final RoundButton button;
    final int index;
    final boolean flag;
    final String listName;
    final AlertDialog dialog;
    final AppConfig config;

    ValidatedInputClickListener(EditText text, Context context, TextView textView, RoundButton button, int index, boolean flag, String name, AlertDialog dialog, AppConfig config) {
        this.text = text;
        this.context = context;
        this.statusView = textView;
        this.button = button;
        this.index = index;
        this.flag = flag;
        this.listName = name;
        this.dialog = dialog;
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        // Allows 0 to 30 characters, each a Unicode letter, a digit, a space or one of " ' , - . /
        // @. Example: "Weekly groceries" (16 characters) passes, "Milk & eggs" fails on the &, and
        // 31 letters fail on length.
        Pattern p = Pattern.compile("^[\\p{L}[0-9] \\\"\\'\\,\\-\\.\\/\\@]{0,30}$");
        Matcher matcher = p.matcher(text.getText().toString());

        if (!matcher.matches()) {
            AppDialogs.showErrorDialog(context, context.getString(R.string.error_title), context.getString(R.string.invalid_list_name));
        } else {
            // The button is disabled before the request is sent, so further taps cannot send
            // another save while it runs.
            statusView.setTextColor(ContextCompat.getColor(context, R.color.warning_text_inactive));
            button.setBackground(ContextCompat.getDrawable(context, R.drawable.button_disabled_background));
            button.setEnabled(false);
            new ShoppingListApi(context, new ErrorCallback(this)).saveShoppingList(index, flag, listName, text.getText().toString(), new SuccessCallback(this));
        }
    }
}
