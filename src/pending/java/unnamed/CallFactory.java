/*
 * Factory that starts a call from an Options value, a timeout string, an argument type descriptor
 * and a response type descriptor.
 */
package unnamed;

public interface CallFactory {
    KotlinType2 startCall(Options method,
                          String timeout,
                          TypeWithArguments arg, TypeWithArguments responseTypeWithArguments);
}
