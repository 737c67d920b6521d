/*
 * Static helpers that start StringBuilders or join strings for log text. Several methods do
 * exactly the same under different names: each builder method returns a new StringBuilder holding
 * its argument, and each concat-style method returns the plain + join of its arguments.
 */
package unnamed;

/**
 * String building helpers for debug and log messages.
 */
public final class DebugLog {

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Takes a capacity, not text, so the builder starts empty with room for that many chars before
     * it grows.
     */
    public static StringBuilder newBuilder(int capacity) {
        return new StringBuilder(capacity);
    }

    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder D(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startMessage(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder log(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder message(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    /**
     * Returns the builder rather than a String so callers can keep appending; for example ("a",
     * "b") gives a builder holding "ab".
     */
    public static StringBuilder builderOfConcat(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder joinToBuilder(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * Appends to the caller's builder and changes it, then returns its whole content with the
     * earlier text in front.
     */
    public static String appendToString(StringBuilder builder, String value, String tail) {
        return builder.append(value).append(tail).toString();
    }

    /**
     * String + turns a null argument into "null" instead of failing; for example concat("x", null)
     * gives "xnull".
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatFour(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /**
     * Joins with no separator, so any slash must already be in the parts.
     */
    public static String joinPaths(String first, String second, String third) {
        return first + second + third;
    }

    public static String buildMessage(String first, String second) {
        return first + second;
    }
}
