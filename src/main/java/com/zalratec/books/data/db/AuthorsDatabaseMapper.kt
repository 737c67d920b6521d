package com.zalratec.books.data.db

import com.j256.ormlite.dao.DatabaseResultsMapper
import com.j256.ormlite.support.DatabaseResults
import java.sql.SQLException

/**
 * Maps a row of the author-book join query (id, book_id, author_id, name) to an AuthorBookLink
 * whose author carries its id and name and whose book carries only its id.
 */
class AuthorsDatabaseMapper : DatabaseResultsMapper<AuthorBookLink> {

    @Throws(SQLException::class)
    override fun mapRow(results: DatabaseResults): AuthorBookLink {
        val authorBookLink = AuthorBookLink()
        authorBookLink.id = results.getLong(results.findColumn("id"))

        val author = Author()
        author.setId(results.getLong(results.findColumn("author_id")))
        author.name = results.getString(results.findColumn("name"))

        val bookRecord = BookRecord()
        bookRecord.id = results.getLong(results.findColumn("book_id"))

        authorBookLink.book = bookRecord
        authorBookLink.author = author
        return authorBookLink
    }
}
