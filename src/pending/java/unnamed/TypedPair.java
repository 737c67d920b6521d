/*
 * Holds a FirstPart and a SecondPart in final fields set once by the constructor.
 */
package unnamed;

public final class TypedPair {
	public final SecondPart second;
	public final FirstPart first;

	public TypedPair(FirstPart first, SecondPart second) {
		this.second = second;
		this.first = first;
	}
}
