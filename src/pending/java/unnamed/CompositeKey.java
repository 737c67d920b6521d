/*
 * Immutable three-part map key over a payload, a book reference and a tag. The hash is computed
 * once at construction, and two keys are equal when each part matches under ObjectsUtil.equal.
 */
package unnamed;

import java.util.Arrays;

public final class CompositeKey {
	public final int hash;
	public final NamedPayload first;
	public final BookRef second;
	public final String tag; // Keep here for hashCode() and equals()

	public CompositeKey(NamedPayload fileData, BookRef bookRef, String str) {
		super();

		first = fileData;
		second = bookRef;
		tag = str;

		Object [] listOfItems = new Object[3];
		listOfItems[0] = first;
		listOfItems[1] = second;
		listOfItems[2] = str;
		// Computed once and cached; all three fields are final, so it cannot go stale.
		hash = Arrays.hashCode(listOfItems);
	}

	@Override
	public final boolean equals(Object o) {
		return o == null ? false : (o == this ? true : (!(o instanceof CompositeKey) ? false : ObjectsUtil.equal(this.first, ((CompositeKey) o).first)
				&& ObjectsUtil.equal(this.second, ((CompositeKey) o).second)
				&& ObjectsUtil.equal(this.tag, ((CompositeKey) o).tag)));
	}

	@Override
	public final int hashCode() {
		return this.hash;
	}

}
