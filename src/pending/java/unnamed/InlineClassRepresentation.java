/*
 * Pairs an inline class's underlying property name with its underlying type. The constructor
 * passes the type to checkNotNullParameter before storing it. isUnderlyingPropertyName uses the
 * stored name's equals, so a null stored name makes it throw NullPointerException.
 */
package unnamed;

public final class InlineClassRepresentation extends ClassRepresentation {
    public final DeclarationScope underlyingPropertyName;
    public final SimpleKotlinType underlyingType;

    public InlineClassRepresentation(DeclarationScope name, SimpleKotlinType type) {
        super();
        GbkDecoder.checkNotNullParameter(type, "underlyingType");
        this.underlyingPropertyName = name;
        this.underlyingType = type;
    }

    @Override
    public final boolean isUnderlyingPropertyName(DeclarationScope declarationScope) {
        return this.underlyingPropertyName.equals(declarationScope);
    }

    @Override
    public final String toString() {
        return "InlineClassRepresentation(underlyingPropertyName=" + this.underlyingPropertyName + ", underlyingType=" + this.underlyingType + ")";
    }
}
