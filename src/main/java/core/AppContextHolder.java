package core;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context, set once when the application is created.
 */
public final class AppContextHolder {
    public static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;

    private AppContextHolder() {
    }

    public final void init(Application application) {
        this.context = application.getApplicationContext();
    }
}
