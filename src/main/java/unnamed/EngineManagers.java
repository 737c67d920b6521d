package unnamed;

import android.os.Build;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.pdf.engine.IReaderEngineManager;

/**
 * BookManager's reader and PDF engine managers, and the one selected for the book being opened.
 */
public final class EngineManagers {
    public IReaderEngineManager readerManager;
    public IReaderEngineManager pdfManager;
    public IReaderEngineManager currentManager;

    /**
     * Books for the PDF app use the PDF manager on Lollipop and later, others the reader manager.
     */
    public void selectManagerForBook(@NonNull BookInfo bookInfo) {
        currentManager = bookInfo.isForPdfApp() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? pdfManager : readerManager;
    }
}
