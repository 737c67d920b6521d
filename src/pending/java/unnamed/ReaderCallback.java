package unnamed;

/**
 * Callback for a chosen book and for closing.
 */
public interface ReaderCallback {
    void onSelect(BookInfo book);
    void onClose();
}
