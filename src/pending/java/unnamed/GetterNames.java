/*
 * Provides shared identifiers for the getFirst and getLast names.
 */
package unnamed;

public abstract class GetterNames {
    public static final Identifier GET_FIRST = Identifier.of("getFirst");
    public static final Identifier GET_LAST = Identifier.of("getLast");
}
