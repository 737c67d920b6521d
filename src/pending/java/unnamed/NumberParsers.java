/*
 * Static helpers that turn a slice of a char array into a number. parseBigDecimal hands the slice
 * to BigDecimal and rethrows any failure with the text in the message. parseSmallInt and parseLong
 * read ASCII digits by subtracting '0', with no sign handling and no check that each char is a
 * digit.
 */
package unnamed;

import java.math.BigDecimal;

public abstract class NumberParsers {
    /**
     * Long.MIN_VALUE as text with its leading minus removed, so it has the same 19-digit length as
     * MAX_LONG_TEXT.
     */
    public static final String MIN_LONG_DIGITS = String.valueOf(Long.MIN_VALUE).substring(1);
    public static final String MAX_LONG_TEXT = String.valueOf(Long.MAX_VALUE);

    public static BigDecimal parseBigDecimal(char[] chars, int offset, int length) throws NumberFormatException {
        try {
            return new BigDecimal(chars, offset, length);
        } catch (NumberFormatException e) {
            String delegate = new String(chars, offset, length);
            // The string is built only on failure, and the caught exception is not attached as the
            // cause.
            throw new NumberFormatException(ZoomHelper.concatThree("Value \"", delegate, "\" can not be represented as BigDecimal"));
        }
    }

    /**
     * Reads exactly reqLen digits for reqLen 1 to 9, and always reads at least one char. It takes
     * one digit, then four more when reqLen exceeds 4, then either four more (returning at nine)
     * or up to three remaining. Example: "12345" gives 1, then 12345 after the first block of
     * four, leaving len 1, so nothing is added.
     */
    public static int parseSmallInt(char[] chars, final int reqOffset, final int reqLen) {
        int inum, offset, len;
        int off2 = reqOffset;
        inum = chars[off2++] - '0';
        len = reqLen;
        if (len <= 4) {
            offset = off2;
        } else {
            inum = (inum * 10) + (chars[off2++] - '0');
            inum = (inum * 10) + (chars[off2++] - '0');
            inum = (inum * 10) + (chars[off2++] - '0');
            inum = (inum * 10) + (chars[off2++] - '0');
            len -= 4;
            // more than eight digits: the last four complete the number
            if (len <= 4) {
                offset = off2;
            } else {
                inum = (inum * 10) + (chars[off2++] - '0');
                inum = (inum * 10) + (chars[off2++] - '0');
                inum = (inum * 10) + (chars[off2++] - '0');
                inum = (inum * 10) + (chars[off2++] - '0');
                return inum;
            }
        }
        // at most three digits remain
        if (len > 1) {
            inum = (inum * 10) + (chars[offset] - '0');
            if (len > 2) {
                inum = (inum * 10) + (chars[(offset + 1)] - '0');
                if (len > 3) {
                    inum = (inum * 10) + (chars[(offset + 2)] - '0');
                }
            }
        }
        return inum;
    }

    public static long parseLong(char[] chars, int offset, int len) {
        // The last nine digits form the low part and the leading len-9 digits the high part, so
        // len must be 10 to 18. For example, "123456789012" gives 123*1000000000 + 456789012.
        int split = len - 9;
        long l1 = parseSmallInt(chars, offset, split);
        long l2 = parseSmallInt(chars, (offset + split), 9);
        return (l1 * 1000000000L) + l2;
    }
}
