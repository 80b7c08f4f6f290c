package app.crash;

import H2.A_2;
import H2.b0_2;

import z2.g_2;

public abstract class CrashHandlerBase extends b0_2
        implements A_2 {

    /**
     * The marker is ignored, and construction goes to the private no-argument constructor.
     */
    public CrashHandlerBase(g_2 marker) {
        this();
    }

    private CrashHandlerBase() {
    }
}
