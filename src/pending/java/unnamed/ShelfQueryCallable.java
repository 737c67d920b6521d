/*
 * Runs one of two queries, chosen by kind, for shelf records whose shelf_type is 3, through the
 * repository's holder. Kind 0 counts matching records and returns whether any exist. Every other
 * kind fetches them and wraps the first match, or null, in a SearchResult2. Both paths query only
 * when the holder reports ready, treat an SQLException as no result, and release the holder
 * afterwards.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ShelfRecord;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public final class ShelfQueryCallable implements Callable
{
  public final int kind;

  public final ShelfDataSource repository;

  public ShelfQueryCallable(ShelfDataSource repository, int kind)
  {
    this.kind = kind;
    this.repository = repository;
  }

  @Override public final Object call()
  {
    switch (this.kind)
    {
      default:
      {
        Holder holder = this.repository.holder;
        List files;
        // When the holder is not ready no query runs, but release below still happens.
        boolean isLoadedResult = holder.isReady();
        if (isLoadedResult)
        {
          try
          {
            Dao shelfRecordDao = (Dao) ((ORMLiteHelper) holder.dbHelper).getShelfRecordIdHelper().dao;
            QueryBuilder queryBuilder = shelfRecordDao.queryBuilder();
            queryBuilder.where().eq("shelf_type", 3);
            files = queryBuilder.query();
          }
          catch (SQLException sQLException)
          {
            sQLException.getMessage();
            files = null;
          }
        }
        else
        {
          files = null;
        }
        holder.release();
        // Only the first record is used; an empty list, a failed query or a holder that was not
        // ready all yield a result wrapping null.
        return files != null && files.size() > 0 ? new SearchResult2((ShelfRecord) files.get(0)) : new SearchResult2(null);
      }
      case 0:
      {
        Holder holder = this.repository.holder;
        boolean isLoadedResult1 = holder.isReady();
        boolean resolved = false;
        if (isLoadedResult1)
        {
          try
          {
            Dao shelfRecordDao = (Dao) ((ORMLiteHelper) holder.dbHelper).getShelfRecordIdHelper().dao;
            QueryBuilder files = shelfRecordDao.queryBuilder();
            // setCountOf makes the builder produce a COUNT query, so countOf below receives a
            // prepared count statement.
            files.setCountOf(true);
            files.where().eq("shelf_type", 3);
            DaoHolder shelfRecordIdHelper = ((ORMLiteHelper) holder.dbHelper).getShelfRecordIdHelper();
            PreparedQuery query = files.prepare();

            if (((Dao) shelfRecordIdHelper.dao).countOf(query) > 0L)
              resolved = true;
          }
          catch (SQLException sQLException)
          {
            sQLException.getMessage();
          }
        }
        holder.release();
        return resolved;
      }
    }
  }
}
