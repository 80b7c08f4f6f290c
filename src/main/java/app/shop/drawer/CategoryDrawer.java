/*
 * Drives the special-categories dropdown under the upper strip. The constructor binds both view
 * bindings from the activity's layout. setup then gives the drawer root to the base controller as
 * its overlay view and wires the strip button. A tap that finds the slide view gone hides the
 * other dropdowns, turns the caret up, shows and animates the panel, and rebuilds the list from
 * the cached categories. Any other tap turns the caret down and hides the panel. Clicking a
 * category asks the current fragment to fetch that category and navigate, then logs an event.
 */
package app.shop.drawer;

import analytics.Analytics;
import analytics.ItemScreenEvent;
import analytics.RecipeScreenEvent;

import app.dialogs.ClickBinder;
import app.dialogs.FragmentNavigator;

import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;

import java.util.List;

import app.catalog.CategoryAdapter;
import app.catalog.CategoryMode;

import app.customer.CategoryApi;

import catalog.SpecialCategory;

import databinding.CategoryDrawerBinding;
import databinding.UpperStripBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Upper-strip dropdown that lists the special categories. Both bindings are made once, in the
 * constructor, over the views of the activity's layout.
 */
public final class CategoryDrawer extends BaseDropDownController {

    /**
     * Used for fragment lookup, drawables and hiding the sibling dropdowns.
     */
    private final MainActivity activity;
    private final UpperStripBinding upperStripBinding;
    private final CategoryDrawerBinding categoriesBinding;

    public CategoryDrawer(MainActivity mainActivity) {
        super(mainActivity);
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        this.activity = mainActivity;
        // The lookups run in the constructor, so the activity's layout must already contain both
        // ids when the drawer is created.
        UpperStripBinding upperStrip = UpperStripBinding.bind(mainActivity.findViewById(R.id.upperStrip));
        Intrinsics.checkNotNullExpressionValue(upperStrip, "bind(activity.findViewById(R.id.upperStrip))");
        this.upperStripBinding = upperStrip;
        CategoryDrawerBinding categoryDrawer = CategoryDrawerBinding.bind(mainActivity.findViewById(R.id.category_drawer));
        Intrinsics.checkNotNullExpressionValue(categoryDrawer, "bind(activity.findViewById(R.id.category_drawer))");
        this.categoriesBinding = categoryDrawer;
    }

    private final void bindSpecialCategories() {
        // Reads the static cache at call time and does no fetch. checkNotNullExpressionValue
        // throws if the cache has never been set.
        List<SpecialCategory> categories = CategoryApi.cachedCategories;
        Intrinsics.checkNotNullExpressionValue(categories, "drawerSpecialCategories");
        setupCategoryAdapter(categories);
    }

    private final void bindSlideView() {
        // Hands the drawer root to the base controller as its overlay view.
        super.overlayView = this.categoriesBinding.getRoot();
    }

    private final void bindUpperStripButton() {
        ImageButton imageButton = this.upperStripBinding.upperStripSpecialCategories;
        Intrinsics.checkNotNullExpressionValue(imageButton, "upperStripBinding.upperStripSpecialCategories");
        ClickBinder.bind(imageButton, new Function1<View, Unit>() {

            @Override
            public Unit invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                // The current fragment's class simple name is used as the screen name, and the
                // event is logged on both opening and closing taps.
                String simpleName = new FragmentNavigator(activity).getCurrentFragment().getClass().getSimpleName();
                Intrinsics.checkNotNullExpressionValue(simpleName, "FragmentManager(activity…ment.javaClass.simpleName");
                Analytics.logEvent(new ItemScreenEvent(simpleName, "קטגוריות_מיוחדות"));
                // 8 is View.GONE. Only a fully gone panel counts as closed, so INVISIBLE takes the
                // closing branch.
                if (categoriesBinding.slideView.getVisibility() == 8) {
                    // Other dropdowns are hidden first, so only this panel stays open.
                    activity.hideAllDropDowns();
                    upperStripBinding.upperStripSpecialCategories.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_caret_up));
                    categoriesBinding.slideView.setVisibility(View.VISIBLE);
                    categoriesBinding.slideView.startAnimation(enterAnimation);
                    // The adapter is rebuilt on every opening, so changes to the cache show up the
                    // next time the panel opens.
                    bindSpecialCategories();
                } else {
                    upperStripBinding.upperStripSpecialCategories.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_caret_down));
                    // The exit animation starts before the view is set to GONE.
                    categoriesBinding.slideView.startAnimation(exitAnimation);
                    categoriesBinding.slideView.setVisibility(View.GONE);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Builds a new adapter in upper-strip mode on each call and replaces the list's adapter, so no
     * rows from an earlier opening remain.
     */
    private final void setupCategoryAdapter(List<SpecialCategory> list) {
        CategoryMode categoryMode = CategoryMode.UPPER_STRIP;
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullExpressionValue(mainActivity, "activity");

        // Kotlin function of arity one. invoke casts its argument to SpecialCategory, so the
        // adapter must pass that type or a ClassCastException follows.
        final class CategoryClickHandler extends Lambda implements Function1 {
            CategoryClickHandler() {
                super(1);
            }

            public final void onCategoryClicked(SpecialCategory specialCategory) {
                Intrinsics.checkNotNullParameter(specialCategory, "specialCategory");
                Fragment fragment = new FragmentNavigator(activity).getCurrentFragment();
                // Only a BaseFragment can fetch and navigate. For any other fragment, navigation
                // is skipped but the event below is still logged.
                BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
                if (baseFragment != null) {
                    baseFragment.fetchSpecialCategoryAndNavigate(specialCategory.getId());
                }
                String currentShortName = new FragmentNavigator(activity).getCurrentScreenName();
                Intrinsics.checkNotNullExpressionValue(currentShortName, "FragmentManager(activity).currentShortName");
                String name = specialCategory.getName();
                Analytics.logEvent(new RecipeScreenEvent(currentShortName, name));
            }

            @Override
            public Object invoke(Object obj) {
                onCategoryClicked((SpecialCategory) obj);
                return Unit.INSTANCE;
            }
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(categoryMode, mainActivity, new CategoryClickHandler());
        categoryAdapter.setItems(list);
        this.categoriesBinding.categoryList.setAdapter(categoryAdapter);
    }

    /**
     * Must run once before the strip button responds. Each call binds the click handler again.
     */
    public final void setup() {
        bindSlideView();
        bindUpperStripButton();
    }
}
