/*
 * Stores favorite URLs through the ORMLite favorite-URL DAO and exposes adding, listing, checking
 * and removing as RxJava Singles. Each call opens the helper, works on the DAO, then calls
 * refreshHelper, except isFavoriteUrl, which returns without calling it. Nullable results are
 * wrapped in Optional because a Single cannot emit null. Adding revives a soft-deleted row,
 * listing and checking skip rows whose deleted flag is true, and removal calls the DAO's delete
 * rather than setting the flag.
 */
package com.zalratec.books.data.db

import android.content.Context
import com.zalratec.books.common.Optional
import com.zalratec.books.data.db.dao.DaoSyncWrapper
import io.reactivex.Single
import java.sql.SQLException

/**
 * Each call runs only when its Single is subscribed. An unopened helper or an SQLException ends in
 * an empty or false result instead of an error, except an SQLException in removeFavoriteUrlByName.
 */
class FavoriteUrlStorage : DBStorage {

    companion object {

        @JvmField
        val TAG: String = FavoriteUrlStorage::class.java.simpleName

    }

    constructor(appContext: Context, ormLiteHelperHolder: OrmLiteHelperHolder) : super(appContext, ormLiteHelperHolder) {
    }

    /**
     * Looks the URL up with no deleted filter. An existing row, deleted or not, is updated with
     * deleted set to false and is returned only if exactly one row changed. Otherwise a new row is
     * inserted, and the new object is returned only if the insert count is 1. Any other count, or
     * an SQLException, gives an empty Optional.
     */
    fun createNewFavoriteUrl(favoriteUrlStr: String): Single<Optional<FavoriteUrl?>> {
        return Single.fromCallable {
            var newFavoriteUrl: FavoriteUrl? = null

            if (openHelper()) {
                try {
                    newFavoriteUrl = FavoriteUrl(favoriteUrlStr)
                    val favoriteUrlDbDao: DaoSyncWrapper<FavoriteUrl> = ormLiteHelper.getDaoFavoriteUrl()
                    val foundExisting: FavoriteUrl? = favoriteUrlDbDao.queryBuilder().where().eq("favorite_url", favoriteUrlStr).queryForFirst()

                    if (foundExisting != null) {
                        foundExisting.setDeleted(false)

                        // Undelete the existing record and return it
                        val resultOfUndeleting: Int = favoriteUrlDbDao.update(foundExisting)

                        newFavoriteUrl = if (resultOfUndeleting == 1) {
                            foundExisting
                        } else {
                            null
                        }
                    } else {
                        val addCount: Int = favoriteUrlDbDao.create(newFavoriteUrl)
                        if (addCount != 1) {
                            newFavoriteUrl = null
                        }
                    }
                } catch (e: SQLException) {
                    newFavoriteUrl = null
                }
            }

            // Runs on every path, including when openHelper returned false.
            refreshHelper()
            Optional(newFavoriteUrl)
        }
    }

    fun getFavoriteUrlList(): Single<Optional<List<FavoriteUrl>?>> {
        return Single.fromCallable {
            var favoriteUrlList: List<FavoriteUrl>? = null

            if (openHelper()) {
                try {
                    val favoriteUrlDao: DaoSyncWrapper<FavoriteUrl> = ormLiteHelper.getDaoFavoriteUrl()
                    val queryBuilder = favoriteUrlDao.queryBuilder()

                    // Lists only rows whose deleted flag is not true, newest creation_date first
                    // because the order is descending.
                    queryBuilder.where().not().eq("deleted", true)
                    queryBuilder.orderBy("creation_date", false)
                    favoriteUrlList = queryBuilder.query()
                } catch (e: SQLException) {
                    favoriteUrlList = null
                }
            }

            refreshHelper()
            Optional(favoriteUrlList)
        }
    }

    fun isFavoriteUrl(url: String): Single<Boolean> {
        return Single.fromCallable {
            if (openHelper()) {
                try {
                    val favoriteUrlDao: DaoSyncWrapper<FavoriteUrl> = ormLiteHelper.getDaoFavoriteUrl()
                    val queryBuilder = favoriteUrlDao.queryBuilder()

                    // The URL counts as a favorite only if a matching row exists whose deleted
                    // flag is not true; a soft-deleted match returns false.
                    return@fromCallable queryBuilder.where().not().eq("deleted", true).and().eq("favorite_url", url).queryForFirst() != null
                } catch (e: SQLException) {
                    // A failed lookup counts as not favorite
                }
            }

            // Reached when the helper did not open or when the query threw.
            false
        }
    }

    fun removeFavoriteUrlByName(targetUrl: String): Single<Boolean> {
        return Single.fromCallable {
            var isDeleted: Boolean = false

            if (openHelper()) {
                try {
                    val favoriteUrlDao: DaoSyncWrapper<FavoriteUrl> = ormLiteHelper.getDaoFavoriteUrl()
                    // Looks the URL up without a deleted filter. A row already flagged as deleted
                    // yields false, as does a delete count other than 1.
                    val foundRecord: FavoriteUrl? = favoriteUrlDao.queryBuilder().where().eq("favorite_url", targetUrl).queryForFirst()

                    if (foundRecord != null && !foundRecord.deleted) {
                        // Delete only records not already marked as deleted
                        val deletionResultCode: Int = favoriteUrlDao.delete(foundRecord)
                        if (deletionResultCode == 1) {
                            isDeleted = true
                        }
                    }
                } catch (e: java.sql.SQLException) {
                    // refreshHelper runs before the rethrow, so the error path does the same
                    // cleanup as the normal one, and the Single then fails with the SQLException.
                    refreshHelper()
                    throw e
                }
            }

            refreshHelper()
            isDeleted
        }
    }

}
