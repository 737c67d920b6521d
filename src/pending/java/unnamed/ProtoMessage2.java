/*
 * A generated lite message whose single default instance is built and registered at class load.
 * dispatchMethod answers numbered requests from the runtime by subtracting one and switching on
 * the result. Op 1 returns 1, op 3 returns schema info and op 4 a new instance. Op 5 returns a
 * builder and op 6 the default instance. Op 2 and others return null.
 */
package unnamed;

public final class ProtoMessage2 extends LiteMessage {

    private static final ProtoMessage2 DEFAULT_INSTANCE;

    private int bitFlags;
    private int version;

    /**
     * Fields start at an empty list and an empty string, so a new message never holds null.
     */
    private Holder items = ProtoLists.EMPTY;
    private String name = "";

    static {
        DEFAULT_INSTANCE = new ProtoMessage2();
        LiteMessage.registerDefaultInstance(ProtoMessage2.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatchMethod(int op) {
        switch (op - 1) {
            default:
                return null;

            case 5:
                return DEFAULT_INSTANCE;

            case 0:
                return (byte) 1;

            case 2: {
                final String s0 = "";
                Object[] objects = new Object[]{s0, s0, s0, s0};
                final ProtoMessage2 defaultInstance = DEFAULT_INSTANCE;

                return new MessageSchemaInfo(defaultInstance, s0, objects);
            }

            case 3: {
                return new ProtoMessage2();
            }

            case 4: {
                return new ProtoMessageBuilder(DEFAULT_INSTANCE);
            }
        }
    }
}
