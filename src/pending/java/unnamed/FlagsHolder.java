/*
 * Singleton flag set whose flags are computed once: all flags with the reserved and excluded bits
 * cleared.
 */
package unnamed;

public final class FlagsHolder extends FlagSet {
    public static final FlagsHolder INSTANCE = new FlagsHolder();
    public static final int flags;

    static {
        int all = FlagConstants.allFlags;
        int excluded = FlagConstants.excludedFlags;
        // Example: with all = 0b1111, reserved = 0b0001 and excluded = 0b0100, flags = 0b1111 &
        // ~0b0101 = 0b1010.
        flags = all & (~(FlagConstants.reservedFlags | excluded));
    }

    @Override
    public final int getFlags() {
        return flags;
    }
}
