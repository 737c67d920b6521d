/*
 * Mutable holder pairing a book's info with its data state.
 */
package unnamed;

public final class BookInfoHolder {
    public DataState state;
    public BookInfo bookInfo;
}
