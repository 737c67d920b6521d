/*
 * Pairs an androidx.appcompat.widget.d instance with a menu source and an int index, all final.
 */
package unnamed;

public final class ToolbarWithMenu {
    public final int index;
    public final MenuSource menuHandler;
    public final androidx.appcompat.widget.d toolbar;

    public ToolbarWithMenu(androidx.appcompat.widget.d toolbar, MenuSource menuSource, int i) {
        this.toolbar = toolbar;
        this.menuHandler = menuSource;
        this.index = i;
    }
}
