/*
 * Converts sync records between database entities and their transfer objects in both directions,
 * with the kind number picking the entity: 0 quotes, 1 authors, 2 books, 3 bookmarks, 4 files, and
 * any other value shelves. fromDto and toDto switch on the same numbering, so a mapper built with
 * one kind must receive only that kind's objects, or the casts throw ClassCastException. The
 * per-entity static helpers do the heavier conversions and can also be called directly.
 * toBookSyncDto reuses fileToFileDto for both the book file and the cover file.
 */
package unnamed;

import android.util.Log;

import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.BookFromStore;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.synchronization.dto.AuthorSyncDto;
import com.zalratec.books.data.db.synchronization.dto.BookSyncDto;
import com.zalratec.books.data.db.synchronization.dto.BookmarkSyncDto;
import com.zalratec.books.data.db.synchronization.dto.FileDto;
import com.zalratec.books.data.db.synchronization.dto.QuoteSyncDto;
import com.zalratec.books.data.db.synchronization.dto.ShelfSyncDto;

import java.util.ArrayList;
import java.util.UUID;

public final class SyncDtoMapper extends ColorResources {

	/**
	 * Set once in the constructor; it selects the branch in both conversion methods.
	 */
	public final int kind;

	public SyncDtoMapper(int kind) { super(8); this.kind = kind; }

	@Override
	public final Object fromDto(Object value) {
		switch(this.kind) {
			case 0: {
				QuoteSyncDto dto = (QuoteSyncDto)value;
				Quote quote = new Quote();
				quote.setLength(dto.getLength());
				quote.setSelectedText(dto.getSelectedText());
				quote.setPosition(dto.getPosition());
				quote.setPositionWeb(dto.getPositionWeb());
				quote.setUserComment(dto.getUserComment());
				quote.setDeleted(dto.isDeleted());
				quote.setUuid(dto.getUuid());
				quote.setCreationDate(dto.getCreationDate());
				quote.setLastUpdate(dto.getLastUpdate());
				try {
					// A missing color falls back to BLUE. An IllegalArgumentException here is only
					// logged, and the quote is still returned without a color set.
					quote.setQuoteColor(dto.getQuoteColor() != null ? dto.getQuoteColor() : QuoteColor.BLUE);
				} catch (IllegalArgumentException e) {
					Log.e(SyncDtoMapper.class.getSimpleName(), "Wrong color name");
				}
				return quote;
			}
			case 1:
				return toAuthor((AuthorSyncDto)value);
			case 2:
				return toBookRecord((BookSyncDto)value);
			case 3: {
				BookmarkSyncDto dto = (BookmarkSyncDto)value;
				// The position is unboxed with intValue(), so a DTO without a position throws
				// NullPointerException. The first constructor argument is left null.
				Bookmark bookmark = new Bookmark(null, dto.getPosition().intValue(), dto.getChapterName(), dto.getName());
				bookmark.setAncient(dto.isAncient());
				bookmark.setCreationDate(dto.getCreationDate());
				bookmark.setLastUpdate(dto.getLastUpdate());
				bookmark.setUuid(dto.getUuid());
				bookmark.setDeleted(dto.isDeleted());
				return bookmark;
			}
			case 4:
				return toFileRecord((FileDto)value);
			default:
				return toShelfRecord((ShelfSyncDto)value);
		}
	}

	@Override
	public final Object toDto(Object value) {
		switch(this.kind) {
			case 0: {
				Quote quote = (Quote)value;
				QuoteSyncDto dto = new QuoteSyncDto();
				dto.setCreationDate(quote.getCreationDate());
				dto.setLastUpdate(quote.getLastUpdate());
				dto.setUuid(quote.getUuid());
				dto.setDeleted(quote.getDeleted());
				dto.setLength(quote.getLength());
				dto.setPosition(quote.getPosition());
				dto.setSelectedText(quote.getSelectedText());
				dto.setUserComment(quote.getUserComment());
				// Copied as is, so a null color stays null, unlike fromDto, which substitutes
				// BLUE.
				dto.setQuoteColor(quote.getQuoteColor());
				dto.setPositionWeb(quote.getPositionWeb());
				return dto;
			}
			case 1: {
				Author author = (Author)value;
				AuthorSyncDto dto = new AuthorSyncDto();
				dto.setName(author.getName());
				dto.setCreationDate(author.getCreationDate());
				dto.setLastUpdate(author.getLastUpdate());
				dto.setDeleted(author.getDeleted());
				dto.setUuid(author.getUuid());
				return dto;
			}
			case 2:
				return toBookSyncDto((BookRecord)value);
			case 3: {
				Bookmark bookmark = (Bookmark)value;
				BookmarkSyncDto dto = new BookmarkSyncDto();
				dto.setCreationDate(bookmark.getCreationDate());
				dto.setLastUpdate(bookmark.getLastUpdate());
				dto.setUuid(bookmark.getUuid());
				dto.setDeleted(bookmark.getDeleted());
				dto.setChapterName(bookmark.getChapterName());
				dto.setName(bookmark.getName());
				dto.setPosition(bookmark.getPosition());
				dto.setAncient(bookmark.isAncient());
				return dto;
			}
			case 4:
				return fileToFileDto((FileRecord)value);
			default: {
				ShelfRecord record = (ShelfRecord)value;
				ShelfSyncDto dto = new ShelfSyncDto();
				dto.setName(record.getName());
				dto.setHidden(record.getHidden());
				dto.setShelfType(record.getShelfType());
				// Book membership is not copied; the DTO always carries a new, empty book uuid
				// list.
				dto.setBooksUuids(new ArrayList<>());
				dto.setCreationDate(record.getCreationDate());
				dto.setDeleted(record.getDeleted());
				dto.setLastUpdate(record.getLastUpdate());
				dto.setUuid(record.getUuid());
				dto.setUpdateBooksDate(record.getUpdateBooksDate());
				return dto;
			}
		}
	}

	/**
	 * Field-by-field copy with no defaults; nulls pass through unchanged. It serves kind 4 as well
	 * as the book and cover files of toBookSyncDto.
	 */
	public static FileDto fileToFileDto(FileRecord record) {
		FileDto dto = new FileDto();
		dto.setCreationDate(record.getCreationDate());
		dto.setLastUpdate(record.getLastUpdate());
		dto.setUuid(record.getUuid());
		dto.setDeleted(record.getDeleted());
		dto.setCloudFileId(record.getCloudFileId());
		dto.setExtension(record.getExtension());
		dto.setName(record.getName());
		dto.setSize(record.getSize());
		return dto;
	}

	public static FileRecord toFileRecord(FileDto dto) {
		// The third constructor argument is an empty string and the last is false, and the sync
		// status starts as UNKNOWN.
		FileRecord record = new FileRecord(dto.getName(), dto.getExtension(), "", dto.getSize(), false);
		record.setCreationDate(dto.getCreationDate());
		record.setDeleted(dto.isDeleted());
		record.setLastUpdate(dto.getLastUpdate());
		record.setUuid(dto.getUuid());
		record.setCloudFileId(dto.getCloudFileId());
		record.setLastSyncStatus(FileExistence.UNKNOWN);
		return record;
	}

	public static Author toAuthor(AuthorSyncDto dto) {
		Author author = new Author();
		String uuid;
		// A missing uuid or date is filled in rather than copied as null: a random UUID, and the
		// current time in milliseconds for creation and last update. Two dates filled this way
		// come from separate clock reads and can differ slightly.
		if(dto.getUuid() == null) {
			uuid = UUID.randomUUID().toString();
		} else {
			uuid = dto.getUuid();
		}

		author.setUuid(uuid);
		long time;
		if(dto.getCreationDate() == null) {
			time = System.currentTimeMillis();
		} else {
			time = dto.getCreationDate().longValue();
		}

		author.setCreationDate(time);
		if(dto.getLastUpdate() == null) {
			time = System.currentTimeMillis();
		} else {
			time = dto.getLastUpdate().longValue();
		}

		author.setLastUpdate(time);
		author.setDeleted(dto.isDeleted());
		author.setName(dto.getName());
		return author;
	}

	public static ShelfRecord toShelfRecord(ShelfSyncDto dto) {
		ShelfRecord record = new ShelfRecord();
		record.setHidden(dto.getHidden());
		record.setName(dto.getName());
		record.setShelfType(dto.getShelfType());
		record.setCreationDate(dto.getCreationDate());
		record.setDeleted(dto.isDeleted());
		record.setLastUpdate(dto.getLastUpdate());
		record.setUuid(dto.getUuid());
		record.setUpdateBooksDate(dto.getUpdateBooksDate());
		return record;
	}

	public static BookRecord toBookRecord(BookSyncDto dto) {
		BookRecord record = new BookRecord();
		// A missing last action date becomes 0 rather than null.
		if(dto.getLastActionDate() != null) {
			record.setLastActionDate(dto.getLastActionDate());
		} else {
			record.setLastActionDate(0L);
		}

		record.setCreationDate(dto.getCreationDate());
		record.setLastUpdate(dto.getLastUpdate());
		record.setUuid(dto.getUuid());
		record.setDeleted(dto.isDeleted());
		record.setReadPosition(dto.getReadPosition());
		record.setMaxReadPosition(dto.getMaxReadPosition());
		record.setMaxPositionWeb(dto.getMaxPositionWeb());
		record.setOnFinishedShelfStartDate(dto.getOnFinishedShelfStartDate());
		record.setDefaultCoverParameters(dto.getDefaultCoverParameters());
		// Imported books always start with both flags false, whatever the sender held.
		Boolean no = Boolean.FALSE;
		record.setMarkAsDeleted(no);
		record.setHasFullSizedCover(no);
		// The title falls back to the book file's name, and is left unset if neither exists. The
		// book file is used for nothing else here, so no file record is attached.
		if(dto.getTitle() != null) {
			record.setTitle(dto.getTitle());
		} else if(dto.getBookFile() != null) {
			record.setTitle(dto.getBookFile().getName());
		}

		// A store link is created only when the DTO has a server id.
		if(dto.getServerId() != null) {
			BookFromStore bookFromStore = new BookFromStore(dto.getServerId());
			record.setBookFromStore(bookFromStore);
		}

		return record;
	}

	public static BookSyncDto toBookSyncDto(BookRecord record) {
		BookSyncDto dto = new BookSyncDto();
		dto.setCreationDate(record.getCreationDate());
		dto.setLastUpdate(record.getLastUpdate());
		dto.setUuid(record.getUuid());
		dto.setReadPosition(record.getReadPosition());
		dto.setMaxReadPosition(record.getMaxReadPosition());
		dto.setMaxPositionWeb(record.getMaxPositionWeb());
		dto.setUuid(record.getUuid());
		dto.setDeleted(record.getDeleted());
		// Filled from getStartTimeOnFinishedBooks, not from a getter with the matching name.
		dto.setOnFinishedShelfStartDate(record.getStartTimeOnFinishedBooks());
		dto.setTitle(record.getTitle());
		dto.setLastActionDate(record.getLastActionDate());
		dto.setDefaultCoverParameters(record.getDefaultCoverParameters());
		FileRecord file = record.getFile();
		// A book without a file sends neither bookFile nor cloudFileId.
		if(file != null) {
			dto.setBookFile(fileToFileDto(file));
			dto.setCloudFileId(file.getCloudFileId());
		}

		FileRecord coverPageFile = record.getCoverPageFile();
		// The cover is sent only once it has a cloud file id; a cover without one is omitted.
		if(coverPageFile != null && coverPageFile.getCloudFileId() != null) {
			dto.setCoverDto(fileToFileDto(coverPageFile));
		}

		if(record.getBookFromStore() != null) {
			dto.setServerId(record.getBookFromStore().getServerId());
		}

		return dto;
	}
}
