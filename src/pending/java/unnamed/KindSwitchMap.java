/*
 * MAPPING is sized from a clone of ConstantTables.KIND_VALUES and filled once at class load. Any
 * slot not assigned stays 0.
 */
package unnamed;

// Maps value ordinals to the branch numbers of a switch
public abstract class KindSwitchMap {
    public static final int[] MAPPING = new int[((int[]) ConstantTables.KIND_VALUES.clone()).length];

    static {
        try {
            // Example: ordinal 3 selects branch 1 and ordinal 0 selects branch 6.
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
