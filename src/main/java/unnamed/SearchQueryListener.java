package unnamed;

/**
 * Receives the query typed into a search field when the search is started.
 */
public interface SearchQueryListener {
    void onSearchQuery(String query);
}
