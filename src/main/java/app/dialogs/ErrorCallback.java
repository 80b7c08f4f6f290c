/*
 * Error side of the list save started by ValidatedInputClickListener. It hides the overlay, prints
 * the error and shows a generic error dialog.
 */
package app.dialogs;

import androidx.core.content.ContextCompat;

import app.customer.ResponseParser;
import com.dramenex.shoppingapp.R;

/**
 * Shows an error and re-enables the save button when saving the list fails
 */
class ErrorCallback implements ResponseParser.ErrorListener {
    final ValidatedInputClickListener outer;

    ErrorCallback(ValidatedInputClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onError(Error error) {
        AppDialogs.setLoading(outer.context, false);
        error.printStackTrace();
        AppDialogs.showErrorDialog(outer.context, outer.context.getString(R.string.error_title), outer.context.getString(R.string.generic_error));
        // Restores the warning colour, background and enabled state that onClick cleared, so the
        // name can be sent again.
        outer.statusView.setTextColor(ContextCompat.getColor(outer.context, R.color.warning_text_active));
        outer.button.setBackground(ContextCompat.getDrawable(outer.context, R.drawable.button_enabled_background));
        outer.button.setEnabled(true);
    }
}
