/*
 * Offers to mail a book-engine error log. showDialog asks the user once per pair of error code and
 * log path; on confirmation a background task copies the log into the app cache and hands the
 * copy, or null on failure, to the caller's listener. sendDatas builds a message body from the
 * error code and optional extra text and passes it with the log file to InterAppUtils.openMailApp.
 * The last shown code and path survive recreation through onSaveInstanceState and
 * onViewStateRestored.
 */
package com.zalratec.books.gui.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.data.ICompletionResultListener;
import com.zalratec.books.utils.InterAppUtils;
import com.zalratec.books.utils.files.FileUtils;

import java.io.File;

public class BookEngineErrorMailer {

    public static final int CODE_ACTION_ERROR_BOOK_GET_PROPERTIES_EXCEPTION = 200;
    public static final int CODE_ACTION_ERROR_PAGE_RENDER_ENGINE_INTERNAL_ERROR = 100;
    public static final int CODE_ACTION_ERROR_PAGE_RENDER_NULL_CURRENT_PAGE = 300;
    public static final int CODE_NA = -1;

    private static final String KEY_LAST_ATTACHMENT = "last_attachment";
    private static final String KEY_LAST_ERROR_CODE = "last_error_code";

    public int lastErrorCode;
    public String lastAttachment;

    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is saved unless both values are set; a zero code is treated as unset.
        if ((lastAttachment != null) && (lastErrorCode != 0)) {
            outState.putInt(KEY_LAST_ERROR_CODE, lastErrorCode);
            outState.putString(KEY_LAST_ATTACHMENT, lastAttachment);
        }
    }

    public void onViewStateRestored(@NonNull Bundle savedInstanceState) {
        // For a Bundle saved without these keys, getString yields null and getInt yields 0, which
        // resets the state so the next showDialog call shows the dialog.
        lastAttachment = savedInstanceState.getString(KEY_LAST_ATTACHMENT);
        lastErrorCode = savedInstanceState.getInt(KEY_LAST_ERROR_CODE);
    }

    public void sendDatas(@NonNull Activity activity,
                          int errorCode,
                          @Nullable String additionalErrorInfo,
                          @NonNull File errorLog) {
        // Example: code 100 with extra info "x" gives "errorCode: 100", a blank line and then "x";
        // without extra info the body is only the first part.
        String body = "errorCode: " + errorCode
                + ((additionalErrorInfo != null) ? ("\n\n" + additionalErrorInfo) : "");
        final InterAppUtils utils = new InterAppUtils();
        utils.openMailApp(activity,
                "",
                activity.getResources().getString(R.string.logmail_bookengine_mail),
                activity.getResources().getString(R.string.logmail_subject),
                body,
                errorLog);
    }

    public void showDialog(@NonNull Context context,
                           int errorCode,
                           @NonNull String filePath,
                           @NonNull ICompletionResultListener<File> fileAvailableListener) {
        // The dialog is shown only once for the same error code and attachment
        if (TextUtils.isEmpty(lastAttachment)
                || lastErrorCode != errorCode
                || !lastAttachment.equals(filePath)) {
            // The pair is recorded before the dialog is shown, so cancelling also counts as shown
            // for this code and path.
            lastErrorCode = errorCode;
            lastAttachment = filePath;

            // The copy task gets the application context, not the given one, so it holds no
            // reference to the dialog's context while it runs.
            final Context appContext = context.getApplicationContext();
            AlertDialog errorDialog = new AlertDialog.Builder(context, R.style.DayNightDialogStyle)
                    .setMessage(R.string.logmail_dlg_text)
                    .setPositiveButton(R.string.logmail_dlg_btn_send,
                            (dialog, which) -> new LogAttachmentCopyTask(appContext, filePath, fileAvailableListener).execute())
                    .setNegativeButton(R.string.logmail_dlg_btn_cancel, null)
                    .create();
            errorDialog.show();
        }
    }

    public static class LogAttachmentCopyTask extends AsyncTask<Void, File, File> {
        public final Context context;
        public ICompletionResultListener<File> listener;
        public String filePath;

        public LogAttachmentCopyTask(@NonNull Context context,
                                     @NonNull String filePath,
                                     @NonNull ICompletionResultListener<File> listener) {
            this.context = context;
            this.listener = listener;
            this.filePath = filePath;
        }

        @Override
        public File doInBackground(Void... voids) {
            Context localContext = context;
            String localFilePath = filePath;

            File resultFile = null;
            if (!TextUtils.isEmpty(localFilePath)) {
                try {
                    String separator = File.separator;
                    // For "/a/logs/err.txt" fileName is "err.txt" and oldFilePath "/a/logs"; a
                    // path with no separator makes substring(0, -1) throw, which the catch below
                    // turns into a null result.
                    String fileName = localFilePath.substring(localFilePath.lastIndexOf(separator) + 1);
                    String oldFilePath = localFilePath.substring(0, localFilePath.lastIndexOf(separator));
                    String newFilePath;
                    if (localContext.getExternalCacheDir() != null) {
                        newFilePath = localContext.getExternalCacheDir().getAbsolutePath();
                    } else {
                        newFilePath = localContext.getCacheDir().getAbsolutePath();
                    }

                    FileUtils fileUtils = new FileUtils();
                    boolean result = fileUtils.copyFile(oldFilePath, newFilePath, fileName);
                    // A false result from copyFile, like any exception, leaves resultFile null.
                    if (result) {
                        File newFile = new File(newFilePath + separator + fileName);
                        resultFile = newFile;
                    }
                } catch (Exception ignored) {
                }
            }
            return resultFile;
        }

        @Override
        public void onPostExecute(@Nullable File newFile) {
            listener.onComplete(newFile);
            // Drops the listener reference once the result is delivered.
            listener = null;
        }

    }

}
