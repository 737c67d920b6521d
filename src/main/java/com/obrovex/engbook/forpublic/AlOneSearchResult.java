package com.obrovex.engbook.forpublic;

/**
 * One search hit: its start and end positions and the text around it.
 */
public class AlOneSearchResult {
    public int pos_start;
    public int pos_end;
    public String context;
}
