/*
 * Holds three public static int tables that every instance shares, and a constructor that passes
 * its five arguments unchanged to StateTableBase. Two of the tables are built from
 * AdapterBridge.pack calls, each with eight values. No table is read anywhere in this class.
 */
package unnamed;

public final class ParserStateTables extends StateTableBase {
	/**
	 * Holds 32 packed entries, 256 values in all. Among entries 0 to 14, only entry 0 (first slot)
	 * and entry 3 (fourth slot) hold a 1. Entry 15 mixes values up to 5, and entries 16 to 31 hold
	 * only 1.
	 */
	public static final int[] CHAR_CLASS_TABLE = {AdapterBridge.pack(1, 0, 0, 0, 0, 0, 0, 0),
			AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0), AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0),
			AdapterBridge.pack(0, 0, 0, 1, 0, 0, 0, 0), AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0),
			AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0), AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0),
			AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0), AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0),
			AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0), AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0),
			AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0), AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0),
			AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0), AdapterBridge.pack(0, 0, 0, 0, 0, 0, 0, 0),
			AdapterBridge.pack(0, 0, 0, 4, 0, 5, 2, 0), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1),
			AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1),
			AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1),
			AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1),
			AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1),
			AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1),
			AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1),
			AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1), AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1),
			AdapterBridge.pack(1, 1, 1, 1, 1, 1, 1, 1),};
	/**
	 * Holds six packed entries of eight values each, 48 in all, with every value between 0 and 6.
	 */
	public static final int[] STATE_TRANSITIONS = {AdapterBridge.pack(0, 1, 3, 0, 0, 0, 1, 1),
			AdapterBridge.pack(1, 1, 1, 1, 2, 2, 2, 2), AdapterBridge.pack(2, 2, 1, 1, 0, 0, 4, 1),
			AdapterBridge.pack(5, 1, 6, 1, 5, 5, 4, 1), AdapterBridge.pack(4, 1, 4, 4, 4, 1, 4, 1),
			AdapterBridge.pack(4, 2, 0, 0, 0, 0, 0, 0),};

	/**
	 * Holds one zero for each STATE_TRANSITIONS entry, six in all.
	 */
	public static final int[] DEFAULT_ACTIONS = {0, 0, 0, 0, 0, 0};

	/**
	 * Keeps no state of its own. Each argument goes directly to StateTableBase.
	 */
	public ParserStateTables(final AdapterBridge parent, final int length, final AdapterBridge symbols, final int[] classes,
			final String name) {
		super(parent, length, symbols, classes, name);
	}

}
