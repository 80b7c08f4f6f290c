package app.dialogs;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dramenex.shoppingapp.R;

/**
 * Swaps the screens of an activity in its fragment container (R.id.fragment_container). The
 * activity must be a FragmentActivity whose layout holds that container.
 */
public class FragmentNavigator {

    private final FragmentActivity activity;
    private Fragment targetFragment;

    public FragmentNavigator(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    /**
     * The screen that the next navigateTo opens answers to target, through target's
     * onActivityResult, with the request code held in its arguments under "RequestCode".
     */
    public FragmentNavigator setTargetFragment(Fragment target) {
        this.targetFragment = target;
        return this;
    }

    /**
     * Replaces the shown fragment with a new instance of fragmentClass holding args. With
     * addToBackStack, back returns to the fragment shown before.
     */
    public void navigateTo(Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (targetFragment != null) {
            Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                    .instantiate(activity.getClassLoader(), fragmentClass.getName());
            fragment.setArguments(args);
            fragment.setTargetFragment(targetFragment, args.getInt("RequestCode"));
            targetFragment = null;
            transaction.replace(R.id.fragment_container, fragment, fragmentClass.getSimpleName());
        } else {
            transaction.replace(R.id.fragment_container, fragmentClass, args, fragmentClass.getSimpleName());
        }
        if (addToBackStack) {
            transaction.addToBackStack(fragmentClass.getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The shown fragment's class name, or "" when no fragment is shown.
     */
    public String getCurrentScreenName() {
        Fragment fragment = getCurrentFragment();
        return fragment != null ? fragment.getClass().getSimpleName() : "";
    }
}
