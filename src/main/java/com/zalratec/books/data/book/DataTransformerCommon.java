/*
 * Converts API book items into BookInfo objects, one at a time or as a list. booksFromBookItems
 * gives each item a running number as a prefix string. bookInfoFromBookItem then fills the authors
 * list with that prefix, the item id, the non-creator authors and the formats, besides the
 * creators.
 */
package com.zalratec.books.data.book;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.api.model.BookItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class DataTransformerCommon {

    @NonNull
    public BookInfo bookInfoFromBookItem(@NonNull final BookItem bookItem, final @Nullable String prefix) {
        BookInfo result = new BookInfo(bookItem.title,
                bookItem.id,
                bookItem.cover,
                ".zedenc");

        List<String> authors = new ArrayList<>();

        // With a prefix, the list starts with the prefix and the id; prefix "0001" and id 42 give
        // "0001" and "id42".
        if (prefix != null) {
            authors.add(prefix);
            authors.add("id" + String.valueOf(bookItem.id));
        }

        // Creators are always added; other authors are added only with a prefix, marked with "~|".
        if ((bookItem.authors != null) && (bookItem.authors.size() > 0)) {
            for (BookItem.Author author : bookItem.authors) {
                if (author.isBookCreator()) {
                    authors.add(author.toString());
                } else if (prefix != null) {
                    authors.add("~|" + author.toString());
                }
            }
        }

        if ((prefix != null) && (bookItem.formats != null)) {
            StringBuilder sb = new StringBuilder("~[");
            for (String format : bookItem.formats) {
                // Formats "epub" and "pdf" give "~[epub pdf ]", with the trailing space kept.
                sb.append(format).append(" ");
            }
            sb.append("]");
            authors.add(sb.toString());
        }

        result.setAuthors(authors);

        // Falls back to the preview only when a cover exists but the constructor left no cover
        // URL.
        if ((bookItem.cover != null) && (result.getCoverPageUrl() == null)) {
            result.setCoverPageUrl(bookItem.coverPreview);
        }

        return result;
    }

    @NonNull
    public List<BookInfo> booksFromBookItems(@Nullable List<BookItem> bookItems, final @Nullable Integer prefix) {
        List<BookInfo> list = new ArrayList<>(bookItems == null ? 0 : bookItems.size());

        if (bookItems != null) {
            int index = 0;
            for (BookItem bookItem : bookItems) {
                bookItem.toString();
                BookInfo book;
                // With prefix 10, items 0 and 1 get "0011" and "0012"; a null prefix keeps only
                // the creator names.
                book = bookInfoFromBookItem(bookItem, prefix != null ? String.format(Locale.US, "%04d", prefix + index + 1) : null);
                list.add(book);
                index++;
            }
        }

        return list;
    }
}
