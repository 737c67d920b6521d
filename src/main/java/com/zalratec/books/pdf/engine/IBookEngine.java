/*
 * Declares what the reader needs from a book engine: opening, closing and scanning a file, moving
 * to positions, reporting page counts and state, and producing page bitmaps at a given width and
 * height, one at a time or as a range keyed in a SparseArrayCompat. The text operations default to
 * returning null, -1 or 0, so an engine without text implements only the abstract methods.
 */
package com.zalratec.books.pdf.engine;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlCurrentPosition;
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI;
import com.obrovex.engbook.forpublic.AlIntHolder;
import com.obrovex.engbook.forpublic.AlOneBookmark;
import com.obrovex.engbook.forpublic.AlOneSearchResult;
import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.engbook.forpublic.AlSourceImage;
import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.util.AlBookState;

import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * Search, selection, taps, notes, images and bookmarks have defaults for an engine without text (PDF).
 *
 * Engine used to open a book, navigate, select text, search and render page bitmaps. Many results
 * are nullable, so callers must check them before use.
 */
public interface IBookEngine {
    Object getRootBookEngine();

    int openBook(String path, AlBookOptions options);

    AlBookProperties scanMetaData(String pathURLFile, @NonNull AlBookOptions options, @Nullable String tiffMovie) throws IOException;

    @Nullable
    AlBookProperties getBookProperties(boolean nullIfSlow);


    int closeBook();

    void freeOwner();

    int gotoPosition(EngBookMyType.TAL_GOTOCOMMAND command, int pos);

    @Nullable
    AlBookState openState();


    int getPageCount(AlCurrentPosition position);

    boolean hasNextPage();

    boolean hasPreviousPage();

    void initializeOwner(AlEngineNotifyForUI notifyInterface);


    void setNewScreenSize(int preferredPage, int width, int height);

    /**
     * Ignores the list and reports 0 unless overridden.
     */
    default int updateBookmarks(ArrayList<AlOneBookmark> list) {
        return 0;
    }


    @Nullable
    AlBitmap getPageBitmap(EngBookMyType.TAL_PAGE_INDEX currentPage, int width, int height);

    /**
     * Pages come keyed by int in a SparseArrayCompat, and the whole result may be null.
     */
    @Nullable
    SparseArrayCompat<AlBitmap> getPageBitmapForRange(EngBookMyType.TAL_PAGE_INDEX type, int width, int height);

    void requestHighResolution(@NonNull AlBitmap bitmap, int width, int height);

    @Nullable
    default AlPoint getSelectedPoint(boolean start) {
        return null;
    }

    @Nullable
    EngBookMyType.TAL_SCREEN_SELECTION_MODE getSelectionMode();

    @Nullable
    EngBookMyType.TAL_SCREEN_SELECTION_MODE setSelectionMode(EngBookMyType.TAL_SCREEN_SELECTION_MODE mode);

    /**
     * By default this reports -1 and changes no selection.
     */
    default int setSelectionRange(int start, int end) {
        return -1;
    }

    @Nullable
    default AlPoint getSelectionRange() {
        return null;
    }

    @Nullable
    default AlTapInfo getInfoByTap(int x, int y, EngBookMyType.TAL_SCREEN_SELECTION_MODE mode) {
        return null;
    }

    @Nullable
    default String getSelectedText(boolean forQuote) {
        return null;
    }

    @Nullable
    default String getFootNoteText(String refId) {
        return null;
    }

    @Nullable
    default AlSourceImage getImageSource(String refId) {
        return null;
    }


    /**
     * By default this returns -1 and searches nothing, and the default getFindTextResult returns
     * null.
     */
    default int findText(String text) {
        return -1;
    }

    @Nullable
    default ArrayList<AlOneSearchResult> getFindTextResult() {
        return null;
    }

    /**
     * Returns nothing, so the shift reaches the caller through the sx and sy holders passed in.
     */
    @Nullable
    void getScrollShift(boolean forward, int w, AlIntHolder sx, AlIntHolder sy, boolean canCheckFullHeight);

}
