/*
 * Holds three shelf counters, all starting at zero, with value semantics: two instances are equal
 * only when every counter matches.
 */
package unnamed;

/**
 * Represents statistic information for all books on the shelf.
 */
public final class ShelfStatistic {
    public long bookCount = 0L;
    public long booksRead = 0L;
    public long shelfProgress = 0L;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The instanceof test also rejects null, so equals(null) returns false.
        if (!(other instanceof ShelfStatistic)) return false;

        ShelfStatistic that = (ShelfStatistic) other;

        if (bookCount != that.bookCount) return false;
        if (booksRead != that.booksRead) return false;
        return shelfProgress == that.shelfProgress;
    }

    @Override
    public int hashCode() {
        int result;
        // Each long is folded into an int by XOR of its high and low halves, as Long.hashCode
        // does, and the three parts are combined with the multiplier 31.
        result = (int) (bookCount ^ (bookCount >>> 32));
        result = 31 * result + (int) (booksRead ^ (booksRead >>> 32));
        result = 31 * result + (int) (shelfProgress ^ (shelfProgress >>> 32));

        return result;
    }

    @Override
    public String toString() {
        return "ShelfStatistic(" +
                "bookCount=" + bookCount +
                ", booksReaded=" + booksRead +
                ", shelfProgress=" + shelfProgress +
                ")";
    }
}
