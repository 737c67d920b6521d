package unnamed;

/**
 * Augments {@link Lock2} with line-ending-aware normalization.
 *
 * <p>Pre-normalizes string pairs before delegating to super's comparison methods.
 * The normalization strips non-breaking spaces that appear immediately after line
 * endings in one string, when the other string has none there.
 */
public final class LineEndingAwareComparator extends Lock2 {

    public LineEndingAwareComparator(int mode) {
        super(mode);
    }

    @Override
    public final boolean equalsNormalized(String a, String b) {
        // Every comparison normalizes the pair first. This makes equality, ordering, prefix and
        // suffix checks treat the non-breaking spaces the same way.
        CleanupCallback normalized = normalizePair(a, b);
        return super.equalsNormalized((String) normalized.first, (String) normalized.second);
    }

    @Override
    public final int compareNormalized(String a, String b) {
        CleanupCallback normalized = normalizePair(a, b);
        return super.compareNormalized((String) normalized.first, (String) normalized.second);
    }

    @Override
    public final boolean startsWithNormalized(String a, String b) {
        CleanupCallback normalized = normalizePair(a, b);
        return super.startsWithNormalized((String) normalized.first, (String) normalized.second);
    }

    @Override
    public final boolean endsWithNormalized(String a, String b) {
        CleanupCallback normalized = normalizePair(a, b);
        return super.endsWithNormalized((String) normalized.first, (String) normalized.second);
    }

    /**
     * Detects the line ending used in the first string; if one string has no
     * non-breaking spaces after that line ending, strips them from the other one.
     */
    public static CleanupCallback normalizePair(String a, String b) {
        String lineEnd = null;
        String primary = a;
        String secondary = b;

        if (a != null && b != null) {
            // Only a is scanned for a line ending. 10 is '\n' and 13 is '\r'. If the character
            // after the first '\n' is '\r', the two-character "\n\r" is used. A lone '\r' is used
            // only when a has no '\n'.
            int idx = a.indexOf(10);
            if (idx >= 0) {
                lineEnd = String.valueOf('\n');
                if (idx + 1 < a.length()) {
                    String twoChars = a.substring(idx, idx + 2);
                    if (twoChars.charAt(1) == '\r') {
                        lineEnd = twoChars;
                    }
                }
            } else if (a.indexOf(13) >= 0) {
                lineEnd = String.valueOf('\r');
            }

            if (lineEnd != null && stripNonBreakingSpaces(a, lineEnd).length() == a.length()) {
                String stripped = stripNonBreakingSpaces(b, lineEnd);
                if (stripped.length() != b.length()) {
                    secondary = stripped;
                }
            } else if (lineEnd != null && stripNonBreakingSpaces(b, lineEnd).length() == b.length()) {
                String stripped = stripNonBreakingSpaces(a, lineEnd);
                if (stripped.length() != a.length()) {
                    primary = stripped;
                }
            }
        }

        // Null input, or no line ending in a, returns the pair unchanged.
        return new CleanupCallback(18, primary, secondary, false);
    }

    public static String stripNonBreakingSpaces(String input, String lineEnd) {
        String raw = input;
        while (true) {
            String replaced = raw.replace(lineEnd + "\u00a0", lineEnd);
            if (replaced.length() == raw.length()) {
                return replaced;
            }
            raw = replaced;
        }
    }
}
