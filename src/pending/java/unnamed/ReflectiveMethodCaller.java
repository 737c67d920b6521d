/*
 * Calls a reflected method with a flat argument array, where callMode decides how the first
 * element is used. Mode 0 treats it as the receiver. Mode 1 checks it with checkInstance and then
 * calls with a null receiver. Other modes pass every element as an argument with a null receiver.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveMethodCaller extends MethodCallerBase {
    public final int callMode;

    public ReflectiveMethodCaller(Method method, boolean z, int i, int i2) {
        super(method, z, i);
        callMode = i2;
    }

    @Override // unnamed.MethodCallerBase
    public final Object callWithArgs(Object[] args) throws IllegalAccessException, InvocationTargetException {
        switch (callMode) {
            case 0:
                GbkDecoder.requireParameterNotNull(args, "args");
                MathUtils.checkArguments(this, args);
                // Example: args obj, 1 and 2 call the method on obj with 1 and 2, and a single
                // element gives an empty argument array.
                return callMethod(args[0], args.length <= 1 ? new Object[0] : ArrayHelper.copyRange(1, args.length, args));
            case 1:
                GbkDecoder.requireParameterNotNull(args, "args");
                MathUtils.checkArguments(this, args);
                checkInstance(ArrayHelper.first(args));
                return callMethod(null, args.length <= 1 ? new Object[0] : ArrayHelper.copyRange(1, args.length, args));
            default:
                GbkDecoder.requireParameterNotNull(args, "args");
                MathUtils.checkArguments(this, args);
                return callMethod(null, args);
        }
    }

    /**
     * Uses mode 0, so the first argument is always the receiver.
     */
    public ReflectiveMethodCaller(Method method) {
        super(method, false, 6);
        callMode = 0;
        GbkDecoder.requireParameterNotNull(method, "method");
    }
}
