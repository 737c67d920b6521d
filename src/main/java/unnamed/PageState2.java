/*
 * Mutable paging counters; setPage stores the page and sets pageLoaded and limit to 1.
 */
package unnamed;

public final class PageState2 {

	public final void setPage(int i) {
		page = i;
		pageLoaded = 1;
		limit = 1;
	}

	public int page;
	public int offset;
	public int limit;
	public int pageLoaded;
	public int ready;
	public int total;
}
