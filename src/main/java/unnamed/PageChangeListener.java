/*
 * Page-scroll callbacks where only the scroll-state change must be implemented; scrolling and
 * selection default to no-ops.
 */
package unnamed;

public abstract class PageChangeListener {
    public abstract void onPageScrollStateChanged(int state);

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }
}
