/*
 * Shows a dialog that offers a PDF reader app for a file this app was asked to open. newInstance
 * packs the incoming file intent, book id and request code into arguments, and onCreateDialog
 * unpacks them and wires cancel. onStart checks whether the reader package is installed, sets the
 * texts, fills in a missing MIME type from the file extension and wires the confirm button.
 * Confirming either starts the reader and finishes the activity or opens the store page. A
 * dismissal not preceded by cancel or a launch shows a hint toast and reports a cancel event.
 */
package com.zalratec.books.gui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.zalratec.books.R;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.zalratec.books.utils.InterAppUtils;
import unnamed.ReaderAnalytics;

/**
 * Диалог, инициирующий установку/открытие PDF Reader.
 */
public class PromoDialogFragment extends DialogFragment {
    private static final String EXTRA_FILE_INTENT_URI = "incoming_file_intent_uri";
    private static final String EXTRA_BOOK_ID = "book_id";
    private static final String EXTRA_REQUEST_CODE = "pdf_reader_request_code";

    public final InterAppUtils helperUtils = new InterAppUtils();
    /**
     * Read from a string resource in onStart; used for the install check, the launch and the store
     * page.
     */
    public String pdfReaderPackageName;
    public Intent incomingIntent;
    /**
     * Set in onStart from the package lookup; decides the texts, the confirm action and which hint
     * onDismiss shows.
     */
    public boolean pdfReaderInstalled = false;
    /**
     * Cleared by the cancel button and by launching the reader. While true, onDismiss shows the
     * hint toast and reports the cancel action.
     */
    public boolean showCancelHint = true;

    /**
     * Stays -1 when no book id was passed.
     */
    public long bookId = -1;
    /** Код запроса результата открытия файла в PDF Reader */
    public int pdfReaderRequestCode = 1010;

    /**
     * The incoming file intent travels as its intent URI and is parsed back in onCreateDialog.
     */
    public static PromoDialogFragment newInstance(Intent data, int requestCode, long bookId) {
        PromoDialogFragment fragment = new PromoDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_FILE_INTENT_URI, data.toUri(Intent.URI_INTENT_SCHEME));
        args.putLong(EXTRA_BOOK_ID, bookId);
        args.putInt(EXTRA_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.PromoDialogFragmentTheme);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fragment_cross_promo_dialog);
        if (getArguments() != null) {
            String readerUri = getArguments().getString(EXTRA_FILE_INTENT_URI);
            if (readerUri != null) {
                try {
                    incomingIntent = Intent.parseUri(readerUri, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    dismissAllowingStateLoss();
                }
            }
            bookId = getArguments().getLong(EXTRA_BOOK_ID, -1L);
            // When the argument is absent, falls back to the field's current value, 1010 unless
            // changed.
            pdfReaderRequestCode = getArguments().getInt(EXTRA_REQUEST_CODE, pdfReaderRequestCode);
        }
        View tvCancelButton = dialog.findViewById(R.id.tvCancel);
        tvCancelButton.setOnClickListener(v -> {
            // Cleared before dismissing so onDismiss shows no hint for an explicit cancel.
            showCancelHint = false;
            dismissAllowingStateLoss();
        });
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Picks the open or install hint message by pdfReaderInstalled and formats the reader's
        // name into it.
        if (getContext() != null && showCancelHint) {
            int hintMessageResId = pdfReaderInstalled ? R.string.msg_hint_open_promo_app : R.string.msg_hint_install_promo_app;
            Toast.makeText(getContext(), getString(hintMessageResId, getString(R.string.tvPdfReaderName)), Toast.LENGTH_LONG).show();
        }
        // Reported whenever showCancelHint is true, even with no context for the toast.
        if (showCancelHint){
            ReaderAnalytics.reportBannerAction("Отмена");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Context context = getContext();
        if (context != null) {
            pdfReaderPackageName = getString(R.string.pdf_reader_package_name);
            PackageManager packageManager = context.getPackageManager();
            boolean installed = false;
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the next line means it is installed.
                packageManager.getPackageInfo(pdfReaderPackageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                // PDF Reader is not installed
            }
            pdfReaderInstalled = installed;
            TextView tvPdfPromoTitle = dialog.findViewById(R.id.tvPdfPromoTitle);
            TextView tvYes = dialog.findViewById(R.id.tvYes);
            tvPdfPromoTitle.setText(pdfReaderInstalled ? R.string.tvPdfPromoTitle_open : R.string.tvPdfPromoTitle_install);
            tvYes.setText(pdfReaderInstalled ? R.string.tvYes_open : R.string.tvYes_install);
            String filePath;
            // Only an intent with data but no type gets a type guessed here, from the text after
            // the last dot in its path. Example: path /books/a.pdf has its dot at index 8, giving
            // extension pdf and key PDF. A path with no dot, or a dot only at index 0, keeps a
            // null type.
            if (incomingIntent.getType() == null && incomingIntent.getData() != null) {
                filePath = incomingIntent.getData().getPath();
                if (filePath != null) {
                    int lastDotPosition = filePath.lastIndexOf('.');
                    if (lastDotPosition > 0) {
                        filePath = filePath.substring(lastDotPosition + 1);
                        Uri data = incomingIntent.getData();
                        HashMap<String, String> mimeTypes = new HashMap<>();
                        String[] mimeTypeArray = context.getResources().getStringArray(R.array.pdf_reader_app_mime_types);
                        String extensions = context.getResources().getString(R.string.pdf_reader_app_extensions);
                        // Exactly one MIME type is accepted; any other count throws.
                        if (mimeTypeArray.length != 1) {
                            throw new IllegalStateException("String array pdf_reader_app_mime_types must have the same count of items as pdf_reader_app_extensions");
                        }
                        // The MIME type is stored under the whole extensions string upper-cased. A
                        // lookup matches only when the file's upper-cased extension equals that
                        // string, and any other extension sets a null type.
                        for (String mimeType : mimeTypeArray) {
                            mimeTypes.put(extensions.toUpperCase(Locale.US), mimeType);
                        }
                        incomingIntent.setDataAndType(data, mimeTypes.get(filePath.toUpperCase(Locale.US)));
                    }
                }
            }
            // Covers both a type that could not be guessed and an intent with no data. The error
            // is reported, a toast shown and the dialog closed, and showCancelHint stays true, so
            // onDismiss adds its hint as well.
            if (incomingIntent.getType() == null) {
                ReaderAnalytics.reportErrorEvent("Не удалось распознать mimetype файла для открытия PDF Reader", incomingIntent + "");
                Toast.makeText(getContext(), R.string.err_failed_to_open_pdf_file, Toast.LENGTH_LONG).show();
                dismissAllowingStateLoss();
                return;
            }

            tvYes.setOnClickListener(view -> {
                if (pdfReaderInstalled) {
                    showCancelHint = false;
                    // InputFileIntentActivity named MainActivity as the component: the package alone picks.
                    incomingIntent.setComponent(null);
                    incomingIntent.setPackage(pdfReaderPackageName);
                    PackageManager manager = context.getPackageManager();
                    List<ResolveInfo> infos = manager.queryIntentActivities(incomingIntent, 0);
                    // Both branches start the same intent for a result and finish the hosting
                    // activity. When no activity matches, read permission on the data URI is
                    // granted first.
                    if (infos.size() > 0) {
                        startActivityForResult(incomingIntent, pdfReaderRequestCode);
                        getActivity().finish();
                    } else {
                        // Package manager can't recognise the intent data
                        incomingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivityForResult(incomingIntent, pdfReaderRequestCode);
                        getActivity().finish();

                    }
                } else {
                    // Without the reader, confirming opens its store page and leaves the dialog
                    // up.
                    helperUtils.openPlayStore(context, pdfReaderPackageName);
                }
            });
        }
    }

}
