/*
 * Forwards coroutine exceptions to the Thread pre-handler by reflection. handleException gets the
 * method through getPreHandler, which caches its outcome, method or null, so later calls skip the
 * reflective lookup. On other API levels the handler does nothing.
 */
package app.crash;

import kotlinx.coroutines.CoroutineExceptionHandler;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * Passes exceptions to the thread's uncaught exception pre-handler on API levels 26 and 27.
 */
public final class LegacyUncaughtHandler extends
        AbstractCoroutineContextElement
        implements CoroutineExceptionHandler {

    /**
     * Holds this as a sentinel for "not looked up yet", then the found Method or null, so a failed
     * lookup is remembered too.
     */
    private volatile Object _preHandler;

    public LegacyUncaughtHandler() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }

    private final Method getPreHandler() {
        Object local = this._preHandler;
        if (local != this) {
            return (Method) local;
        }
        Method res = null;
        try {
            Method method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
            int modifiers = method.getModifiers();
            // Only a public static method is kept, since it is invoked with a null receiver and no
            // arguments.
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                res = method;
            }
        } catch (Throwable ignore) {
        }
        this._preHandler = res;
        return res;
    }

    @Override
    public void handleException(CoroutineContext ctx, Throwable ex) {
        int sdkVer = Build.VERSION.SDK_INT;
        // The range 26 to 27 passes; 25 or 28, for example, skips all of the work.
        if (26 <= sdkVer && sdkVer < 28) {
            Method method = this.getPreHandler();
            Object ref;
            try {
                ref = method != null ? method.invoke(null, new Object[0]) : null;
            } catch (IllegalAccessException | InvocationTargetException e) {
                ref = null;
            }
            // Any other result, including null from a missing method or a failed invoke, leaves
            // preHandler null and the exception is not forwarded.
            Thread.UncaughtExceptionHandler preHandler = 
                ref instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler)ref : null;
            if (preHandler != null) {
                preHandler.uncaughtException(Thread.currentThread(), ex);
            }

        }
    }
}
