package compat;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public class ThrowableCompat extends PlatformImplementations {

    private static final class SdkVersionHolder {
        public static final SdkVersionHolder instance = new SdkVersionHolder();
        /**
         * Holder class: readSdkInt runs once, on first access to sdkInt, and the result is kept
         * for the life of the process.
         */
        public static final Integer sdkInt = readSdkInt();

        /**
         * Reads Build.VERSION.SDK_INT reflectively; null when it cannot be read or is not positive.
         */
        private static Integer readSdkInt() {
            Integer integer;
            try {
                // Reflection keeps this working where android.os.Build is absent; any failure
                // there yields null.
                final Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                Integer n;
                if (value instanceof Integer) {
                    n = (Integer) value;
                } else {
                    n = null;
                }
                integer = n;
            } catch (Throwable e) {
                integer = null;
            }
            // A non-positive value is treated the same as an unreadable one.
            if (integer == null || integer <= 0) {
                return null;
            }
            return integer;
        }

    }

    /**
     * Checks if the current device SDK version is at least the given API level.
     * Unknown SDK version is considered to have all features.
     */
    private final boolean isSdkAtLeast(final int n) {
        final Integer sdkInt = ThrowableCompat.SdkVersionHolder.sdkInt;
        return sdkInt == null || sdkInt >= n;
    }

    /**
     * Adds the exception as suppressed to the cause via Throwable.addSuppressed on API 19 and above,
     * otherwise defers to the superclass.
     **/
    @Override
    public void addSuppressed(final Throwable t, final Throwable t2) {
        Intrinsics.checkNotNullParameter(t, "cause");
        Intrinsics.checkNotNullParameter(t2, "exception");
        // Throwable.addSuppressed exists from API 19. With an unknown SDK version this branch is
        // always taken.
        if (this.isSdkAtLeast(19)) {
            t.addSuppressed(t2);
        } else {
            super.addSuppressed(t, t2);
        }
    }

}
