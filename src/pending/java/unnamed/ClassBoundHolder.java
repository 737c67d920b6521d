/*
 * Pairs an identifier, handed to OwnedBase, with a Class reference.
 */
package unnamed;

public final class ClassBoundHolder extends OwnedBase implements NamedValue {
    public final Class type;

    public ClassBoundHolder(Identifier identifier, Class type) {
        super(identifier);
        this.type = type;
    }
}
