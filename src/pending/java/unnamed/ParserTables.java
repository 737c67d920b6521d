/*
 * Subclass of O90 whose constructor forwards its five arguments unchanged. Alongside it sit three
 * public static int arrays, built once at class initialization and shared by every instance. The
 * constructor does not use them; its stateTable and ruleTable parameters are ByteTable values that
 * only share names with two of the arrays.
 */
package unnamed;

// Packed lookup tables handed to the base model.
public final class ParserTables extends O90 {

    /**
     * Passes every argument straight to O90 without checking or copying it here.
     */
    public ParserTables(ByteTable stateTable, int stateDefault, ByteTable ruleTable, int[] defaultValues, String fp) {
        super(stateTable, stateDefault, ruleTable, defaultValues, fp);
    }

    /**
     * 32 entries, each the int ByteTable.a returns for eight arguments; final fixes only the
     * reference, so its elements stay writable by any code.
     */
    public static final int[] stateTable;

    static {
        stateTable = new int[]{
                ByteTable.a(2, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 1, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 3, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 4, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 2, 2, 2, 2, 2)
        };
    }

    /**
     * Eight entries built through ByteTable.a, against 32 in stateTable.
     */
    public static final int[] ruleTable;

    static {
        ruleTable = new int[]{
                ByteTable.a(0, 3, 1, 0, 0, 0, 0, 0),
                ByteTable.a(0, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 2, 2, 2, 2, 2, 2),
                ByteTable.a(2, 2, 2, 1, 1, 1, 4, 1),
                ByteTable.a(1, 1, 1, 2, 1, 1, 1, 1),
                ByteTable.a(5, 6, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 2, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 2, 1, 0)
        };
    }

    /**
     * Nine zeros, compared with six in LexerTables.defaultValues; elements are writable like the
     * others.
     */
    public static final int[] zeroValues;

    static {
        zeroValues = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
    }
}
