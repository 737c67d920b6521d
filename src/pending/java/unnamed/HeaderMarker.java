/*
 * Holds an immutable label and always reports its item type as HEADER.
 */
package unnamed;

public final class HeaderMarker implements ProblemBookSource {
    public final String label;

	public HeaderMarker(String label) {
		super();
        this.label = label;
	}

	@Override
	public final ItemType getType() {
        return ItemType.HEADER;
	}
}
