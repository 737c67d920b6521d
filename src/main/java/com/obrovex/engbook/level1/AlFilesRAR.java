/*
 * Lists and reads the files of the RAR archive named by fileName, opening it afresh through
 * RarFile on each call. listEntries fills fileList and, in step, indexes with the position RarFile
 * reports, so entry i is archive file indexes.get(i). readEntry finds a name in fileList and asks
 * RarFile for that one file.
 */
package com.obrovex.engbook.level1;

import com.obrovex.engbook.level1.rar.PasswordCallback;
import com.obrovex.engbook.level1.rar.RarFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A book in a RAR container (CBR): the files are listed and read through RarFile, by the index
 * its listing gives them.
 */
public class AlFilesRAR extends AlFilesZIPRecord {
    private final ArrayList<Integer> indexes = new ArrayList<>();

    @Override
    public ArrayList<AlFileZipEntry> listEntries() {
        fileList = new ArrayList<>();
        indexes.clear();
        try {
            new RarFile(fileName).getListFiles((entry, pos) -> {
                AlFileZipEntry e = new AlFileZipEntry();
                // Backslashes become '/' so names compare with '/'-separated paths.
                e.name = entry.getName().replace('\\', '/');
                e.uSize = (int) entry.getSize();
                fileList.add(e);
                indexes.add(pos);
            });
        } catch (IOException e) {
            // On a read error the entries gathered so far are still returned.
            return fileList;
        }
        return fileList;
    }

    @Override
    public byte[] readEntry(String name) {
        if (fileList == null)
            listEntries();
        // The first entry with exactly that name wins; the result is null when none matches or the
        // read fails.
        for (int i = 0; i < fileList.size(); i++) {
            if (!fileList.get(i).name.equals(name))
                continue;
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                new RarFile(fileName).getOneFile(indexes.get(i), new PasswordCallback() {
                    @Override
                    public String needPassword() {
                        return null;
                    }

                    @Override
                    public void processData(ByteBuffer buffer, int length) {
                        // Copies from the buffer's current position in its backing array.
                        out.write(buffer.array(), buffer.arrayOffset() + buffer.position(), length);
                    }
                });
            } catch (IOException e) {
                return null;
            }
            return out.toByteArray();
        }
        return null;
    }
}
