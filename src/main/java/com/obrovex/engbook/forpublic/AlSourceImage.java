package com.obrovex.engbook.forpublic;

/**
 * An image of the book in its source form (the file's bytes).
 */
public class AlSourceImage {
    public Object data = null;
}
