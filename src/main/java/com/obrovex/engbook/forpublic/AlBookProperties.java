package com.obrovex.engbook.forpublic;

import java.util.ArrayList;

/**
 * What the engine knows of an open (or scanned) book: title, authors, cover, size in positions
 * and its contents list.
 */
public class AlBookProperties {
    public String fullPath = null;
    public String title = null;
    public ArrayList<String> authors = null;
    public byte[] coverImageData = null;
    public int size = 0;
    public ArrayList<AlOneContent> content = null;
}
