/*
 * Describes an annotation by its fqName and argument map. Its KotlinType is computed by a
 * LazyInitializer in PUBLICATION mode on the first getType call. getMembers always returns the
 * empty scope, getDefaults returns fqName, and getAnnotations returns the map given to the
 * constructor.
 */
package unnamed;

import java.util.Map;

public final class LazyAnnotationDescriptor implements TypeDescriptor {
    public final BuiltInsModuleBase builtIns;
    public final TypeMarker fqName;
    public final Map annotationArguments;
    public final Object lazyType;
    
    /**
     * builtIns and fqName are null-checked, while the argument map is stored as given.
     */
    public LazyAnnotationDescriptor(BuiltInsModuleBase builtIns, TypeMarker fqName, Map map) {
        GbkDecoder.checkParameterNotNull(builtIns, "builtIns");
        GbkDecoder.checkParameterNotNull(fqName, "fqName");
        this.builtIns = builtIns;
        this.fqName = fqName;
        this.annotationArguments = map;
        this.lazyType = BaseConfig.lazy(LazyThreadMode.PUBLICATION, new LazyInitializer(this, 4));
    }
    
    @Override
    public final MemberScope getMembers() {
        return MemberScope.EMPTY;
    }
    
    @Override
    public final TypeMarker getDefaults() {
        return this.fqName;
    }
    
    @Override
    public final KotlinType getType() {
        Object value = ((LazyValue) this.lazyType).getValue();
        GbkDecoder.checkValueNotNull(value, "getValue(...)");
        return (KotlinType) value;
    }
    
    @Override
    public final Map getAnnotations() {
        return this.annotationArguments;
    }
}
