/*
 * Tests how OpenWebBookHelper downloads a book. openBookFromWeb hands the URL to the platform
 * DownloadManager, and the completion comes back through a DownloadCompleteReceiver to the
 * listener and to isLoadedSuccessfully. The first test sends the completion broadcast itself. The
 * second uses an activity subclass that reports completion from inside registerReceiver, before
 * openBookFromWeb returns. Both tests free the helper with the same activity at the end.
 */
package com.zalratec.books.gui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.zalratec.books.gui.receivers.DownloadCompleteReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpenWebBookHelperTest {

    /** A book URL is handed to DownloadManager and its completion reaches the caller. */
    @Test
    public void downloadByUrlIsEnqueuedAndItsCompletionReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener store the status that the test reads
        // afterwards, since captured locals must be effectively final.
        final boolean[] completed = new boolean[1];
        OpenWebBookHelper helper = new OpenWebBookHelper(Environment.DIRECTORY_DOWNLOADS,
                new OpenWebBookHelper.IDownloadBookCallbackListener() {
                    @Override
                    public void onDownloadComplete(String downloadedPath, boolean downloadStatus, boolean isEpub) {
                        completed[0] = downloadStatus;
                    }

                    @Override
                    public void setLoadingProgress(int progress) {
                    }
                });

        // The last URL segment is percent-encoded, and the destination check below expects it
        // decoded: "a%20tale.fb2" becomes "a tale.fb2".
        assertTrue(helper.openBookFromWeb(activity, "http://127.0.0.1:8080/books/a%20tale.fb2", null));

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager keeps each enqueued request under its id, so the helper's
        // downloadId is used to fetch the request the helper made.
        long id = helper.downloader.downloadId;
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("a tale.fb2", shadowOf(request).getDestination().getLastPathSegment());

        // The status is set on the stored request before the broadcast, so anything that reads the
        // download's status during delivery finds it successful.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the same id in EXTRA_DOWNLOAD_ID, as a real DownloadManager
        // completion does.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // With the main looper idled, the broadcast is delivered before completed[0] and
        // isLoadedSuccessfully are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(completed[0]);
        assertTrue(helper.isLoadedSuccessfully());
        helper.free(activity);
    }

    /** A completion reported before download() returns, as for a file already there, is kept. */
    @Test
    public void completionReportedWhileTheDownloadStartsIsKept() {
        Activity activity = Robolectric.buildActivity(InstantCompletionActivity.class).setup().get();
        OpenWebBookHelper helper = new OpenWebBookHelper(Environment.DIRECTORY_DOWNLOADS,
                new OpenWebBookHelper.IDownloadBookCallbackListener() {
                    @Override
                    public void onDownloadComplete(String downloadedPath, boolean downloadStatus, boolean isEpub) {
                    }

                    @Override
                    public void setLoadingProgress(int progress) {
                    }
                });

        // No broadcast is sent in this test: the success comes only from InstantCompletionActivity
        // calling the listener during receiver registration.
        assertTrue(helper.openBookFromWeb(activity, "http://127.0.0.1:8080/books/cached.fb2", null));

        assertTrue(helper.isLoadedSuccessfully());
        helper.free(activity);
    }

    /** Reports the download as finished as soon as its receiver is registered. */
    public static class InstantCompletionActivity extends Activity {
        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            // The receiver is registered first so it is in place, then its listener is called
            // directly with success and a non-epub file. Returning the sticky intent keeps
            // registerReceiver's normal result.
            Intent sticky = super.registerReceiver(receiver, filter);
            ((DownloadCompleteReceiver) receiver).listener.onDownloadComplete("/sdcard/Download/cached.fb2", true, false);
            return sticky;
        }
    }
}
