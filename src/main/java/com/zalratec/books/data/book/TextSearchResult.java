/*
 * Copies an engine search hit and adds its page number and the book position where its context
 * text begins.
 */
package com.zalratec.books.data.book;

import androidx.annotation.NonNull;

import com.obrovex.engbook.forpublic.AlOneSearchResult;

public class TextSearchResult extends AlOneSearchResult {

    public static final char CHAR_MATCH_START = 0x16;
    public static final char CHAR_MATCH_END = 0x17;

    public int pageNumber = 0;
    public int contextStartPos = 0;

    public TextSearchResult(@NonNull AlOneSearchResult result) {
        context = result.context;
        pos_start = result.pos_start;
        pos_end = result.pos_end;

        // Pages are fixed-size position blocks and the division is integer, so position 0 falls on
        // page 1.
        pageNumber = pos_start / Book.SINGLE_PAGE_POSITIONS_COUNT + 1;

        int posStart = context.indexOf(CHAR_MATCH_START);
        // When the context contains CHAR_MATCH_START, that offset is subtracted so the value
        // points at the context's first character; otherwise pos_start is kept.
        contextStartPos = posStart >= 0 ? pos_start - posStart : pos_start;
    }



    public int getContextStartPos() {
        return contextStartPos;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
