/*
 * Supplies a fixed file type code of 7 through FileTypeCode.
 */
package com.zalratec.books.utils.files.fileprocessor;

import unnamed.FileTypeCode;

public final class DefaultFileTypeCode implements FileTypeCode {
    @Override
    public final int getCode() {
        return 7;
    }
}
