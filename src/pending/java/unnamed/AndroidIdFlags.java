/*
 * Creates two boolean flags in a static block through one TaggedHolder. Only the first, the delete
 * flag with default true, is kept in a field.
 */
package unnamed;

public final class AndroidIdFlags implements FlagProvider {
    public static final Flag androidIdDeleteFlag;

    static {
        TaggedHolder holder = new TaggedHolder(FlagContext.defaultContext(), 19);
        androidIdDeleteFlag = holder.booleanFlag("measurement.androidId.delete_feature", true);
        holder.booleanFlag("measurement.log_androidId_enabled", false);
    }
}
