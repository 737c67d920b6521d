/*
 * Routes a tap on a book row to one action, checked in a fixed order. A server book with no
 * persistent id opens its partner web page. In multi-select mode the tap toggles the book's
 * selection. A cloud book either opens, shows a dialog explaining why it cannot be found, or
 * starts a download. Any other book opens or reports a missing file. Selection changes are written
 * straight into the shared multi-select interactor's set and counter, then pushed to the views
 * through its refreshView.
 */
package com.zalratec.books.interactors.actions;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.activities.WebBrowserActivity;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.interactors.alertdialogs.PlainInfoDialogCreator;
import com.zalratec.books.utils.TextUtils;

import java.io.File;

/**
 * Processes clicks on a list view item.
 */
public class BookListItemClickInteractor
{
    public final PlainInfoDialogCreator infoDialogCreator = new PlainInfoDialogCreator();
    @NonNull
    public final BookListMultiSelectInteractor multiSelectInteractor;
    public final IBookItemClickCallback itemClickCallback;

    public BookListItemClickInteractor(
            @NonNull BookListMultiSelectInteractor multiSelectInteractor,
            @NonNull IBookItemClickCallback itemClickCallback)
    {
        this.multiSelectInteractor = multiSelectInteractor;
        this.itemClickCallback = itemClickCallback;
    }

    public void onBookItemLongClicked(
            @NonNull BookInfo bookInfo)
    {
    }

    public void onBookItemClick(
            @Nullable Activity activity,
            @NonNull BookInfo bookInfo,
            @NonNull BookDownloadInteractor downloadInteractor)
    {
        // With a null activity nothing happens, not even a selection toggle.
        if (activity != null)
        {
            // This check comes before the multi-select check, so such books open their page even
            // in multi-select mode.
            if (bookInfo.hasServerId() && !bookInfo.hasPersistentId())
            {
                // Without a partner id there is no page to build, so a short toast reports the
                // failure.
                if (!TextUtils.isEmpty(bookInfo.getPartnerBookId()))
                {
                    Resources resources = activity.getResources();
                    String bookPageUrl = resources.getString(
                            R.string.litres_partner_book_link,
                            bookInfo.getPartnerBookId());
                    WebBrowserActivity.Companion.start(activity, bookPageUrl);
                } else
                {
                    Toast.makeText(activity, R.string.err_failed_to_open_book_page, Toast.LENGTH_SHORT).show();
                }
            } else if (multiSelectInteractor.isMultiSelectModeEnabled())
            {
                // toggle selection of the clicked book
                if (bookInfo.hasPersistentId())
                {
                    // Books without a persistent id are never toggled, and no refresh is sent for
                    // them.
                    long bookId = bookInfo.getId();
                    if (multiSelectInteractor.selectedBookIds.contains(bookId))
                    {
                        multiSelectInteractor.selectedBookIds.remove(bookId);
                        // The counter is decremented only while it is positive, so it stays at
                        // zero or above.
                        if (multiSelectInteractor.selectedItemsCount > 0)
                            multiSelectInteractor.selectedItemsCount--;
                    } else
                    {
                        multiSelectInteractor.selectedBookIds.add(bookId);
                        multiSelectInteractor.selectedItemsCount++;
                    }

                    multiSelectInteractor.refreshView();
                }
            } else if (bookInfo.getCloudId() != null)
            {
                // A local copy is used only if its file is still on disk. Otherwise the last cloud
                // sync status decides between two explanatory dialogs and a download.
                if (bookInfo.hasLocalCopy()
                        && new File(bookInfo.getFilePath()).exists())
                {
                    itemClickCallback.openBook(bookInfo);
                } else if (bookInfo.getLastFileSyncStatus() == BookCloudFileStatus.UNKNOWN)
                {
                    infoDialogCreator.showInfoDialog(activity,
                            R.string.tvPopupFileNotFoundLocalAndCloudStatusUnknown);
                } else if (bookInfo.getLastFileSyncStatus() == BookCloudFileStatus.NOT_EXIST)
                {
                    infoDialogCreator.showInfoDialog(activity,
                            R.string.tvPopupFileNotFoundInCloudAndLocal);
                } else
                {
                    downloadInteractor.downloadCloudBook(activity, bookInfo);
                }
            } else
            {
                // Books with no cloud id depend on the local file alone.
                if (!bookInfo.isBookFileExists())
                {
                    itemClickCallback.onNonExistingBookClick();
                } else
                {
                    itemClickCallback.openBook(bookInfo);
                }
            }
        }
    }
}
