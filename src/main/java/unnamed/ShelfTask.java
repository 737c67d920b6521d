/*
 * Runs one operation on the owner's shelvesStorage when call() is invoked, chosen by kind: 0
 * creates a shelf with the given name, 1 looks a shelf up by name, and any other value restores a
 * deleted shelf by name with a first argument of 1; whatever the storage returns is passed back as
 * a plain Object.
 */
package unnamed;

import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.shelf.ShelvesManager;

import java.util.concurrent.Callable;

public final class ShelfTask implements Callable {

    public final ShelvesManager owner;

    public final String name;
    public final int kind;

    public ShelfTask(ShelvesManager owner, String name, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.name = name;
    }

    @Override public final Object call() {
        switch (kind) {
            case 0: {
                ShelfRecord shelf = new ShelfRecord();
                shelf.setName(name);
                // Shelves created here are always hidden and of type 3, whatever name is given.
                shelf.setShelfType(3);
                shelf.setHidden(true);

                return this.owner.shelvesStorage.createNewShelf(shelf);
            }
            case 1: {
                // Matches the name anywhere; only the first match is returned.
                return this.owner.shelvesStorage.getShelfRecordByName(this.name);
            }
            default: {
                return this.owner.shelvesStorage.findAndRestoreDeletedLitresShelf(1, this.name);
            }
        }
    }

}
