/*
 * Pairs an Identifier, passed to OwnedBase, with an arbitrary payload object.
 */
package unnamed;

public final class TaggedWrapper extends OwnedBase implements NamedValue {
    public final Object payload;

    public TaggedWrapper(Identifier name, Object payload) {
        super(name);
        this.payload = payload;
    }
}
