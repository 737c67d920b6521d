/*
 * Partial UnrarCallback in which close and processData do nothing, so subclasses only need to
 * implement needPassword.
 */
package com.obrovex.engbook.level1.rar;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class PasswordCallback implements UnrarCallback {
    @Override
    public void close() throws IOException {
    }

    @Override
    public void processData(ByteBuffer buffer, int length) throws IOException {
        // skip
    }
}
