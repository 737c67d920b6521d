/*
 * Converts authors between the stored entity and the sync DTO, copying name, dates, deleted flag
 * and UUID in both directions.
 */
package com.zalratec.books.data.db.synchronization.mapper;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.synchronization.dto.AuthorSyncDto;

import java.util.UUID;

public class AuthorMapper extends AbstractDtoMapper<Author, AuthorSyncDto> {
	@Override
	public AuthorSyncDto toDto(@NonNull Author sourceEntity) {
		AuthorSyncDto authorSyncDto = new AuthorSyncDto();
		authorSyncDto.setName(sourceEntity.getName());
		authorSyncDto.setCreationDate(sourceEntity.getCreationDate());
		authorSyncDto.setLastUpdate(sourceEntity.getLastUpdate());
		authorSyncDto.setDeleted(sourceEntity.getDeleted());
		authorSyncDto.setUuid(sourceEntity.getUuid());

		return authorSyncDto;
	}

	@Override
	public Author toEntity(@NonNull AuthorSyncDto sourceAuthorDto) {
		Author authorEntity = new Author();
		// A DTO without a UUID gets a fresh random one, so the entity always has an identifier.
		authorEntity.setUuid((sourceAuthorDto.getUuid() == null) ? UUID.randomUUID().toString() : sourceAuthorDto.getUuid());
		// Missing creation or update dates fall back to the current time in milliseconds, so an
		// incoming author with no dates looks just created and just updated.
		authorEntity.setCreationDate((sourceAuthorDto.getCreationDate() == null) ? System.currentTimeMillis() : sourceAuthorDto.getCreationDate());
		authorEntity.setLastUpdate((sourceAuthorDto.getLastUpdate() == null) ? System.currentTimeMillis() : sourceAuthorDto.getLastUpdate());
		authorEntity.setDeleted(sourceAuthorDto.isDeleted());

		authorEntity.setName(sourceAuthorDto.getName());

		return authorEntity;
	}
}
