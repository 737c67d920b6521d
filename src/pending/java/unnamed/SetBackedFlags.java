/*
 * Wraps a flag set given at construction; getMask reports 8 whatever the set contains.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class SetBackedFlags implements FlagsProvider {

    public final Set flags;

    public SetBackedFlags(HashSet flags) {
        this.flags = flags;
    }

    @Override
    public final int getMask() {
        return 8;
    }
}
