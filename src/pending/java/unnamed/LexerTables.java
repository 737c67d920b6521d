/*
 * Subclass of O90 whose constructor forwards its five arguments unchanged. It also holds three
 * public static int arrays, built once when the class is initialized and shared by all instances.
 * The constructor never reads these arrays; two of its ByteTable parameters only share names with
 * them.
 */
package unnamed;

// Packed lookup tables handed to the base model.
public final class LexerTables extends O90 {

    /**
     * Passes every argument straight to O90; no check or copy happens here.
     */
    public LexerTables(ByteTable transitionTable, int transitionDefault, ByteTable reduceTable, int[] defaultValues, String fp) {
        super(transitionTable, transitionDefault, reduceTable, defaultValues, fp);
    }

    /**
     * 32 entries, each the int ByteTable.a returns for eight arguments; final fixes only the
     * reference, so any code can still overwrite elements.
     */
    public static final int[] transitionTable;

    static {
        transitionTable = new int[]{
                ByteTable.a(1, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 1, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 0, 0, 0, 0, 0),
                ByteTable.a(0, 0, 0, 4, 0, 5, 2, 0),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1),
                ByteTable.a(1, 1, 1, 1, 1, 1, 1, 1)
        };
    }

    /**
     * Six entries built the same way with ByteTable.a.
     */
    public static final int[] reduceTable;

    static {
        reduceTable = new int[]{
                ByteTable.a(0, 1, 3, 0, 0, 0, 1, 1),
                ByteTable.a(1, 1, 1, 1, 2, 2, 2, 2),
                ByteTable.a(2, 2, 1, 1, 0, 0, 4, 1),
                ByteTable.a(5, 1, 6, 1, 5, 5, 4, 1),
                ByteTable.a(4, 1, 4, 4, 4, 1, 4, 1),
                ByteTable.a(4, 2, 0, 0, 0, 0, 0, 0)
        };
    }

    /**
     * Six zeros; like the other arrays, its elements remain writable despite final.
     */
    public static final int[] defaultValues;

    static {
        defaultValues = new int[]{0, 0, 0, 0, 0, 0};
    }
}
