/*
 * Input stream that builds its decrypter when data is read. Mode 0 returns a fixed ReaderUtils
 * without checking anything. Every other mode reads a 12-byte header and derives keys from the
 * password. It then accepts the password only if the last decrypted header byte matches the
 * entry's check value.
 */
package unnamed;

import java.io.IOException;

public final class PasswordAwareDecrypter extends DecryptingInputStream {

    public final int mode;

    public PasswordAwareDecrypter(ZipInputSource input, CacheEntry cacheEntry, char[] password, int mode) throws IOException {
        super(input, cacheEntry, password);
        this.mode = mode;
    }

    @Override
    public final Decrypter createDecrypter(CacheEntry cacheEntry, char[] password) throws IOException {
        switch (mode) {
            case 0:
                return new ReaderUtils(28);
            default:
                // The two possible check bytes are the high byte of crc and bits 8 to 15 of
                // lastModifiedTime.
                long endHeader = cacheEntry.crc;
                long startHeader = cacheEntry.lastModifiedTime;
                byte[] header = new byte[12];
                readHeader(header);
                MultiAdapter cipher = new MultiAdapter(3, false);
                CrcRandomGenerator crcRandomGenerator = new CrcRandomGenerator();
                cipher.keyEngine = crcRandomGenerator;
                // A null or empty password is rejected before any keys are derived.
                if (password == null || password.length <= 0) {
                    throw new WrongPasswordException("Wrong password!");
                } else {
                    // Initial key state, then mixed with the password bytes.
                    int[] keys = crcRandomGenerator.keys;
                    keys[0] = 305419896;
                    keys[1] = 591751049;
                    keys[2] = 878082192;
                    // Each password byte updates all three keys in order, so the same password
                    // always yields the same state.
                    for (byte b : PasswordBytes.toBytes(password)) {
                        crcRandomGenerator.updateKeys((byte) (b & 255));
                    }
                    // The last decrypted header byte must match the entry's check byte.
                    byte current = header[0];
                    // Each header byte is decrypted with the current keys, and the plain byte
                    // updates them, so every byte affects the next. Only the twelfth byte is
                    // checked, and the check fails only when it matches neither value.
                    for (int i = 0; i < 12; i++) {
                        if (i + 1 == 12) {
                            byte decrypted = (byte) (crcRandomGenerator.decryptByte() ^ current);
                            if (decrypted != ((byte) (endHeader >> 24)) && decrypted != ((byte) ((int) (startHeader >> 8)))) {
                                throw new WrongPasswordException("Wrong password!");
                            }
                        }
                        crcRandomGenerator.updateKeys((byte) (crcRandomGenerator.decryptByte() ^ current));
                        if (i + 1 != 12) {
                            current = header[i + 1];
                        }
                    }
                    return cipher;
                }
        }
    }
}
