package com.obrovex.engbook.forpublic;

/**
 * A bookmark or quote the engine marks on its pages.
 */
public class AlOneBookmark {
    public int pos_start;
    public int pos_end;
    public EngBookMyType.TAL_BOOKMARK_TYPE tp = EngBookMyType.TAL_BOOKMARK_TYPE.BOOKMARK;
    public EngBookMyType.TAL_BOOKMARK_COLOR color = EngBookMyType.TAL_BOOKMARK_COLOR.YELLOW;
    public String text;
}
