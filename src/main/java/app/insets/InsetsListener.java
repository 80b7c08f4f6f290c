package app.insets;

import J.f0_2;

import android.view.View;

/**
 * It has a single abstract method, so it can be implemented with a lambda.
 */
public interface InsetsListener {

    f0_2 onApplyInsets(View v, f0_2 insets);
}
