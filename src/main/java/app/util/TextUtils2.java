package app.util;

public final class TextUtils2 {

    /** True for a non-null string that holds at least one character. */
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    private TextUtils2() {
    }
}
