package com.obrovex.engbook.level2;

/**
 * Where the parser stands: its state, the source position of the char in hand, and whether the
 * text comes from a tag.
 */
public class AlParserState {
    public int state_parser = 0;
    public int start_position = 0;
    public boolean insertFromTag = false;
}
