/*
 * A synced ORMLite row in favorite_url storing one required URL. The unique column makes storing
 * the same URL a second time fail at the database instead of adding a duplicate.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "favorite_url")
public class FavoriteUrl extends SyncDBRecord {
    @DatabaseField(canBeNull = false, columnName = "favorite_url", unique = true)
    private String favoriteUrl;

    public FavoriteUrl() {}

    public final String getFavoriteUrl() {
        return favoriteUrl;
    }

    public FavoriteUrl(String url) {
        favoriteUrl = url;
    }
}
