/*
 * Gson model of one book from the list response, keyed by the upper-case JSON names and holding
 * nested Author entries. getDescription builds a display line from the authors, optionally only
 * the creators, followed by the title.
 */
package com.zalratec.books.api.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BookItem implements Serializable {
    @SerializedName("ID")
    public long id;

    @SerializedName("TITLE")
    public String title;
    @SerializedName("COVER")
    public String cover;
    @SerializedName("COVER200")
    public String coverPreview;
    @SerializedName("PARTNER_BOOK_ID")
    public String partnerBookId;

    @SerializedName("PRICE")
    public String price;

    @SerializedName("AUTHORS")
    public List<Author> authors;
    @SerializedName("AVALIABLE_FORMATS")
    public List<String> formats;

    /**
     * An author counts as a creator only when RELATION is 0. toString joins the non-null name
     * parts in first, middle, last order, separated by single spaces.
     */
    public static class Author implements Serializable {
        @SerializedName("ID")
        public long id;
        @SerializedName("LAST_NAME")
        String lastName;
        @SerializedName("FIRST_NAME")
        String firstName;
        @SerializedName("MIDDLE_NAME")
        String middleName;
        @SerializedName("RELATION")
        int relation;

        public boolean isBookCreator() {
            return relation == 0;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append(firstName == null ? "" : firstName);
            builder.append(middleName == null ? "" : " " + middleName);
            builder.append(lastName == null ? "" : " " + lastName);

            return builder.toString();
        }
    }

    /**
     * Joins the selected authors with ", " and strips the final separator. A null or empty list,
     * or a list where no author passes the filter, gives "".
     */
    private String getAuthorsInfo(boolean creatorsOnly) {
        StringBuilder builder = new StringBuilder();
        if (authors != null && authors.size() > 0) {
            for (Author author : authors) {
                if (author != null && (!creatorsOnly || author.isBookCreator())) {
                    builder.append(author.toString());
                    builder.append(", ");
                }
            }
            // убрать последний разделитель ", "
            if (builder.length() >= 2) {
                builder.delete(builder.length() - 2, builder.length());
            }
        }

        return builder.toString();
    }

    /**
     * Example: authors Ann Lee (relation 0) and Bob Ray (relation 1) with title "Dune" give "Ann
     * Lee - Dune" when creatorsOnly is true, and "Ann Lee, Bob Ray - Dune" otherwise. With no
     * authors, the result is just the title.
     */
    public String getDescription(boolean creatorsOnly) {
        String description = "";

        String authorsInfo = getAuthorsInfo(creatorsOnly);

        if (authorsInfo.length() > 0)
            authorsInfo += " - ";

        description = new StringBuilder(description + authorsInfo)
                .append(title).toString();

        return description;
    }

    public BookItem() {
    }

    public BookItem(long id, String title, String cover) {
        this.id = id;
        this.title = title;
        this.cover = cover;
    }
}
