/*
 * Typed access to layout/api_log_detail.xml, whose root is a ScrollView. bind looks up eight text
 * views by id and hands them to the private constructor. inflate inflates against the parent and
 * adds the root to it only when asked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/api_log_detail.xml: its root and the views the code uses, by id.
 */
public final class ApiLogDetailBinding {
    /**
     * Only getRoot() exposes the root. The text views are public fields so callers can fill them
     * in directly.
     */
    private final ScrollView rootView;
    public final TextView dateText;
    public final TextView timeText;
    public final TextView statusText;
    public final TextView methodText;
    public final TextView durationText;
    public final TextView urlText;
    public final TextView requestText;
    public final TextView responseText;

    private ApiLogDetailBinding(ScrollView rootView, TextView dateText, TextView timeText, TextView statusText,
                                TextView methodText, TextView durationText, TextView urlText, TextView requestText,
                                TextView responseText) {
        this.rootView = rootView;
        this.dateText = dateText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.methodText = methodText;
        this.durationText = durationText;
        this.urlText = urlText;
        this.requestText = requestText;
        this.responseText = responseText;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static ApiLogDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters. Attaching happens below, so bind always receives
        // the inflated root itself.
        View root = inflater.inflate(R.layout.api_log_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ApiLogDetailBinding bind(View rootView) {
        // The eight TextViews are passed by position. Swapping two of them here or in the
        // constructor would still compile but would show values under the wrong labels.
        return new ApiLogDetailBinding((ScrollView) rootView,
                (TextView) rootView.findViewById(R.id.date_text), (TextView) rootView.findViewById(R.id.time_text),
                (TextView) rootView.findViewById(R.id.status_text), (TextView) rootView.findViewById(R.id.method_text),
                (TextView) rootView.findViewById(R.id.duration_text), (TextView) rootView.findViewById(R.id.url_text),
                (TextView) rootView.findViewById(R.id.request_text), (TextView) rootView.findViewById(R.id.response_text));
    }
}
