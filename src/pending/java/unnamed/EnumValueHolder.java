/*
 * Pairs an Identifier, handed to OwnedBase, with a single enum constant kept in enumValue.
 */
package unnamed;

public final class EnumValueHolder extends OwnedBase implements NamedValue {
    public final Enum enumValue;

    public EnumValueHolder(Identifier identifier, Enum enumValue) {
        super(identifier);
        this.enumValue = enumValue;
    }
}
