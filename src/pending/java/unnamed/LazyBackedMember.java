/*
 * A member descriptor that forwards invoke, getSignature and getDescriptor to one LazyFunction,
 * created on first use through lazyState. Both constructors run the superclass setup and
 * null-check their arguments. They then build their lazy values with LazyMode.PUBLICATION.
 */
package unnamed;

public class LazyBackedMember extends BaseFunctionDescriptor implements Invokable {
    public final Lazy lazyState;

    @Override
    public final Object invoke(Object obj) {
        // All three getters read lazyState, so the first one called triggers creation and all of
        // them share whatever value it yields.
        return ((LazyFunction) this.lazyState.getValue()).call(obj);
    }

    @Override
    public final MemberSignature getSignature() {
        return (LazyFunction) this.lazyState.getValue();
    }

    @Override
    public final MemberDescriptor getDescriptor() {
        return (LazyFunction) this.lazyState.getValue();
    }

    /**
     * Builds from a serialized descriptor. The null checks run only after the superclass
     * constructor has already received both arguments.
     */
    public LazyBackedMember(DeclarationContainer container, SerializedDescriptor descriptor) {
        super(container, descriptor);
        Preconditions.checkNotNullParameter(container, "container");
        Preconditions.checkNotNullParameter(descriptor, "descriptor");
        LazyMode lazyMode = LazyMode.PUBLICATION;
        // Provider index 0 feeds lazyState. The casts in the getters require its value to be a
        // LazyFunction.
        this.lazyState = LazyFactory.lazy(lazyMode, new LazyProvider(this, 0));
        LazyFactory.lazy(lazyMode, new LazyProvider(this, 1));
    }

    public LazyBackedMember(DeclarationContainer container, String name, String str, Object obj) {
        // Passes null as the superclass's fourth argument, beside the name, the signature string
        // and the extra object.
        super(container, name, str, null, obj);
        Preconditions.checkNotNullParameter(container, "container");
        Preconditions.checkNotNullParameter(name, "name");
        Preconditions.checkNotNullParameter(str, "signature");
        Preconditions.checkNotNullParameter(container, "container");
        Preconditions.checkNotNullParameter(name, "name");
        Preconditions.checkNotNullParameter(str, "signature");
        LazyMode lazyMode = LazyMode.PUBLICATION;
        this.lazyState = LazyFactory.lazy(lazyMode, new LazyProvider(this, 0));
        LazyFactory.lazy(lazyMode, new LazyProvider(this, 1));
    }
}
