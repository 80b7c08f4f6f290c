package app.dialogs;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ClickBinder {
    private ClickBinder() {
    }

    /**
     * Runs the action with the tapped view on each click.
     */
    public static void bind(View view, Function1<? super View, Unit> action) {
        view.setOnClickListener(action::invoke);
    }
}
