/*
 * Opens PDF files in a separate PDF reader app whose package name comes from resources.
 * openInPdfApp works out a MIME type from the given type, the extension or the path. When the
 * reader app is installed it shares the file directly with it; otherwise it builds a view intent
 * and shows a dialog through ScreenManager. Failures go through showError, which shows one fixed
 * toast and logs the detailed title and description to StatisticsHelper. onActivityResult only
 * reports the reader's returned extras as a toast in debug builds.
 */
package com.zalratec.books.gui.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.PdfAppParams;
import com.zalratec.books.gui.activities.ScreenManager;
import com.zalratec.books.utils.InterAppUtils;
import com.zalratec.books.utils.StatisticsHelper;

public class PdfReaderAppController {

    public static final String TAG = "PdfReaderAppController";

    /**
     * Supplies the extension-to-MIME-type lookup used by openInPdfApp.
     */
    public final PdfAppParams params;

    public PdfReaderAppController(@NonNull Context context) {
        params = new PdfAppParams(context);
    }

    public final void showError(@NonNull Context context,
                                @NonNull String errorTitle,
                                @NonNull String errorDescr) {
        // The toast text is the same for every error; errorTitle and errorDescr reach only the
        // statistics log.
        Toast.makeText(context, R.string.err_failed_to_open_pdf_file, Toast.LENGTH_LONG).show();
        new StatisticsHelper().logError(errorTitle, errorDescr);
    }

    public void onActivityResult(@NonNull Context context, int resultCode, @Nullable Intent data) {
        String message;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Missing extras fall back to -2, so the message shows -2 for any value the reader
                // did not return.
                long documentId = data.getLongExtra("document_id", -2L);
                int currentPageNumber = data.getIntExtra("current_page_number", -2);
                int maxPageNumber = data.getIntExtra("max_page_number", -2);
                message = "onActivityResult: id = " + documentId + "; ["
                        + currentPageNumber + " / " + maxPageNumber + "]";
            } else {
                message = "data == null";
            }
        } else {
            message = "onActivityResult: not Activity.RESULT_OK! (result = " + resultCode;
        }

        // The message is built in every case but shown only in debug builds.
        if (App.isDebug()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public boolean openInPdfApp(@NonNull FragmentActivity context,
                                int currentRequestCode,
                                @NonNull String filePath,
                                @Nullable String fileExtension,
                                @Nullable String mimeType,
                                long documentId) {
        String packageName = context.getString(R.string.pdf_reader_package_name);
        InterAppUtils utils = new InterAppUtils();

        boolean isPdfReaderAppInstalled = utils.isAppInstalled(context, packageName);
        // A true result means only that the file was handed to the installed reader app; every
        // other branch, including the dialog fallback, returns false.
        boolean launchedSuccessfully = true;

        if (mimeType == null) {
            if (fileExtension == null) {
                // Only a dot after the first character counts: "/b/a.pdf" gives "pdf", while the
                // path ".pdf", whose only dot is at index 0, or a path without a dot leaves the
                // extension null.
                int lastPointPosition = filePath.lastIndexOf('.');
                if (lastPointPosition > 0) {
                    fileExtension = filePath.substring(lastPointPosition + 1);
                }
            }

            // A given or derived extension goes through params; if the lookup yields null,
            // mimeType stays null and the error branch below runs.
            if (fileExtension != null) {
                mimeType = params.getMimetype(fileExtension);
            }
        }

        String errorTitle;
        if (mimeType != null) {
            if (isPdfReaderAppInstalled) {
                String debugMsg = null;
                try {
                    String intentExtraKey = packageName + ".id";
                    Bundle additionalData = new Bundle();
                    // Debug builds pass a marker value to the PDF reader app
                    int value = -1;
                    if (App.isDebug()) {
                        value = 77;
                        debugMsg = "openBookInPdfApp: " + intentExtraKey + " = " + value;
                    }
                    additionalData.putInt(intentExtraKey, value);
                    utils.shareFileWithAnotherApp(context,
                            filePath,
                            packageName,
                            mimeType,
                            currentRequestCode,
                            additionalData);
                } catch (Exception e) {
                    launchedSuccessfully = false;
                    errorTitle = "Не удалось открыть PDF Reader";
                    showError(context, errorTitle, filePath + "; " + e.getMessage());
                    // Returns early so the debug toast below is not attempted after a failed
                    // launch.
                    return launchedSuccessfully;
                }

                // A failure showing the debug toast is only logged and does not change the true
                // result.
                try {
                    if (App.isDebug() && (debugMsg != null)) {
                        Toast.makeText(context.getApplicationContext(), debugMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    errorTitle = "Не удалось открыть PDF Reader";
                    showError(context, errorTitle, filePath + "; " + e.getMessage());
                }
            } else {
                launchedSuccessfully = false;
                Intent data = null;
                try {
                    // Only a NullPointerException from building the intent is caught; then data
                    // stays null and no dialog is shown.
                    data = utils.createFileViewActionIntent(filePath, mimeType);
                } catch (NullPointerException e) {
                    errorTitle = "Не удалось открыть PDF Reader";
                    String debugMessage = "Failed to create intent for file: "
                            + filePath + "; fileExtension = "
                            + fileExtension;
                    showError(context, errorTitle, debugMessage);
                }

                if (data != null) {
                    // documentId is passed on only on this path; showPdfReaderDialog below passes
                    // -1 instead.
                    new ScreenManager(context).showPdfReaderDialog(data, currentRequestCode, documentId);
                }
            }
        } else {
            launchedSuccessfully = false;
            errorTitle = "Не удалось распознать mimetype файла для открытия PDF Reader";
            String debugMessage = filePath + "; fileExtension = " + fileExtension;
            showError(context, errorTitle, debugMessage);
        }

        return launchedSuccessfully;
    }

    public boolean passFileIntentToPDFReader(@NonNull FragmentActivity context,
                                             int currentRequestCode,
                                             @NonNull Intent data) {
        String packageName = context.getString(R.string.pdf_reader_package_name);
        boolean launchedSuccessfully = true;
        try {
            // Forwards the caller's intent unchanged to the reader package; any exception is
            // reported and gives false.
            new InterAppUtils().passIntentToAnotherApp(context, packageName, data, currentRequestCode);
        } catch (Exception e) {
            launchedSuccessfully = false;
            String errorTitle = "Не удалось открыть PDF Reader";
            showError(context, errorTitle, data + "; " + e.getMessage());
        }
        return launchedSuccessfully;
    }

    public void showPdfReaderDialog(
            @NonNull FragmentActivity activity,
            @Nullable Intent data,
            int currentRequestCode) {
        // A null intent is reported as an error instead of showing the dialog.
        if (data != null) {
            ScreenManager screenManager = new ScreenManager(activity);
            screenManager.showPdfReaderDialog(data, currentRequestCode, -1L);
        } else {
            String errorTitle = "Не удалось открыть PDF Reader";
            String debugMessage = "showPdfReaderDialog: intent is null";
            showError(activity, errorTitle, debugMessage);
        }
    }

}
