/*
 * Holds the three 32-bit keys of the traditional PKZIP stream cipher and a CRC-32 table filled
 * once per class load.
 */
package unnamed;

public final class ZipCryptoKeys {
   public static final int[] crcTable = new int[256];
   public final int[] keys = new int[3];

   static {
      for (int index = 0; index < 256; ++index) {
         int value = index;

         for (int bit = 0; bit < 8; ++bit) {
            if ((value & 1) == 1) {
               // Reflected CRC-32 polynomial; eight shift steps per index produce the table entry
               // for that byte value.
               value = value >>> 1 ^ 0xedb88320;
            } else {
               value >>>= 1;
            }
         }

         crcTable[index] = value;
      }
   }

   public final byte decryptByte() {
      // The keystream byte depends only on keys[2], so it must be read before updateKeys changes
      // that key.
      int temp = this.keys[2] | 2;
      return (byte)(temp * (temp ^ 1) >>> 8);
   }

   public final void updateKeys(byte value) {
      int key0 = keys[0];
      keys[0] = crcTable[(key0 ^ value) & 255] ^ key0 >>> 8;
      // Multiply-and-add step whose int arithmetic wraps modulo 2^32.
      keys[1] = (keys[1] + (keys[0] & 255)) * 134775813 + 1;
      int key2 = keys[2];
      // The top byte of the new keys[1] feeds the CRC step that advances keys[2].
      keys[2] = crcTable[((byte)(keys[1] >> 24) ^ key2) & 255] ^ key2 >>> 8;
   }
}
