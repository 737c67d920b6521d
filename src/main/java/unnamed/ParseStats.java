/*
 * Mutable holder for line, word, character and byte counts, starting at zero.
 */
package unnamed;

public final class ParseStats {
    public int lineCount = 0;
    public int wordCount = 0;
    public int charCount = 0;
    public int byteCount = 0;
}
