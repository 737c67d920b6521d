/*
 * A callable reference that exposes MemberLoader.loadFunction as a two-argument function. It
 * reports the function's name, owning class and JVM signature for reflection.
 */
package unnamed;

public final class LoadFunctionReference extends FunctionRef implements BinaryFunction {
    public static final LoadFunctionReference INSTANCE = new LoadFunctionReference(2);

    public LoadFunctionReference(int i) {
        super(i);
    }

    @Override
    public final String getName() {
        return "loadFunction";
    }

    @Override
    public final OwnerDescriptor getOwner() {
        return ReflectionAccess.FACTORY.classOf(MemberLoader.class);
    }

    @Override
    public final String getSignature() {
        return "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;";
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // The casts throw ClassCastException for arguments of other types. Both arguments are
        // null-checked before the loader is called.
        MemberLoader p0 = (MemberLoader) o;
        FunctionProto p1 = (FunctionProto) o1;
        Preconditions.checkParameterNotNull(p0, "p0");
        Preconditions.checkParameterNotNull(p1, "p1");
        return p0.loadFunction(p1);
    }
}
