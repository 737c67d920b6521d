/*
 * Request filter that Gson serialises as {"FILTER":{"TITLE":...,"AUTHOR":...}}. The outer
 * constructor takes the title first while Filter's takes the author first, and each argument lands
 * in its matching field.
 */
package com.zalratec.books.api.model;

import com.google.gson.annotations.SerializedName;

public class BookSearchParams {
    @SerializedName("FILTER")
    public Filter filter;

    public BookSearchParams(String title, String author) {
        filter = new Filter(author, title);
    }

    public static class Filter {
        @SerializedName("TITLE")
        String title;

        @SerializedName("AUTHOR")
        String author;

        public Filter(String author, String title) {
            this.title = title;
            this.author = author;
        }
    }
}
