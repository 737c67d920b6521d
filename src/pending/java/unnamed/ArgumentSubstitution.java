/*
 * Replaces references to type parameters with matching type arguments. A type whose constructor
 * declares a TypeParameterDescriptor is looked up by that parameter's index, and the argument at
 * the same index is returned. Parameters and arguments are paired purely by position.
 */
package unnamed;

public final class ArgumentSubstitution extends KotlinType {

    public final TypeParameterDescriptor[] parameters;

    public final TypeProjection[] arguments;

    public final boolean isDefinedFlag;

    public ArgumentSubstitution(TypeParameterDescriptor[] typeParameterDescriptors, TypeProjection[] typeProjections, boolean isDefined) {
        super();
        Preconditions.checkNotNullParameter(typeParameterDescriptors, "parameters");

        Preconditions.checkNotNullParameter(typeProjections, "arguments");

        this.parameters = typeParameterDescriptors;
        this.arguments = typeProjections;
        this.isDefinedFlag = isDefined;
    }

    @Override
    public final boolean isDefined() {
        return isDefinedFlag;
    }

    @Override

    public final TypeProjection substitute(KotlinType2 key) {
        Annotated classifierDescriptor = key.getConstructor().getDeclarationDescriptor();
        TypeParameterDescriptor classifier;

        if (classifierDescriptor instanceof TypeParameterDescriptor) {
            classifier = (TypeParameterDescriptor) classifierDescriptor;
        } else {
            classifier = null;
        }
        if (classifier == null) return null;

        // The index alone is not enough, because the stored parameter must also share the type
        // constructor, so a parameter of another declaration with the same index yields null.
        // Example: with parameters [T, U], a key declared by U at index 1 returns arguments[1].
        int idx = classifier.getIndex();
        TypeParameterDescriptor[] typeParameterDescriptors = this.parameters;
        if (idx >= typeParameterDescriptors.length) {
            return null;
        }
        TypeParameterDescriptor typeParameterDescriptor = typeParameterDescriptors[idx];

        if (!Preconditions.areEqual(typeParameterDescriptor.getTypeConstructor(), classifier.getTypeConstructor())) return null;
        return this.arguments[idx];
    }

    @Override

    public final boolean isEmpty() {
        return this.arguments.length == 0;
    }
}
