package unnamed;

/**
 * A search query whose type is always SHELF_SEARCH; the query text is kept exactly as given.
 */
public final class ShelfSearchQuery implements SearchQuery {
    public final String query;

    public ShelfSearchQuery(String query) {
        this.query = query;
    }

    @Override
    public final SearchType getType() {
        return SearchType.SHELF_SEARCH;
    }
}
