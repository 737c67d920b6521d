package com.zalratec.books.utils.files;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.nononsenseapps.filepicker.Utils;
import com.zalratec.books.gui.activities.BookFilePickerActivity;

import java.util.ArrayList;

/**
 * This class helps to request file picker dialog and get results after picking the files
 * You should use onActivityResult to catch the picked results
 *
 */

public class FileChooser {

    private static final String TAG = "FileChooser";
    private Integer requestCode;

    /**
     * The numeric values don't follow declaration order, so use getValue() rather than ordinal().
     */
    public enum FileChooserMode {
        SINGLE_FILE(0),
        FILE_AND_DIR(2),
        SINGLE_DIR(1);

        FileChooserMode(int value) {
            this.value = value;
        }

        private int value;

        public final int getValue() {
            return value;
        }
    }

    public FileChooser() {
    }

    /**
     * Opens file picker to select 1 folder
     *
     * @param activity    The activity where request is called from.
     * @param permissions Permissions that should be granted to request picker dialog.
     * @param reqCode     Request Code
     */
    public void selectSingleFolder(@NonNull Activity activity, @Nullable Fragment fragment,
                                   @NonNull String[] permissions, int reqCode) {
        openFilePicker(activity, fragment, permissions, reqCode, FileChooserMode.SINGLE_DIR);
    }

    /**
     * Opens file picker to select single file
     *
     * @param activity    The activity where request is called from.
     * @param permissions Permissions that should be granted to request picker dialog.
     * @param reqCode     Request Code
     */
    public void selectSingleFile(@NonNull Activity activity, @Nullable Fragment fragment,
                                 @NonNull String[] permissions, int reqCode) {
        openFilePicker(activity, fragment, permissions, reqCode, FileChooserMode.SINGLE_FILE);
    }

    /**
     * Opens file picker to select multiple files and folders.
     *
     * @param activity    The activity where request is called from.
     * @param permissions Permissions that should be granted to request picker dialog.
     * @param reqCode     Request Code
     */
    public void selectFiles(@NonNull Activity activity, @Nullable Fragment fragment,
                            @NonNull String[] permissions, int reqCode) {
        openFilePicker(activity, fragment, permissions, reqCode, FileChooserMode.FILE_AND_DIR);
    }

    /**
     * Extracts a list of string paths from a picker intent onActivityResult call
     * The method should be called after onActivityResult if you requested the dialog with selectXXXFiles
     *
     * @param reqCode    Request Code
     * @param resultCode Result Code
     * @param data       Results of the dialog
     * @return A list of file paths
     */
    @Nullable
    public ArrayList<String> getFilesListFromActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        //do not process activity result if cur request code doesn't match with request code at onActivity result
        if (requestCode != null && requestCode != reqCode) {
            // A result for another request code leaves the pending request in place. With nothing
            // pending, any code is processed.
            return null;
        }

        // The pending request ends here even when the picker was cancelled, so a new picker can be
        // opened afterwards.
        requestCode = null;
        // Cancellation or missing data returns null, while a successful result with no usable
        // entries returns an empty list.
        if (resultCode != Activity.RESULT_OK || data == null)
            return null;

        ArrayList<String> result = new ArrayList<>();

        // The result intent's own EXTRA_ALLOW_MULTIPLE flag decides whether several entries or a
        // single data URI are read.
        if (data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
            // For JellyBean and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A null clip yields an empty list rather than null.
                ClipData clip = data.getClipData();

                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        result.add(Utils.getFileForUri(clip.getItemAt(i).getUri()).getPath());
                    }
                }
                // For Ice Cream Sandwich
            } else {
                // Below Jelly Bean, selections come back as a string list of URIs under this extra
                // and are parsed one by one.
                ArrayList<String> paths = data.getStringArrayListExtra
                        ("nononsense.intent.PATHS");

                if (paths != null) {
                    for (String path : paths) {
                        Uri uri = Uri.parse(path);
                        result.add(Utils.getFileForUri(uri).getPath());
                    }
                }
            }
        } else {
            if (data.getData() != null) {
                result.add(Utils.getFileForUri(Uri.parse(data.getData().toString())).getPath());
            }
        }

        return result;
    }

    public void clear() {
        requestCode = null;
    }

    private void openFilePicker(@NonNull Activity activity, @Nullable Fragment fragment,
                                @NonNull String[] permissions, int reqCode, FileChooserMode mode) {
        // Only one picker can be pending at a time. Further calls do nothing until a matching
        // result is read or clear() is called.
        if (requestCode == null) {
            requestCode = reqCode;
            BookFilePickerActivity.openPickerActivityForResult(activity, fragment, permissions, reqCode, mode);
        }
    }
}
