/*
 * Creates five flags of boolean, double, long and string kinds in one static block through a
 * shared holder. Each flag has a fixed default value.
 */
package unnamed;

public final class TestFlags implements FlagProvider4 {
    public static final Flag testBooleanFlag;
    public static final Flag testDoubleFlag;
    public static final Flag testIntFlag;
    public static final Flag testLongFlag;
    public static final Flag testStringFlag;

    static {
        TaggedHolder holder = new TaggedHolder(FlagContext.defaultContext(), 19);
        testBooleanFlag = holder.booleanFlag("measurement.test.boolean_flag", false);
        Object lock = Flag.lock;
        testDoubleFlag = new Flag(holder, "measurement.test.double_flag", -3.0, 1);
        // The int flag is built with longFlag, so its default of -2 is a long.
        testIntFlag = holder.longFlag(-2L, "measurement.test.int_flag");
        testLongFlag = holder.longFlag(-1L, "measurement.test.long_flag");
        testStringFlag = holder.stringFlag("measurement.test.string_flag", "---");
    }
}
