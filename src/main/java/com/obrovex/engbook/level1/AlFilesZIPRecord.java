package com.obrovex.engbook.level1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A book that lies in several files of a ZIP container (ODT, FB3, EPUB): the files added with
 * addFilesToRecord are read out of the parent (the container's bytes) and joined one after the
 * other. Each record keeps its name, its type (0 is text; other types are metadata or styles
 * a format reads for itself) and where it starts.
 */
public class AlFilesZIPRecord extends AlFiles {

    public static class AlOneZIPRecord {
        public String fileName;
        public int flag;
        public int pos;
        public int size;
    }

    public final ArrayList<AlOneZIPRecord> recordList = new ArrayList<>();
    public int recordIndex = 0;

    @Override
    public int initState(final String name, final AlFiles afiles, ArrayList<AlFileZipEntry> list) {
        fileName = name;
        parent = afiles;
        fileList = list;
        data = new byte[0];
        fileSize = 0;
        return 0;
    }

    /**
     * Appends the container's file name (a leading '/' is the container's root) as a record of
     * the given type. Returns 0, or -1 when the container has no such file.
     */
    public int addFilesToRecord(String name, int flag) {
        byte[] entry = readEntry(name.startsWith("/") ? name.substring(1) : name);
        if (entry == null)
            return -1;
        AlOneZIPRecord r = new AlOneZIPRecord();
        r.fileName = name;
        r.flag = flag;
        r.pos = fileSize;
        r.size = entry.length;
        recordList.add(r);
        byte[] joined = new byte[fileSize + entry.length];
        System.arraycopy(data, 0, joined, 0, fileSize);
        System.arraycopy(entry, 0, joined, fileSize, entry.length);
        data = joined;
        fileSize = joined.length;
        return 0;
    }

    /**
     * Lists the container's files (not folders) into fileList.
     */
    public ArrayList<AlFileZipEntry> listEntries() {
        fileList = new ArrayList<>();
        if (parent == null)
            return fileList;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(parent.data, 0, parent.fileSize))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                if (e.isDirectory())
                    continue;
                AlFileZipEntry entry = new AlFileZipEntry();
                entry.name = e.getName();
                entry.uSize = (int) e.getSize();
                fileList.add(entry);
            }
        } catch (IOException e) {
            return fileList;
        }
        return fileList;
    }

    /**
     * The bytes of the container's file name, or null.
     */
    public byte[] readEntry(String name) {
        if (parent == null)
            return null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(parent.data, 0, parent.fileSize))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                if (!e.isDirectory() && e.getName().equals(name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = zip.read(buf)) > 0)
                        out.write(buf, 0, n);
                    return out.toByteArray();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
