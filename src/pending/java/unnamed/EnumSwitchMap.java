/*
 * Filled once when the class loads: the array has one slot per EntryKind constant and is indexed
 * by ordinal, with unlisted ordinals left at 0.
 */
package unnamed;

// Maps EntryKind ordinals to the case labels used by switch statements.
public abstract class EnumSwitchMap {
    public static final int[] $SwitchMap$unnamed$EntryKind;

    static {
        int[] ordinals = new int[EntryKind.values().length];
        // Each assignment has its own try, so a NoSuchFieldError in one leaves only that slot at 0
        // while the others are still filled.
        try {
            EntryKindHelper helper = EntryKind.helper;
            // Ordinal 2 maps to 1, 4 to 2, 5 to 3, 3 to 4, 0 to 5 and 1 to 6.
            ordinals[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            EntryKindHelper helper = EntryKind.helper;
            ordinals[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            EntryKindHelper helper = EntryKind.helper;
            ordinals[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            EntryKindHelper helper = EntryKind.helper;
            ordinals[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            EntryKindHelper helper = EntryKind.helper;
            ordinals[0] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            EntryKindHelper helper = EntryKind.helper;
            ordinals[1] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$EntryKind = ordinals;
    }
}
