package com.zalratec.books.data.db.synchronization.dto;

/**
 * Transfer Object of a book file (or cover) record for synchronisation; cloudFileId names the
 * file's copy in the cloud.
 */
public class FileDto extends BaseSyncDto {
    private String cloudFileId;
    private String name;
    private String extension;
    private long size;

    public String getCloudFileId() {
        return cloudFileId;
    }

    public void setCloudFileId(String cloudFileId) {
        this.cloudFileId = cloudFileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
