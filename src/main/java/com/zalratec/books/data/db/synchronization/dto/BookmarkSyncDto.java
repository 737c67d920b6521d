/*
 * Getter-and-setter holder of a bookmark's fields for the sync JSON, on top of BaseSyncDto's uuid,
 * dates and deleted flag. position is an Integer and may stay null, while ancient is a plain
 * boolean that reads false when never set.
 */
package com.zalratec.books.data.db.synchronization.dto;

/**
 * Transfer Object для синхронизации закладки.
 */
public class BookmarkSyncDto extends BaseSyncDto {
  /** Название главы. */
  private String chapterName;

  /** Название закладки. */
  private String name;

  /** Позиция в книге. */
  private Integer position;

  /** Закладка старого формата. */
  private boolean ancient;

  public String getChapterName() {
    return chapterName;
  }

  public void setChapterName(String chapterName) {
    this.chapterName = chapterName;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getPosition() {
    return position;
  }

  public void setPosition(Integer position) {
    this.position = position;
  }

  public boolean isAncient() {
    return ancient;
  }

  public void setAncient(boolean ancient) {
    this.ancient = ancient;
  }
}
