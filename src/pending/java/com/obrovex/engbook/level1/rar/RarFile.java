package com.obrovex.engbook.level1.rar;

import java.io.File;
import java.io.IOException;

public class RarFile {
    static {
        // Every method below is native, so the library must be loaded before the first one runs; a
        // failed load throws from class initialization.
        System.loadLibrary("unrar-jni");
    }

    public final String path;

    public RarFile(String path) {
        this.path = path;
    }

    /**
     * Get the RAR archive file list through the call-back
     * return false for invalid archive
     */
    public boolean getListFiles(EnumerateCallback cb) throws IOException {
        // Starts at -1 so the first header gets index 0. Every header counts, even rejected ones,
        // so the indexes passed to cb match the count getOneFile walks.
        int index = -1;
        boolean anyEntry = false;
        // open for listing
        long handle = openArchive(path, 0, null);
        // A zero handle means the open failed; this is the only case reported as an invalid
        // archive.
        if (handle == 0) {
            return false;
        }
        try {
            while (true) {
                RarEntry entry = readHeader(handle, null);
                if (entry == null) {
                    break;
                }
                index++;
                // Only named, unencrypted file entries whose size and compressed size both lie
                // strictly between 0 and 0x0FFFFFFF are offered.
                boolean entry_is_ok = !entry.isDirectory() && !entry.isEncrypted() &&
                        (entry.getName() != null) && ( entry.getName().length() > 0) &&
                        (entry.getSize() > 0L && entry.getSize() < 0x0FFFFFFFL ) &&
                        (entry.getCsize() > 0L && entry.getCsize() < 0x0FFFFFFFL );

                if (entry_is_ok) {
                    cb.addEntry(entry, index);
                }
                // skip the entry data
                processFile(handle, 0, null, null,null);
                anyEntry = true;
            }
        } catch (IOException e) {
            // An I/O error mid-scan still reports the archive as valid, and entries already passed
            // to cb stand.
            return true;
        } finally {
            closeArchive(handle);
        }
        return anyEntry;
    }

    public void getOneFile(int fileIndex, UnrarCallback cb) throws IOException {
        int index = -1;
        RarEntry entry;
        // open for extraction
        long handle = openArchive(path, 1, null);
        try {
            while (true) {
                entry = readHeader(handle, null);
                if (entry == null) {
                    break;
                }
                index++;
                // Earlier entries are skipped with op 0, the target is extracted with op 1 through
                // cb, and the scan stops after it.
                if (index<fileIndex)
                    processFile(handle, 0, null, null,null);
                else if (index==fileIndex)
                    processFile(handle, 1, null, null, cb);
                else {
                    break;
                }
            }
        } finally {
            closeArchive(handle);
        }
    }

    /*
     * Open the archive in the given mode
     */
    private static native long openArchive(String name, int mode, int[] flags) throws RarException;

    /*
     * Close the RAR archive
     */
    private static native void closeArchive(long handle) throws IOException;

    /*
     * Read one header, return null at the end of file
     */
    private static native RarEntry readHeader(long handle, UnrarCallback cb);

    /*
     * Skip or process the current entry
     *
     * op - operation on the entry
     * destPath - extraction folder name
     * destName - extracted file name
     *
     */
    private static native void processFile(long handle, int op, String destPath, String destName, UnrarCallback cb) throws IOException;

    /**
     * The canonical path resolves links and relative parts before the native open sees it.
     */
    public RarFile(File file) throws IOException {
        this(file.getCanonicalPath());
    }
}
