package com.obrovex.engbook.level1.rar;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class RarFile {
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
        Archive handle = openArchive(path, 0, null);
        // A null handle means the open failed; this is the only case reported as an invalid
        // archive.
        if (handle == null) {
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
                processFile(handle, entry, 0, null, null,null);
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
        Archive handle = openArchive(path, 1, null);
        if (handle == null) {
            throw new RarException("cannot open " + path);
        }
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
                    processFile(handle, entry, 0, null, null,null);
                else if (index==fileIndex)
                    processFile(handle, entry, 1, null, null, cb);
                else {
                    break;
                }
            }
        } finally {
            closeArchive(handle);
        }
    }

    /*
     * Open the archive in the given mode (junrar reads it in Java); null when it cannot be opened
     */
    private static Archive openArchive(String name, int mode, int[] flags) throws RarException {
        try {
            return new Archive(new File(name));
        } catch (com.github.junrar.exception.RarException | IOException e) {
            return null;
        }
    }

    /*
     * Close the RAR archive
     */
    private static void closeArchive(Archive handle) throws IOException {
        handle.close();
    }

    /*
     * Read one header, return null at the end of file
     */
    private static RarEntry readHeader(Archive handle, UnrarCallback cb) {
        FileHeader header = handle.nextFileHeader();
        return header == null ? null : new RarEntry(header);
    }

    /*
     * Skip or process the current entry
     *
     * op - operation on the entry
     * destPath - extraction folder name
     * destName - extracted file name
     *
     */
    private static void processFile(Archive handle, RarEntry entry, int op, String destPath, String destName, UnrarCallback cb) throws IOException {
        // junrar reads entries by header, so skipping (op 0) needs no work
        if (op != 1) {
            return;
        }
        try (InputStream in = handle.getInputStream(entry.header)) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                cb.processData(ByteBuffer.wrap(buf, 0, n), n);
            }
        }
    }

    /**
     * The canonical path resolves links and relative parts before the native open sees it.
     */
    public RarFile(File file) throws IOException {
        this(file.getCanonicalPath());
    }
}
