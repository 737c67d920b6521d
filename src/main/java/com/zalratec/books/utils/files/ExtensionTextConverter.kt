/*
 * Turns a byte count into a short size label with one decimal place, in bytes, kilobytes or
 * megabytes.
 */
package com.zalratec.books.utils.files

import android.content.res.Resources
import com.zalratec.books.R
import java.util.Locale

class ExtensionTextConverter {

    companion object {

        fun convertFileSizeToText(
                resources: Resources,
                fileSize: Int,
        ): String {
            // The switch points are 1,000 but each step divides by 1024, so 1,010 bytes shows as
            // 1.0 KB (about 0.99 rounded), while 999 bytes shows as 999.0 B.
            return if (fileSize < 1_000) {
                // Locale.US keeps the decimal separator a dot whatever the device locale is.
                String.format(Locale.US, "%.1f", fileSize.toFloat())
                        .let {
                            resources.getString(
                                    R.string.fileSizeBprefix,
                                    it)
                        }
            } else {
                // For example, 1,500 bytes gives 1500 / 1024 ≈ 1.46, shown as "1.5".
                val fileLengthInKB: Float = fileSize / 1024f

                if (fileLengthInKB < 1_000) {
                    String.format(Locale.US, "%.1f", fileLengthInKB)
                            .let {
                                resources.getString(
                                        R.string.fileSizeKBprefix,
                                        it)
                            }
                } else {
                    // Sizes from 1,000 KB upward are all shown in MB, with no larger unit.
                    val fileLengthInMB: Float = fileLengthInKB / 1024f

                    String.format(Locale.US, "%.1f", fileLengthInMB)
                            .let {
                                resources.getString(
                                        R.string.fileSizeMBprefix,
                                        it)
                            }
                }
            }
        }
    }
}
