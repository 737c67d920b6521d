package com.zalratec.books.gui.views.reader.horizontal;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import unnamed.PageCurlRenderer;
import unnamed.PageBitmap2;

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

    public final void curlPage(final PageBitmap2 currentUnzoomedBitmap, final PageBitmap2 nextZoomPageBitmap,
                               final boolean forward) {
        if (renderer == null) {
            return;
        }

        if (renderer.isPrepared()) {
            // prepared is cleared under the renderer's lock before new pages are set.
            synchronized (renderer) {
                renderer.prepared = false;
            }
        }
        renderer.lightEffectAllowed = true;

        // 1 = forward curl, 2 = backward curl
        final int mode = forward ? 1 : 2;
        renderer.curlMode = mode;
        // A backward curl steps at half the forward rate. Example: baseStep 10 gives 10 forward
        // and 5 back. The step is then scaled by the current zoom.
        renderer.modeStep = (double) renderer.baseStep / mode;
        renderer.scaledStep = renderer.modeStep * PageCurlRenderer.ZOOM_SCALES[renderer.zoomIndex];

        // Packs the chapter into the high 32 bits and the page into the low 32. Example: chapter
        // 3, page 7 gives 0x0000000300000007.
        final long frontChapterId = ((long) currentUnzoomedBitmap.chapterIndex << 32) | currentUnzoomedBitmap.pageIndex;
        final long backChapterId = ((long) nextZoomPageBitmap.chapterIndex << 32) | nextZoomPageBitmap.pageIndex;
        renderer.setPages(
                currentUnzoomedBitmap,
                nextZoomPageBitmap,
                false,
                frontChapterId,
                backChapterId
        );

        renderer.isPrepared();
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
            renderer.loadedFrontId = -1L;
            renderer.loadedBackId = -1L;
        }
    }
}
