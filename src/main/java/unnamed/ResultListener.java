/*
 * Callback contract with one method per delivered value and one for completion.
 */
package unnamed;

public interface ResultListener {
    void onComplete();

    void onValue(Object value);
}
