/*
 * Builds, once at class load, a shared class descriptor in the root package of the error module's
 * module. It is named by the short name of BuiltinNames.baseClassId, is abstract, has default
 * visibility and a single IN-variance type parameter T at index 0, and is published as
 * typeParamClass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class TypeParameterDescriptors {
    public static final ClassDescriptorBuilder typeParamClass;

    static {
        ErrorModule errorModule = ErrorModule.INSTANCE;

        ModuleRef module = ErrorModule.module;

        TypeMarker packageName = BuiltinNames.rootPackage;
        ModuleMemberScopeFragment fragment = new ModuleMemberScopeFragment(module, packageName, 0);

        DeclarationKind kind = DeclarationKind.CLASS;

        DeclarationScope name = BuiltinNames.baseClassId.shortName();

        SourceInfo source = ModuleContext.NONE;
        ClassDescriptorBuilder descriptor = new ClassDescriptorBuilder(fragment, name, source);

        descriptor.modality = InheritanceKind.ABSTRACT;
        AccessLevel visibility = AccessLevels.DEFAULT;
        descriptor.visibility = visibility;

        List list =
                MathUtils.listOf(TypeParameterFactory.create(descriptor, VarianceKind.IN_VARIANCE, DeclarationScope.of("T"), 0, source));

        // Type parameters may be installed only once per descriptor; the guard throws if a list is
        // already present before the new one is stored.
        if (descriptor.typeParameters != null) {
            throw new IllegalStateException("Type parameters are already set for " + descriptor.getName());
        }
        ArrayList typeParameters = descriptor.typeParameters = new ArrayList<>(list);

        // The type constructor is built after typeParameters is assigned, so it receives the
        // one-parameter list along with the descriptor's supertypes and storage.
        descriptor.typeConstructor = new ClassTypeConstructor(descriptor, typeParameters, descriptor.supertypes, descriptor.storage);

        Set set = Collections.EMPTY_SET;
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            ((LazyScope) (TypeParameterContainer) iterator.next()).type = descriptor.createType();
        }

        typeParamClass = descriptor;
    }
}
