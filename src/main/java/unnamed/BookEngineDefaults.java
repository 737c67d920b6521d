package unnamed;

import androidx.annotation.NonNull;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.forpublic.AlCurrentPosition;
import com.zalratec.books.pdf.engine.IBookEngine;

/**
 * IBookEngine's shared defaults (getPageCount returns 0 when it has filled the position): whether another page follows or precedes the current one, and a
 * high-resolution request, which an engine that draws its pages at full size has no need of.
 */
public final class BookEngineDefaults {
    private BookEngineDefaults() {
    }

    public static boolean hasNextPage(@NonNull IBookEngine engine) {
        AlCurrentPosition position = new AlCurrentPosition();
        return engine.getPageCount(position) == 0 && !position.isLastPage;
    }

    public static boolean hasPreviousPage(@NonNull IBookEngine engine) {
        AlCurrentPosition position = new AlCurrentPosition();
        return engine.getPageCount(position) == 0 && !position.isFirstPage;
    }

    public static void requestHighResolution(@NonNull IBookEngine engine, @NonNull AlBitmap bitmap, int width, int height) {
    }
}
