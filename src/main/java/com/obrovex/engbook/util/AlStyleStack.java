package com.obrovex.engbook.util;

/**
 * The parser's style stack; buffer[0] holds the book's default style.
 */
public class AlStyleStack {
    public final AlOneStyleStack[] buffer = new AlOneStyleStack[32];
    public int position = 0;

    public AlStyleStack() {
        for (int i = 0; i < buffer.length; i++)
            buffer[i] = new AlOneStyleStack();
    }

    public void init(long paragraph, long prop) {
        position = 0;
        buffer[0].paragraph = paragraph;
        buffer[0].prop = prop;
    }
}
