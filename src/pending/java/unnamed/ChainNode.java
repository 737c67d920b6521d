/*
 * Immutable singly linked list cell that holds a value and the next cell.
 */
package unnamed;

public final class ChainNode {
	public final KotlinType value;

	public final ChainNode next;

	public ChainNode(KotlinType value, ChainNode next) {
		this.value = value;
		this.next = next;
	}
}
