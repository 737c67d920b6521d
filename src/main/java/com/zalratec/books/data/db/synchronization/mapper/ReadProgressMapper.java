/*
 * Builds read-progress DTOs from book records, sending the book UUID, current and maximum read
 * position and last action date. It converts only in that direction.
 */
package com.zalratec.books.data.db.synchronization.mapper;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.synchronization.dto.ReadProgressDto;

import kotlin.NotImplementedError;

public class ReadProgressMapper extends AbstractDtoMapper<BookRecord, ReadProgressDto> {
	@Override
	public ReadProgressDto toDto(@NonNull BookRecord sourceEntity) {
		ReadProgressDto readProgressDto = new ReadProgressDto();
		readProgressDto.setBookUuid(sourceEntity.getUuid());
		readProgressDto.setPosition(sourceEntity.getReadPosition());
		readProgressDto.setMaxReadPosition(sourceEntity.getMaxReadPosition());
		readProgressDto.setLastActionDate(sourceEntity.getLastActionDate());

		return readProgressDto;
	}

	@Override
	public BookRecord toEntity(@NonNull ReadProgressDto sourceEntity) {
		throw new NotImplementedError("Method shall not be used!");
	}
}
