/*
 * Turns a tab-strip click into a page move on the strip's pager. Direction 0 goes back one page
 * and any other value goes forward one. The pager is read from the strip on every click.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

public final class PagerTabClickListener
        implements View.OnClickListener {

    public final int direction;
    public final PagerTabStrip strip;

    public PagerTabClickListener(PagerTabStrip strip, int direction) {
        this.direction = direction;
        this.strip = strip;
    }

    public final void onClick(View view) {
        switch (direction) {
            // The default case shares the body of case 1, so an unexpected direction moves
            // forward.
            default:
            case 1: {
                final ViewPager pager = this.strip.mPager;
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            }
            case 0: {
                final ViewPager pager = this.strip.mPager;
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            }
        }
    }
}
