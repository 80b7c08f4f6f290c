/*
 * Checks whether the Android runtime pieces that EventBus needs are reachable, and builds the
 * app's MainThreadSupport holder from an EventBus-tagged AndroidLogger and a MainLooperFactory. In
 * MainThreadSupport's static initializer, createInstance runs only when hasMainLooper returns
 * true.
 */
package app.threading;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;
import org.greenrobot.eventbus.android.AndroidLogger;

public abstract class AndroidDetector {

    /**
     * The catch only returns false if loading the class throws ClassNotFoundException or
     * NoClassDefFoundError. Other load failures propagate.
     */
    public static boolean isComponentsImplPresent() {
        try {
            if (false) {
                throw new ClassNotFoundException();
            }
            // Naming the class makes the class loader look it up
            Class<?> field = AndroidComponentsImpl.class;
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError ex) {
            return false;
        }
    }

    /**
     * MainThreadSupport is abstract, hence the empty anonymous subclass; any Throwable while
     * building it yields null, which leaves MainThreadSupport.isAvailable false.
     */
    public static MainThreadSupport createInstance() {
        try {
            return new MainThreadSupport(new AndroidLogger("EventBus"), new MainLooperFactory()) {
            };
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Looks up Looper by reflection, so where the Android class is absent it returns false instead
     * of failing; it also returns false when getMainLooper gives null, while exceptions outside
     * the four caught types propagate.
     */
    public static boolean hasMainLooper() {
        try {
            final Class looperClass = Class.forName("android.os.Looper");
            final Object mainLooper = looperClass.getDeclaredMethod("getMainLooper").invoke(null);
            return mainLooper != null;

        } catch (final ClassNotFoundException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException e) {
            return false;
        }

    }
}
