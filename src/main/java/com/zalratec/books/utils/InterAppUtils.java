/*
 * Builds and starts intents that hand text, files, images, URLs and email to other apps, checks
 * installed packages and resolving activities, and copies text to the clipboard. File-based
 * methods go through toFileUri, which yields a file Uri only for an existing readable regular
 * file. Failure handling differs by method: some rethrow the exception from startActivity, some
 * return a boolean, openPlayStore falls back to a web URL and then a Toast, and
 * shareFileWithAnotherApp silently does nothing for an unusable path.
 */
package com.zalratec.books.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.common.rxpermissions.ApplicationPermissions;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class InterAppUtils {

    /**
     * The uri argument is passed to getPackageInfo as a package name; NameNotFoundException is the
     * only outcome treated as not installed.
     */
    public boolean isAppInstalled(@NonNull Context context, @NonNull String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void shareText(@NonNull Context context, @NonNull String text, @Nullable String title) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(shareIntent, title));
    }

    public boolean copyTextToClipboard(@NonNull Context context, @NonNull String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label embeds the application name; false is returned, and nothing copied, when
        // no clipboard service is available.
        ClipData clip = ClipData.newPlainText("Text from " + context.getApplicationInfo().name + " app", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
        return clipboard != null;
    }

    @Nullable
    public List<ResolveInfo> queryIntentSupportingActivities(@NonNull Context context, @NonNull Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 means no MATCH_DEFAULT_ONLY filter, so activities lacking CATEGORY_DEFAULT also
        // count.
        return packageManager != null ? packageManager.queryIntentActivities(intent, 0) : null;
    }

    public boolean hasAppToProcessIntent(@NonNull Context context, @NonNull Intent intent) {
        List<ResolveInfo> activities = queryIntentSupportingActivities(context, intent);
        // Null and empty result lists both mean no handler.
        return activities != null && activities.size() > 0;
    }

    /**
     * Rethrows any launch failure, such as ActivityNotFoundException, to the caller.
     */
    public void passIntentToAnotherApp(@NonNull Activity activity, @NonNull String packageName, @NonNull Intent intent, int requestCode) {
        try {
            // The copy drops the explicit component so the package alone picks the target, and
            // setDataAndType sets both fields together. The flag mask keeps only
            // FLAG_GRANT_READ_URI_PERMISSION: original flags FORWARD_RESULT plus GRANT_READ become
            // GRANT_READ alone, and flags without GRANT_READ become 0. FORWARD_RESULT must not
            // reach startActivityForResult, which rejects it.
            activity.startActivityForResult(
                    new Intent(intent)
                            .setComponent(null)
                            .setPackage(packageName)
                            .setDataAndType(intent.getData(), intent.getType())
                            .setFlags(intent.getFlags() & (~(Intent.FLAG_ACTIVITY_FORWARD_RESULT)) & Intent.FLAG_GRANT_READ_URI_PERMISSION),
                    requestCode);
        } catch (Exception e) {
            String logMessage = "passIntentToAnotherApp: Failed to open app for intent = " + intent;
            throw e;
        }
    }

    public void shareFileWithAnotherApp(@NonNull Activity activity, @NonNull String path, @NonNull String packageName,
                                        @NonNull String mime, int requestCode, @Nullable Bundle rootExtraBundle) {
        Uri fileUri = toFileUri(path);
        // A path that is missing, unreadable or not a regular file starts nothing and reports
        // nothing.
        if (fileUri != null) {

            Intent intent = new Intent(Intent.ACTION_VIEW, fileUri)
                    .setPackage(packageName)
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setDataAndType(fileUri, mime);
            if (rootExtraBundle != null) {
                // Extras are merged into the intent after data, type, package and flags are set.
                intent.putExtras(rootExtraBundle);
            }
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                String logMessage = "shareFileWithAnotherApp: Failed to open app for intent = " + intent;
                throw e;
            }
        }
    }

    public void passIntentToAnotherApp(@NonNull Context context, @NonNull String packageName, @NonNull String activityName, @NonNull Intent intent) {
        try {
            // Only the action, data, type and flags (minus FORWARD_RESULT) are carried over;
            // extras and categories of the source intent are not copied.
            context.startActivity(
                    new Intent()
                            .setComponent(new ComponentName(packageName, activityName))
                            .setAction(intent.getAction())
                            .setDataAndType(intent.getData(), intent.getType())
                            .setFlags(intent.getFlags() & (~(Intent.FLAG_ACTIVITY_FORWARD_RESULT))));
        } catch (Exception e) {
            String logMessage = "passIntentToAnotherApp: Failed to start activity " + activityName + " for intent = " + intent;
            throw e;
        }
    }

    public void openPlayStore(@NonNull Context context, @NonNull String packageId) {
        try {
            // The market scheme is tried first; the https page is the fallback, and a Toast is
            // shown when neither resolves.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        } catch (ActivityNotFoundException anfe) {
            try {
                //attempt failed to open the application using market protocol, try the http method
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
            } catch (ActivityNotFoundException anfe2) {
                Toast.makeText(context, R.string.err_failed_to_open_app_page_in_play_store, Toast.LENGTH_SHORT).show();
            }

        }

    }

    public void openMailAppWithMultiAttachments(
          @NonNull Context context, @NonNull String title, @NonNull String mailTo,
          @Nullable String subject, @Nullable String body, @Nullable File... files) throws ActivityNotFoundException {
        // Null or empty files means no attachment; more than one element selects
        // ACTION_SEND_MULTIPLE. For {a, null, b} the length is 3, so the multi path runs and adds
        // URIs only for a and b if they exist and are readable.
        boolean isAttachmentsListAbsent = files == null || files.length < 1;
        boolean isMultiAttachments = !isAttachmentsListAbsent && files.length > 1;
        Intent emailIntent;
        if (isMultiAttachments) {
            emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE, Uri.fromParts("mailto", mailTo, null));
        } else {
            emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailTo, null));
        }
        emailIntent.setData(Uri.fromParts("mailto", mailTo, null));
        if (isMultiAttachments) {
            emailIntent.setType("message/rfc822");
        }
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject != null ? subject : "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, body != null ? body : "");
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (!isAttachmentsListAbsent) {
            if (isMultiAttachments) {
                ArrayList<Uri> fileUrisList = new ArrayList<>();
                for (File file : files) {
                    if (file != null && file.exists() && file.canRead()) {
                        fileUrisList.add(Uri.fromFile(file));
                    }
                }
                // With no usable file, EXTRA_STREAM is left out rather than sent as an empty list.
                if (fileUrisList.size() > 0) {
                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUrisList);
                }
            } else {
                // The single attachment is only null-checked, not tested for existence or
                // readability.
                File file = files[0];
                if (file != null) {
                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
            }
        }
        // Throws ActivityNotFoundException when nothing can handle the chooser.
        context.startActivity(Intent.createChooser(emailIntent, title));
    }

    public boolean openUrlInBrowser(@NonNull Context context, @NonNull String urlString) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlString));
        // The helper holds no state, so a fresh instance answers the same as this one.
        boolean hasAppsToProcessIntent = new InterAppUtils().hasAppToProcessIntent(context, intent);
        // Checking first avoids ActivityNotFoundException; the return value tells the caller
        // whether a browser was started.
        if (hasAppsToProcessIntent) {
            context.startActivity(intent);
        }
        return hasAppsToProcessIntent;
    }

    public void openMailApp(@NonNull Context context, @NonNull String title, @NonNull String mailTo, @Nullable String subject, @Nullable String body) {
        File attachedFile = null;
        openMailApp(context, title, mailTo, subject, body, attachedFile);
    }

    public void openMailApp(@NonNull Context context, @NonNull String title, @NonNull String mailTo,
                            @Nullable String subject, @Nullable String body, @Nullable File attachedFile) {
        // Unlike the multi-attachment variant, this always uses ACTION_SENDTO and attaches the
        // file without existence checks.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailTo, null));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject != null ? subject : "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, body != null ? body : "");
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (attachedFile != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachedFile));
        }
        context.startActivity(Intent.createChooser(emailIntent, title));
    }

    @NonNull
    public Intent createFileViewActionIntent(@NonNull String filePath, @Nullable String mimeDataType) throws NullPointerException {
        final Uri imageUri = toFileUri(filePath);
        // toFileUri returns null for a missing or unreadable file, reported as
        // NullPointerException with the path.
        if (imageUri == null) {
            throw new NullPointerException("Generated fileUri is null for filePath = " + filePath);
        }
        return new Intent()
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setAction(Intent.ACTION_VIEW)
                .setDataAndType(imageUri, mimeDataType)
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public boolean shareImage(@NonNull Context mContext, @NonNull Bitmap bitmap) {
        boolean success = false;
        // Without the write-storage grant nothing is written or started, and false is returned.
        if (RxPermissionHelper.getInstance(mContext).isGranted(ApplicationPermissions.WriteStorage.INSTANCE)) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("image/jpeg");

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Inserting a MediaStore row yields a content Uri that the target app can read the
            // JPEG from.
            Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try {
                if (uri != null) {
                    try (OutputStream outstream = mContext.getContentResolver().openOutputStream(uri)) {
                        if (outstream != null) {
                            // Quality 100 is the highest JPEG quality; success follows the
                            // compress result.
                            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                            outstream.close();
                            success = compressed;
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore
            }
            if (success) {
                share.putExtra(Intent.EXTRA_STREAM, uri);
                mContext.startActivity(Intent.createChooser(share, "Share Image"));
            } else if (uri != null) {
                mContext.getContentResolver().delete(uri, null, null);
            }
        }
        return success;
    }

    /**
     * new File throws NullPointerException for a null path, so callers must pass a non-null one.
     */
    public final Uri toFileUri(String path) {
        File file = new File(path);
        Uri refFileUri = null;
        if (file.isFile() && file.exists() && file.canRead()) {
            refFileUri = Uri.fromFile(file);
        }
        return refFileUri;
    }
}
