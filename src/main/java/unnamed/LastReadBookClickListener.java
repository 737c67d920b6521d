/*
 * Click handler for a last-read-book block whose kind picks the action. Kinds 0 to 2 forward
 * cancel-download, download and continue-reading clicks to the block's listener when one is set.
 * Any other kind explains, in an OK dialog, why the book's file cannot be found, based on the
 * book's last cloud sync status. Fields of the block are read at click time, so a listener or book
 * assigned after this handler is built is still seen.
 */
package unnamed;

import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.gui.views.LastReadBookBlock;

public final class LastReadBookClickListener implements View.OnClickListener {
    public final int kind;
    public final LastReadBookBlock block;

    public LastReadBookClickListener(LastReadBookBlock lastReadBookBlock, int kind) {
        this.kind = kind;
        this.block = lastReadBookBlock;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                LastReadBookBlock.LastReadBlockClickListener listener = this.block.clickListener;
                if (listener != null) {
                    listener.onCancelDownloadClick();
                }
                return;
            }
            case 1: {
                LastReadBookBlock.LastReadBlockClickListener listener = this.block.clickListener;
                if (listener != null) {
                    listener.onDownloadBookClick();
                }
                return;
            }
            case 2: {
                LastReadBookBlock lastReadBookBlock = this.block;
                LastReadBookBlock.LastReadBlockClickListener listener = lastReadBookBlock.clickListener;
                // Unlike kind 1, this also requires block.book.
                if (listener != null && lastReadBookBlock.book != null) {
                    listener.onContinueReadingClick();
                }
                return;
            }
            default:
                // Without a book there is no sync status to report, so the click does nothing.
                if (this.block.book != null) {
                    // The dialog helper is created on first need and kept on the block, so later
                    // clicks reuse the same instance.
                    if (this.block.helper == null) {
                        this.block.helper = new AlertDialogFragment();
                    }
                    LastReadBookBlock lastReadBookBlock = this.block;
                    BookCloudFileStatus fileStatus = lastReadBookBlock.book.getLastFileSyncStatus();
                    // Only UNKNOWN and NOT_EXIST get a dialog, each with its own message; any
                    // other sync status leaves the click silent.
                    if (fileStatus == BookCloudFileStatus.UNKNOWN) {
                        lastReadBookBlock.helper.showOkDialog(lastReadBookBlock.getContext(), R.string.tvPopupFileNotFoundLocalAndCloudStatusUnknown);
                    } else if (fileStatus == BookCloudFileStatus.NOT_EXIST) {
                        lastReadBookBlock.helper.showOkDialog(lastReadBookBlock.getContext(), R.string.tvPopupFileNotFoundInCloudAndLocal);
                    }
                }
        }
    }
}
