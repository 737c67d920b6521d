/*
 * Mutable holder for three int positions and a reusable value buffer.
 */
package com.obrovex.engbook.level2;

public class AlXMLTagParam {
    public int start;
    public int end;
    public int name;
    public final StringBuilder value = new StringBuilder();

    public AlXMLTagParam() {

    }
}
