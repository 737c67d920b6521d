/*
 * Holds three static constant tables for a StateModel, while the constructor passes all of its own
 * arguments straight to the base class.
 */
package unnamed;

public final class TransitionTable extends StateModel {
    /**
     * Thirty-two entries, each built by AdapterBridge.pack from eight small values, so the table
     * encodes 256 values in all.
     */
    public static final int[] STATE_TABLE_A = {AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 0, 0), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 0, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 1), AdapterBridge.pack(3, 3, 3, 3, 3, 3, 3, 3), AdapterBridge.pack(3, 3, 3, 3, 3, 3, 3, 3), AdapterBridge.pack(3, 3, 3, 3, 3, 3, 3, 3), AdapterBridge.pack(3, 3, 3, 3, 3, 3, 3, 3), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 2, 2, 2, 2, 2, 2), AdapterBridge.pack(3, 3, 3, 3, 3, 3, 3, 3), AdapterBridge.pack(3, 3, 3, 3, 3, 4, 4, 4), AdapterBridge.pack(4, 4, 4, 4, 4, 4, 4, 4), AdapterBridge.pack(4, 4, 4, 4, 4, 0, 0, 0)};
    /**
     * Three entries, each packed from eight values.
     */
    public static final int[] STATE_TABLE_B = {AdapterBridge.pack(1, 0, 0, 3, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 1, 1, 0, 0, 0, 0)};
    /**
     * Six plain values, stored without packing.
     */
    public static final int[] STATE_TABLE_C = {0, 1, 1, 2, 0, 0};

    /**
     * The static tables are not handed over here; only the constructor's arguments reach
     * StateModel.
     */
    public TransitionTable(AdapterBridge adapterBridge, int i, AdapterBridge adapterBridge2, int[] iArr, String str) {
        super(adapterBridge, i, adapterBridge2, iArr, str);
    }
}
