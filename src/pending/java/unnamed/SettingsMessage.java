/*
 * Defines a message with four optional fields: a page number, two byte-sequence pages and a
 * boolean flag. Each field has its own presence bit in bitField: 1, 2, 4 and 8. The static setters
 * write a field and set its bit, the has methods test the bit, and the byte-sequence getters fall
 * back to ByteSequence.empty() when unset. invokeMethod is the dispatch the base class calls to
 * obtain new instances, builders, schema info, the default instance and the parser.
 */
package unnamed;

public final class SettingsMessage extends LiteMessage {
    /**
     * The field is volatile and filled by double-checked locking, so at most one parser is created
     * and shared.
     */
    private static volatile MessageParser PARSER;
    private static final SettingsMessage DEFAULT_INSTANCE;
    private int bitField;
    private int pageNumber;
    private ByteSequence firstPage;
    private ByteSequence lastPage;
    private boolean flag;

    static {
        SettingsMessage settingsMessage = new SettingsMessage();
        DEFAULT_INSTANCE = settingsMessage;
        // The default instance is registered when the class loads, and newBuilder derives its
        // builders from this instance.
        LiteMessage.registerDefault(SettingsMessage.class, settingsMessage);
    }

    public static SettingsMessageBuilder newBuilder() {
        return (SettingsMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setFirstPage(SettingsMessage settingsMessage, ByteSequence value) {
        // The getClass call acts only as a null check on the message. Bit 2 then marks the first
        // page as set.
        settingsMessage.getClass();
        settingsMessage.firstPage = value;
        settingsMessage.bitField |= 2;
    }

    public static void setFlag(SettingsMessage settingsMessage, boolean value) {
        settingsMessage.bitField |= 8;
        settingsMessage.flag = value;
    }

    public static void setLastPage(SettingsMessage settingsMessage, ByteSequence value) {
        settingsMessage.getClass();
        // A null value fails here with NullPointerException before any field or bit changes.
        value.getClass();
        settingsMessage.lastPage = value;
        settingsMessage.bitField |= 4;
    }

    public static void setPageNumber(SettingsMessage settingsMessage, int i) {
        settingsMessage.bitField |= 1;
        settingsMessage.pageNumber = i;
    }

    @Override
    public final Object invokeMethod(int i) {
        MessageParser parser;
        // The selector maps i, starting at 1, to a case through the ordinals table. Any case
        // outside 1 to 7 throws UnsupportedOperationException.
        switch (MethodSwitchMap.ordinals[i - 1]) {
            case 1:
                return new SettingsMessage();
            case 2:
                return new SettingsMessageBuilder(DEFAULT_INSTANCE);
            case 3:
                return new SchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                MessageParser current = PARSER;
                if (current == null) {
                    synchronized (SettingsMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultParser();
                            PARSER = parser;
                        }
                    }
                    return parser;
                }
                return current;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean getFlag() {
        return this.flag;
    }

    public final ByteSequence getFirstPage() {
        ByteSequence value = this.firstPage;
        return value == null ? ByteSequence.empty() : value;
    }

    public final ByteSequence getLastPage() {
        ByteSequence value = this.lastPage;
        return value == null ? ByteSequence.empty() : value;
    }

    public final int getPageNumber() {
        return this.pageNumber;
    }

    public final boolean hasFlag() {
        // For example, after setPageNumber and setFlag, bitField is 9: hasFlag and hasPageNumber
        // return true, and hasLastPage returns false.
        return (this.bitField & 8) != 0;
    }

    public final boolean hasLastPage() {
        return (this.bitField & 4) != 0;
    }

    public final boolean hasPageNumber() {
        return (this.bitField & 1) != 0;
    }
}
