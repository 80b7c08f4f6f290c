/*
 * Shared state for the main activity's drop-down controllers. The constructor binds three
 * drop-down containers from the activity and gives each one a touch listener, then loads the enter
 * and exit animations. Subclasses reuse the activity, the animations and overlayView. overlayView
 * is not assigned here, so a subclass must set it before setOverlayVisible is called.
 */
package app.shop.drawer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;

public abstract class BaseDropDownController {
    /**
     * Both animations are loaded once in the constructor. Subclasses start them on their own
     * containers when a panel is shown or hidden.
     */
    Animation enterAnimation;
    Animation exitAnimation;
    View firstDropDown;
    View secondDropDown;
    View thirdDropDown;
    /**
     * Never assigned in this class. A subclass must set it before setOverlayVisible runs.
     */
    View overlayView;
    MainActivity activity;

    public BaseDropDownController(MainActivity activity) {
        // The activity must already have its layout set, because both helpers below look up views
        // and animation resources through it straight away.
        this.activity = activity;
        bindDropDownViews();
        loadAnimations();
    }

    private void loadAnimations() {
        enterAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.drop_down_enter_animation);
        exitAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.drop_down_exit_animation);
    }

    private void bindDropDownViews() {
        this.firstDropDown = this.activity.findViewById(R.id.my_favorite_container);
        this.secondDropDown = this.activity.findViewById(R.id.filter_dropdown_container);
        this.thirdDropDown = this.activity.findViewById(R.id.menu_dropdown_container);
        // Touching any of these containers closes all open drop-downs without consuming the event.
        View.OnTouchListener touchListener = (v, event) -> {
            BaseDropDownController.this.activity.hideAllDropDowns();
            return false;
        };
        this.firstDropDown.setOnTouchListener(touchListener);
        this.secondDropDown.setOnTouchListener(touchListener);
        this.thirdDropDown.setOnTouchListener(touchListener);
    }

    /**
     * GONE is used rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    void setOverlayVisible(boolean isVisible) {
        if (isVisible) {
            this.overlayView.setVisibility(View.VISIBLE);
        } else
            this.overlayView.setVisibility(View.GONE);
    }
}
