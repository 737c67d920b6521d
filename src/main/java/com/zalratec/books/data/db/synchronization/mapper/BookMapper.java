/*
 * Converts books between stored records and sync DTOs. Going out, it copies the scalar fields,
 * nests file and cover DTOs built with FileRecordMapper and sends the store's server id. Coming
 * in, it rebuilds the scalar fields and a store link that holds only the server id. It creates no
 * file or cover records from the DTO.
 */
package com.zalratec.books.data.db.synchronization.mapper;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.BookFromStore;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.synchronization.dto.BookSyncDto;

public class BookMapper extends AbstractDtoMapper<BookRecord, BookSyncDto> {
	@Override
	public BookSyncDto toDto(@NonNull BookRecord sourceEntity) {
		BookSyncDto bookSyncDto = new BookSyncDto();
		bookSyncDto.setCreationDate(sourceEntity.getCreationDate());
		bookSyncDto.setLastUpdate(sourceEntity.getLastUpdate());
		bookSyncDto.setUuid(sourceEntity.getUuid());
		bookSyncDto.setReadPosition(sourceEntity.getReadPosition());
		bookSyncDto.setMaxReadPosition(sourceEntity.getMaxReadPosition());
		bookSyncDto.setMaxPositionWeb(sourceEntity.getMaxPositionWeb());
		bookSyncDto.setUuid(sourceEntity.getUuid());

		bookSyncDto.setDeleted(sourceEntity.getDeleted());
		// The finished-shelf start date is read from the entity's start time on finished books.
		bookSyncDto.setOnFinishedShelfStartDate(sourceEntity.getStartTimeOnFinishedBooks());

		bookSyncDto.setTitle(sourceEntity.getTitle());

		bookSyncDto.setLastActionDate(sourceEntity.getLastActionDate());

		bookSyncDto.setDefaultCoverParameters(sourceEntity.getDefaultCoverParameters());

		FileRecord bookFileRecord = sourceEntity.getFile();
		// The book file's cloud id goes into the nested file DTO and is also copied to the DTO's
		// top level.
		if (bookFileRecord != null) {
			bookSyncDto.setBookFile(new FileRecordMapper().toDto(bookFileRecord));
			bookSyncDto.setCloudFileId(bookFileRecord.getCloudFileId());
		}

		FileRecord coverFileRecord = sourceEntity.getCoverPageFile();
		// A cover is sent only once it has a cloud file id; a cover without one is left out of the
		// DTO.
		if(coverFileRecord != null && coverFileRecord.getCloudFileId() != null) {
			bookSyncDto.setCoverDto(new FileRecordMapper().toDto(coverFileRecord));
		}

		// Only the server id of the store link is sent.
		if (sourceEntity.getBookFromStore() != null) {
			bookSyncDto.setServerId(sourceEntity.getBookFromStore().getServerId());
		}

		return bookSyncDto;
	}

	@Override
	public BookRecord toEntity(@NonNull BookSyncDto sourceBookDto) {
		BookRecord bookRecord = new BookRecord();
		// A missing last action date becomes 0 rather than staying null.
		if (sourceBookDto.getLastActionDate() != null) {
			bookRecord.setLastActionDate(sourceBookDto.getLastActionDate());
		} else {
			bookRecord.setLastActionDate(0L);
		}

		bookRecord.setCreationDate(sourceBookDto.getCreationDate());
		bookRecord.setLastUpdate(sourceBookDto.getLastUpdate());
		bookRecord.setUuid(sourceBookDto.getUuid());

		bookRecord.setDeleted(sourceBookDto.isDeleted());

		bookRecord.setReadPosition(sourceBookDto.getReadPosition());
		bookRecord.setMaxReadPosition(sourceBookDto.getMaxReadPosition());
		bookRecord.setMaxPositionWeb(sourceBookDto.getMaxPositionWeb());
		bookRecord.setOnFinishedShelfStartDate(sourceBookDto.getOnFinishedShelfStartDate());
		bookRecord.setDefaultCoverParameters(sourceBookDto.getDefaultCoverParameters());

		// Every incoming book starts not marked for deletion and without a full-sized cover,
		// whatever the DTO holds.
		bookRecord.setMarkAsDeleted(false);
		bookRecord.setHasFullSizedCover(false);

		// With no title, the book file's name is used instead, so a file named "novel" gives the
		// title "novel"; with neither, the title stays unset.
		if (sourceBookDto.getTitle() != null) {
			bookRecord.setTitle(sourceBookDto.getTitle());
		} else if (sourceBookDto.getBookFile() != null) {
			bookRecord.setTitle(sourceBookDto.getBookFile().getName());
		}

		// A server id becomes a new store link that holds only that id.
		if (sourceBookDto.getServerId() != null) {
			bookRecord.setBookFromStore(new BookFromStore(sourceBookDto.getServerId()));
		}

		return bookRecord;
	}
}
