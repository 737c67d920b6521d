package com.zalratec.books.gui.views.reader.horizontal;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.obrovex.engbook.forpublic.AlBitmap;

import unnamed.PageCurlRenderer;

/**
 * OpenGL ES 2 surface that hosts the page curl renderer.
 */
public class PageCurlGLSurface extends GLSurfaceView {

    public PageCurlRenderer renderer = null;

    public PageCurlGLSurface(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final float density = getContext().getResources().getDisplayMetrics().density;
        renderer = new PageCurlRenderer(density);
        renderer.zoomIndex = 1;

        setEGLContextClientVersion(2);
        try {
            // RGBA 8 bits each, 16-bit depth and no stencil. A failure is only logged.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        setZOrderOnTop(false);
        setRenderer(renderer);
        // Frames are drawn only when a render is requested, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        // A translucent surface format, so transparent pixels show the views behind.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    /** The side the curled page turns towards. */
    public enum DIRECTION {
        DIR_TO_LEFT,
        DIR_TO_RIGHT
    }

    /**
     * Starts a curl from the first page onto the second. A single page fills the surface; two
     * pages share it, and each curl step is sized from the page width.
     */
    public final void startHorizontal(final AlBitmap currentUnzoomedBitmap, final AlBitmap nextZoomPageBitmap,
                                      final DIRECTION direction, final boolean singlePage) {
        if (renderer == null) {
            return;
        }

        if (renderer.isPrepared()) {
            // The prepared flag is cleared under the renderer's lock before new pages are set.
            synchronized (renderer) {
                renderer.hasValidPage = false;
            }
        }
        renderer.highlightEnabled = true;

        // 1 = one page over the whole surface, 2 = two pages side by side
        final int mode = singlePage ? 1 : 2;
        renderer.curlMode = mode;
        // Each page takes a 1/mode share of the width. Example: width 1080 gives 1080 for one
        // page and 540 for two. The step is then scaled by the current zoom.
        renderer.unitWidth = (double) renderer.viewWidth / mode;
        renderer.scrollOffset = renderer.unitWidth * PageCurlRenderer.zoomScroll[renderer.zoomIndex];

        // The pages' positions in the book identify their textures.
        final long frontChapterId = currentUnzoomedBitmap.position;
        final long backChapterId = nextZoomPageBitmap.position;
        renderer.setPages(
                currentUnzoomedBitmap,
                nextZoomPageBitmap,
                direction == DIRECTION.DIR_TO_LEFT,
                frontChapterId,
                backChapterId
        );

        renderer.isPrepared();
    }

    /**
     * Moves the curl edge to x. The curl follows the finger horizontally only, so y is not used.
     */
    public final void listToHorizontal(final int x, final int y) {
        if (renderer != null) {
            renderer.pageLength = x;
        }
    }

    public boolean getIsLoaded() {
        if (renderer != null) {
            return renderer.isDrawn();
        }
        return false;
    }

    @Override
    public final void onPause() {
        if (renderer != null) {
            // -1 matches no id packed from non-negative indexes.
            renderer.loadedFrontPage = -1L;
            renderer.loadedBackPage = -1L;
        }
        super.onPause();
    }
}
