/*
 * Supplies a shared Matcher that rejects every target and context, whatever is passed in.
 */
package unnamed;

public final class NeverMatcher implements Matcher {
    /**
     * One shared instance is enough because the class has no instance fields.
     */
    public static final NeverMatcher INSTANCE = new NeverMatcher();
    public static final MatchFilter defaultFilter = new MatchFilter(0);

    @Override
    public final boolean matches(Object target, MatchContext context) {
        return false;
    }
}
