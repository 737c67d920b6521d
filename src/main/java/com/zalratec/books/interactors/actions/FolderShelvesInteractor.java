/*
 * Keeps shelves tied to storage folders. A shelf is created or restored from a folder path, with a
 * name built from the path's last part, and deleted with or without its books through
 * DeleteBookInteractor. syncFolderShelf deletes shelf books whose files are gone, imports the
 * folder's book files through FileImportInteractor and links each newly added book to the shelf,
 * passing each import progress result on. The last import summary is handed to a repository for
 * storage.
 */
package com.zalratec.books.interactors.actions;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalratec.books.R;
import com.zalratec.books.common.Optional;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.importfileinfo.IFileImportSummaryRepository;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.gui.views.viewcontroller.FileImportSummary;
import com.zalratec.books.interactors.FileImportInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.utils.TextUtils;
import com.zalratec.books.utils.files.importdto.DbSuppliedFileImportCounter;
import com.zalratec.books.utils.files.importdto.FileImportCounter;
import com.zalratec.books.utils.files.importdto.FileImportSummaryResult;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import unnamed.DebugLog;

public class FolderShelvesInteractor
{
	@NonNull
	public final Context context;

	@NonNull
	public final ShelvesManager shelvesManager;

	@NonNull
	public final BookManager bookManager;

	@NonNull
	public final FileImportInteractor fileImportInteractor;

	@NonNull
	public final DeleteBookInteractor deleteBookInteractor;

	@NonNull
	public final IFileImportSummaryRepository importSummaryRepository;

	public FolderShelvesInteractor(@NonNull Context context,
	                               @NonNull BookManager bookManager,
	                               @NonNull ShelvesManager shelvesManager,
	                               @NonNull FileImportInteractor fileImportInteractor,
	                               @NonNull DeleteBookInteractor deleteBookInteractor,
	                               @NonNull IFileImportSummaryRepository importSummaryRepository)
	{
		this.context = context;
		this.bookManager = bookManager;
		this.shelvesManager = shelvesManager;
		this.fileImportInteractor = fileImportInteractor;
		this.deleteBookInteractor = deleteBookInteractor;
		this.importSummaryRepository = importSummaryRepository;
	}

	public Single<Optional<ShelfRecord>> createNewFolderShelf(@NonNull String folderPath)
	{
		// The name is the builder's starting text plus the path's last part with its leading
		// separator: "/sdcard/Books" gives "/Books". When TextUtils.isEmpty reports that part
		// empty, the whole path is used instead, and an empty path appends nothing.
		StringBuilder shelfNameBuilder = DebugLog.newStringBuilder("...");

		if (!TextUtils.isEmpty(folderPath))
		{
			int index = folderPath.lastIndexOf(File.separator);
			String folderName = "";

			if (index >= 0)
			{
				folderName = folderPath.substring(index);
			}

			if (TextUtils.isEmpty(folderName))
			{
				folderName = folderPath;
			}

			shelfNameBuilder.append(folderName);
		}

		String shelfName = shelfNameBuilder.toString();

		return shelvesManager.createOrRestoreFolderShelf(folderPath, shelfName);
	}

	/**
	 * With removeBooks, the shelf's books are deleted first, and the same folderBooks list is
	 * used for the deletion and the deleted ids. A false result empties the stream, so
	 * toSingle fails with NoSuchElementException.
	 */
	public Single<Boolean> deleteFolderShelf(@NonNull ShelfRecord shelfRecord,
	                                         boolean removeBooks)
	{
		if (removeBooks)
		{
			// Filled inside the first flatMap so later steps, which only see the delete result,
			// can still reach the shelf's books; each call gets its own list.
			List<BookInfo> folderBooks = new ArrayList<>();

			return shelvesManager.getShelfBooks(shelfRecord.getRecordId())
					.flatMap(books -> {
						// Deletes the folder's books, then the shelf itself.
						folderBooks.addAll(books);
						return deleteBookInteractor.deleteBooksWithIds(bookIds(books))
								.flatMap(deletedIds -> shelvesManager.deleteShelf(shelfRecord));
					})
					.filter(aBoolean -> aBoolean)
					.map(aBoolean -> bookIds(folderBooks))
					.map(deletedIds -> true)
					.toSingle();
		}
		else
		{
			// Without removeBooks no book deletion is requested, and the shelf delete result is
			// returned as is.
			return shelvesManager.deleteShelf(shelfRecord);
		}
	}

	/**
	 * Equal ids collapse and an empty list gives an empty set; used both for deletion and for the
	 * sync's missing-file check.
	 */
	public Set<Long> bookIds(@NonNull List<BookInfo> books)
	{
		Set<Long> ids = new HashSet<>();
		for (BookInfo book : books)
		{
			ids.add(book.getId());
		}
		return ids;
	}

	public Single<List<ShelfRecord>> getAllFolderShelves()
	{
		// Folder shelves are selected by the literal type code 2.
		return shelvesManager.loadAllShelvesWithType(2);
	}

	public void onImportCompleteWithResult(@NonNull FileImportSummary importSummary)
	{
		// Only stored here; nothing in this class reads the summary back.
		importSummaryRepository.saveLastImportSummary(importSummary);
	}

	public Flowable<FileImportSummaryResult> syncFolderShelf(@NonNull ShelfRecord folderShelf)
	{
		return shelvesManager.getShelfBooks(folderShelf.getRecordId())
				.map(this::bookIds)
				// The shelf's books whose files are gone from the folder are deleted by id.
				.map(bookIds -> {
					Set<Long> missingBookIds = new HashSet<>();
					for (Long bookId : bookIds)
					{
						BookInfo book = bookManager.getBookById(bookId, false);
						// One lookup per shelf book. A book counts as missing when the lookup
						// returns null, it has no path, or its file no longer exists; only ids go
						// on to deletion.
						if (book == null || book.getFilePath() == null || !new File(book.getFilePath()).exists())
						{
							missingBookIds.add(bookId);
						}
					}
					return missingBookIds;
				})
				.flatMap(deleteBookInteractor::deleteBooksWithIds)
				.toFlowable()
				// The folder's books and archives (not its fonts) are then imported onto the shelf.
				.flatMap(deletedIds -> {
					// The allowed extensions come from a string-array resource that is read afresh
					// on each sync.
					Set<String> extensions = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.file_formats_search_filter_folder_shelf)));
					// The scan covers the shelf's chained folder path, and the shelf's name and
					// record id go along with the extension set.
					return fileImportInteractor.startSearchFilesOnlyInTargetDir(bookManager,
							folderShelf.getChainedFolderPath(), Collections.emptySet(), extensions,
							folderShelf.getName(), folderShelf.getRecordId());
				})
				// The books the import has added so far are put on the folder shelf (links that
				// exist are skipped), then the progress goes on.
				.flatMap(result -> {
					Set<Long> addedIds = new HashSet<>();
					for (FileImportCounter counter : result.getCounters())
					{
						if (counter instanceof DbSuppliedFileImportCounter)
						{
							// Only counters of this subtype report the database ids of added
							// files; other counters add nothing.
							addedIds.addAll(((DbSuppliedFileImportCounter) counter).getAddedDbFileIdSet());
						}
					}
					// The progress result is re-emitted after the add completes, whatever the add
					// returns.
					return shelvesManager.addBooksToShelves(addedIds, Collections.singleton(folderShelf.getRecordId()))
							.map(added -> result).toFlowable();
				});
	}

}
