package app.threading;

import P2.e_2;
import P2.g_2;
import P2.k_2;

import android.os.Looper;

public class MainLooperFactory implements g_2 {
    @Override
    public k_2 a(P2.c_2 subscription) {
        return new e_2(subscription, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean b() {
        // True only when called on the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
