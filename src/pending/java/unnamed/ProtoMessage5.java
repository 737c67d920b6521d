/*
 * Holds a message of string, long and double fields, with each field's presence tracked in one bit
 * mask. Static setters and clearers change a given instance and keep the mask in step with the
 * value, and the has methods read it. invokeMethod answers requests for new instances, builders,
 * message info, the shared default instance and a lazily built parser.
 */
package unnamed;

public final class ProtoMessage5 extends MessageBase {
    private String name;
    private String label;
    private long duration;
    private long timestamp;
    private double ratio;
    private float scale;
    /**
     * Bits: 1 timestamp, 2 name, 4 label, 8 duration, 32 ratio.
     */
    private int presenceBits;
    private static final ProtoMessage5 DEFAULT_INSTANCE = new ProtoMessage5();
    private static volatile MessageParser parser;

    public final String getLabel() {
        return this.label;
    }

    public final boolean hasDuration() {
        return (this.presenceBits & 8) != 0;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final boolean hasRatio() {
        return (this.presenceBits & 32) != 0;
    }

    public final double getRatio() {
        return this.ratio;
    }

    @Override
    public final Object invokeMethod(int i) {
        // i is one-based into the ordinal map, so 0 throws ArrayIndexOutOfBoundsException; mapped
        // values outside 1 to 7 throw UnsupportedOperationException.
        switch (EnumOrdinalMap.ordinalMap[i - 1]) {
            case 1:
                return new ProtoMessage5();
            case 2:
                return new MessageBuilder5(DEFAULT_INSTANCE);
            case 3:
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", ""});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: the volatile field lets the unlocked read see a fully
                // built parser, and the check again under the class lock stops two threads from
                // each creating one.
                MessageParser parser = ProtoMessage5.parser;
                if (parser == null) {
                    synchronized (ProtoMessage5.class) {
                        parser = ProtoMessage5.parser;
                        if (parser == null) {
                            parser = new DefaultParser();
                            ProtoMessage5.parser = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean hasTimestamp() {
        return (this.presenceBits & 1) != 0;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean hasLabel() {
        return (this.presenceBits & 4) != 0;
    }

    public static MessageBuilder5 newBuilder() {
        return (MessageBuilder5) DEFAULT_INSTANCE.createBuilder();
    }

    static {
        // DEFAULT_INSTANCE is declared above this block, so it is already built when registered
        // during class initialization.
        MessageBase.registerDefaultInstance(ProtoMessage5.class, DEFAULT_INSTANCE);
    }

    /**
     * Strings start empty, and the setters reject null, so getName and getLabel never return null.
     */
    public ProtoMessage5() {
        this.name = "";
        this.label = "";
    }

    public static void setRatio(ProtoMessage5 protoMessage5, double ratio) {
        protoMessage5.presenceBits |= 32;
        protoMessage5.ratio = ratio;
    }

    public static void setTimestamp(ProtoMessage5 protoMessage5, long timestamp) {
        protoMessage5.presenceBits |= 1;
        protoMessage5.timestamp = timestamp;
    }

    public static void setName(ProtoMessage5 protoMessage5, String value) {
        // getClass() throws NullPointerException on null before the mask or the field changes.
        value.getClass();
        protoMessage5.presenceBits |= 2;
        protoMessage5.name = value;
    }

    public static void clearLabel(ProtoMessage5 protoMessage5) {
        // -5 is ~4, so only the label bit is cleared; clearDuration and clearRatio use -9 and -33
        // in the same way.
        protoMessage5.presenceBits &= -5;
        protoMessage5.label = DEFAULT_INSTANCE.label;
    }

    public static void clearDuration(ProtoMessage5 protoMessage5) {
        protoMessage5.presenceBits &= -9;
        protoMessage5.duration = 0;
    }

    public static void setDuration(ProtoMessage5 protoMessage5, long duration) {
        protoMessage5.presenceBits |= 8;
        protoMessage5.duration = duration;
    }

    public static void setLabel(ProtoMessage5 protoMessage5, String label) {
        label.getClass();
        protoMessage5.presenceBits |= 4;
        protoMessage5.label = label;
    }

    public static void clearRatio(ProtoMessage5 protoMessage5) {
        protoMessage5.presenceBits &= -33;
        protoMessage5.ratio = 0.0d;
    }
}
