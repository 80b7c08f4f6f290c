/*
 * Maps server address codes to two kinds of address problem, and maps each kind to a localized
 * message.
 */
package model;

import android.content.Context;

import com.dramenex.shoppingapp.R;

public enum AddressType {
    NO_ADDRESS(1),
    UNVERIFIED_ADDRESS(1000);
    private final int code;
    AddressType(int c) {
        code = c;
    }
    /**
     * Only codes 1 and 1000 match. Any other code, such as 2, returns null.
     */
    public static AddressType fromCode(int i) {
        switch (i) {
            case 1000:
                return UNVERIFIED_ADDRESS;
            case 1:
                return NO_ADDRESS;
            default: return null;
        }
    }

    /**
     * Reads the text from string resources through the given Context.
     */
    public String getMessage(Context context) {
        switch (this) {
            case NO_ADDRESS:
                return context.getString(R.string.address_missing);
            case UNVERIFIED_ADDRESS:
                return context.getString(R.string.address_unverified);
            default: return null;
        }
    }
}
