/*
 * Forwards its constructor arguments unchanged to DecoderTableBase and adds three public static
 * lookup arrays. ROWS holds 32 ints and COLUMNS holds 3, and ByteTable.pack builds each of those
 * ints from eight small values; STEPS holds six plain ints. Nothing in this class reads the
 * arrays, so any change to their contents must match whatever code indexes them.
 */
package unnamed;

// Реализация таблиц декодирования
public final class DecoderTable extends DecoderTableBase {

    /**
     * No state is added here; all five arguments pass through in the same order.
     */
    public DecoderTable(ByteTable byteTable1, int i, ByteTable byteTable2, int[] iArr, String str1) {
        super(byteTable1, i, byteTable2, iArr, str1);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// Storage

    public final static int[] ROWS = new int[]{
    ByteTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
    ByteTable.pack(1, 1, 1, 1, 1, 1, 0, 0),
    ByteTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
    ByteTable.pack(1, 1, 1, 0, 1, 1, 1, 1),
    ByteTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
    ByteTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
    ByteTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
    ByteTable.pack(1, 1, 1, 1, 1, 1, 1, 1),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 1),
    ByteTable.pack(3, 3, 3, 3, 3, 3, 3, 3),
    ByteTable.pack(3, 3, 3, 3, 3, 3, 3, 3),
    ByteTable.pack(3, 3, 3, 3, 3, 3, 3, 3),
    ByteTable.pack(3, 3, 3, 3, 3, 3, 3, 3),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(2, 2, 2, 2, 2, 2, 2, 2),
    ByteTable.pack(3, 3, 3, 3, 3, 3, 3, 3),
    ByteTable.pack(3, 3, 3, 3, 3, 4, 4, 4),
    ByteTable.pack(4, 4, 4, 4, 4, 4, 4, 4),
    ByteTable.pack(4, 4, 4, 4, 4, 0, 0, 0)
    };

    /**
     * Three packed entries, 24 values in all; the array reference is final but its elements remain
     * writable.
     */
    public final static int[] COLUMNS = new int[]{
            ByteTable.pack(1, 0, 0, 3, 1, 1, 1, 1),
            ByteTable.pack(1, 1, 1, 1, 2, 2, 2, 2),
            ByteTable.pack(2, 2, 1, 1, 0, 0, 0, 0)
    };

    /**
     * Six ints stored directly rather than through ByteTable.pack.
     */
    public final static int[] STEPS = new int[]{
            0, 1, 1, 2, 0, 0
    };
}
