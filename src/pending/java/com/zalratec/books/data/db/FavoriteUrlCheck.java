/*
 * Marks the favorite URL record matching targetUrl as deleted and reports the outcome as a
 * Boolean. call takes the first record whose favorite_url equals targetUrl. If that record exists
 * and is not already deleted, markDeleted is called with its id, and true is returned only when it
 * reports exactly 1. A missing or already deleted record, a failed acquire or an SQLException
 * gives false, and release runs in each of these cases.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import unnamed.AdapterHolder;
import unnamed.DbStorage;
import unnamed.FavoriteUrlStorage;
import unnamed.Preconditions;

public final class FavoriteUrlCheck implements Callable {

    public final FavoriteUrlStorage owner;

    public final String targetUrl;

    public FavoriteUrlCheck(FavoriteUrlStorage owner, String targetUrl) {
        this.owner = owner;
        this.targetUrl = targetUrl;
    }

    @Override
    public final Object call() {
        boolean z;
        DbStorage owner = this.owner;
        Preconditions.checkParameterNotNull(owner, "this$0");
        String targetUrl = this.targetUrl;
        Preconditions.checkParameterNotNull(targetUrl, "$targetUrl");
        if (owner.acquire()) {
            try {
                AdapterHolder favoriteUrlIdHelper = ((ORMLiteHelper) owner.dbHelper).getDaoFavoriteUrl();
                Preconditions.checkValueNotNull(favoriteUrlIdHelper, "getDaoFavoriteUrl(...)");
                FavoriteUrl record = (FavoriteUrl) ((Dao) favoriteUrlIdHelper.target).queryBuilder().where().eq("favorite_url", targetUrl).queryForFirst();
                z = false;
                if (record != null && !record.deleted) {
                    if (favoriteUrlIdHelper.markDeleted(record.getRecordId()) == 1) {
                        z = true;
                    }
                }
            } catch (SQLException unused) {
                z = false;
            }
        } else {
            z = false;
        }
        owner.release();
        return Boolean.valueOf(z);
    }
}
