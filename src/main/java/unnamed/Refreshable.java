/*
 * Contract for objects that can start a refresh at once or cancel one.
 */
package unnamed;

public interface Refreshable {
    void refreshNow();

    void cancelRefresh();
}
