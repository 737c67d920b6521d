/*
 * Transforms a buffer in place in 16-byte chunks, counter-mode style. Each chunk is first fed to
 * the MAC held in mac, then XORed with a keystream block made by AES-encrypting counterBlock with
 * the round keys of engine. The counter field is written into counterBlock for each chunk and
 * advanced afterwards, so successive processBytes calls continue one counter sequence. The AES
 * rounds are computed inline on engine's state words, so engine must have roundKeys set before
 * use.
 */
package unnamed;

import javax.crypto.Mac;

public final class CcmCipher implements ByteStreamProcessor {

    /**
     * Scratch input block for AES; its first four bytes hold the counter, and it must be at least
     * 16 bytes long.
     */
    public byte[] counterBlock;
    /**
     * Receives the encrypted counter block and must also be at least 16 bytes long.
     */
    public byte[] keyStream;
    public AesEngine engine;
    public MacHolder mac;
    public int counter;

    @Override
    public final int processBytes(byte[] data, int offset, int length) throws CipherException {
        for (int position = offset; position < offset + length; position += 16) {
            int blockLength;
            if (position + 16 <= offset + length) {
                blockLength = 16;
            } else {
                blockLength = offset + length - position;
            }
            // The MAC sees each chunk before the XOR, so it covers the bytes as passed in. An
            // IllegalStateException from an uninitialised Mac surfaces as a RuntimeException.
            try {
                ((Mac) this.mac.mac).update(data, position, blockLength);
            } catch (IllegalStateException e) {
                throw new RuntimeException(e);
            }

            // Little-endian block counter, zero padded to a full block
            int counterValue = this.counter;
            // Example: counter 258 (0x102) gives bytes 02 01 00 00, followed by twelve zeros.
            this.counterBlock[0] = (byte) counterValue;
            this.counterBlock[1] = (byte) (counterValue >> 8);
            this.counterBlock[2] = (byte) (counterValue >> 16);
            this.counterBlock[3] = (byte) (counterValue >> 24);
            for (int index = 4; index <= 15; index += 1) {
                this.counterBlock[index] = 0;
            }
            AesEngine aesEngine = engine;
            // Checked before any key material is read from roundKeys.
            if (aesEngine.roundKeys == null) {
                throw new CipherException("AES engine not initialised");
            }

            byte[] ivParamArray = this.counterBlock;
            int blockSize = 16;
            if (blockSize > ivParamArray.length) {
                throw new CipherException("input buffer too short");
            }

            byte[] outParamArray = this.keyStream;
            if (blockSize > outParamArray.length) {
                throw new CipherException("output buffer too short");
            }
            // Loads the block as four little-endian words; the top byte needs no 0xFF mask because
            // shifting by 24 discards the sign-extended bits.
            int word0 = (ivParamArray[0] & 0xFF) |
                    ((ivParamArray[1] & 0xFF) << 8) |
                    ((ivParamArray[2] & 0xFF) << 16) |
                    (ivParamArray[3] << 24);

            int word1 = (ivParamArray[4] & 0xFF) |
                    ((ivParamArray[5] & 0xFF) << 8) |
                    ((ivParamArray[6] & 0xFF) << 16) |
                    (ivParamArray[7] << 24);

            int word2 = (ivParamArray[8] & 0xFF) |
                    ((ivParamArray[9] & 0xFF) << 8) |
                    ((ivParamArray[10] & 0xFF) << 16) |
                    (ivParamArray[11] << 24);

            int word3 = (ivParamArray[12] & 0xFF) |
                    ((ivParamArray[13] & 0xFF) << 8) |
                    ((ivParamArray[14] & 0xFF) << 16) |
                    (ivParamArray[15] << 24);
            // Initial key addition with roundKeys[0] before the first round.
            int[] roundKeys = aesEngine.roundKeys[0];
            aesEngine.s0 = word0 ^ roundKeys[0];
            aesEngine.s1 = word1 ^ roundKeys[1];
            aesEngine.s2 = word2 ^ roundKeys[2];
            aesEngine.s3 = word3 ^ roundKeys[3];
            int round = 1;

            // Two full AES rounds per iteration
            while (round < aesEngine.rounds - 1) {
                // Each output word combines one TE entry per state word, with rotations of the
                // same table standing in for separate column tables.
                int[] te = AesEngine.TE;
                int t0 = te[aesEngine.s0 & 255] ^ AesEngine.rotate(te[aesEngine.s1 >> 8 & 255], 24) ^ AesEngine.rotate(te[aesEngine.s2 >> 16 & 255], 16) ^ AesEngine.rotate(te[aesEngine.s3 >> 24 & 255], 8) ^ aesEngine.roundKeys[round][0];
                int t1 = te[aesEngine.s1 & 255] ^ AesEngine.rotate(te[aesEngine.s2 >> 8 & 255], 24) ^ AesEngine.rotate(te[aesEngine.s3 >> 16 & 255], 16) ^ AesEngine.rotate(te[aesEngine.s0 >> 24 & 255], 8) ^ aesEngine.roundKeys[round][1];
                int t2 = te[aesEngine.s2 & 255] ^ AesEngine.rotate(te[aesEngine.s3 >> 8 & 255], 24) ^ AesEngine.rotate(te[aesEngine.s0 >> 16 & 255], 16) ^ AesEngine.rotate(te[aesEngine.s1 >> 24 & 255], 8) ^ aesEngine.roundKeys[round][2];
                int t3 = te[aesEngine.s3 & 255] ^ AesEngine.rotate(te[aesEngine.s0 >> 8 & 255], 24) ^ AesEngine.rotate(te[aesEngine.s1 >> 16 & 255], 16) ^ AesEngine.rotate(te[aesEngine.s2 >> 24 & 255], 8) ^ aesEngine.roundKeys[round][3];
                aesEngine.s0 = te[t0 & 255] ^ AesEngine.rotate(te[t1 >> 8 & 255], 24) ^ AesEngine.rotate(te[t2 >> 16 & 255], 16) ^ AesEngine.rotate(te[t3 >> 24 & 255], 8) ^ aesEngine.roundKeys[round + 1][0];
                aesEngine.s1 = te[t1 & 255] ^ AesEngine.rotate(te[t2 >> 8 & 255], 24) ^ AesEngine.rotate(te[t3 >> 16 & 255], 16) ^ AesEngine.rotate(te[t0 >> 24 & 255], 8) ^ aesEngine.roundKeys[round + 1][1];
                aesEngine.s2 = te[t2 & 255] ^ AesEngine.rotate(te[t3 >> 8 & 255], 24) ^ AesEngine.rotate(te[t0 >> 16 & 255], 16) ^ AesEngine.rotate(te[t1 >> 24 & 255], 8) ^ aesEngine.roundKeys[round + 1][2];
                aesEngine.s3 = te[t3 & 255] ^ AesEngine.rotate(te[t0 >> 8 & 255], 24) ^ AesEngine.rotate(te[t1 >> 16 & 255], 16) ^ AesEngine.rotate(te[t2 >> 24 & 255], 8) ^ aesEngine.roundKeys[round + 1][3];
                round += 2;
            }

            int[] te = AesEngine.TE;
            int last0 = te[aesEngine.s0 & 255] ^ AesEngine.rotate(te[aesEngine.s1 >> 8 & 255], 24) ^ AesEngine.rotate(te[aesEngine.s2 >> 16 & 255], 16) ^ AesEngine.rotate(te[aesEngine.s3 >> 24 & 255], 8) ^ aesEngine.roundKeys[round][0];
            int last1 = te[aesEngine.s1 & 255] ^ AesEngine.rotate(te[aesEngine.s2 >> 8 & 255], 24) ^ AesEngine.rotate(te[aesEngine.s3 >> 16 & 255], 16) ^ AesEngine.rotate(te[aesEngine.s0 >> 24 & 255], 8) ^ aesEngine.roundKeys[round][1];
            int last2 = te[aesEngine.s2 & 255] ^ AesEngine.rotate(te[aesEngine.s3 >> 8 & 255], 24) ^ AesEngine.rotate(te[aesEngine.s0 >> 16 & 255], 16) ^ AesEngine.rotate(te[aesEngine.s1 >> 24 & 255], 8) ^ aesEngine.roundKeys[round][2];
            int last3 = te[aesEngine.s3 & 255] ^ AesEngine.rotate(te[aesEngine.s0 >> 8 & 255], 24) ^ AesEngine.rotate(te[aesEngine.s1 >> 16 & 255], 16) ^ AesEngine.rotate(te[aesEngine.s2 >> 24 & 255], 8) ^ aesEngine.roundKeys[round][3];
            int finalRound = round + 1;
            // The last round uses the plain SBOX with no column mixing. The & 255 strips sign
            // extension from each byte lookup, except the top byte, where the shift by 24 discards
            // it.
            byte[] SBOX = AesEngine.SBOX;
            aesEngine.s0 = SBOX[last0 & 255] & 255 ^ (SBOX[last1 >> 8 & 255] & 255) << 8 ^ (SBOX[last2 >> 16 & 255] & 255) << 16 ^ SBOX[last3 >> 24 & 255] << 24 ^ aesEngine.roundKeys[finalRound][0];
            aesEngine.s1 = SBOX[last1 & 255] & 255 ^ (SBOX[last2 >> 8 & 255] & 255) << 8 ^ (SBOX[last3 >> 16 & 255] & 255) << 16 ^ SBOX[last0 >> 24 & 255] << 24 ^ aesEngine.roundKeys[finalRound][1];
            aesEngine.s2 = SBOX[last2 & 255] & 255 ^ (SBOX[last3 >> 8 & 255] & 255) << 8 ^ (SBOX[last0 >> 16 & 255] & 255) << 16 ^ SBOX[last1 >> 24 & 255] << 24 ^ aesEngine.roundKeys[finalRound][2];
            aesEngine.s3 = SBOX[last3 & 255] & 255 ^ (SBOX[last0 >> 8 & 255] & 255) << 8 ^ (SBOX[last1 >> 16 & 255] & 255) << 16 ^ SBOX[last2 >> 24 & 255] << 24 ^ aesEngine.roundKeys[finalRound][3];
            int out0 = aesEngine.s0;
            int out1 = aesEngine.s1;
            int out2 = aesEngine.s2;
            int out3 = aesEngine.s3;

            // Stores the state words little-endian into keyStream.
            outParamArray[0] = (byte) out0;
            outParamArray[1] = (byte) (out0 >> 8);
            outParamArray[2] = (byte) (out0 >> 16);
            outParamArray[3] = (byte) (out0 >> 24);
            outParamArray[4] = (byte) out1;
            outParamArray[5] = (byte) (out1 >> 8);
            outParamArray[6] = (byte) (out1 >> 16);
            outParamArray[7] = (byte) (out1 >> 24);
            outParamArray[8] = (byte) out2;
            outParamArray[9] = (byte) (out2 >> 8);
            outParamArray[10] = (byte) (out2 >> 16);
            outParamArray[11] = (byte) (out2 >> 24);
            outParamArray[12] = (byte) out3;
            outParamArray[13] = (byte) (out3 >> 8);
            outParamArray[14] = (byte) (out3 >> 16);
            outParamArray[15] = (byte) (out3 >> 24);
            // Only blockLength keystream bytes are used, so a short final chunk leaves the rest of
            // the block unused.
            for (int index = 0; index < blockLength; index += 1) {
                data[(position + index)] ^= this.keyStream[index];
            }

            this.counter += 1;
        }
        // Every byte in the range is processed, so length is returned unchanged.
        return length;
    }
}
