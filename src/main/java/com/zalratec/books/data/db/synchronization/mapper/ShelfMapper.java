/*
 * Converts shelves between stored records and sync DTOs, copying name, hidden flag, shelf type,
 * the books-update date and the shared sync fields.
 */
package com.zalratec.books.data.db.synchronization.mapper;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.synchronization.dto.ShelfSyncDto;

import java.util.ArrayList;

public class ShelfMapper extends AbstractDtoMapper<ShelfRecord, ShelfSyncDto> {
	@Override
	public ShelfSyncDto toDto(@NonNull ShelfRecord sourceEntity) {
		ShelfSyncDto shelfSyncDto = new ShelfSyncDto();
		shelfSyncDto.setName(sourceEntity.getName());
		shelfSyncDto.setHidden(sourceEntity.getHidden());
		shelfSyncDto.setShelfType(sourceEntity.getShelfType());

		// The book UUID list always goes out empty here, because toDto never reads the shelf's
		// books.
		shelfSyncDto.setBooksUuids(new ArrayList<>());

		shelfSyncDto.setCreationDate(sourceEntity.getCreationDate());
		shelfSyncDto.setDeleted(sourceEntity.getDeleted());
		shelfSyncDto.setLastUpdate(sourceEntity.getLastUpdate());
		shelfSyncDto.setUuid(sourceEntity.getUuid());
		shelfSyncDto.setUpdateBooksDate(sourceEntity.getUpdateBooksDate());

		return shelfSyncDto;
	}

	@Override
	public ShelfRecord toEntity(@NonNull ShelfSyncDto sourceShelfDto) {
		// The DTO's book UUID list is not read, so this mapper gives an incoming shelf no book
		// links.
		ShelfRecord shelfRecord = new ShelfRecord();
		shelfRecord.setHidden(sourceShelfDto.getHidden());
		shelfRecord.setName(sourceShelfDto.getName());
		shelfRecord.setShelfType(sourceShelfDto.getShelfType());

		shelfRecord.setCreationDate(sourceShelfDto.getCreationDate());
		shelfRecord.setDeleted(sourceShelfDto.isDeleted());
		shelfRecord.setLastUpdate(sourceShelfDto.getLastUpdate());
		shelfRecord.setUuid(sourceShelfDto.getUuid());

		shelfRecord.setUpdateBooksDate(sourceShelfDto.getUpdateBooksDate());

		return shelfRecord;
	}
}
