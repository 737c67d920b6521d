/*
 * Static lookup table from positions in TypeCodes.VALUES to case numbers 1 to 7, sized to that
 * array's length. For example, index 3 maps to 1 and index 0 to 6, and unassigned slots stay 0.
 * Each write has its own NoSuchFieldError guard.
 */
package unnamed;

public abstract class EnumOrdinalMap {
    public static final int[] MAPPING = new int[((int[]) TypeCodes.VALUES.clone()).length];

    static {
        try {
            MAPPING[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MAPPING[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            MAPPING[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            MAPPING[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            MAPPING[6] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            MAPPING[0] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            MAPPING[1] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
