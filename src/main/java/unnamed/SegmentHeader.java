/*
 * Plain holder of public segment header fields, with a toString that prints them as one
 * slash-separated line; nothing here reads or checks them otherwise.
 */
package unnamed;

public final class SegmentHeader {
    public long flags;
    public long stamp;
    public int mode;
    public int index;
    public int count;
    public int offset;
    public int length;
    public long[] dataBlocks;
    public int[] indexBlocks;
    public int checksum;
    public int version;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Only bits 0x20000 and 0x80000 of flags are tested: 0x20000 alone gives "@", 0x80000
        // alone "*", both "*@", each followed by CRLF; with neither set no prefix is written.
        switch ((int) flags & 655360) {
            case 131072:
                sb.append("@\r\n");
                break;
            case 524288:
                sb.append("*\r\n");
                break;
            case 655360:
                sb.append("*@\r\n");
                break;
        }

        sb.append(Integer.toString(index));
        sb.append('/');
        sb.append(count);
        sb.append('/');
        sb.append(offset);
        sb.append('/');
        sb.append(length);
        sb.append("/0x");
        sb.append(Long.toHexString(flags));
        sb.append('/');
        sb.append(Integer.toHexString(mode));
        sb.append('/');
        // One digit: 1 if dataBlocks is set, 2 if indexBlocks is set, 3 for both, 0 for neither.
        sb.append(Integer.toString((dataBlocks != null ? 1 : 0) + (indexBlocks != null ? 2 : 0)));
        sb.append('/');
        // stamp is split into its bits above 31, cut to int, and its low 31 bits; for example
        // 0x80000005 prints 1/5.
        sb.append(Integer.toString((int) (stamp >> 31)));
        sb.append('/');
        sb.append(Integer.toString((int) (stamp & 0x7fffffffL)));
        sb.append('/');
        sb.append(Integer.toString(version));
        sb.append("-0x");
        sb.append(Integer.toHexString(checksum));
        return sb.toString();
    }
}
