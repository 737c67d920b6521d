/*
 * A ForwardingSource that pairs its delegate with a TypeAttributes value. wrap builds a new
 * instance around another delegate but passes the same attributes, so re-wrapping keeps them.
 */
package unnamed;

public final class AttributedSource extends ForwardingSource {
    public final TypeAttributes attributes;
    public AttributedSource(TypeWithArguments delegate, TypeAttributes attributes) {
        super(delegate);
        Intrinsics.checkParameterIsNotNull(delegate, "delegate");
        Intrinsics.checkParameterIsNotNull(attributes, "attributes");
        this.attributes = attributes;
    }

    @Override
    public final TypeAttributes getAttributes() {
        return this.attributes;
    }

    @Override
    public final Source wrap(TypeWithArguments wd) {
        return new AttributedSource(wd, this.attributes);
    }
}
