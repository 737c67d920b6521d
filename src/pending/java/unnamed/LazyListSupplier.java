/*
 * Deferred computation that loads annotations for a descriptor and a classifier within an index
 * range through a filter, and returns the result as a list.
 */
package unnamed;

public final class LazyListSupplier extends FunctionBase implements LazyValue2 {

    public final MemberContext container;

    public final Holder descriptor;

    public final AbstractMessageBuilder classifier;

    public final int fromIndex;

    public final int toIndex;

    public final ProtoMessage3 filter;

    public LazyListSupplier(MemberContext storageManager, Holder computation, AbstractMessageBuilder type, int fromIndex, int toIndex, ProtoMessage3 filter) {
        super(0);
        this.container = storageManager;
        this.descriptor = computation;
        this.classifier = type;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.filter = filter;
    }

    @Override
    public final Object invoke() {
        // The loader is reached through the container's context components, which must be a
        // ComponentsHolder. Nothing is cached, so each invoke loads again.
        FlexibleTypes2 flexibleTypes = ((ComponentsHolder) container.context.components).annotationLoader;
        AbstractMessageBuilder classId = classifier;
        int fromIndex = this.fromIndex;
        int toIndex = this.toIndex;
        ProtoMessage3 filter = this.filter;
        Object result = flexibleTypes.loadAnnotations(descriptor, classId, fromIndex, toIndex, filter);

        // The loader's untyped result must be Iterable for the list copy.
        return CollectionUtils.toList((Iterable) result);
    }
}
