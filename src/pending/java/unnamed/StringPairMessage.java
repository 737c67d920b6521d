/*
 * Message type holding two string fields, first and second, both empty by default, plus a bit
 * field. The static block registers a shared default instance with MessageBase. dynamicMethod
 * answers per-type requests from the base class: a new instance, a factory, field info, the
 * default instance and a lazily created shared parser.
 */
package unnamed;

public final class StringPairMessage extends MessageBase {
    private static volatile MessageParser PARSER;
    private static final StringPairMessage DEFAULT_INSTANCE = new StringPairMessage();
    private int bitField0;
    private String first = "";
    private String second = "";

    static {
        MessageBase.registerDefaultInstance(StringPairMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(final int n) {
        // The request code n is 1-based and mapped through MethodMapping.ordinals. A mapped value
        // outside 1 to 7 throws UnsupportedOperationException.
        switch (MethodMapping.ordinals[n - 1]) {
            case 1: {
                return new StringPairMessage();
            }
            case 2: {
                return new MessageFactory(StringPairMessage.DEFAULT_INSTANCE);
            }
            case 3: {
                return new RawMessageInfo2(StringPairMessage.DEFAULT_INSTANCE, "", new Object[] { "", "", "" });
            }
            case 4: {
                return StringPairMessage.DEFAULT_INSTANCE;
            }
            case 5: {
                MessageParser parser;
                // Double-checked locking on the class object. PARSER is volatile, so once it is
                // published other threads see the finished parser and later calls skip the lock.
                if ((parser = StringPairMessage.PARSER) == null) {
                    synchronized (StringPairMessage.class) {
                        if ((parser = StringPairMessage.PARSER) == null) {
                            parser = new DefaultParser();
                            StringPairMessage.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case 6: {
                return (byte) 1;
            }
            case 7: {
                return null;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    public final String getFirst() {
        return this.first;
    }

    public final String getSecond() {
        return this.second;
    }
}
