/*
 * Extends the library file picker so that it shows directories plus only those files whose
 * extensions appear in an argument list, and can order files newest first. onCreateView reads the
 * fragment arguments into allowedExtensions and sortByDateDesc after the superclass has built the
 * view; isItemVisible and compareFiles consult these fields later. The class also restyles the
 * list, toolbar and path label. It keeps the checked files across state saves as a list of paths
 * under one bundle key, and sets the path label with middle ellipsis each time a directory load
 * finishes.
 */
package com.zalratec.books.gui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nononsenseapps.filepicker.AbstractFilePickerFragment;
import com.nononsenseapps.filepicker.FilePickerFragment;
import com.zalratec.books.R;
import com.zalratec.books.utils.files.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Custom file picker fragment filtering files by extensions
 */
public class BookFilePickerFragment extends FilePickerFragment {
    private static final String TAG = "BookFilePickerFragment";
    /**
     * Argument key for an ArrayList of String extensions; the set built from it is handed
     * unchanged to FileUtils.checkFileExtension.
     */
    public static final String EXTRA_STRING_ARRAY_FILE_EXTENSIONS = "only_file_with_extensions";
    /**
     * Argument key for a boolean; when true, files (but not directories) are ordered by
     * modification time, newest first.
     */
    public static final String EXTRA_BOOLEAN_SORT_BY_DATE_DESC = "sort_by_date_desc";
    private final FileUtils fileUtils = new FileUtils();
    /**
     * When this set is empty, isItemVisible shows directories only. Because it is a Set, a second
     * onCreateView that adds the same extensions again leaves it unchanged.
     */
    private Set<String> allowedExtensions = new HashSet<>();
    private boolean sortByDateDesc = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // extract parameters and configure ui
        Bundle args = getArguments();
        // With no arguments, the defaults stay in place: no extensions, so only directories are
        // shown, and the superclass ordering is used.
        if (args != null) {
            ArrayList<String> extensionsFilter = args.getStringArrayList(EXTRA_STRING_ARRAY_FILE_EXTENSIONS);
            if (extensionsFilter != null) {
                allowedExtensions.addAll(extensionsFilter);
            }
            sortByDateDesc = args.getBoolean(EXTRA_BOOLEAN_SORT_BY_DATE_DESC, false);
        }

        // Each view lookup is checked for null or type, so a layout that lacks one of these views
        // only skips that styling step.
        if (view != null) {
            View listView = view.findViewById(android.R.id.list);
            if (listView instanceof RecyclerView) {
                listView.setBackgroundColor(0xFFFFFFFF);
                listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                int padding = getResources().getDimensionPixelSize(R.dimen.padding_file_picker_item);
                // The bottom padding is left at zero while the other three sides get the dimension
                // value.
                listView.setPadding(padding, padding, padding, 0);
            }

            View toolbarView = view.findViewById(R.id.nnf_picker_toolbar);
            if (toolbarView != null) {
                toolbarView.setBackgroundResource(R.drawable.shape_background_action_bar);
            }

            View tvPath = view.findViewById(R.id.nnf_current_dir);
            if (tvPath instanceof TextView) {
                ((TextView) tvPath).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the selected files by adding the current selected list
        // to the Bundle. Preserve insertion order with a List.
        final ArrayList<String> list = new ArrayList<>(mCheckedItems.size());
        for (File f : mCheckedItems) {
            //noinspection ConstantConditions
            list.add(f.getPath());
        }

        // The key "checked_files" must match the key read in onViewStateRestored; the ArrayList
        // keeps the iteration order of mCheckedItems.
        outState.putSerializable("checked_files", list);
    }
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Restore the checked files by turning it from list to set.
            mCheckedItems.clear();
            Serializable s = savedInstanceState.getSerializable("checked_files");
            if (s instanceof ArrayList) {
                for (String f : ((ArrayList<String>) s)) {
                    final File file = new File(f);
                    mCheckedItems.add(file);
                }
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<SortedList<File>> loader, SortedList<File> files) {
        // This resets the loading flag and clears the cached checked view holders before the new
        // list reaches the adapter, so holders from the previous directory are not reused as
        // checked.
        isLoading = false;
        mCheckedVisibleViewHolders.clear();
        mFiles = files;
        mAdapter.setList(files);

        // update path label
        if (mCurrentDirView != null) {
            mCurrentDirView.setText(getFullPath(mCurrentPath));
            // Middle ellipsis keeps both the start and the end of a long path visible in the
            // label.
            mCurrentDirView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
    }

    @Override
    public boolean isItemVisible(final File file) {
        // Visibility rules: null is hidden, any directory is shown, and a file is shown only if
        // the extension set is non-empty and FileUtils accepts the file.
        if (file == null) {
            return false;
        } else if (file.isDirectory()) {
            return true;
        } else if (allowedExtensions != null && allowedExtensions.size() > 0) {
            return fileUtils.checkFileExtension(file, allowedExtensions);
        } else {
            return false;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);

        // For view types 1 and 2 the holder is cast to DirViewHolder so that its text can be
        // middle-ellipsized. If the cast or the call throws, the exception is ignored and the
        // holder is returned unchanged.
        switch (viewType) {
            case 1:
            case 2:
                try {
                    ((AbstractFilePickerFragment.DirViewHolder) holder).text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                } catch (Exception ignored) {
                }
                break;
            case 0:
            default:
                break;
        }
        return holder;
    }

    @Override
    public int compareFiles(@NonNull File fileA, @NonNull File fileB) {
        // Only when both entries are files is the order reversed by date. For example, if A was
        // modified at 200 and B at 100, Long.compare(100, 200) is -1, so A sorts first. Any pair
        // that involves a directory uses the superclass order.
        if (!fileA.isDirectory() && !fileB.isDirectory() && sortByDateDesc) {
            return Long.compare(fileB.lastModified(), fileA.lastModified());
        } else {
            return super.compareFiles(fileA, fileB);
        }
    }
}
