/*
 * Activity that hosts a book file picker built on the nononsenseapps file picker.
 * openPickerActivityForResult packs the options into the launch Intent. getFragment later copies
 * the extension filter and the sort flag from that Intent into the fragment's arguments, so both
 * sides must use the same extra keys and the same SINGLE_DIR condition. Screen brightness follows
 * the saved user setting, and the slide-in played on launch is mirrored by a slide-out in
 * finish().
 */
package com.zalratec.books.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.nononsenseapps.filepicker.AbstractFilePickerFragment;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.base.BaseAbstractFilePickerActivity;
import com.zalratec.books.gui.fragments.BookFilePickerFragment;
import com.zalratec.books.utils.ViewUtils;
import com.zalratec.books.utils.files.FileChooser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BookFilePickerActivity extends BaseAbstractFilePickerActivity<File> {
    public static void openPickerActivityForResult(@NonNull final Activity activity,
                                                   @Nullable Fragment fragment,
                                                   @NonNull String[] fileExtensions,
                                                   int code,
                                                   FileChooser.FileChooserMode mode) {
        Intent i = new Intent(activity, BookFilePickerActivity.class);
        // Multiple selection is allowed only in FILE_AND_DIR mode.
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mode == FileChooser.FileChooserMode.FILE_AND_DIR);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", mode.getValue());

        // In SINGLE_DIR mode no extension filter is sent, and getFragment skips reading this extra
        // under the same condition.
        if (mode != FileChooser.FileChooserMode.SINGLE_DIR) {
            i.putExtra("only_file_with_extensions", fileExtensions);
        }

        // Newest-first sorting applies to every mode except FILE_AND_DIR.
        boolean shouldSortByDateDesc = !(mode == FileChooser.FileChooserMode.FILE_AND_DIR);
        i.putExtra("sort_by_date_desc", shouldSortByDateDesc);

        File downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Browsing starts in the public Downloads directory.
        i.putExtra("nononsense.intent.START_PATH", downloadDirectory.getPath());

        // When a fragment is given, it starts the activity, so the result arrives in that
        // fragment's onActivityResult rather than the activity's.
        if (fragment == null) {
            activity.startActivityForResult(i, code);
        } else {
            fragment.startActivityForResult(i, code);
        }

        // The transition is applied on the launching activity right after the start request, and
        // finish() plays the reverse pair.
        activity.overridePendingTransition(R.anim.slide_in_right_to_left, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App application = (App) getApplication();
        // Casts the Application to App and applies the brightness value stored in the user
        // settings to this window.
        ViewUtils.setCustomBrightness(getWindow(), application.getUserSettings().loadBrightnessValue());
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish() so that the exit animation replaces the default one.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_left_to_right);
    }

    @Override
    public AbstractFilePickerFragment<File> getFragment(
            @Nullable final String startPath,
            int mode,
            boolean allowMultiple,
            boolean allowCreateDir,
            boolean allowFiles,
            boolean allowDirs) {
        AbstractFilePickerFragment<File> fragment = new BookFilePickerFragment();
        // A null start path falls back to the external storage root, whereas
        // openPickerActivityForResult always sends the Downloads path.
        String path = startPath != null ? startPath : Environment.getExternalStorageDirectory().getPath();
        fragment.setArgs(path, mode, allowMultiple, allowCreateDir, allowFiles, allowDirs);
        // The extra options are put into the arguments bundle after setArgs, so they sit beside
        // the picker's own arguments. A null bundle skips them.
        Bundle args = fragment.getArguments();
        if (args != null) {
            if (mode != FileChooser.FileChooserMode.SINGLE_DIR.getValue()) {
                args.putStringArrayList(
                        "only_file_with_extensions",
                        new ArrayList<String>(Arrays.asList(getIntent().getStringArrayExtra("only_file_with_extensions"))));
            }
            // Defaults to false when the Intent lacks the flag, for example when the activity was
            // not started through openPickerActivityForResult.
            args.putBoolean("sort_by_date_desc", getIntent().getBooleanExtra("sort_by_date_desc", false));
        }
        return fragment;
    }
}
