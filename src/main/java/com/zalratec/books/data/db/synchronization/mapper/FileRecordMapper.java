/*
 * Converts file records to and from sync DTOs. Both directions copy name, extension, size, cloud
 * file id and the shared sync fields.
 */
package com.zalratec.books.data.db.synchronization.mapper;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.synchronization.dto.FileDto;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;

public class FileRecordMapper extends AbstractDtoMapper<FileRecord, FileDto> {
	@Override
	public FileDto toDto(@NonNull FileRecord sourceEntity) {
		FileDto fileDto = new FileDto();
		fileDto.setCreationDate(sourceEntity.getCreationDate());
		fileDto.setLastUpdate(sourceEntity.getLastUpdate());
		fileDto.setUuid(sourceEntity.getUuid());
		fileDto.setDeleted(sourceEntity.getDeleted());
		fileDto.setCloudFileId(sourceEntity.getCloudFileId());

		fileDto.setExtension(sourceEntity.getExtension());
		fileDto.setName(sourceEntity.getName());
		fileDto.setSize(sourceEntity.getSize());

		return fileDto;
	}

	@Override
	public FileRecord toEntity(@NonNull FileDto sourceFileDto) {
		// The third and fifth constructor arguments are fixed here and not read from the DTO.
		FileRecord fileRecord = new FileRecord(sourceFileDto.getName(), sourceFileDto.getExtension(),
				"", sourceFileDto.getSize(), false);
		fileRecord.setCreationDate(sourceFileDto.getCreationDate());
		fileRecord.setDeleted(sourceFileDto.isDeleted());
		fileRecord.setLastUpdate(sourceFileDto.getLastUpdate());
		fileRecord.setUuid(sourceFileDto.getUuid());
		fileRecord.setCloudFileId(sourceFileDto.getCloudFileId());
		// toDto sends no sync status, so every incoming record starts as UNKNOWN.
		fileRecord.setLastSyncStatus(BookCloudFileStatus.UNKNOWN);

		return fileRecord;
	}
}
