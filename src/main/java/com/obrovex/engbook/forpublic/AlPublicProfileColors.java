/*
 * Color profile for rendering: RGB values for text, background and links, and a color with an
 * override flag for bold, italic, bold-italic and code text. It also holds an optional background
 * bitmap and its tiling mode.
 */
package com.obrovex.engbook.forpublic;

public class AlPublicProfileColors {
    /**
     * Tile flags for backgroundMode; its default of 3 equals BACK_TILE_X | BACK_TILE_Y.
     */
    public static final int BACK_TILE_NONE = 0;
    public static final int BACK_TILE_X = 1;
    public static final int BACK_TILE_Y = 2;

    public static final int BACK_RESERVED = 0xf0;

    public int colorText = 0xffffff;
    public int colorBack = 0x000000;
    public int colorLink = 0x2196f3;
    public boolean overrideColorBold = false;
    public int colorBold = 0xffffff;
    public boolean overrideColorItalic = false;
    public int colorItalic = 0xffffff;
    public boolean overrideColorBoldItalic = false;
    public int colorBoldItalic = 0xffffff;
    public boolean overrideColorCode = false;
    public int colorCode = 0xffffff;
    public AlBitmap background = null;
    public int backgroundMode = 3;

    public AlPublicProfileColors() { }
}
