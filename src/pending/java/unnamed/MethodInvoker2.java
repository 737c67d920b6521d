/*
 * Creates instances by calling a stored static method with the requested class and a fixed int
 * argument.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodInvoker2 extends UiUtils {
    public final int argument;
    public final Method method;

    public MethodInvoker2(int argument, Method method) {
        this.method = method;
        this.argument = argument;
    }

    @Override
    public final Object newInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        UiUtils.checkInstantiable(cls);
        // The null receiver means the method must be static. Reflection errors and exceptions
        // thrown inside the method reach the caller.
        return this.method.invoke(null, cls, Integer.valueOf(this.argument));
    }
}
