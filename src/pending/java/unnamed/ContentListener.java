/*
 * Marker interface extending ActionBarHost without adding any members of its own.
 */
package unnamed;

public interface ContentListener extends ActionBarHost {
}
