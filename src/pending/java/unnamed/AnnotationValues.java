/*
 * Exposes an annotation's value arguments as a map computed lazily. The constructor builds a
 * LazyValue from the resolver's storage module, and getAllValueArguments reads it through a
 * property reference registered once in the static block.
 */
package unnamed;

import java.util.Map;

public final class AnnotationValues extends LazyAnnotations {

    public final LazyValue argumentsValue;
    public static final SubscriberHolder[] propertyDelegates;

    @Override
    public final Map getAllValueArguments() {
        // Index 0 is the only entry: the allValueArguments reference built in the static block.
        SubscriberHolder property = propertyDelegates[0];
        return (Map) LazyProperties.getValue(argumentsValue, property);
    }

    static {
        ReferenceFactory factory = ReflectionAccess.factory;
        NamedValueSource kClass = factory.classReference(AnnotationValues.class);
        propertyDelegates = new SubscriberHolder[]{
                factory.propertyReference(
                        new PropertyReferenceImpl(kClass, "allValueArguments", "getAllValueArguments()Ljava/util/Map;"))
        };
    }

    public AnnotationValues(AnnotationElement annotation, ResolverComponents c) {
        super(c, annotation, AnnotationNames.DEFAULT);
        Intrinsics.checkNotNullParameter(c, "c");

        // c.primary must be a ResolverContext whose module is a StorageModule, or the casts throw.
        StorageModule module = (StorageModule) ((ResolverContext) c.primary).module;
        ValueArgumentComputations computation = ValueArgumentComputations.DEFAULT;

        // getClass on a null module throws, so a missing module fails here instead of later.
        module.getClass();
        this.argumentsValue = new LazyValue(module, computation);
    }
}
