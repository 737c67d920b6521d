/*
 * Writes a value to a ValueOutput as a String when kind is 0, and as a Boolean for any other kind.
 */
package unnamed;

import java.io.IOException;

public final class ValueWriter implements sm0 {
    public final int kind;

    @Override
    public final void writeValue(Object value, Object output) throws IOException {
        int i = this.kind;
        if (i == 0) {
            ((ValueOutput) output).writeString((String) value);
        } else {
            ((ValueOutput) output).writeBoolean((Boolean) value);
        }
    }

    public ValueWriter(int kind) {
        this.kind = kind;
    }
}
