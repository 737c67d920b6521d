package com.obrovex.engbook.forpublic;

import android.graphics.Bitmap;

/**
 * A rendered page: its bitmap, its size and the book position (or page number) it shows.
 */
public class AlBitmap {
    public Bitmap bmp = null;
    public Bitmap skinNonPremul = null;
    public int width;
    public int height;
    public int position;
    public int marker;
    public int freeSpaceAfterPage;
    public boolean pageIsFullyRendered;
    public IExtData extData = null;
}
