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

    /**
     * Every size value allocates the same arrays, so the argument only picks a branch and changes
     * nothing. Six tables hold 386 entries each, and bytes holds 388.
     */
    public CharClassTable(int size) {
        super();
        switch (size) {
            case 1: {
                int[] cls = new int[0x182];
                this.intsA = cls;
                int[] cls2 = new int[0x182];
                this.intsB = cls2;
                int[] cls3 = new int[0x182];
                this.intsC = cls3;
                long[] longArr = new long[0x182];
                this.longs = longArr;
                char[] charArr = new char[0x182];
                this.chars = charArr;
                // Two entries longer than the other tables.
                byte[] byteArr = new byte[0x184];
                this.bytes = byteArr;
                int[] cls4 = new int[0x182];
                this.intsD = cls4;
                return;
            }
            default: {
                int[] cls = new int[0x182];
                this.intsA = cls;
                int[] cls2 = new int[0x182];
                this.intsB = cls2;
                int[] cls3 = new int[0x182];
                this.intsC = cls3;
                long[] longArr = new long[0x182];
                this.longs = longArr;
                char[] charArr = new char[0x182];
                this.chars = charArr;
                byte[] byteArr = new byte[0x184];
                this.bytes = byteArr;
                int[] cls4 = new int[0x182];
                this.intsD = cls4;
                return;
            }
        }
    }
}
