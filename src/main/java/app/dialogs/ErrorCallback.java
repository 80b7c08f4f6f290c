package app.dialogs;

import androidx.core.content.ContextCompat;

import app.customer.ResponseParser;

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
        AppDialogs.showErrorDialog(outer.context, outer.context.getString(2131755327), outer.context.getString(2131755350));
        // Restores the colors and enabled state that onClick switched off, matching the look
        // showSlistPopup gives a non-empty field, so the user can retry.
        outer.statusView.setTextColor(ContextCompat.getColor(outer.context, 2131034742));
        outer.button.setBackground(ContextCompat.getDrawable(outer.context, 2131165490));
        outer.button.setEnabled(true);
    }
}
