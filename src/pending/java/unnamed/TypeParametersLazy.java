/*
 * A no-argument function whose result depends on index. With 0 it returns JsonMapper.map of the
 * owner, and with 1 it resolves each type parameter of the owner's reflected class. Any other
 * value checks findOwner, dereferences the resolver cache and returns null.
 */
package unnamed;

import java.util.ArrayList;

public final class TypeParametersLazy extends AbstractLambda implements NoArgFunction {
    /**
     * Chooses the computation in invoke; values other than 0 and 1 fall to the default branch.
     */
    public final int index;
    public final DescriptorOwner owner;

    public TypeParametersLazy(
            DescriptorOwner owner,
            int index) {
        super(0);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        DescriptorOwner descriptorOwner;
        switch (index) {
            case 0:
                return JsonMapper.map(owner);
            case 1:
                descriptorOwner = owner;
                ReflectedClass reflectedClass = descriptorOwner.reflectedClass;
                ArrayList typeParameters = reflectedClass.getTypeParameters();
                ArrayList result = new ArrayList(CollectionsUtil.sizeOrDefault(typeParameters));
                for (Object object : typeParameters) {
                    TypeVariableAnnotations javaTypeParameter = (TypeVariableAnnotations)object;
                    // Each type parameter the reflected class reports is expected to resolve
                    // through the inner context's lookup. A null result throws AssertionError
                    // instead of producing a shorter list.
                    TypeParameter typeParameter = ((TypeParameterLookup)descriptorOwner.innerContext.typeParameterLookup).resolve(javaTypeParameter);
                    if (typeParameter == null) {
                        throw new AssertionError("Parameter " + javaTypeParameter + " surely belongs to class " + reflectedClass + ", so it must be resolved");
                    }
                    result.add(typeParameter);
                }
                return result;
            default:
                descriptorOwner = owner;
                // The cache is only dereferenced, which throws NullPointerException if components
                // or its cache is null; otherwise null is returned.
                if (DescriptorHelpers.findOwner(descriptorOwner) != null) {
                    ((ResolverContext)descriptorOwner.outerContext.components).cache.getClass();
                }

                return null;
        }
    }
}
