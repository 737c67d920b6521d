/*
 * Holds seven fixed-length arrays, each 386 (0x182) elements long except the byte array, which has
 * 388 (0x184); count, index and code are public and start at 0, 0 and null.
 */
package unnamed;

public final class CharClassTable {
    public int count;
    public int index;
    public Integer code;
    public final int[] intsA;
    public final int[] intsB;
    public final int[] intsC;
    public final long[] longs;
    public final char[] chars;
    public final byte[] bytes;
    public final int[] intsD;

    public CharClassTable(int size) {
        super();
        // Both branches allocate identical lengths, so any size value yields the same table; the
        // arrays are final, so each branch must assign all seven before it returns.
        switch (size) {
            case 1: {
                this.intsA = new int[0x182];
                this.intsB = new int[0x182];
                this.intsC = new int[0x182];
                this.longs = new long[0x182];
                this.chars = new char[0x182];
                this.bytes = new byte[0x184];
                this.intsD = new int[0x182];
                return;
            }
            default: {
                this.intsA = new int[0x182];
                this.intsB = new int[0x182];
                this.intsC = new int[0x182];
                this.longs = new long[0x182];
                this.chars = new char[0x182];
                this.bytes = new byte[0x184];
                this.intsD = new int[0x182];
                return;
            }
        }
    }
}
