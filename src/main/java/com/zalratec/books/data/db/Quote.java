/*
 * Holds one saved quote from a book as an ORMLite row in the quotes table: the selected text, its
 * start position and length, an optional position in the web view of the text, a user comment and
 * a highlight colour stored by enum name. A null colour reads back as blue.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.zalratec.books.gui.misc.QuoteColor;

/**
 * Класс, который содержит информацию о цитате
 */
@DatabaseTable(tableName = Quote.TABLE_NAME)
public class Quote extends BookMetaDataRecord {

    public static final String COLUMN_SELECTED_TEXT = "selected_text";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_POSITION_WEB = "position_web";
    public static final String COLUMN_LENGTH = "length";
    public static final String COLUMN_USER_COMMENT = "user_comment";
    public static final String COLUMN_QUOTE_COLOR = "quote_color";

    static final String TABLE_NAME = "quotes";

    /**
     * Цвет цитаты
     */
    @DatabaseField(columnName = COLUMN_QUOTE_COLOR, dataType = DataType.ENUM_STRING)
    private QuoteColor quoteColor;
    /**
     * текст цитаты
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_SELECTED_TEXT)
    private String selectedText;
    /**
     * Позиция цитаты в тексте книги
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_POSITION)
    private int position;

    /**
     * Позиция цитаты в веб-представлении текста книги
     */
    @DatabaseField(columnName = COLUMN_POSITION_WEB)
    private int positionWeb;

    /**
     * Span size; getEndPosition adds it to position.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_LENGTH)
    private int length;

    /**
     * Declared non-null, so an empty string rather than null is needed when there is no comment.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_USER_COMMENT)
    private String userComment;


    /**
     * No-argument constructor that ORMLite uses to build instances when reading rows.
     */
    public Quote() {
    }

    /**
     * positionWeb is not set here and stays 0 until setPositionWeb is called; id and uuid are left
     * unset, and copyIdInfo can fill them.
     */
    public Quote(BookRecord book, QuoteColor colorKind, int position,
                 int length, String selectedText, String userComment) {
        this.book = book;
        this.position = position;
        this.length = length;
        this.selectedText = selectedText;
        this.userComment = userComment;
        this.quoteColor = colorKind;
    }

    /**
     * Copies only the identity fields, id and uuid, from another quote, leaving this quote's text,
     * range, colour and comment as they are.
     */
    public void copyIdInfo(Quote quote) {
        id = quote.id;
        uuid = quote.uuid;
    }

    /**
     * Sum of start and length; for example position 120 with length 30 gives 150.
     */
    public int getEndPosition() {
        return getPosition() + getLength();
    }

    public Long getId() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public int getPosition() {
        return position;
    }

    public int getPositionWeb() {
        return positionWeb;
    }

    /**
     * A null stored colour falls back to BLUE here, while the setter can still store null.
     */
    public QuoteColor getQuoteColor() {
        return quoteColor == null ? QuoteColor.BLUE : quoteColor;
    }

    public void setQuoteColor(QuoteColor quoteColor) {
        this.quoteColor = quoteColor;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    /**
     * Both null and empty comments count as absent.
     */
    public boolean hasUserComment() {
        return userComment != null && !userComment.isEmpty();
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPositionWeb(int positionWeb) {
        this.positionWeb = positionWeb;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }
}
