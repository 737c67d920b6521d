/*
 * Holds a class descriptor, a resolver callback and a lazily computed member scope backed by
 * locked storage. Static reflection metadata describes that scope property.
 */
package unnamed;

public final class ModuleScopeHolder {
    // Reflection metadata of the lazily computed "scopeForOwnerModule" property.
    public static final DelegatedProperty[] delegatedProperties;
    public static final ScopeHolderCompanion COMPANION;
    public final ClassDescriptor moduleInfo;
    public final Callback5 moduleResolver;
    public final SimpleTypeCaster typeRefiner;
    public final StorageLazyValue scopeLazy;

    static {
        ReflectionHelper helper = ReflectionAccess.HELPER;
        ClassRef owner = helper.classOf(ModuleScopeHolder.class);
        // The entry pairs the property name with a JVM getter signature that returns a
        // MemberScope.
        delegatedProperties = new DelegatedProperty[]{helper.property(new PropertyRef(owner, "scopeForOwnerModule",
                "getScopeForOwnerModule()Lorg/jetbrains/kotlin/resolve/scopes/MemberScope;"))};
        COMPANION = new ScopeHolderCompanion();
    }

    public ModuleScopeHolder(ClassDescriptor classDescriptor, AnnotationList storage, Callback5 callback5) {
        SimpleTypeCaster typeRefiner = SimpleTypeCaster.INSTANCE;
        this.moduleInfo = classDescriptor;
        this.moduleResolver = callback5;
        this.typeRefiner = typeRefiner;
        // storage must be a LockedStorage or the cast fails. The value is computed later by
        // SupertypeComputeAction, which receives this holder.
        this.scopeLazy = new StorageLazyValue((LockedStorage) storage, new SupertypeComputeAction(this, 26));
    }
}
