/*
 * Turns download outcomes into events sent through its publisher. Removing a download clears the
 * book's task, drops it from both the queue's id map and its list, then publishes a download
 * event. A finished, uncancelled download is checked against the path the book expects: a matching
 * readable file is reported to analytics, and a mismatch publishes a quota or generic failure
 * message.
 */
package unnamed;

import com.zalratec.books.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class DownloadResultDispatcher
{
    public final SyncManager owner;
    public static final int NONE = 0;

    public final EventPublisher eventPublisher = new EventPublisher();
    public final AnalyticsEvents analytics;

    public DownloadResultDispatcher(SyncManager owner, AnalyticsEvents analytics)
    {
        this.owner = owner;
        this.analytics = analytics;
    }



    public final void removeDownload(BookInfo bookInfo)
    {
        DownloadQueue downloadQueue = this.owner.downloadQueue;
        bookInfo.downloadTask = null;

        int bookInfoId = bookInfo.id;

        ArrayList booksToDownload = downloadQueue.downloads;

        downloadQueue.downloadsById.remove(bookInfoId);


        Iterator iterator = booksToDownload.iterator();
        // Only the first list entry with this id is removed, and the break stops the iterator
        // right after the list is modified, which an ArrayList iterator would otherwise reject
        // with ConcurrentModificationException.
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (((BookInfo) obj).id == bookInfoId) {
                booksToDownload.remove(obj);
                break;
            }
        }


        DownloadEvent event = new DownloadEvent(bookInfo);

        eventPublisher.publish(event);
    }



    public final void onDownloadFinished(BookInfo currentBookInfo, String filePath, boolean cancelled, boolean quotaExceeded) {
        if (!cancelled) {
            // A returned path that differs from the book's own path counts as a failed download,
            // whose message depends on quotaExceeded.
            boolean replied = currentBookInfo.filePath.equals(filePath);
            if (replied) {
                File movedFile = new File(filePath);
                if (movedFile.exists() && movedFile.canRead() && movedFile.isFile()) {
                    this.analytics.getClass();
                    String sourceName = currentBookInfo.getSourceName();
                    AnalyticsEvents.reportEvent2("Синхронизация", "Загрузка файла из облака", sourceName);
                }
            } else if (quotaExceeded) {
                currentBookInfo.toString();

                int message_id = R.string.err_disk_space_quota_exceded;
                MessageEvent messageEvent = new MessageEvent(message_id);
                this.eventPublisher.publish(messageEvent);
            } else {

                currentBookInfo.toString();
                MessageEvent messageEvent = new MessageEvent(R.string.err_failed_to_download_file);
                this.eventPublisher.publish(messageEvent);
            }
        }
        // Published on every path, cancelled or not, and after any message event from the branches
        // above.
        DownloadEvent downloadEvent = new DownloadEvent(currentBookInfo);
        this.eventPublisher.publish(downloadEvent);
    }
}
