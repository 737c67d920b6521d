/*
 * Tests one item against a MatchContext and returns true when it matches.
 */
package unnamed;

public interface ItemMatcher {
    boolean matches(Object item, MatchContext context);
}
