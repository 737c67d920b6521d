/*
 * Answers type equality and subtype queries. Both arguments are turned into class nodes and passed
 * to DeclarationRef, with a fresh checker context built from the shared TypeSettings on each call.
 */
package unnamed;

public final class TypeChecker implements TypeCheckerContract  {
    public final TypeSettings settings = TypeSettings.INSTANCE;
    public final TypeContext context;


    public TypeChecker() {
        TypeContext defaultContext = TypeContext.DEFAULT;
        context = new TypeContext(defaultContext);
    }

    @Override
    public final boolean equalTypes(KotlinType2 a, KotlinType2 b) {
        // Null arguments are rejected before any conversion.
        ArgumentChecks.checkNotNull(a, "a");
        ArgumentChecks.checkNotNull(b, "b");
        // This context differs from the one used by isSubtype only in its first flag, which is
        // false here and true there.
        return DeclarationRef.isEqual(Logger2.createCheckerContext$default(false, false, null, settings, SimpleTypeCaster.instance, 6), a.toClassNode(), b.toClassNode());
    }

    @Override
    public final boolean isSubtype(KotlinType2 subtype, KotlinType2  supertype) {
        ArgumentChecks.checkNotNull(subtype, "subtype");
        ArgumentChecks.checkNotNull(supertype, "supertype");
        return DeclarationRef.isSubtypeOf(DeclarationRef.INSTANCE, Logger2.createCheckerContext$default(true, false, null, settings, SimpleTypeCaster.instance, 6), subtype.toClassNode(), supertype.toClassNode());
    }

}
