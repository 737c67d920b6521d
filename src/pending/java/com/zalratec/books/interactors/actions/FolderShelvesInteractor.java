package com.zalratec.books.interactors.actions;

import android.content.Context;

import androidx.annotation.NonNull;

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
import com.zalratec.books.utils.files.importdto.FileImportSummaryResult;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CollectDeletedBookIds;
import unnamed.DebugLog;
import unnamed.DeleteFolderBooks;
import unnamed.FinalizeFolderSync;
import unnamed.LoadFolderBooks;
import unnamed.MapShelfBooksToIds;
import unnamed.OnFolderDeleted;
import unnamed.ProcessImportSummaries;

/**
 * Manages shelves tied to storage folders: naming them, deleting them with or without their books,
 * and syncing their contents.
 */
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

	/**
	 * The name is a fixed prefix plus the part of the path from its last separator. A path without
	 * a separator is used whole, and an empty path gives the prefix alone.
	 */
	public Single<Optional<ShelfRecord>> createNewFolderShelf(@NonNull String folderPath)
	{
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

		return shelvesManager.createOrRestoreFolderShelf(shelfName, folderPath);
	}

	/**
	 * With removeBooks, the shelf's books are deleted first, and the same folderBooks list is
	 * handed to DeleteFolderBooks and CollectDeletedBookIds. A false result empties the stream, so
	 * toSingle fails with NoSuchElementException.
	 */
	public Single<Boolean> deleteFolderShelf(@NonNull ShelfRecord shelfRecord,
	                                         boolean removeBooks)
	{
		if (removeBooks)
		{
			List<BookInfo> folderBooks = new ArrayList<>();

			return shelvesManager.getShelfBooks(shelfRecord.getRecordId())
					.flatMap(new DeleteFolderBooks(this, folderBooks, shelfRecord))
					.filter(aBoolean -> aBoolean)
					.map(new CollectDeletedBookIds(this, folderBooks))
					.map(new OnFolderDeleted(this))
					.toSingle();
		}
		else
		{
			return shelvesManager.deleteShelf(shelfRecord);
		}
	}

	public Single<List<ShelfRecord>> getAllFolderShelves()
	{
		return shelvesManager.loadAllShelvesWithType(2);
	}

	public void onImportCompleteWithResult(@NonNull FileImportSummary importSummary)
	{
		importSummaryRepository.saveLastImportSummary(importSummary);
	}

	/**
	 * Steps run in order: shelf book ids are collected, folder books are loaded, and books are
	 * deleted by id. Each emitted import summary is then processed and finalized.
	 */
	public Flowable<FileImportSummaryResult> syncFolderShelf(@NonNull ShelfRecord folderShelf)
	{
		return shelvesManager.getShelfBooks(folderShelf.getRecordId())
				.map(new MapShelfBooksToIds(this))
				.flatMap(new LoadFolderBooks(this, folderShelf))
				.flatMap(deleteBookInteractor::deleteBooksWithIds)
				.toFlowable()
				.flatMap(new ProcessImportSummaries(this, folderShelf))
				.flatMap(new FinalizeFolderSync(this, folderShelf));
	}

}
