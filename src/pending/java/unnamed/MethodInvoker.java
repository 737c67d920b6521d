/*
 * Wraps a named member of an owner's value class so that invoke can call it with one argument.
 */
package unnamed;

public final class MethodInvoker extends CallableRefBase implements Invokable {
    public MethodInvoker(DeclarationOwner owner, String str, String str2) {
        // The last argument is 1 unless the owner is a ClassOwner, in which case it is 0.
        super(EmptyReceiver.INSTANCE, ((ValueClassProvider) owner).getValueClass(), str, str2, !(owner instanceof ClassOwner) ? 1 : 0);
    }

    @Override
    public final ReflectedCallable toCallable() {
        return ProviderHolder.provider.resolveProperty(this);
    }

    @Override
    public final Object invoke(Object obj) {
        MemberDescriptor functionRef = getFunctionRef();
        // The single argument is wrapped in a one-element array for the call.
        Object[] objArr = new Object[1];
        objArr[0] = obj;
        return ((CallableMember) functionRef).call(objArr);
    }

    @Override
    public final MemberDescriptor getFunctionRef() {
        // Delegates to the object returned by getReflected, so each invoke resolves the member
        // again through this path.
        return ((Invokable) getReflected()).getFunctionRef();
    }
}
