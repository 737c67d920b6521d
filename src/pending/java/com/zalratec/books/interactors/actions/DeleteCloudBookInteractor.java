/*
 * Deletes the cloud copies of books from all devices through CloudSyncManager, once the accounts
 * permission is granted. It logs a request statistic per book, then checks the permission. It
 * either deletes at once or asks for the permission through the given activity and deletes when it
 * is granted. A successful result is passed back to the cloud delegate on the main thread, and a
 * denial shows a short message.
 */
package com.zalratec.books.interactors.actions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.zalratec.books.R;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.data.ICompletionResultListener;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.utils.DynamicPermissionsHelper;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.SystemUtils;

import java.util.List;

@MainThread
public class DeleteCloudBookInteractor extends DeleteBookInteractor
{
	private static final String logTag = "DeleteCloudBookInteractor";
	@NonNull
	private final ICloudBookDeleteCallbacksDelegate callbacksDelegate2;
	private final StatisticsHelper statisticsHelper2;
	private final SystemUtils systemUtils;
	/**
	 * A separate copy of the context, because the base class keeps its own private. It is used for
	 * the permission check and the explanation string.
	 */
	private Context context;
	private CloudSyncManager cloudSyncManager;

	public DeleteCloudBookInteractor(@NonNull final Context context, @NonNull final BookManager bookManager,
	                                 @NonNull final CloudSyncManager cloudSyncManager,
	                                 @NonNull final StatisticsHelper statisticsHelper,
	                                 @NonNull final SystemUtils systemUtils,
	                                 @NonNull final ICloudBookDeleteCallbacksDelegate callbacksDelegate)
	{
		super(context, bookManager, statisticsHelper, callbacksDelegate);
		statisticsHelper2 = statisticsHelper;
		this.context = context;
		this.cloudSyncManager = cloudSyncManager;
		this.callbacksDelegate2 = callbacksDelegate;
		this.systemUtils = systemUtils;
	}

	public void deleteCloudBooks(@Nullable final Activity requestingActivity, @NonNull final List<BookInfo> books)
	{
		// An empty list does nothing: no statistics, no permission check and no deletion.
		if (books.size() > 0)
		{
			for (BookInfo book : books)
			{
				statisticsHelper2.logCloudBookDeleteRequest(book);
			}

			final ICompletionResultListener<Boolean> completionResultListener;

			// With no activity there is no result listener, so the deletion runs without any
			// success callback.
			if (requestingActivity != null)
			{
				completionResultListener = result -> onDeletionResult(requestingActivity, books, result);
			}
			else
			{
				completionResultListener = null;
			}

			// The explanation string is passed along with the GET_ACCOUNTS permission for use when
			// the permission is requested.
			DynamicPermissionsHelper cloudBooksDeletePermissionsHelper = new DynamicPermissionsHelper(
			Manifest.permission.GET_ACCOUNTS,
			context.getString(R.string.msg_request_get_accounts_delete_cloud_files_explanation), true);

			if (cloudBooksDeletePermissionsHelper.checkPermissionsAreGranted(context))
			{
				cloudSyncManager.removeBooksFromAllDevices(books, completionResultListener);
			}
			else
			{
				// Without an activity the permission cannot be requested. So when it is missing
				// nothing is deleted, and only the request statistics above were logged.
				if (requestingActivity != null)
					cloudBooksDeletePermissionsHelper.requestMissingPermissions(requestingActivity, 51,
					new DynamicPermissionsHelper.IPermissionRequestResultListener()
					{
						@Override
						public void onAllPermissionsGranted()
						{
							// Runs the same deletion, with the same listener, as the granted path
							// above.
							cloudSyncManager.removeBooksFromAllDevices(books, completionResultListener);
						}

						@Override
						public void onAnyPermissionDenied(boolean userSetDontAskAgain)
						{
							// Shown whether or not the user chose not to be asked again.
							callbacksDelegate2.showShortMessage(R.string.msg_request_get_accounts_delete_cloud_files_denied);
						}
					});
			}
		}
	}

	/**
	 * A null result counts as failure, so only an explicit true reaches the delegate.
	 */
	private void onDeletionResult(Activity context, List<BookInfo> books, Boolean isDeletionSuccessful)
	{
		// The callback is posted to the main thread, as this class is marked @MainThread. The
		// delegate is told only when deletion succeeded.
		if (Boolean.TRUE.equals(isDeletionSuccessful))
			systemUtils.executeInMainThread(() -> notifyCloudDataDeleted(context, books));
	}

	private void notifyCloudDataDeleted(Activity context, List<BookInfo> books)
	{
		// Passes the requesting activity and the original book list through unchanged.
		this.callbacksDelegate2.onCloudDataDeletedForSelectedBooks(context, books);
	}

	public interface ICloudBookDeleteCallbacksDelegate extends IBookDeleteCallbacksDelegate
	{
		void onCloudDataDeletedForSelectedBooks(@NonNull final Activity context,
		                                        @NonNull final List<BookInfo> books);

		void showShortMessage(@StringRes int messageId);
	}
}
