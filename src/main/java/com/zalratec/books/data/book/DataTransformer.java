/*
 * Builds a BookInfo as the common transformer does, then adds the partner id, the price and, when
 * the partner id parses as a long, the server id.
 */
package com.zalratec.books.data.book;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.api.model.BookItem;

public class DataTransformer extends DataTransformerCommon {

    @Override
    @NonNull
    public BookInfo bookInfoFromBookItem(@NonNull BookItem bookItem, @Nullable String prefix) {
        BookInfo result = super.bookInfoFromBookItem(bookItem, prefix);

        result.setPartnerBookId(bookItem.partnerBookId);
        result.setPrice(bookItem.price);
        try {
            result.setServerId(Long.parseLong(bookItem.partnerBookId));
        } catch (NumberFormatException e) {
            e.getMessage();
        }

        return result;
    }
}
