/*
 * Compares two records for sorting, with kind choosing the record type and the key: quote
 * position, span start, bookmark position, entry index, byte array contents or, by default, a call
 * to MvpDelegate.a on two presenter fields.
 */
package unnamed;

import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;

import java.util.Comparator;

import moxy.MvpDelegate;
import moxy.presenter.PresenterField;

public final class RecordComparator implements Comparator {

    public final int kind;

    public RecordComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object theFirst, Object theSecond) {
        switch (kind) {

            case 0: {
                Quote quote1 = (Quote) theFirst;
                Quote quote2 = (Quote) theSecond;
                // Returns the position difference, so a negative result puts the first quote
                // earlier: positions 3 and 10 give -7.
                return quote1.getPosition() - quote2.getPosition();
            }

            case 1: {
                QuoteSpan quoteSpan1 = (QuoteSpan) theFirst;
                QuoteSpan quoteSpan2 = (QuoteSpan) theSecond;
                return quoteSpan1.start - quoteSpan2.start;
            }

            case 2: {
                Bookmark bookmark1 = (Bookmark) theFirst;
                Bookmark bookmark2 = (Bookmark) theSecond;
                // Positions are unboxed with intValue, so a null position throws
                // NullPointerException.
                return bookmark1.getPosition().intValue() - bookmark2.getPosition().intValue();
            }

            case 3: {
                BookmarkEntry entry1 = (BookmarkEntry) theFirst;
                BookmarkEntry entry2 = (BookmarkEntry) theSecond;

                return Integer.compare(entry1.index, entry2.index);
            }

            case 4: {
                byte[] array1 = (byte[]) theFirst;
                byte[] array2 = (byte[]) theSecond;
                int l = array1.length;
                // Arrays of different length are ordered by length alone, shorter first.
                // Equal-length arrays are compared byte by byte as signed values, so {1, 2}
                // against {1, 5} gives -3, and {1} against {0, 0} gives -1.
                if (l == array2.length) {
                    for (int i = 0; i < l; i++) {
                        byte b1 = array1[i];
                        byte b2 = array2[i];
                        if (b1 != b2) {
                            return b1 - b2;
                        }
                    }

                    return 0;
                }

                return array1.length - array2.length;
            }

            default: {
                return MvpDelegate.a((PresenterField) theFirst, (PresenterField) theSecond);
            }

        }
    }

}
