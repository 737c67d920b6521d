package unnamed;

/**
 * One attribute of a tag read by HtmlTokenizer: the hash of its name, its value and where the value
 * lies in the source.
 */
public final class TokenEntry {
    public int key;
    public final StringBuilder value = new StringBuilder();
    public int start;
    public int end;
}
