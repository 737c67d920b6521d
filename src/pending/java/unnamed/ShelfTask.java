package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ShelfRecord;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * kind selects the operation: 0 inserts a named shelf, 1 finds a shelf by name, and any other
 * value revives a deleted shelf under the new name.
 */
public final class ShelfTask implements Callable {

    public final ShelfDataSource owner;

    public final String name;
    public final int kind;

    public ShelfTask(ShelfDataSource owner, String name, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.name = name;
    }

    @Override public final Object call() {
        switch (kind) {
            case 0: {
                ShelfDataSource owner = this.owner;
                ShelfRecord shelf = new ShelfRecord();
                shelf.setName(name);
                // A new shelf always gets type 3 and starts hidden.
                shelf.setShelfType(3);
                shelf.setHidden(true);

                return owner.holder.insertShelf(shelf);
            }
            case 1: {
                String name = this.name;
                ShelfStore store = this.owner.holder;
                ShelfRecord shelf = null;
                if (store.isAvailable()) {
                    try {
                        // The % on both sides matches the name anywhere. A % or _ inside name also
                        // acts as a wildcard. Only the first match is returned, and a SQL error
                        // leaves it null.
                        shelf = (ShelfRecord) ((Dao) ((ORMLiteHelper) store.helper).getShelfRecordIdHelper().shelfRecordDao).queryBuilder().where().like("name", "%" + name + "%").queryForFirst();
                    }
                    catch (SQLException ignored) {}
                }

                // The store is released even when it was unavailable or the query failed.
                store.release();
                return new SearchResult2(shelf);
            }
            default: {
                String name = this.name;
                ShelfStore store2 = this.owner.holder;
                ShelfRecord shelf2 = null;
                if (store2.isAvailable()) {
                    try {
                        QueryBuilder qb = ((Dao) ((ORMLiteHelper) store2.helper).getShelfRecordIdHelper().shelfRecordDao).queryBuilder();
                        // Only a deleted shelf of type 1 is reused. It is undeleted and renamed in
                        // place rather than inserted again.
                        qb.where().eq("shelf_type", 1).and().eq("deleted", true);
                        shelf2 = (ShelfRecord) qb.queryForFirst();
                        if (shelf2 != null) {
                            shelf2.setDeleted(false);
                            shelf2.setName(name);

                            // The change event is published only when exactly one row was updated.
                            if (((ORMLiteHelper) store2.helper).getShelfRecordIdHelper().update(shelf2) == 1) {
                                ShelfChangeEvent event = new ShelfChangeEvent(0);
                                store2.publish(event);
                            }
                        }
                    }
                    catch (SQLException e) {
                        Throwable throwable = e;
                        throwable.getMessage();
                    }
                }

                store2.release();
                return new SearchResult2(shelf2);
            }
        }
    }

}
