/*
 * Keeps module data as a lazily created value built from the given ModuleOwner; PROPERTIES holds a
 * reflective reference to the moduleData property, named by its getter signature.
 */
package unnamed;

public abstract class RuntimeModuleHolder {

    public final LazyValue moduleData;

    public static final SubscriberHolder[] PROPERTIES = {ReflectionSupport.factory.property(new PropertyRef(ReflectionSupport.factory.getOrCreateClass(RuntimeModuleHolder.class), "moduleData", "getModuleData()Lorg/jetbrains/kotlin/descriptors/runtime/components/RuntimeModuleData;"))};

    public RuntimeModuleHolder(ModuleOwner provider) {
        this.moduleData = Big5Decoder.createLazy(null, new IndexedLambda(provider, 18));
    }
}
