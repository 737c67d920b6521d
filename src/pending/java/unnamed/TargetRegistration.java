/*
 * Groups a registration target, an int index and a listener as final fields set at construction.
 */
package unnamed;

public final class TargetRegistration {
    public final RegistrationListener listener;
    public final int index;
    public final RegistrationTarget target;

    public TargetRegistration(RegistrationTarget registrationTarget, int i, RegistrationListener registrationListener) {
        target = registrationTarget;
        index = i;
        listener = registrationListener;
    }
}
