/*
 * Converts bookmarks between stored entities and sync DTOs, copying position, chapter name, name,
 * the ancient flag and the shared sync fields, meaning dates, UUID and deleted flag.
 */
package com.zalratec.books.data.db.synchronization.mapper;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.synchronization.dto.BookmarkSyncDto;

public class BookmarkMapper extends AbstractDtoMapper<Bookmark, BookmarkSyncDto> {
	@Override
	public BookmarkSyncDto toDto(@NonNull Bookmark sourceEntity) {
		BookmarkSyncDto bookmarkSyncDto = new BookmarkSyncDto();
		bookmarkSyncDto.setCreationDate(sourceEntity.getCreationDate());
		bookmarkSyncDto.setLastUpdate(sourceEntity.getLastUpdate());
		bookmarkSyncDto.setUuid(sourceEntity.getUuid());
		bookmarkSyncDto.setDeleted(sourceEntity.getDeleted());

		bookmarkSyncDto.setChapterName(sourceEntity.getChapterName());
		bookmarkSyncDto.setName(sourceEntity.getName());
		bookmarkSyncDto.setPosition(sourceEntity.getPosition());
		bookmarkSyncDto.setAncient(sourceEntity.isAncient());

		return bookmarkSyncDto;
	}

	@Override
	public Bookmark toEntity(@NonNull BookmarkSyncDto sourceBookmarkDto) {
		// The first constructor argument is left null; only position, chapter name and name come
		// from the DTO.
		Bookmark bookmark = new Bookmark(null,
				sourceBookmarkDto.getPosition(), sourceBookmarkDto.getChapterName(), sourceBookmarkDto.getName());
		bookmark.setAncient(sourceBookmarkDto.isAncient());

		// The sync fields are copied as they are, so, unlike AuthorMapper, no UUID or dates are
		// filled in when the DTO lacks them.
		bookmark.setCreationDate(sourceBookmarkDto.getCreationDate());
		bookmark.setLastUpdate(sourceBookmarkDto.getLastUpdate());
		bookmark.setUuid(sourceBookmarkDto.getUuid());
		bookmark.setDeleted(sourceBookmarkDto.isDeleted());

		return bookmark;
	}
}
