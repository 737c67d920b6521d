/*
 * Abstract base holding one immutable enabled flag, set at construction.
 */
package unnamed;

public abstract class FlagHolder {
	public final boolean enabled;

	public FlagHolder(boolean enabled) {
		this.enabled = enabled;
	}
}
