package com.zalratec.books.data.db.synchronization.dto;

/**
 * Transfer Object of a book's author for synchronisation.
 */
public class AuthorSyncDto extends BaseSyncDto {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
