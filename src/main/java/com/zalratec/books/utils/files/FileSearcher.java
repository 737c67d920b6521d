/*
 * Walks external storage depth first, looking for files that match a search config by exact name
 * and byte length, and maps each matched params object to the path where it was found. Each match
 * is removed from the config, so the config shrinks as the walk goes on and the walk stops
 * descending once nothing is left to find. findFiles() is synchronized because it clears and
 * refills the shared foundFiles map, which it returns directly.
 */
package com.zalratec.books.utils.files;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.zalratec.books.utils.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class FileSearcher implements IFileSearcher {

    /**
     * Refilled on each findFiles() call; the returned map is this same instance, so a later search
     * changes it.
     */
    public final Map<SingleFileSearchParams, String> foundFiles = new HashMap<>();

    public final void searchDirectory(@NonNull File parent, @NonNull FilenameFilter filenameFilter,
                                      @NonNull FileSearchConfig config) {

        // First match the files of this directory, then recurse into its subdirectories
        if (config.hasFilesToFind()) {
            String[] siblings = parent.list();
            if ((siblings != null) && (siblings.length > 0)) {
                parent.getPath();

                // The filter narrows the listing to wanted names before any size check is done.
                siblings = parent.list(filenameFilter);
                if ((siblings != null) && (siblings.length > 0)) {
                    for (String sibling : siblings) {
                        File aChild = new File(parent, sibling);

                        SingleFileSearchParams file = null;
                        for (SingleFileSearchParams aFile : config.getFilesToFind()) {
                            // A candidate must be a readable regular file whose name and length
                            // both equal one entry, and the first such entry wins; book.epub of
                            // 2048 bytes does not match an entry for book.epub of 2049.
                            if (aChild.isFile() && aChild.exists() && aChild.canRead()) {
                                if (aFile.fileName.equals(aChild.getName()) &&
                                        (aFile.fileSize == aChild.length())) {
                                    file = aFile;
                                    break;
                                }
                            }
                        }

                        if (file != null) {
                            // Removing the match means a second file with the same name and size
                            // elsewhere is not reported.
                            config.files.remove(file);
                            config.updateMinFileSize();
                        }

                        if (file != null) {
                            foundFiles.put(file, aChild.getPath());
                        }
                    }
                }
            }
        }

        // Second iteration: subdirectories
        if (config.hasFilesToFind()) {
            File[] children = parent.listFiles();
            if (children != null) {
                for (File aChild : children) {
                    // Checked before each subdirectory so the walk ends as soon as the last file
                    // is found.
                    if (!config.hasFilesToFind()) {
                        break;
                    }

                    // Only readable, non-hidden directories with a non-empty name
                    if (!TextUtils.isEmpty(aChild.getName())) {
                        if (aChild.isDirectory() && !aChild.isHidden()) {
                            if (aChild.canRead()) {
                                searchDirectory(aChild, filenameFilter, config);
                            }
                        }
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public synchronized Map<SingleFileSearchParams, String> findFiles(@NonNull FileSearchConfig config) {
        foundFiles.clear();

        File externalDirectory = Environment.getExternalStorageDirectory();

        // Names are collected once before the walk, so names of files already found still pass the
        // filter but no longer match any entry.
        final List<String> filenames = new ArrayList<>();
        for (SingleFileSearchParams file : config.files) {
            filenames.add(file.fileName);
        }
        // Only the names searched for pass the filter.
        searchDirectory(externalDirectory, (dir, name) -> filenames.contains(name), config);

        return foundFiles;
    }

    @Override
    public boolean isFileExists(@NonNull String filePath) {
        File file = new File(filePath);
        return file.exists();
    }
}
