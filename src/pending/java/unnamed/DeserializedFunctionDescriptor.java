/*
 * Describes a function read back from serialized metadata. It keeps the proto message together
 * with the name resolver, type table, version requirement table and container source needed to
 * read it, and returns them through its getters. Both copyWithOwner and copyWithOwnerInternal go
 * through createCopy, which builds a new descriptor for the new owner and kind. The copy shares
 * every one of these lookup objects with this descriptor.
 */
package unnamed;

public final class DeserializedFunctionDescriptor extends CallableDescriptorBase implements DeserializedDescriptor {
    public final ContainerSource containerSource;
    public final ProtoFunction proto;
    public final NameResolver nameResolver;
    public final TypeTable typeTable;
    public final VersionRequirementTable versionRequirementTable;

    public DeserializedFunctionDescriptor
        (ContainingDeclaration containingDeclaration,
         SourceElement source,
         Annotations annotations,
         boolean suspended,
         int kind,
         ProtoFunction proto,
         NameResolver nameResolver,
         TypeTable typeTable,
         VersionRequirementTable versionRequirementTable,
         ContainerSource containerSource,
         SourceConstants copyOptions) {
        // Argument checks run before the superclass constructor, so a null required argument or a
        // kind rejected by Args.checkKind fails before any base state is set. The source,
        // containerSource and copyOptions arguments are not checked here.
        Preconditions.checkNotNullParameter(containingDeclaration, "containingDeclaration");
        Preconditions.checkNotNullParameter(annotations, "annotations");
        Args.checkKind(kind, "kind");
        Preconditions.checkNotNullParameter(proto, "proto");
        Preconditions.checkNotNullParameter(nameResolver, "nameResolver");
        Preconditions.checkNotNullParameter(typeTable, "typeTable");
        Preconditions.checkNotNullParameter(versionRequirementTable, "versionRequirementTable");
        // A null copyOptions is replaced with SourceConstants.EMPTY, so the base class always
        // receives a non-null value.
        super(containingDeclaration, source, annotations, suspended, kind, copyOptions == null ? SourceConstants.EMPTY : copyOptions);

        this.proto = proto;
        this.nameResolver = nameResolver;
        this.typeTable = typeTable;
        this.versionRequirementTable = versionRequirementTable;
        this.containerSource = containerSource;
    }

    @Override
    public ProtoMessage getProto() {
        return proto;
    }

    @Override
    public boolean isExternal() {
        // Returns a constant false, as isInline, isSuspend and isTailrec do. None of these answers
        // depends on the proto or on the suspended argument given to the constructor.
        return false;
    }

    @Override
    public boolean isInline() {
        return false;
    }

    @Override
    public boolean isSuspend() {
        return false;
    }

    @Override
    public boolean isTailrec() {
        return false;
    }

    @Override
    public TypeTable getTypeTable() {
        return typeTable;
    }

    @Override
    public FunctionDescriptor copyWithOwner(int newKind,
                                            Annotations annotations,
                                            DeclarationDescriptor newOwner,
                                            TypeParameterContainer original,
                                            DeclarationScope source,
                                            SourceConstants copyOptions) {
        // The source argument is not forwarded; only owner, original, kind, annotations and
        // options reach createCopy.
        return createCopy(newOwner, original, newKind, annotations, copyOptions);
    }

    @Override
    public NameResolver getNameResolver() {
        return nameResolver;
    }

    @Override
    public ContainerSource getContainerSource() {
        return containerSource;
    }

    @Override
    public CallableDescriptorBase copyWithOwnerInternal(int newKind,
                                                        Annotations annotations,
                                                        DeclarationDescriptor newOwner,
                                                        TypeParameterContainer original,
                                                        DeclarationScope source,
                                                        SourceConstants copyOptions) {
        return createCopy(newOwner, original, newKind, annotations, copyOptions);
    }

    /**
     * Builds the copy for both copy methods. newOwner is cast to ContainingDeclaration and
     * substitution to SourceElement, so arguments of other types throw ClassCastException. The
     * inherited isDefault value fills the suspended slot, and the proto and lookup tables are
     * passed by reference.
     */
    public DeserializedFunctionDescriptor createCopy
        (DeclarationDescriptor newOwner,
         TypeParameterContainer substitution,
         int newKind,
         Annotations annotations,
         SourceConstants copyOptions) {
        Preconditions.checkNotNullParameter(newOwner, "newOwner");
        Args.checkKind(newKind, "kind");
        Preconditions.checkNotNullParameter(annotations, "annotations");
        DeserializedFunctionDescriptor copy = new DeserializedFunctionDescriptor(
            (ContainingDeclaration) newOwner,
            (SourceElement) substitution,
            annotations,
            isDefault,
            newKind,
            proto,
            nameResolver,
            typeTable,
            versionRequirementTable,
            containerSource,
            copyOptions
        );
        // Here original names the inherited field, not a parameter, so the copy points at this
        // descriptor's own original value.
        copy.original = original;
        return copy;
    }
}
