/*
 * Immutable request that carries a book id and a shelf id and always reports the
 * book-existence-check type, so handlers can dispatch on it.
 */
package unnamed;

public final class BookExistenceCheckRequest implements TypedRequest {
	public final int bookId;
	public final int shelfId;

	public BookExistenceCheckRequest(int bookId, int shelfId) {
		this.bookId = bookId;
		this.shelfId = shelfId;
	}

	@Override
	public final RequestType getType() {
		return RequestType.BOOK_EXISTENCE_CHECKING;
	}
}
