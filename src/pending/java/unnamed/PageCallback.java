package unnamed;

/**
 * Receives a BookInfo through setCallback; clear() takes no arguments.
 */
public interface PageCallback {
    void setCallback(BookInfo bookInfo);

    void clear();
}
