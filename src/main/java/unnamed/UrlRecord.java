/*
 * Mutable holder of an int type, a long timestamp and a target, which the full constructor sets to
 * a URL.
 */
package unnamed;

import java.net.URL;

public final class UrlRecord {
    public int type;
    public Object target;
    public long timestamp;

    public UrlRecord(int type, URL url, long timestamp) {
        this.type = type;
        this.target = url;
        this.timestamp = timestamp;
    }

    public UrlRecord() {
    }
}
