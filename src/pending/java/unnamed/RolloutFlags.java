/*
 * Holds one boolean flag with default true, built through a TaggedHolder when the class loads.
 */
package unnamed;

public final class RolloutFlags implements FlagProvider2 {
    public static final Flag firebaseRolloutFlag = new TaggedHolder(FlagContext.defaultContext(), 19).booleanFlag("measurement.client.firebase_feature_rollout.v1.enable", true);
}
