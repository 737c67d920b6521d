/*
 * Wraps an integer kind and derives capability answers from it. Kind 0 answers false everywhere,
 * kind 1 is enabled but not visible, and every other kind, including 2, uses the default branches.
 * The three constants cover kinds 0 to 2, but the public constructor accepts any integer.
 */
package unnamed;

public final class ModeFlags {
    public static final ModeFlags OFF = new ModeFlags(0);
    public static final ModeFlags ON = new ModeFlags(1);
    public static final ModeFlags AUTO = new ModeFlags(2);
    public final int kind;

    public ModeFlags(int kind) {
        this.kind = kind;
    }

    public final boolean isEnabled() {
        switch (kind) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return true;
        }
    }

    public final boolean isVisible() {
        switch (kind) {
            case 0:
                return false;
            case 1:
                return false;
            default:
                break;
        }
        return true;
    }

    public final boolean allowsState(int state) {
        switch (kind) {
            case 0:
                return false;
            case 1:
                // Kind 1 rejects only states 3 and 5, so allowsState(4) is true. The default
                // branch accepts state 2 alone.
                return state != 3 && state != 5;
            default:
                return state == 2;
        }
    }

    public final boolean matches(int activeState, int targetState, boolean swap) {
        switch (kind) {
            case 0:
                return false;
            case 1:
                return false;
            default:
                // Precedence groups this as ((swap and active 3) or active 1) and target 2. So
                // matches(1, 2, false) is true, while matches(3, 2, false) is false.
                return (swap && activeState == 3 || activeState == 1) && targetState == 2;
        }
    }
}
