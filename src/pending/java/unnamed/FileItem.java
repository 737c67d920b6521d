/*
 * Holds one file entry for a list: its file name, title, format, size, date, count and details,
 * plus mutable flags for marked, highlighted and expanded. It reports itself as a FILE item
 * through the list item interface.
 */
package unnamed;

import java.util.Date;

public final class FileItem implements FileListItem {
    public final String fileName;
    public final Date date;
    public final String title;
    public final ScanSettings format;
    public final int size;
    public final int count;
    public final String details;
    public boolean marked;
    public boolean highlighted;
    public boolean expanded;

    /**
     * Only sets the flag; this method never clears it.
     */
    @Override
    public final void mark() {
        this.marked = true;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final ItemState getState() {
        return ItemState.FILE;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    public FileItem(String fileName, String title, ScanSettings format, int size, Date date, int count, String details) {
        this.fileName = fileName;
        this.title = title;
        this.format = format;
        this.size = size;
        this.date = date;
        this.count = count;
        this.details = details;
    }
}
