/*
 * Loads the shelves of type 2 that are not marked deleted, using the holder's ORMLite helper. It
 * returns an empty list when the holder cannot be acquired or the query fails.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ShelfBooksCallable implements Callable {
    public final ShelfDataSource dataSource;
    public final int shelfType;

    public ShelfBooksCallable(ShelfDataSource shelfDataSource) {
        this.dataSource = shelfDataSource;
        // The type is fixed at 2 here, so every instance queries the same shelf type.
        this.shelfType = 2;
    }

    @Override
    public final Object call() {
        int shelfType = this.shelfType;
        Holder holder = this.dataSource.holder;
        List list;
        if (holder.acquire()) {
            try {
                list = ((Dao) ((ORMLiteHelper) holder.helper).getShelfDaoHolder().dao).queryBuilder().where()
                        .eq("shelf_type", shelfType).and().not()
                        .eq("deleted", Boolean.TRUE).query();
            } catch (SQLException sqlException) {
                // A failed query is swallowed and turned into the empty-list result below.
                list = null;
            }
        } else {
            list = null;
        }

        holder.release();
        // The callable never returns null, so callers can iterate the result directly.
        return list == null ? Collections.emptyList() : list;
    }
}
