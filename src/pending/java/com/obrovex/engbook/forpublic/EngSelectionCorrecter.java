/*
 * Callback that receives one on-screen text line and returns a boolean.
 */
package com.obrovex.engbook.forpublic;

public interface EngSelectionCorrecter {
    boolean correct(AlTextOnScreen line);
}
