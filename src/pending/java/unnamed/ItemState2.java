/*
 * Item record tied to an EpubBookParser: title and path start null, selected starts false.
 */
package unnamed;

public final class ItemState2
{
    public final EpubBookParser owner;
    public String title;
    public String path;
    public boolean selected;

    public ItemState2(final EpubBookParser owner) {
        this.owner = owner;
        this.title = null;
        this.path = null;
        this.selected = false;
    }
}
