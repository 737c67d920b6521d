package unnamed;

import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.LibraryFragment;
import com.zalratec.books.gui.fragments.ReaderCallbacks;
import com.zalratec.books.gui.views.LastReadBookBlock;

/**
 * One listener per action of the block; kind picks the action, and every branch does nothing
 * without its listener or book.
 */
public final class LastReadBookClickListener implements View.OnClickListener {
    public final int kind;
    public final LastReadBookBlock block;

    public LastReadBookClickListener(LastReadBookBlock lastReadBookBlock, int i) {
        this.kind = i;
        this.block = lastReadBookBlock;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                LastReadBookListener listener = this.block.clickListener;
                if (listener != null) {
                    ((ReaderCallbacks) listener).onActionClick();
                    return;
                }
                return;
            }
            case 1: {
                LastReadBookListener listener = this.block.clickListener;
                if (listener != null) {
                    ReaderCallbacks readerCallbacks = (ReaderCallbacks) listener;
                    // Opens the book stored in the callbacks, not block.book, which this kind does
                    // not check.
                    LibraryFragment.openBook((LibraryFragment) readerCallbacks.fragment, (BookInfo) readerCallbacks.book);
                    return;
                }
                return;
            }
            case 2: {
                LastReadBookBlock lastReadBookBlock = this.block;
                LastReadBookListener listener = lastReadBookBlock.clickListener;
                // Unlike kind 1, this also requires block.book, though the opened book still comes
                // from the callbacks.
                if (listener != null && lastReadBookBlock.book != null) {
                    ReaderCallbacks readerCallbacks = (ReaderCallbacks) listener;
                    LibraryFragment.openBook((LibraryFragment) readerCallbacks.fragment, (BookInfo) readerCallbacks.book);
                    return;
                }
                return;
            }
            default:
                if (this.block.book != null) {
                    // The dialog helper is created on first use and reused afterwards.
                    if (this.block.helper == null) {
                        this.block.helper = new AlertDialogFragment();
                    }
                    LastReadBookBlock lastReadBookBlock = this.block;
                    FileStatus fileStatus = lastReadBookBlock.book.fileStatus;
                    // Only UNKNOWN and NOT_EXIST show a dialog; EXIST does nothing.
                    if (fileStatus == FileStatus.UNKNOWN) {
                        lastReadBookBlock.helper.showOkDialog(lastReadBookBlock.getContext(), R.string.tvPopupFileNotFoundLocalAndCloudStatusUnknown);
                        return;
                    } else if (fileStatus == FileStatus.NOT_EXIST) {
                        lastReadBookBlock.helper.showOkDialog(lastReadBookBlock.getContext(), R.string.tvPopupFileNotFoundInCloudAndLocal);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
