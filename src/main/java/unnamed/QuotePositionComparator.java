package unnamed;

import com.zalratec.books.data.db.Quote;

import java.util.Comparator;

/**
 * Orders quotes by their start position in the book.
 */
public final class QuotePositionComparator implements Comparator<Quote> {
    public static final QuotePositionComparator INSTANCE = new QuotePositionComparator();

    @Override
    public int compare(Quote first, Quote second) {
        return Integer.compare(first.getPosition(), second.getPosition());
    }
}
