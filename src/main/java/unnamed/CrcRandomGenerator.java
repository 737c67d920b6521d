/*
 * Mixes a stream of bytes into three state words. update first runs a CRC-32 step on state[0],
 * then adds the new low byte of state[0] to state[1] and applies a multiply-add. It then runs a
 * CRC step on state[2] with the top byte of the new state[1], so the steps must run in this order.
 * nextByte derives a byte from state[2] without changing any state.
 */
package unnamed;

public final class CrcRandomGenerator {
    public final int[] state = new int[3];
    
    public static final int[] crcTable = new int[256];
    
    static {
        // Fills the shared table once, at class load, with the reflected CRC-32 remainders for
        // polynomial 0xEDB88320.
        for (int i = 0; i < 256; ++i) {
            int n = i;
            for (int k = 0; k < 8; ++k) {
                if ((n & 0x1) == 1) {
                    n = (n >>> 1 ^ 0xEDB88320);
                } else {
                    n >>>= 1;
                }
            }
            crcTable[i] = n;
        }
    }
    
    public final byte nextByte() {
        final int n = this.state[2] | 0x2;
        return (byte)(n * (n ^ 0x1) >>> 8);
    }

    public final void update(final byte b) {
        int n = this.state[0];
        this.state[0] = (crcTable[(n ^ b) & 0xFF] ^ n >>> 8);
        n = this.state[1];
        this.state[1] = (n += (this.state[0] & 0xFF)) * 134775813 + 1;
        final int n2 = this.state[2];
        this.state[2] = (crcTable[(n2 ^ (byte)(this.state[1] >> 24)) & 0xFF] ^ n2 >>> 8);
    }
}
