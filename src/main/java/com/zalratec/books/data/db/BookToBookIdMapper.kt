/*
 * Maps each row of a raw query to its id column alone, which gives a list of book ids; a null
 * result set maps to null.
 */
package com.zalratec.books.data.db

import com.j256.ormlite.dao.DatabaseResultsMapper
import com.j256.ormlite.support.DatabaseResults
import java.sql.SQLException

class BookToBookIdMapper : DatabaseResultsMapper<Long> {

    constructor()

    @Throws(SQLException::class)
    override fun mapRow(results: DatabaseResults?): Long? {
        if (results == null) {
            return null
        } else {
            val bookId: Long = results.getLong(results.findColumn("id"))
            return bookId
        }
    }

}
