package com.zalratec.books.data.db

import com.j256.ormlite.dao.DatabaseResultsMapper
import com.j256.ormlite.support.DatabaseResults
import java.sql.SQLException

/**
 * Reduces each author-book link row to its "book_id" column.
 */
class AuthorBookLinkToBookIdsMapper : DatabaseResultsMapper<Long> {

    @Throws(SQLException::class)
    override fun mapRow(results: DatabaseResults): Long {
        return results.getLong(results.findColumn("book_id"))
    }
}
