/*
 * Writes each upload progress callback to the debug log under the GoogleDriveManager tag.
 */
package unnamed;

import android.util.Log;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

/**
 * Logs the progress of a resumable Drive upload.
 */
public final class UploadProgressListener implements MediaHttpUploaderProgressListener {
    @Override
    public void progressChanged(MediaHttpUploader uploader) {
        // State and sent bytes are read at call time; nothing is kept between callbacks.
        Log.d("GoogleDriveManager", "Upload state: " + uploader.getUploadState()
                + ", bytes sent: " + uploader.getNumBytesUploaded());
    }
}
