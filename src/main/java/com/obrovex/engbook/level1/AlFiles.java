package com.obrovex.engbook.level1;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A book file's bytes. This base reads the file as it stands on disk; subclasses read a record
 * out of a container (archive) given as the parent.
 */
public class AlFiles {
    public String fileName = null;
    public String formatName = "bypass";
    public int fileSize = 0;
    public int readPosition = 0;
    public AlFiles parent = null;
    public ArrayList<AlFileZipEntry> fileList = null;
    protected byte[] data = new byte[0];

    /**
     * Reads the file named. Returns 0, or -1 when it cannot be read.
     */
    public int initState(final String name, final AlFiles afiles, ArrayList<AlFileZipEntry> list) {
        fileName = name;
        parent = afiles;
        fileList = list;
        if (afiles != null) {
            data = afiles.data;
            fileSize = afiles.fileSize;
            return 0;
        }
        File file = new File(name);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[(int) file.length()];
            int n = 0;
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0)
                    break;
                n += r;
            }
            data = buf;
            fileSize = n;
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    public int getSize() {
        return fileSize;
    }

    /**
     * The byte at pos (0..255), or 0 past the end.
     */
    public int getByte(int pos) {
        if (pos < 0 || pos >= fileSize)
            return 0;
        return data[pos] & 0xff;
    }

    /**
     * Copies up to cnt bytes from pos into dst and returns how many were copied.
     */
    public int getByteBuffer(int pos, byte[] dst, int cnt) {
        if (pos < 0 || pos >= fileSize)
            return 0;
        int n = Math.min(Math.min(cnt, dst.length), fileSize - pos);
        System.arraycopy(data, pos, dst, 0, n);
        return n;
    }

    /**
     * Copies up to cnt bytes from pos into dst from dstPos on and returns how many were copied.
     */
    public int getByteBuffer(int pos, byte[] dst, int dstPos, int cnt) {
        if (pos < 0 || pos >= fileSize || dstPos < 0 || dstPos >= dst.length)
            return 0;
        int n = Math.min(Math.min(cnt, dst.length - dstPos), fileSize - pos);
        System.arraycopy(data, pos, dst, dstPos, n);
        return n;
    }

    public char readWord() {
        int r = getByte(readPosition) | (getByte(readPosition + 1) << 8);
        readPosition += 2;
        return (char) r;
    }

    public long readDword() {
        long r = (getByte(readPosition) | (getByte(readPosition + 1) << 8) | (getByte(readPosition + 2) << 16)) | ((long) getByte(readPosition + 3) << 24);
        readPosition += 4;
        return r;
    }

    /**
     * The whole file is already in memory, so nothing is left to unpack.
     */
    public void needUnpackData() {
    }
}
