/*
 * Builds the billing log payload messages with builders, returning null instead of throwing when
 * building fails, so every caller must handle a null result.
 */
package unnamed;

public abstract class BillingLogPayloads {
    public static final int DEFAULT = 0;

    static {
        int tag = BillingConfig.value;
    }

    /**
     * Fills a nested settings message from the status's code and message plus quotaFactor,
     * attaches it to the payload, and stores fontSize as the payload value. Any exception is
     * logged under the BillingLogger tag and turns into null.
     */
    public static LoggingPayload createLoggingPayload(int quotaFactor, int fontSize, BillingStatus seasonTimestamp) {
        try {
            MessageBuilder settingsBuilder = LoggingPayload.newBuilder();
            MessageBuilder readingSettings = ReadingSettings.newBuilder();

            int size = seasonTimestamp.code;
            // Every setter on a builder's instance is preceded by copyOnWrite on that builder, per
            // the builder's write pattern; keep that pairing when adding fields.
            readingSettings.copyOnWrite();
            ReadingSettings.setFontSize((ReadingSettings) readingSettings.instance, size);

            String name = seasonTimestamp.message;
            readingSettings.copyOnWrite();
            ReadingSettings.setFontName((ReadingSettings) readingSettings.instance, name);

            readingSettings.copyOnWrite();
            ReadingSettings.setTheme((ReadingSettings) readingSettings.instance, quotaFactor);

            settingsBuilder.copyOnWrite();
            LoggingPayload.setSettings((LoggingPayload) settingsBuilder.instance, (ReadingSettings) readingSettings.build());

            settingsBuilder.copyOnWrite();
            LoggingPayload.setValue((LoggingPayload) settingsBuilder.instance, fontSize);

            return (LoggingPayload) settingsBuilder.build();
        } catch (Exception exception) {
            BillingLogUtil.logException("BillingLogger", "Unable to create logging payload", exception);
            return null;
        }
    }

    /**
     * Wraps a single int as the payload code; like the other factory, a failure is logged and
     * yields null.
     */
    public static CodePayload createCodePayload(int fontSize) {
        try {
            MessageBuilder payloadBuilder = CodePayload.newBuilder();
            payloadBuilder.copyOnWrite();
            CodePayload.setCode((CodePayload) payloadBuilder.instance, fontSize);
            return (CodePayload) payloadBuilder.build();
        } catch (Exception exception) {
            BillingLogUtil.logException("BillingLogger", "Unable to create logging payload", exception);
            return null;
        }
    }
}
