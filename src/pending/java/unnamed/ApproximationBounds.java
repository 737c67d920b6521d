/*
 * Immutable pair of lower and upper bound objects with value-based equality, hashing and a
 * readable string form.
 */
package unnamed;

public final class ApproximationBounds {
    public final Object lower;
    public final Object upper;

    public ApproximationBounds(Object lower, Object upper) {
        this.lower = lower;
        this.upper = upper;
    }

    /**
     * Equal only to another ApproximationBounds whose lower and whose upper each pass
     * Preconditions.equal, compared in that order.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ApproximationBounds)) {
            return false;
        } else {
            ApproximationBounds that = (ApproximationBounds)other;
            if (!Preconditions.equal(this.lower, that.lower)) {
                return false;
            } else {
                return Preconditions.equal(this.upper, that.upper);
            }
        }
    }

    /**
     * Computes 31 * hash(lower) + hash(upper), with a null component counting as 0; for example, a
     * lower hash of 2 and an upper hash of 5 give 67.
     */
    public final int hashCode() {
        Object lowerValue = this.lower;
        int upperHash = 0;
        int result;
        if (lowerValue == null) {
            result = 0;
        } else {
            result = lowerValue.hashCode();
        }

        result *= 31;
        Object upperValue = this.upper;
        if (upperValue != null) {
            upperHash = upperValue.hashCode();
        }

        return result + upperHash;
    }

    public final String toString() {
        return "ApproximationBounds(lower=" + this.lower + ", upper=" + this.upper + ")";
    }
}
