package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlFileDecrypt;
import com.zalratec.books.pdf.engine.IReaderEngineManager;

/**
 * IReaderEngineManager's defaults for a manager whose engine lays out no text (the PDF one): text
 * settings mean nothing to it and are ignored, and its pages never scroll as one strip.
 */
public final class ReaderEngineManagerKt {
    private ReaderEngineManagerKt() {
    }

    public static void setFont(@NonNull IReaderEngineManager manager, @NonNull String fontName) {
    }

    public static void reloadFontsList(@NonNull IReaderEngineManager manager) {
    }

    public static void setExtraInterlineHeight(@NonNull IReaderEngineManager manager, int extraInterlineHeight) {
    }

    public static void setPageMarginsVertical(@NonNull IReaderEngineManager manager, int top, int bottom) {
    }

    public static void setPageMarginHorizontal(@NonNull IReaderEngineManager manager, int margin) {
    }

    public static void setDecrypter(@NonNull IReaderEngineManager manager, @Nullable AlFileDecrypt decrypter) {
    }

    public static void setPageSwitchModeSettings(@NonNull IReaderEngineManager manager, boolean isPageSwitchModeScroll) {
    }

    public static boolean isPageSwitchModeScroll(@NonNull IReaderEngineManager manager) {
        return false;
    }

    public static void updateFontSize(@NonNull IReaderEngineManager manager, int newSize) {
    }

    public static void setWordWrapEnabled(@NonNull IReaderEngineManager manager, boolean enableWordWrap) {
    }
}
