/*
 * Plain holder for a character buffer with position, size and length counters.
 */
package com.obrovex.engbook.level2;

public class AlStoredPar {
    public int cpos = 0;
    public int size = 0;
    public int length = 0;
    public char [] data = null;

    public AlStoredPar() {

    }
}
