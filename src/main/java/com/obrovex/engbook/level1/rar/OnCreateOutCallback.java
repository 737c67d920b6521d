/*
 * Produces an UnrarCallback for a destination string and may throw IOException.
 */
package com.obrovex.engbook.level1.rar;

import java.io.IOException;

public interface OnCreateOutCallback {
    UnrarCallback createOut(String currentDestination) throws IOException;
}
