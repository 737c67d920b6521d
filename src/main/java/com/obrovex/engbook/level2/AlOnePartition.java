package com.obrovex.engbook.level2;

import java.util.ArrayList;

/**
 * A slice of the source that is parsed on its own (large text files are read in parts).
 */
public class AlOnePartition {
    public String fileName;
    public int length;
    public int start_pos;
    public int fileNum;
    public int start_size;
    public int start_par;
    public boolean complete;
    public boolean needLoad;
    public final ArrayList<AlOneParagraph> par0 = new ArrayList<>();
}
