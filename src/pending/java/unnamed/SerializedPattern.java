/*
 * Holds a regex's text and flags as plain fields, which is the form that gets serialized.
 * Deserialization returns a ResolvedPattern built from them in place of this object.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class SerializedPattern implements Serializable {
    private static final long serialVersionUID = 0L;

    public final String pattern;

    public final int flags;

    // Recompiles the pattern when the object is deserialized.
    private final Object readResolve() {
        final Pattern compiled = Pattern.compile(pattern, flags);
        // Pattern.compile throws during deserialization when the text has bad syntax or the flags
        // are invalid.
        GbkDecoder.checkNotNullExpressionValue(compiled, "compile(...)");
        return new ResolvedPattern(compiled);
    }

    public SerializedPattern(final String p, final int f) {
        pattern = p;
        flags = f;
    }
}
