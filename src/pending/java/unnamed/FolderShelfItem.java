/*
 * Describes a folder entry in a file list, holding its name, title, subtitle and a dirty flag. It
 * always reports the folder-shelf item state, and marking it changed sets dirty.
 */
package unnamed;

public final class FolderShelfItem implements FileListItem {
    public final String subtitle;
    public int sortIndex;
    public boolean visible;
    public final String name;
    public boolean dirty;
    public final String title;

    /**
     * sortIndex and visible are not set here and start at 0 and false.
     */
    public FolderShelfItem(String name, String title, String subtitle, boolean dirty) {
        this.name = name;
        this.title = title;
        this.dirty = dirty;
        this.subtitle = subtitle;
    }

    @Override
    public final ItemState getShelfType() {
        return ItemState.FOLDER_SHELF;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final int getTitleHashCode() {
        // The title hash stands in for the item's identity, so two folders with equal titles give
        // equal values.
        return this.title.hashCode();
    }

    @Override
    public final void markChanged() {
        this.dirty = true;
    }
}
