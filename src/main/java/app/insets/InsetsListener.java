/*
 * Callback that receives a view with its window insets and returns the insets to use.
 */
package app.insets;

import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public interface InsetsListener {

    WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets);
}
