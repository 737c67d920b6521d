/*
 * Turns off Java access checks on a reflected member by marking it accessible.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;

public final class AccessibilityEnabler extends ReflectionAccessor {
    @Override
    public final void makeAccessible(AccessibleObject object) {
        object.setAccessible(true);
    }
}
