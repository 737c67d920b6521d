/*
 * Mutable holder for one list item's position and its selected, checked and expanded flags.
 */
package unnamed;

public final class ItemState {
    public int position;
    public boolean selected;
    public boolean checked;
    public boolean expanded;
}
