package com.zalratec.books.api.model;

import unnamed.JsonField;

/**
 * Serialised to JSON under "FILTER" and sent as the "data" query parameter.
 */
public class BookSearchParams {
    @JsonField("FILTER")
    public Filter filter;

    public BookSearchParams(String title, String author) {
        filter = new Filter(title, author);
    }

    public static class Filter {
        @JsonField("TITLE")
        String title;

        @JsonField("AUTHOR")
        String author;

        /**
         * Parameter order here is author first, then title.
         */
        public Filter(String author, String title) {
            this.title = title;
            this.author = author;
        }
    }
}
