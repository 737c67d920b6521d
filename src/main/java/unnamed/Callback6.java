/*
 * Single-method callback that hands one result object, of any type, to onResult.
 */
package unnamed;

public interface Callback6 {
	void onResult(Object object);
}
