package com.obrovex.engbook.forpublic;

/**
 * A point on the page (x, y) and the height of the line there.
 */
public class AlPoint {
    public int x;
    public int y;
    public int height;
}
