/*
 * A Number that keeps its decimal text exactly as given and parses it again on each conversion.
 * Equality and hashing follow the text alone, so "1.0" and "1" are not equal. Serialization writes
 * a BigDecimal in its place.
 */
package unnamed;

import java.io.ObjectStreamException;
import java.math.BigDecimal;

public final class StringNumber extends Number {
    public final String value;

    public StringNumber(final String value) {
        this.value = value;
    }

    /**
     * Serialization stores a BigDecimal built from the text, so readers receive a standard Number
     * type and not this class.
     */
    private Object writeReplace() throws ObjectStreamException {
        return new BigDecimal(this.value);
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(this.value);
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (other instanceof StringNumber) {
            final String otherValue = ((StringNumber) other).value;
            return (this.value == otherValue) || (this.value.equals(otherValue));
        } else {
            return false;
        }
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(this.value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public int intValue() {
        // Tries progressively wider parses. "3000000000" fails as an int, parses as a long and is
        // truncated by the cast. "2.5" fails both, and BigDecimal.intValue drops the fraction,
        // giving 2.
        try {
            return Integer.parseInt(this.value);
        } catch (NumberFormatException ignored) {
            try {
                return (int) Long.parseLong(this.value);
            } catch (NumberFormatException ignoredAgain) {
                return new BigDecimal(this.value).intValue();
            }
        }
    }

    @Override
    public long longValue() {
        try {
            return Long.parseLong(this.value);
        } catch (NumberFormatException ex) {
            // Decimal text, or values beyond long range, go through BigDecimal, which drops the
            // fraction and keeps only the low-order 64 bits.
            return new BigDecimal(this.value).longValue();
        }
    }

    @Override
    public String toString() {
        return this.value;
    }
}
