/*
 * Adapts a reflected Method to MethodSignature. The parameter list comes from the caller, the
 * return type is the method's raw Class captured at construction, and getMember always returns
 * null.
 */
package unnamed;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

public abstract class ReflectedMethodAdapter implements MethodSignature {
    public final Class returnClass;
    public final List parameters;
    public final Method method;

    public ReflectedMethodAdapter(Method method, List parameters) {
        this.method = method;
        this.parameters = parameters;
        Class returnType = method.getReturnType();
        // Reflection reports void methods as void.class, so this check expects a non-null value.
        GbkDecoder.requireNonNullMessage(returnType, "getReturnType(...)");
        this.returnClass = returnType;
    }

    @Override
    public final List getParameters() {
        return this.parameters;
    }

    @Override
    public final Member getMember() {
        return null;
    }

    @Override
    public final Type getReturnType() {
        return this.returnClass;
    }

}
