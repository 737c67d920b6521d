/*
 * Zero-argument function that resolves a type parameter when invoked. It reads the type
 * constructor's classifier and takes its default type, or null when there is no classifier. It
 * then builds attributes from the stored ones and asks the resolver held by outerContext to
 * resolve typeParameter. The resolver is read at call time, not at construction.
 */
package unnamed;

public final class LazyTypeProvider extends AbstractLambda implements Invocable {
    public final EngineHolder outerContext;
    public final TypeParameter typeParameter;
    public final TypeConstructor typeProvider;
    public final TypeUsageInfo typeArgs;
    public final TypeUsageAttributes typeAttributes;

    public LazyTypeProvider(EngineHolder javaResolverContext, TypeParameter typeParameter, TypeUsageAttributes typeAttributes, TypeConstructor kotlinType, TypeUsageInfo typeArgs) {
        super(0);
        this.outerContext = javaResolverContext;
        this.typeParameter = typeParameter;
        this.typeAttributes = typeAttributes;
        this.typeProvider = kotlinType;
        this.typeArgs = typeArgs;
    }

    @Override
    public final Object invoke() {
        BookInfoChecker resolveTypeParameters = (BookInfoChecker) this.outerContext.resolver;
        TypeClassifier findTypeParameterForTypeConstructor = this.typeProvider.getClassifier();
        ClassifierType defaultType = null;
        if (findTypeParameterForTypeConstructor != null) {
            defaultType = findTypeParameterForTypeConstructor.getDefaultType();
        }
        // Two successive copies: the first passes the default type, and the second passes
        // typeArgs.isRaw() to the result of the first. Only the second copy reaches the resolver.
        TypeUsageAttributes attributes = TypeUsageAttributes.copy(TypeUsageAttributes.copy(this.typeAttributes, null, false, null, defaultType, 31), null, this.typeArgs.isRaw(), null, null, 59);
        return resolveTypeParameters.resolve(this.typeParameter, attributes);
    }
}
