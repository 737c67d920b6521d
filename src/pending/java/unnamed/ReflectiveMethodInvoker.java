/*
 * Calls a reflected Method on a receiver bound at construction, and validates the argument array
 * before each call.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveMethodInvoker extends MethodCaller implements Caller {

    public final Object receiver;

    public ReflectiveMethodInvoker(Object obj, Method method) {
        super(method, false, 4);
        Preconditions.checkParameterNotNull(method, "method");
        // Stored without a null check, unlike method.
        this.receiver = obj;
    }

    @Override // unnamed.Caller
    public final Object invoke(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Preconditions.checkParameterNotNull(args, "args");
        // The arguments are checked against this caller before call forwards them with the bound
        // receiver.
        ObjectsUtil.checkArguments(this, args);
        return call(this.receiver, args);
    }
}
