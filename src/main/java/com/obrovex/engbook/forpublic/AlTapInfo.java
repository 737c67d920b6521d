package com.obrovex.engbook.forpublic;

/**
 * What lies under a tap: the book position, and a link or an image if one is there.
 */
public class AlTapInfo {
    public int pos = -1;
    public boolean isLocalLink;
    public boolean isFootNote;
    public boolean isExtLink;
    public boolean isImage;
    public StringBuilder link = null;
    public int linkLocalPosition = -1;
    public StringBuilder image = null;
}
