/*
 * Property whose getter object is computed lazily on first use and then returned from the lazy
 * holder.
 */
package unnamed;

public final class LazyDescriptorImpl extends PropertyBase implements ReadableProperty {

    /**
     * This initializer runs before the constructor's null checks and receives this object.
     */
    public final Lazy lazyImpl = ColorResources.lazy(LazyMode.PUBLICATION, new SwitchingInitializer(this, 19));

    public LazyDescriptorImpl(DeclarationContainer declarationContainer, SerializedDescriptor serializedDescriptor) {
        super(declarationContainer, serializedDescriptor);
        Preconditions.checkParameterNotNull(declarationContainer, "container");
        Preconditions.checkParameterNotNull(serializedDescriptor, "descriptor");
    }

    @Override
    public final CombinedListener getter() {
        // A value that is not a GetterListener throws ClassCastException here.
        return (GetterListener) this.lazyImpl.getValue();
    }
}
