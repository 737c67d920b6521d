/*
 * Wraps a reflective Method, checked against null, and describes it by the signature string
 * BundleUtils builds.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodDescriptor extends Logger2 {
    public final Method method;

    @Override
    public final String describe() {
        return BundleUtils.signatureOf(this.method);
    }

    public MethodDescriptor(Method method) {
        Preconditions.checkNotNull(method, "method");
        this.method = method;
    }
}
