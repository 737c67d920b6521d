/*
 * Shelf subclass built from a shelf record and its child books, adding a setter and a final getter
 * for the chained folder path field it inherits.
 */
package unnamed;

import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.data.db.ShelfListBook;

import java.util.List;

public final class ShelfFolderEntry extends Shelf {

    public ShelfFolderEntry(ShelfRecord current, List<ShelfListBook> children) {
        super(current, children);
    }

    /**
     * Returns the inherited field as it stands, with whatever value the superclass or the setter
     * last stored; nothing is computed here.
     */
    @Override
    public final String getChainedFolderPath() {
        return this.chainedFolderPath;
    }

    public final void setChainedFolderPath(String chainedFolderPath) {
        this.chainedFolderPath = chainedFolderPath;
    }
}
