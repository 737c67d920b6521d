/*
 * Holds an extension string and uses it in two ways. resolveFile maps an archive path to an
 * unpacked file whose entry matches the extensions, and handleEmoji flags a text span equal to the
 * string. The variant set by each constructor only affects toString, which returns the raw string
 * for variant 2 and the default object text otherwise.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.text.TextUtils;

import com.zalratec.books.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FileExtensionMatcher implements EmojiSpanCallback {
    public final int variant;
    public final String extensions;

    public FileExtensionMatcher(String extensions, int variant) {
        this.variant = variant;
        this.extensions = extensions;
    }

    public FileExtensionMatcher(String extensions) {
        this.variant = 1;
        extensions.getClass();
        this.extensions = extensions;
    }

    /**
     * Extensions come from a string resource in the context's resources; this constructor records
     * variant 3.
     */
    public FileExtensionMatcher(Context context) {
        this.variant = 3;
        Intrinsics.checkNotNullParameter(context, "context");
        String value = context.getResources().getString(R.string.pdf_reader_app_extensions);
        Intrinsics.checkNotNullExpressionValue(value, "getString(...)");
        this.extensions = value;
    }

    @Override
    public Object getResult() {
        return this;
    }

    /**
     * Returns the input unchanged when it is not a supported archive. For an archive, it returns
     * the first matching entry's path under the unpacked books folder, or null if nothing matches
     * or the file is still missing after extraction.
     */
    public String resolveFile(String inputPath) throws IOException {
        Intrinsics.checkNotNullParameter(inputPath, "originFilePath");

        if (ZipUtils.isSupportedFormat(inputPath)) {
            ArrayList resolved = ZipUtils.listFilesWithExtension(inputPath, this.extensions);
            List subList = resolved;
            if (subList == null || subList.isEmpty()) {
                inputPath = null;
            } else {
                String baseDir = ZipUtils.unpackedBooksDir;
                // Only the first listed match is used; e.g. entry "book.pdf" yields
                // unpackedBooksDir + separator + "book.pdf".
                String resolvedPath = StringUtils.concat(baseDir + File.separator, (String) subList.get(0));
                if (MultiRoleHelper2.isVisibleFile(resolvedPath)) {
                    inputPath = resolvedPath;
                } else {
                    // Unpack the archive once and look again
                    ZipUtils.extractZip(inputPath, baseDir, null, false, false, false, false);
                    if (MultiRoleHelper2.isVisibleFile(resolvedPath)) {
                        inputPath = resolvedPath;
                    } else {
                        inputPath = null;
                    }
                }
            }
        }

        return inputPath;
    }

    @Override
    public boolean handleEmoji(CharSequence cs, int start, int end, EmojiMetadataItem emojiMetadataItem) {
        // The exact range from start to end must equal the whole extensions string; a partial
        // overlap does not count.
        boolean isEqual = TextUtils.equals(cs.subSequence(start, end), this.extensions);
        if (isEqual) {
            // Mark the matched item as excluded and stop processing
            emojiMetadataItem.cachedOffset = (emojiMetadataItem.cachedOffset & 3) | 4;
            return false;
        }
        return true;
    }

    @Override
    public String toString() {


        switch (this.variant) {
            default:
                return super.toString();
            case 2:
                return this.extensions;
        }

    }
}
