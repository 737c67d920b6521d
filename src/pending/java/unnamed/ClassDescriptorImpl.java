/*
 * Descriptor whose event source comes from a lazily evaluated DescriptorFactory built with this
 * instance and the value 19; getSource reads it through the Lazy delegate.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ClassDescriptorImpl extends ClassDescriptorBase implements PresenterHolder {
    public final Object descriptor$delegate;

    public ClassDescriptorImpl(DescriptorContext c, JsonValueReader descriptor) {
        super(c, descriptor);

        Intrinsics.checkNotNull(descriptor, "descriptor");
        // Only the factory is built here; the source is made when getValue first runs.
        descriptor$delegate = BaseConfig.lazy(LazyMode.PUBLICATION, new DescriptorFactory(this, 19));
    }

    @Override
    public final EventSource getSource() {
        return (EventSourceImpl) ((Lazy) descriptor$delegate).getValue();
    }
}
