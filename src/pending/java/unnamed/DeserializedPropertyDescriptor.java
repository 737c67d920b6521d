/*
 * Property descriptor whose data comes from a deserialized proto, carrying the name resolver, type
 * table, version requirement table and container source used to read it. isExternal, isConst,
 * isLateInit and isVar report false for every instance. newCopy and createCopy both route to
 * createSubstitutedCopy, which builds a descriptor under a new owner and source while reusing this
 * one's proto and tables and sharing its sharedState.
 */
package unnamed;

public final class DeserializedPropertyDescriptor extends Attributes2 implements PropertyDescriptorBase {
    public final ProtoProperty proto;
    public final NameResolver nameResolver;
    public final ThemeListener typeTable;
    public final VersionRequirementTable versionRequirementTable;
    public final ContainerSource containerSource;

    /**
     * Nulls are rejected for the declaration, annotations, proto and the three tables, while
     * sourceElement and containerSource may be null.
     */
    public DeserializedPropertyDescriptor(ClassDescriptor containingDeclaration, SourceElement sourceElement, MemberCollection annotations, boolean isInline, int kind, ProtoProperty proto, NameResolver nameResolver, ThemeListener typeTable, VersionRequirementTable versionRequirementTable, ContainerSource containerSource, DescriptorCompanion companion) {
        Preconditions.checkNotNullParameter(containingDeclaration, "containingDeclaration");
        Preconditions.checkNotNullParameter(annotations, "annotations");
        ZoomHelper.checkNotNullWithMessage(kind, "kind");
        Preconditions.checkNotNullParameter(proto, "proto");
        Preconditions.checkNotNullParameter(nameResolver, "nameResolver");
        Preconditions.checkNotNullParameter(typeTable, "typeTable");
        Preconditions.checkNotNullParameter(versionRequirementTable, "versionRequirementTable");
        // A null companion is replaced with DescriptorCompanion.DEFAULT, so the superclass never
        // receives null for it.
        super(containingDeclaration, sourceElement, annotations, isInline, kind, companion == null ? DescriptorCompanion.DEFAULT : companion);
        this.proto = proto;
        this.nameResolver = nameResolver;
        this.typeTable = typeTable;
        this.versionRequirementTable = versionRequirementTable;
        this.containerSource = containerSource;
    }

    @Override
    public final boolean isExternal() {
        return false;
    }

    @Override
    public final NameResolver getNameResolver() {
        return this.nameResolver;
    }

    @Override
    public final AbstractMessageBuilder getProto() {
        return this.proto;
    }

    @Override
    public final PropertyDescriptor newCopy(int kind, MemberCollection annotations, MessageLite2 newOwner, PlaybackState playbackState, Identifier identifier, DescriptorCompanion companion) {
        // Delegates with the arguments reordered to fit createSubstitutedCopy's signature.
        return createSubstitutedCopy(newOwner, playbackState, kind, annotations, companion);
    }

    @Override
    public final boolean isConst() {
        return false;
    }

    @Override
    public final boolean isLateInit() {
        return false;
    }

    @Override
    public final boolean isVar() {
        return false;
    }

    @Override
    public final Attributes2 createCopy(int kind, MemberCollection annotations, MessageLite2 newOwner, PlaybackState playbackState, Identifier identifier, DescriptorCompanion companion) {
        return createSubstitutedCopy(newOwner, playbackState, kind, annotations, companion);
    }

    @Override
    public final ThemeListener getTypeTable() {
        return this.typeTable;
    }

    /**
     * newOwner must be a ClassDescriptor and playbackState a SourceElement, otherwise the casts
     * throw ClassCastException; a null playbackState passes its cast and becomes a null source
     * element.
     */
    public final DeserializedPropertyDescriptor createSubstitutedCopy(MessageLite2 newOwner, PlaybackState playbackState, int kind, MemberCollection annotations, DescriptorCompanion companion) {
        Preconditions.checkNotNullParameter(newOwner, "newOwner");
        ZoomHelper.checkNotNullWithMessage(kind, "kind");
        Preconditions.checkNotNullParameter(annotations, "annotations");
        ClassDescriptor classDescriptor = (ClassDescriptor) newOwner;
        SourceElement sourceElement = (SourceElement) playbackState;
        VersionRequirementTable versionRequirementTable = this.versionRequirementTable;
        ContainerSource containerSource = this.containerSource;
        // The copy keeps this descriptor's inline flag, proto and tables, so only owner, source,
        // kind, annotations and companion can differ.
        DeserializedPropertyDescriptor copy = new DeserializedPropertyDescriptor(classDescriptor, sourceElement, annotations, this.isInline, kind, this.proto, this.nameResolver, this.typeTable, versionRequirementTable, containerSource, companion);
        // Assigned by reference after construction, so the copy and the original point at the same
        // state object.
        copy.sharedState = this.sharedState;
        return copy;
    }

    @Override
    public final ContainerSource getContainerSource() {
        return this.containerSource;
    }
}
