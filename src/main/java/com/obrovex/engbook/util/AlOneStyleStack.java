package com.obrovex.engbook.util;

/**
 * One level of the parser's style stack: the paragraph style bits and the char style bits.
 */
public class AlOneStyleStack {
    public long paragraph;
    public long prop;
}
