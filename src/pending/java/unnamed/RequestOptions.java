/*
 * Immutable request options: an optional target class, an optional constructor scope, and two
 * flags.
 */
package unnamed;

public final class RequestOptions {
    /**
     * Shared default with no target class, no constructor scope, and both flags false.
     */
    public static final RequestOptions EMPTY = new RequestOptions(null, false);
    public final TypeDescriptor targetClass;
    public final TypeScope targetConstructor;
    public final boolean targetMember;
    public final boolean sub;

    public RequestOptions(final TypeDescriptor targetClass, final TypeScope targetConstructor, final boolean targetMember, final boolean sub) {
        this.targetClass = targetClass;
        this.targetConstructor = targetConstructor;
        this.targetMember = targetMember;
        this.sub = sub;
    }

    /**
     * Shorthand that leaves targetConstructor null and sub false.
     */
    public RequestOptions(final TypeDescriptor targetClass, final boolean targetMember) {
        this(targetClass, null, targetMember, false);
    }
}
