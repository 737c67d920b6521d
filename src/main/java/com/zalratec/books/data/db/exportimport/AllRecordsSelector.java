package com.zalratec.books.data.db.exportimport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalratec.books.data.db.ORMLiteHelperCommon;

import java.sql.SQLException;
import java.util.List;

/**
 * Loads all records of specified type.
 */
public class AllRecordsSelector<T>
{
    public static final String TAG = "AllRecordsSelector";

    public final ORMLiteHelperCommon dbHelper;
    public final Class<T> recordClass;


    public AllRecordsSelector(@NonNull ORMLiteHelperCommon dbHelper,
                              @NonNull Class<T> recordClass)
    {
        this.dbHelper = dbHelper;
        this.recordClass = recordClass;
    }

    /**
     * Loads all records of specified type.
     *
     * @return List of all records (FileRecords, Books, etc.) or null if error occurred.
     */
    @WorkerThread
    @Nullable
    public List<T> getAllRecords()
    {
        // Null means the query failed, which is distinct from an empty list for a table with no
        // rows.
        List<T> result = null;

        try
        {
            final Dao<T, ?> dao = dbHelper.getDao(recordClass);
            // The query has no where clause, so nothing is filtered and rows flagged as deleted
            // are returned too.
            final QueryBuilder<T, ?> queryBuilder = dao.queryBuilder();

            result = queryBuilder.query();
        }
        catch (SQLException e)
        {
            // TODO?error reporting
        }

        return result;
    }
}
