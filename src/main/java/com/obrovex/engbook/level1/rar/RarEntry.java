package com.obrovex.engbook.level1.rar;

import com.github.junrar.rarfile.FileHeader;

/**
 * One entry of a RAR archive as RarFile reads its header: name, unpacked and packed size, time.
 */
public class RarEntry {
    final FileHeader header;

    RarEntry(FileHeader header) {
        this.header = header;
    }

    public String getName() {
        return header.getFileName();
    }

    public long getSize() {
        return header.getFullUnpackSize();
    }

    public long getCsize() {
        return header.getFullPackSize();
    }

    public long getTime() {
        return header.getMTime() == null ? 0 : header.getMTime().getTime();
    }

    public boolean isDirectory() {
        return header.isDirectory();
    }

    public boolean isEncrypted() {
        return header.isEncrypted();
    }
}
