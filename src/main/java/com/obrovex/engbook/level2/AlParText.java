/*
 * A growable char buffer holding the source range and flags of the paragraph under construction.
 */
package com.obrovex.engbook.level2;

/**
 * The paragraph being built by the parser.
 */
public class AlParText {
    public char[] buffer = new char[1024];
    public int length = 0;
    public int positionS;
    public int positionE;
    public int sizeStart;
    public boolean haveLetter;
    public long paragraph;
    public long prop;

    public void add(char ch) {
        // Capacity doubles when full, so the 1025th char grows the buffer from 1024 to 2048.
        if (length == buffer.length) {
            char[] t = new char[buffer.length * 2];
            System.arraycopy(buffer, 0, t, 0, length);
            buffer = t;
        }
        buffer[length++] = ch;
    }

    public void clear() {
        length = 0;
        haveLetter = false;
    }
}
