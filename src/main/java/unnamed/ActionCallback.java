/*
 * Declares a single callback with no arguments and no result, run when an action happens.
 */
package unnamed;

public interface ActionCallback {
	void onAction();
}
