/*
 * Describes a property through a required getter Method and an optional setter, with its signature
 * taken from the getter alone.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectedProperty extends Preconditions {
    public final Method getterMethod;
    public final Method setterMethod;

    public ReflectedProperty(Method getterMethod, Method setterMethod) {
        super();
        // Only the getter is checked; the setter may be null.
        Preconditions.checkParameterNotNull(getterMethod, "getterMethod");
        this.getterMethod = getterMethod;
        this.setterMethod = setterMethod;
    }

    @Override
    public final String getSignature() {
        // The setter never affects the signature.
        return BundleUtils.signatureOf(this.getterMethod);
    }
}
