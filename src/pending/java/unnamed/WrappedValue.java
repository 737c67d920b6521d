/*
 * Holds one Worker reference, fixed when the object is built.
 */
package unnamed;

public final class WrappedValue {
	
	public final Worker wrapped;
	
	public WrappedValue(Worker wrapped) {
		this.wrapped = wrapped;
	}
}
