/*
 * Builds a string such as name{a=1, b} from the values added, in order. The values are kept in a
 * linked list behind an empty head node, and tail points at the last node.
 */
package unnamed;

public final class ToStringHelper {

	public final String name;
	public final EngineHolder head = new EngineHolder(11, false);
	public EngineHolder tail = head;

	public ToStringHelper(String type) {
		this.name = type;
	}

	public final void add(Object value, String name) {
		EngineHolder valueHolder = new EngineHolder( 11, false);
		this.tail.next = valueHolder;
		this.tail = valueHolder;
		valueHolder.value = value;
		valueHolder.name = name;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(32);
		builder.append(this.name).append('{');
		String separator = "";
		// Starts after the head node. The separator is empty for the first entry and ", "
		// afterwards, and an entry without a name prints only its value.
		for (EngineHolder current = (EngineHolder) this.head.next; current != null;
			 current = (EngineHolder) current.next) {
			builder.append(separator);
			separator = ", ";

			String tag = (String) current.name;
			if (tag != null) {
				builder.append(tag).append('=');
			}

			builder.append(current.value);
		}

		return builder.append('}').toString();
	}
}
