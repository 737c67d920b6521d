/*
 * Passes a ViewPager's adapter swaps on to a TabLayout. The new adapter and the updating flag go
 * to tabLayout.n, but only when the pager is the same object as tabLayout.O.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class TabLayoutPagerListener implements PagerAdapterChangeListener {
    public final TabLayout tabLayout;
    public boolean updating;

    public TabLayoutPagerListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public final void onAdapterChanged(ViewPager viewPager, PagerContentAdapter pagerAdapter, PagerContentAdapter newPagerAdapter) {
        TabLayout tabLayout = this.tabLayout;
        // Identity comparison, so adapter changes from any other pager are ignored.
        if (tabLayout.O == viewPager) {
            tabLayout.n(newPagerAdapter, this.updating);
        }
    }
}
