/*
 * Holds reading settings (font size, font name, theme and language) together with a bit mask
 * recording which of them were set. Static setters write a field and its bit, and dispatch answers
 * numbered requests from the message base class, including building a builder. The static block
 * creates and registers the default instance that newBuilder and dispatch rely on.
 */
package unnamed;

public final class ReadingSettings extends LiteMessage {
    private static final ReadingSettings DEFAULT_INSTANCE;
    /**
     * Bit 1 marks font size, 2 font name, 4 theme and 8 language.
     */
    private int bits;
    private int fontSize;
    private String fontName_ = "";
    private String language_ = "";
    private int theme_;

    public static ReadingSettingsBuilder newBuilder() {
        // dispatch(5) maps to case 4 and returns a new builder seeded with the default instance.
        return (ReadingSettingsBuilder) DEFAULT_INSTANCE.dispatch(5);
    }

    public static void setFontName(ReadingSettings readingSettings, String fontName) {
        // A null name throws NullPointerException here; setLanguage has no such check.
        fontName.getClass();
        readingSettings.bits |= 2;
        readingSettings.fontName_ = fontName;
    }

    @Override
    public final Object dispatch(int i) {
        // After subtracting one: request 1 gives byte 1, 3 the message info, 4 a new instance, 5 a
        // builder and 6 the default; any other request gives null.
        switch (i - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ThemeVerifier.INSTANCE, ""});
            case 3:
                return new ReadingSettings();
            case 4:
                return new ReadingSettingsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        ReadingSettings readingSettings = new ReadingSettings();
        DEFAULT_INSTANCE = readingSettings;
        LiteMessage.registerDefaultInstance(ReadingSettings.class, readingSettings);
    }

    public static void setLanguage(ReadingSettings readingSettings, String language) {
        readingSettings.bits |= 8;
        readingSettings.language_ = language;
    }

    public static void setTheme(ReadingSettings readingSettings, int theme) {
        // Stores the value less one, so theme 1 is kept as 0.
        readingSettings.theme_ = theme - 1;
        readingSettings.bits |= 4;
    }

    public static void setFontSize(ReadingSettings readingSettings, int fontSize) {
        readingSettings.bits |= 1;
        readingSettings.fontSize = fontSize;
    }
}
