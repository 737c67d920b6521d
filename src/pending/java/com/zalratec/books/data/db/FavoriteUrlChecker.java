/*
 * Removes a stored favorite URL: it finds the first row whose favorite_url equals targetUrl and,
 * if that row is not flagged deleted, deletes it by record id, returning Boolean true only when
 * exactly one row was removed and false otherwise.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import unnamed.BaseRecordDao;
import unnamed.BookDatabaseAccess;
import unnamed.FavoriteUrlStorage;

public final class FavoriteUrlChecker implements Callable {
    public final FavoriteUrlStorage session;
    public final String targetUrl;

    public FavoriteUrlChecker(FavoriteUrlStorage session, String targetUrl) {
        this.session = session;
        this.targetUrl = targetUrl;
    }

    @Override
    public final Object call() {
        FavoriteUrlStorage session = this.session;
        String url = this.targetUrl;

        boolean isInDatabase = false;

        BookDatabaseAccess database = session;
        if (database.open()) {
            try {
                BaseRecordDao dao = ((ORMLiteHelper) database.dbHelper).getDaoFavoriteUrl();

                FavoriteUrl record = (FavoriteUrl) ((Dao) dao.dao).queryBuilder().where().eq("favorite_url", url)
                        .queryForFirst();

                if (record != null && !record.deleted) {
                    int result = dao.deleteById(record.getRecordId());
                    isInDatabase = result == 1;
                }
            } catch (SQLException e) {
                // Closed here because the throw skips the close after the block.
                database.close();
                throw new RuntimeException(e);
            }
        }
        // Also runs when open returned false.
        database.close();

        return Boolean.valueOf(isInDatabase);
    }
}
