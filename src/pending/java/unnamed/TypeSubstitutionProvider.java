/*
 * Supplies values derived from a class descriptor, with mode picking which one. Mode 0 builds the
 * class's default simple type from its type constructor, parameters and unsubstituted member
 * scope. Mode 1 wraps that scope in an InnerScopeHolder, and other modes return a receiver for the
 * class.
 */
package unnamed;

import java.util.List;

public final class TypeSubstitutionProvider implements ValueFactory {
    public final int mode;
    public final ClassDescriptorBase owner;

    public TypeSubstitutionProvider(ClassDescriptorBase owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // unnamed.ValueFactory
    public final Object invoke() {
        int i = mode;
        ClassDescriptorBase owner = this.owner;
        switch (i) {
            case 0: {
                // Fetched before the error check, so the scope is requested even when an error
                // type is returned.
                TypeMemberScope scope = owner.getUnsubstitutedScope();
                ScopeRefiner refiner = new ScopeRefiner(this, 0);
                ErrorTypeHolder placeholder = TypeHelper.placeholder;
                SimpleTypeModel typeProjection;
                // Error classes get an error type tagged with the descriptor's text instead of a
                // real type.
                if (ErrorTypes.isError(owner)) {
                    typeProjection = ErrorTypes.createErrorType(ErrorKind.UNABLE_TO_SUBSTITUTE_TYPE, owner.toString());
                } else {
                    TypeConstructorModel typeConstructor = owner.getTypeConstructor();
                    // A null type constructor or scope ends in throwNullArgument, and the throw
                    // null after it only marks the path as terminating.
                    if (typeConstructor == null) {
                        TypeHelper.throwNullArgument(12);
                        throw null;
                    }
                    if (scope == null) {
                        TypeHelper.throwNullArgument(13);
                        throw null;
                    }
                    // Each type parameter becomes one projection, so the type gets as many
                    // arguments as the constructor has parameters.
                    List list = TypeHelper.toTypeProjections(typeConstructor.getParameters());
                    TypeAttributeSet.Companion.getClass();
                    typeProjection = TypeFactory.simpleType(TypeAttributeSet.EMPTY, typeConstructor, list, false, scope, refiner);
                }
                return typeProjection;
            }
            case 1:
                return new InnerScopeHolder(owner.getUnsubstitutedScope());
            default:
                return new ClassReceiver(owner);
        }
    }
}
