/*
 * Runs the book-opening flow between the library screen, BookManager's engine and the reader
 * screen, and reports every visible effect through IBookOpenInteractorCallback. openBook does one
 * of three things: it hands a PDF to an external app, moves a book already open in the reader to
 * its saved position, or starts an engine open. For an engine open, the engine's OPENBOOK
 * notification then reaches processBookEngineEvent. That method syncs book details and calls
 * onBookOpenedSuccessfully, which runs any metadata migration before openReaderAfterDelay shows
 * the reader. openStartTime and pendingBookInfo, set by openBook, are read later to drop repeated
 * taps and to time the reader's appearance.
 */
package com.zalratec.books.interactors.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.book.ReadProgressInfo;
import com.zalratec.books.data.book.enginemigration.MigrationObjectsFactory;
import com.zalratec.books.data.book.enginemigration.OldEngineMetadataUpdater;
import com.zalratec.books.gui.misc.PdfReaderAppController;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.SystemUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;

public class BookOpenInteractor
{
	public interface IBookOpenInteractorCallback
	{
		void onOpenedBookDataSavedToDB(@NonNull Book book);

		void onBookOpened();

		void onLoadBookPropertiesException(@NonNull BookInfo newBookInfo,
		                                   @NonNull Throwable e);

		void openBookInPdfApp(@NonNull BookInfo bookInfo);

		void changeReaderSplashScreenVisibility(boolean visible);

		void hideOpeningBookFragment();

		/**
		 * Every call in this class passes false for closeScreenOnClick.
		 */
		void showMessage(@NonNull String message, boolean closeScreenOnClick);

		void showMessage(@StringRes int messageId, boolean closeScreenOnClick);

		void showMessage(@StringRes int messageId, boolean closeScreenOnClick, Object... formatArgs);

		/**
		 * Вызывается когда нужно плавно перейти на ридер
		 */
		void openReaderScreen(String sourceWhereBookWasOpenedFromStatTag);

		/**
		 * Called for an engine ERROR on a PDF-app book on API 21 to 27, in place of the plain
		 * error message.
		 */
		void showDialogForRestartApp(@StringRes int titleId,
		                             @StringRes int messageId);
	}

	@NonNull
	public final Context context;

	@NonNull
	public final BookManager bookManager;

	@NonNull
	public final IBookOpenInteractorCallback callback;

	@NonNull
	public final StatisticsHelper statisticsHelper;

	/**
	 * Tag handed to openReaderScreen; it goes back to this default after each
	 * openReaderAfterDelay, so a tag set by setOpenBookFromStatsTag serves one open only.
	 */
	@NonNull
	public String statsTag = "Книги";

	@NonNull
	public final SystemUtils systemUtils = new SystemUtils();

	/**
	 * Время открытия книги. Замеряем сколько на самом деле прошло, если меньше N миллисекунд,
	 * ждем что бы минимум открывалось окно загрузки.
	 */
	public long openStartTime = 0;

	/**
	 * Информация о книге, которую хотим открыть. Книга в процессе открытия и если с того
	 * времени прошло меньше 1300 мс, повторное нажатие на ту же книгу игнорируется.
	 */
	@Nullable
	public BookInfo pendingBookInfo;

	@Nullable
	public Disposable subscription;

	@Nullable
	public MigrationObjectsFactory migrationObjectsFactory;

	/**
	 * Updater for the book being opened; replaced on each successful open and set to null once
	 * openReaderAfterDelay runs.
	 */
	@Nullable
	public OldEngineMetadataUpdater metadataUpdater;


	public BookOpenInteractor(@NonNull Context context,
	                          @NonNull BookManager bookManager,
	                          @NonNull IBookOpenInteractorCallback callback,
	                          @NonNull StatisticsHelper statisticsHelper)
	{
		this.context = context;
		this.bookManager = bookManager;
		this.callback = callback;
		this.statisticsHelper = statisticsHelper;
	}

	public void openBook(@NonNull BookInfo bookInfo,
	                     boolean isFromCompareMode)
	{
		String bookTitle = bookInfo.getTitle();

		// Repeat-tap guard: the pending book is kept only while at most 1300 ms have passed since
		// the last engine open started. With openStartTime 10 000 and a tap at 11 000 (1000 ms),
		// the pending book stays and a second tap on it is ignored below. A tap at 11 400 (1400
		// ms) clears it. openStartTime starts at 0, so the first call always clears it.
		long currentTimeMillis = System.currentTimeMillis();
		long openBookDuration = currentTimeMillis - openStartTime;

		if (openBookDuration > 1300)
		{
			pendingBookInfo = null;
		}

		Book currentBook = bookManager.getCurrentBook();

		// External-PDF books bypass the engine: only a readable regular file goes to the callback,
		// otherwise the failed-to-open message names the path. The splash is not touched on this
		// path.
		if (bookInfo.shouldOpenExternalPdf())
		{
			File file = new File(bookInfo.getFilePath());

			if (file.isFile() && file.exists() && file.canRead())
			{
				callback.openBookInPdfApp(bookInfo);
			}
			else
			{
				callback.showMessage(R.string.err_failed_to_open_book,
						false, bookInfo.getFilePath());
			}
		}
		else
		{
			// The existence result is stored on the book even when it is false, before the early
			// return.
			boolean isFileExists = bookManager.checkBookFileExists(bookInfo);
			bookManager.saveBookFileExistsFlag(bookInfo, isFileExists);

			if (!isFileExists)
			{
				String filePath = bookInfo.getFilePath();

				callback.changeReaderSplashScreenVisibility(false);
				callback.showMessage(R.string.err_failed_to_open_book,
						false, filePath);

				return;
			}

			// Same content already opened and shown in the reader: nothing is reopened, the book
			// just jumps to the saved read position. Success reports onBookOpened; a failed
			// navigation only hides the splash.
			if (currentBook				!= null
					&& currentBook.getBookInfo().isTheSameInfoContent(bookInfo)
					&& currentBook.isOpened()
					&& bookManager.isReaderOpened())
			{
				if (currentBook.navigateToPosition(new ReadProgressInfo(bookInfo.getReadPosition()),
						false, false))
				{
					callback.onBookOpened();
				}
				else
				{
					callback.changeReaderSplashScreenVisibility(false);
				}
			}
			else if(pendingBookInfo == null || !pendingBookInfo.isTheSameInfoContent(bookInfo))
			{
				// Reached only when no open of an equal book is pending; a second tap on the same
				// book within 1300 ms falls through both branches and does nothing. The start time
				// is reset here so the later delay and timing log measure from this open.
				openStartTime = System.currentTimeMillis();

				if (!isFromCompareMode)
					showReaderSplashScreen();

				String filePath = bookInfo.getFilePath();

				try
				{
					// Set before the open, so an exception still leaves it pending and blocks
					// another tap on the same book for 1300 ms.
					pendingBookInfo = bookInfo;
					Book book = bookManager.openBook(bookInfo);

					if (book == null)
					{
						callback.showMessage(R.string.err_failed_to_open_book_unknown_error,
								false);

						callback.changeReaderSplashScreenVisibility(false);
					}
					else
					{
						// The reader is not shown here; in this class that follows the engine's
						// OPENBOOK notification through processBookEngineEvent.
						book.initializeBookStatistic(new ReadProgressInfo(bookInfo.getReadPosition()));
					}
				}
				catch (FileNotFoundException e)
				{
					callback.changeReaderSplashScreenVisibility(false);
					callback.showMessage(R.string.err_failed_to_open_book,
							false, filePath);
				}
			}
		}
	}

	public void showReaderSplashScreen()
	{
		callback.changeReaderSplashScreenVisibility(true);
	}

	public void setOpenBookFromStatsTag(@NonNull String statsTag)
	{
		this.statsTag = statsTag;
	}

	public final void openReaderAfterDelay(@NonNull Book book)
	{
		metadataUpdater = null;

		// Measured from openStartTime, so it spans the engine open, the details sync and the
		// metadata update; logged with the file's extension and size.
		long openBookDuration = System.currentTimeMillis() - openStartTime;
		statisticsHelper.
				logBookReaderOpeningTime(book.getBookInfo().getFileExtension(),
						book.getBookInfo().getFileSize(), openBookDuration);

		// The reader appears no sooner than 200 ms after the open began: at 80 ms it opens after a
		// further 120 ms on the main thread, at 350 ms it opens at once.
		if(openBookDuration > 200)
		{
			callback.openReaderScreen(statsTag);
		}
		else
		{
			// The tag is taken now, as it is reset below before the reader opens.
			final String openStatsTag = statsTag;
			systemUtils.executeInMainThreadDelayed(() -> callback.openReaderScreen(openStatsTag),
					200 - openBookDuration);
		}

		statsTag = "Книги";
	}

	public void onBookOpenedSuccessfully(@NonNull Context context,
	                                     @NonNull Book book)
	{
		// Each branch ends in openReaderAfterDelay, either directly or as the completion action
		// handed to the updater. For PDF-app books a needed metadata update only gets the
		// synchronous onOtherPositionsRecalculated call, then the reader opens at once.
		if (book.getBookInfo().isForPdfApp())
		{
			if (migrationObjectsFactory == null)
				migrationObjectsFactory = new MigrationObjectsFactory(context, bookManager);

			metadataUpdater = migrationObjectsFactory.createOldEngineMetadataUpdater(book);

			if(metadataUpdater.shouldUpdateMetadata())
			{
				metadataUpdater.onOtherPositionsRecalculated();
			}

			openReaderAfterDelay(book);
		}
		else
		{
			if (migrationObjectsFactory == null)
				migrationObjectsFactory = new MigrationObjectsFactory(context, bookManager);

			metadataUpdater = migrationObjectsFactory.createOldEngineMetadataUpdater(book);

			// Other books wait for the full metadata update. Without one, a book with quotes first
			// has its web quotes updated, and only a book with no quotes opens straight away.
			if (metadataUpdater.shouldUpdateMetadata())
			{
				metadataUpdater.update(() -> openReaderAfterDelay(book));
			}
			else
			{
				if (!book.getQuotes().isEmpty())
				{
					metadataUpdater.updateWebQuotes(() -> openReaderAfterDelay(book));
				}
				else
				{
					openReaderAfterDelay(book);
				}
			}
		}
	}

	public void openPdfReader(@NonNull FragmentActivity activity, int changedBookId, BookInfo info)
	{
		boolean bookWasOpened = false;
		// Launch needs book info and a live activity; isDestroyed exists only from API 17, so
		// older devices check isFinishing alone.
		if (info != null && !activity.isFinishing() &&
				(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()))
		{
			PdfReaderAppController readerAppController = new PdfReaderAppController(activity);
			bookWasOpened = readerAppController.openInPdfApp(activity,
					changedBookId, info.getFilePath(), info.getFileExtension(),
					null, info.getId());

			// The last-action date is saved only after a successful launch, on the io scheduler,
			// and its errors are only printed.
			if (bookWasOpened)
			{
				// ставим дату последнего открытия
				bookManager.saveLastActionDateTimeAsync(info.getId(), System.currentTimeMillis())
						.subscribeOn(Schedulers.io()).subscribe(() -> {}, Throwable::printStackTrace);
			}
		}

		// The splash stays up only when the PDF app was launched; any failed precondition or
		// launch hides it.
		callback.changeReaderSplashScreenVisibility(bookWasOpened);
	}

	public void onReturnFromPdfReader(@NonNull Context context,
	                                  int requestCode, @Nullable Intent data)
	{
		PdfReaderAppController pdfReaderAppController = new PdfReaderAppController(context);
		pdfReaderAppController.onActivityResult(context, requestCode, data);

		callback.changeReaderSplashScreenVisibility(false);
	}

	public void onReturnFromReader()
	{
	}

	public void processBookEngineEvent(final EngBookMyType.TAL_NOTIFY_ID id,
	                                   EngBookMyType.TAL_NOTIFY_RESULT result)
	{
		bookManager.engBookGetMessage(id, result);

		if(id == EngBookMyType.TAL_NOTIFY_ID.OPENBOOK)
		{
			if(result == EngBookMyType.TAL_NOTIFY_RESULT.OK)
			{
				// The details sync runs on the io scheduler and its result is handled on the main
				// thread, where onBookOpenedSuccessfully gets the manager's current book. A sync
				// error hides the splash and shows the engine error message.
				subscription = bookManager.synchronizeBookDetails()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(synced -> onBookOpenedSuccessfully(context, bookManager.getCurrentBook()),
								error -> {
									callback.changeReaderSplashScreenVisibility(false);
									callback.showMessage(R.string.err_failed_to_open_book_engine_error, false);
								});
			}
			else if(result == EngBookMyType.TAL_NOTIFY_RESULT.ERROR)
			{
				callback.changeReaderSplashScreenVisibility(false);
				Book book = bookManager.getCurrentBook();

				// LOLLIPOP to O_MR1 is API 21 to 27; with no current book, or a book not for the
				// PDF app, the plain error message is shown instead.
				boolean isPdfForAPINot26 =(book != null)
						&& book.getBookInfo().isForPdfApp()
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
						&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1;

                if(isPdfForAPINot26)
                {
	                callback.showDialogForRestartApp(R.string.titleRestartAppOnOpenPdfError,
			                R.string.msgRestartAppOnOpenPdfError);
                }
                else
                {
                    callback.showMessage(R.string.err_failed_to_open_book_engine_error,
		                    false);
                }
			}
			else if(result == EngBookMyType.TAL_NOTIFY_RESULT.EXCEPT)
			{
				// After the message the engine's book is closed; OPENBOOK results other than OK,
				// ERROR and EXCEPT change nothing here.
				callback.changeReaderSplashScreenVisibility(false);
				callback.showMessage(R.string.err_failed_to_open_book_book_engine_exception, false);
				bookManager.getBookEngine().closeBook();
			}
		}
	}
}
