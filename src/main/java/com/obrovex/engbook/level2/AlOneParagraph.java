package com.obrovex.engbook.level2;

/**
 * One parsed paragraph: its chars, its start in book positions and its range in the source file.
 */
public class AlOneParagraph {
    public char[] ptext;
    public int length;
    public int start;
    public int positionS;
    public int positionE;
    public int align_size;
    public int partNum;
    public long paragraph;
    public long prop;
}
