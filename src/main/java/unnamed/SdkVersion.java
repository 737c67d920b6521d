/*
 * Reads the platform SDK level once, at class load, by reflection, and leaves null when it cannot
 * be read.
 */
package unnamed;

public abstract class SdkVersion {

    public static final Integer sdkInt;

    static {
        Integer num;
        try {
            Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            num = obj instanceof Integer ? (Integer) obj : null;
        } catch (Throwable unused) {
            num = null;
        }
        // A zero or negative level also counts as unknown.
        sdkInt = num != null && num.intValue() > 0 ? num : null;
    }
}
