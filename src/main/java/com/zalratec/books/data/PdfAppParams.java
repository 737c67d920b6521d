/*
 * Loads the PDF reader's supported extensions and MIME types from app resources, then answers
 * whether a book's file can be opened and which MIME type fits an extension. The constructor fills
 * mimeTypesByExtension with upper-cased keys, and canHandleFileType and getMimetype pass their
 * input through normalizeExtension first, so matching ignores case. Zip files take a separate
 * path: ZipHelper is asked for entries matching the extensions string, and a non-null, non-empty
 * list means the book can be handled.
 */
package com.zalratec.books.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.utils.files.ZipHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PdfAppParams {
    public final Map<String, String> mimeTypesByExtension = new HashMap<>();
    public String extensions = "";

    public PdfAppParams(@NonNull Context context) {
        String[] mimeTypes = context.getResources().getStringArray(R.array.pdf_reader_app_mime_types);
        extensions = context.getResources().getString(R.string.pdf_reader_app_extensions);

        // Exactly one MIME type is accepted, because the whole extensions string is used as a
        // single map key in the loop below.
        if (mimeTypes.length != 1)
            throw new IllegalStateException("String array pdf_reader_app_mime_types must have the same count of items as pdf_reader_app_extensions");

        for (String mimeType : mimeTypes)
            mimeTypesByExtension.put(normalizeExtension(extensions), mimeType);
    }

    @NonNull
    public final String normalizeExtension(@NonNull String extension) {
        return extension.toUpperCase(Locale.US);
    }

    public boolean canHandleFileType(@NonNull BookInfo bookInfo) {
        if (ZipHelper.isZipFile(bookInfo.getFileName())) {
            List<String> matchedFiles = ZipHelper.getZipFileListByExtension(bookInfo.getFilePath(), extensions);
            return matchedFiles != null && !matchedFiles.isEmpty();
        } else {
            String extension = normalizeExtension(bookInfo.getFileExtension());
            return mimeTypesByExtension.containsKey(extension);
        }
    }

    @Nullable
    public String getMimetype(@NonNull String extension) {
        extension = normalizeExtension(extension);
        return mimeTypesByExtension.get(extension);
    }
}
