/*
 * Closeable callback that supplies a password string and takes data as a ByteBuffer plus a length.
 */
package com.obrovex.engbook.level1.rar;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface UnrarCallback extends Closeable {
    String needPassword();
    void processData(ByteBuffer buffer, int length) throws IOException;
}
