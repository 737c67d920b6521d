/*
 * Annotation argument that passes its scope to the parent and keeps one enum constant.
 */
package unnamed;

public final class EnumEntryClassDescriptor extends AnnotationArgument implements ClassDescriptorMarker {

    public final Enum value;

    public EnumEntryClassDescriptor(final DeclarationScope scope, final Enum value) {
        super(scope);
        this.value = value;
    }
}
