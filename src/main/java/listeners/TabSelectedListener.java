package listeners;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.functions.Function1;

/**
 * Hands each newly selected tab to a function; reselection and unselection are ignored.
 */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    private final Function1<Object, ?> onSelected;

    public TabSelectedListener(Function1<Object, ?> onSelected) {
        this.onSelected = onSelected;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        onSelected.invoke(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
