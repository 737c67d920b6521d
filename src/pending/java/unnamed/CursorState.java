/*
 * Bundles a shelf data source and reader preferences with a mutable position that starts at the
 * preferences' shelf-list sort mode.
 */
package unnamed;

public final class CursorState {
    public final ShelfDataSource source;
    public final ReaderPreferences reader;
    public int position;

    public CursorState(ShelfDataSource source, ReaderPreferences reader) {
        this.source = source;
        this.reader = reader;
        this.position = reader.getShelfListSortMode();
    }
}
