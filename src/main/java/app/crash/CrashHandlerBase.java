/*
 * Abstract base for a main-thread coroutine dispatcher with delay support; subclasses must use the
 * marker constructor because the no-argument one is private.
 */
package app.crash;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CrashHandlerBase extends MainCoroutineDispatcher
        implements Delay {

    public CrashHandlerBase(DefaultConstructorMarker marker) {
        this();
    }

    private CrashHandlerBase() {
    }
}
