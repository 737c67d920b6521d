/*
 * IOException subtype with an optional message, so any IOException handler also catches it.
 */
package com.obrovex.engbook.level1.rar;

import java.io.IOException;

public class RarException extends IOException {
    public RarException() {
    }

    public RarException(String message) {
        super(message);
    }
}
