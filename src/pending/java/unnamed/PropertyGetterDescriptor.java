/*
 * Describes a property getter. Its name is the special identifier "<get-" plus the property name
 * plus ">", it has no value parameters, and its original is itself unless another getter is passed
 * in. Constructor arguments are validated by checkArguments inside the super call. Failures go
 * through throwNotNullViolation, which builds a not-null message from an index and always throws.
 * setType falls back to the property's own type when given null, and the original-declaration
 * accessors all return the same original getter.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class PropertyGetterDescriptor extends PropertyAccessorDescriptor implements ContentMarker {
    public KotlinType2 type;
    public final PropertyGetterDescriptor original;

    public PropertyGetterDescriptor(SerializedDescriptor correspondingProperty, final MemberCollection annotations, Modality modality, DescriptorVisibility visibility, boolean isDefault, boolean isExternal, boolean isInline, int kind, PropertyGetterDescriptor original, DescriptorCompanion source) {
        // checkArguments runs as part of the super call, so missing arguments are rejected before
        // the superclass constructor runs; it returns modality unchanged as the first argument.
        super(checkArguments(annotations, modality, visibility, kind, source), visibility, correspondingProperty, annotations, Identifier.special("<get-" + correspondingProperty.getName() + ">"), isDefault, isExternal, isInline, kind, source);
        // A null original makes this getter its own original.
        this.original = original != null ? original : this;
    }

    private static Modality checkArguments(MemberCollection annotations, Modality modality, DescriptorVisibility visibility, int kind, DescriptorCompanion source) {
        // Each failed check passes an index to throwNotNullViolation: 1 annotations, 2 modality, 3
        // visibility, 4 kind (where 0 counts as missing), 5 source. That method always throws, so
        // the throw null after each call is not reached.
        if (annotations == null) {
            throwNotNullViolation(1);
            throw null;
        } else if (modality == null) {
            throwNotNullViolation(2);
            throw null;
        } else if (visibility == null) {
            throwNotNullViolation(3);
            throw null;
        } else if (kind == 0) {
            throwNotNullViolation(4);
            throw null;
        } else if (source == null) {
            throwNotNullViolation(5);
            throw null;
        }
        return modality;
    }

    public static void throwNotNullViolation(int i) {
        String format;
        // Indices 6 to 8 report a null return and throw IllegalStateException with two format
        // arguments; every other index reports a null argument and throws IllegalArgumentException
        // with three, the third being "<init>".
        String str = (i == 6 || i == 7 || i == 8) ? "@NotNull method %s.%s must not return null" : "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        Object[] objArr = new Object[((i == 6 || i == 7 || i == 8) ? 2 : 3)];
        switch (i) {
            case 1:
                objArr[0] = "annotations";
                break;
            case 2:
                objArr[0] = "modality";
                break;
            case 3:
                objArr[0] = "visibility";
                break;
            case 4:
                objArr[0] = "kind";
                break;
            case 5:
                objArr[0] = "source";
                break;
            // Any index outside 1 to 8, such as 0, names correspondingProperty.
            default:
                objArr[0] = "correspondingProperty";
                break;
            case 6:
            case 7:
            case 8:
                objArr[0] = "kotlin/reflect/jvm/internal/impl/descriptors/impl/PropertyGetterDescriptorImpl";
                break;
        }
        // The second argument is a method name for indices 6 to 8 and the class path otherwise;
        // for example, index 2 gives "Argument for @NotNull parameter 'modality' of
        // .../PropertyGetterDescriptorImpl.<init> must not be null".
        if (i == 6) {
            objArr[1] = "getOverriddenDescriptors";
        } else if (i == 7) {
            objArr[1] = "getValueParameters";
        } else if (i != 8) {
            objArr[1] = "kotlin/reflect/jvm/internal/impl/descriptors/impl/PropertyGetterDescriptorImpl";
        } else {
            objArr[1] = "getOriginal";
        }
        if (!(i == 6 || i == 7 || i == 8)) {
            objArr[2] = "<init>";
        }
        format = String.format(str, objArr);
        if (i == 6 || i == 7 || i == 8) {
            throw new IllegalStateException(format);
        }
        throw new IllegalArgumentException(format);
    }

    @Override
    public final List getValueParameters() {
        // A getter takes no value parameters, so the shared immutable empty list is always
        // returned.
        List list = Collections.EMPTY_LIST;
        if (list == null) {
            throwNotNullViolation(7);
            throw null;
        }
        return list;
    }

    @Override
    public final Object accept(AdapterHolder visitor, Object data) {
        // Double dispatch: the visitor's getter-specific method receives this descriptor and the
        // data.
        return visitor.renderGetter(this, data);
    }

    @Override
    public final PropertyGetterDescriptor getOriginalDescriptor() {
        PropertyGetterDescriptor descriptor = this.original;
        if (descriptor == null) {
            throwNotNullViolation(8);
            throw null;
        }
        return descriptor;
    }

    public final void setType(KotlinType2 type2) {
        // A null type falls back to the corresponding property's type, so an untyped getter takes
        // its property's type.
        if (type2 == null) {
            type2 = getCorrespondingProperty().getType();
        }
        this.type = type2;
    }

    @Override
    public final KotlinType2 getTypeValue() {
        return this.type;
    }

    @Override
    public final Collection getOverriddenDescriptors() {
        return collectOverriddenDescriptors(true);
    }

    /**
     * This and the next two overrides all return the original getter, each under a different
     * return type.
     */
    @Override
    public final DeclarationBase getOriginalDeclaration() {
        return getOriginalDescriptor();
    }

    @Override
    public final MessageLite2 getOriginalMember() {
        return getOriginalDescriptor();
    }

    @Override
    public final PlaybackState withDefaults() {
        return getOriginalDescriptor();
    }
}
