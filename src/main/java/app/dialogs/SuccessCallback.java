/*
 * Success side of the list save. It dismisses the naming dialog, restarts MainActivity with
 * CLEAR_TOP, finishes the current Activity and shows a short toast.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Intent;

import com.dramenex.shoppingapp.view.screens.main.MainActivity;

import app.customer.ResponseParser;
import com.dramenex.shoppingapp.R;

class SuccessCallback implements ResponseParser.SuccessListener {
    final ValidatedInputClickListener outer;

    SuccessCallback(ValidatedInputClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess() {
        outer.dialog.dismiss();
        outer.context.startActivity(new Intent(outer.context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        ((Activity) outer.context).finish();

        // A configured R_POPUP_SLIST_06 text replaces the bundled message. Duration 0 is
        // Toast.LENGTH_SHORT, and the context must be an Activity.
        if (outer.config.hasValue("R_POPUP_SLIST_06")) {
            AppDialogs.showToast(outer.context, outer.config.getValue("R_POPUP_SLIST_06"), 0, false);
        } else {
            AppDialogs.showToast(outer.context, outer.context.getString(R.string.shopping_list_saved), 0, false);
        }
    }
}
