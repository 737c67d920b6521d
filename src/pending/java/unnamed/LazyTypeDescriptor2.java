/*
 * Parameter descriptor whose extra value is produced from a lazy source. substitute makes a copy
 * under a new owner, name and index, and that copy's lazy source refers back to this descriptor.
 */
package unnamed;

public final class LazyTypeDescriptor2 extends AnnotationBase {

    public final LazyHolder lazyValue;

    public LazyTypeDescriptor2(ContainingDeclaration containingDeclaration, AnnotationBase original, int index, MemberCollection annotations, Identifier name, KotlinType2 type, boolean declaresDefault, boolean crossinline, boolean noinline, KotlinType2 varargType, DescriptorCompanion companion, LazyValue2 lazySource) {
        super(containingDeclaration, original, index, annotations, name, type, declaresDefault, crossinline, noinline, varargType, companion);
        this.lazyValue = new LazyHolder(lazySource);
    }

    @Override
    public final AnnotationBase substitute(DescriptorVisitor visitor, Identifier name, int index) {
        MemberCollection annotations = getAnnotations();
        KotlinType2 type = getType();
        // The copy keeps the annotations, type and modifier flags, but it has no original and an
        // EMPTY companion. TypeSubstitutionSource(this, 1) ties its lazy value to this instance.
        return new LazyTypeDescriptor2(visitor, null, index, annotations, name, type, hasDefaultValue(), isCrossinline, this.isNoinline, this.varargElementType, DescriptorCompanion.EMPTY, new TypeSubstitutionSource(this, 1));
    }
}
