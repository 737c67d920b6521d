package unnamed;

import java.net.URL;

/**
 * The target field holds a URL only when this record is built with the three-argument constructor.
 */
public final class UrlRecord {
    public int type;
    public Object target;
    public long timestamp;

    public UrlRecord(int i, URL url, long j) {
        this.type = i;
        this.target = url;
        this.timestamp = j;
    }

    public UrlRecord() {
    }
}
