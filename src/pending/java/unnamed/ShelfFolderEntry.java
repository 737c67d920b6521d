package unnamed;

import com.zalratec.books.data.db.ShelfRecord;

import java.util.List;

/**
 * Shelf item built from a record and its child records. Its chained folder path may be replaced
 * after construction.
 */
public final class ShelfFolderEntry extends ShelfItem {

    public ShelfFolderEntry(ShelfRecord current, List<ShelfRecord> children) {
        super(current, children);
    }

    @Override
    public final String getChainedFolderPath() {
        return this.chainedFolderPath;
    }

    public final void setChainedFolderPath(String str) {
        this.chainedFolderPath = str;
    }
}
