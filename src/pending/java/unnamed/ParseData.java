/*
 * Holds a parsed feed and publication, either of which may be null, with value equality over both
 * fields.
 */
package unnamed;

public final class ParseData {

    public final Feed feed;
    public final Publication publication;

    public ParseData(Feed feed, Publication publication, int m) {
        // Bit 1 of m drops feed and bit 2 drops publication, so an m of 3 leaves both null.
        feed = (m & 1) != 0 ? null : feed;
        publication = (m & 2) != 0 ? null : publication;
        this.feed = feed;
        this.publication = publication;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParseData)) {
            return false;
        }
        ParseData p = (ParseData) o;
        if (!Intrinsics.areEqual(this.feed, p.feed)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.publication, p.publication)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Feed fi = this.feed;
        int result = 0;
        // The hash is 31 times the feed hash plus the publication hash, with null counting as 0,
        // so a feed hash of 2 and a publication hash of 5 give 67.
        int hashCode = (fi == null ? 0 : fi.hashCode()) * 31;
        Publication pub = this.publication;
        if (pub != null) {
            result = pub.hashCode();
        }
        return hashCode + result;
    }

    @Override
    public final String toString() {
        return "ParseData(feed=" + this.feed + ", publication=" + this.publication + ')';
    }
}
