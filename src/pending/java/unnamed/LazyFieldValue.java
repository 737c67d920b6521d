/*
 * A Producer whose result depends on kind; it reads the owner's resolver, which must be a
 * ResolverContext. A non-zero kind builds a kind-0 twin that shares owner, field and descriptor.
 * It hands that twin, together with the resolver's module cast to ModuleContext, to a
 * StorageLazyValue.
 */
package unnamed;

public final class LazyFieldValue extends AbstractLambda implements Producer
{
    public final int kind;
    public final ValueOwner owner;
    public final FieldRef fieldRef;
    public final NullTypeProvider descriptorRef;

    public LazyFieldValue(ValueOwner valueOwner, FieldRef fieldRef, NullTypeProvider descriptor, int kind) {
        super(0);
        this.kind = kind;
        this.owner = valueOwner;
        this.fieldRef = fieldRef;
        this.descriptorRef = descriptor;
    }

    @Override // Producer
    public final Object invoke() {
        // Kind 0 only checks that field and descriptor are non-null and returns null. Any other
        // kind returns a StorageLazyValue that wraps a kind-0 copy.
        switch (this.kind) {
            case 0:
                ResolverInfo resolverInfo = ((ResolverContext) this.owner.context.resolver).info;
                // The descriptor's value must be a JsonValueReader or this cast throws
                // ClassCastException.
                JsonValueReader descriptor = (JsonValueReader) this.descriptorRef.value;
                // getClass() only forces a NullPointerException when the resolver info is null.
                resolverInfo.getClass();
                GbkDecoder.checkNotNull(this.fieldRef, "field");
                GbkDecoder.checkNotNull(descriptor, "descriptor");
                return null;
            default:
                ModuleDescriptor moduleDescriptor = ((ResolverContext) this.owner.context.resolver).module;
                LazyFieldValue computation = new LazyFieldValue(this.owner, this.fieldRef, this.descriptorRef, 0);
                ModuleContext moduleContext = (ModuleContext) moduleDescriptor;
                return new StorageLazyValue(moduleContext, computation);
        }
    }
}
