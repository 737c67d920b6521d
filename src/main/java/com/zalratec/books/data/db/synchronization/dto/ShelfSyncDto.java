package com.zalratec.books.data.db.synchronization.dto;

import java.util.List;

/**
 * Transfer Object для синхронизации полки.
 */
public class ShelfSyncDto extends BaseSyncDto {
  /**
   * Конструктор.
   */
  public ShelfSyncDto() {
  }

  /**
   * Возвращает идентификаторы книг.
   *
   * @return Идентификаторы книг
   */
  public List<String> getBooksUuids() {
    // May return null when never set, unlike the list getters of DatabaseData, which fall back to
    // an empty list.
    return booksUuids;
  }

  /**
   * Возвращает признак скрытой полки.
   *
   * @return Признак скрытой полки
   */
  public Boolean getHidden() {
    // A Boolean rather than boolean, so null stays distinct from false.
    return hidden;
  }

  /**
   * Возвращает имя.
   *
   * @return Имя
   */
  public String getName() {
    return name;
  }

  /**
   * Возвращает тип полки.
   *
   * @return Тип полки
   */
  public int getShelfType() {
    return shelfType;
  }

  /**
   * Возвращает дату в которую обновились книги на полке.
   *
   * @return Дата в которую обновились книги на полке
   */
  public long getUpdateBooksDate() {
    // A never-set date reads as 0, the same as a date explicitly set to 0.
    if (updateBooksDate == null) {
      return 0L;
    }

    return updateBooksDate;
  }

  /**
   * Устанавливает идентификаторы книг.
   *
   * @param booksUuids Идентификаторы книг
   */
  public void setBooksUuids(List<String> booksUuids) {
    this.booksUuids = booksUuids;
  }

  /**
   * Устанавливает признак скрытой полки.
   *
   * @param hidden Признак скрытой полки
   */
  public void setHidden(Boolean hidden) {
    this.hidden = hidden;
  }

  /**
   * Устанавливает имя.
   *
   * @param name Имя
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Устанавливает тип полки.
   *
   * @param shelfType Тип полки
   */
  public void setShelfType(int shelfType) {
    this.shelfType = shelfType;
  }

  /**
   * Устанавливает дату в которую обновились книги на полке.
   *
   * @param updateBooksDate Дата в которую обновились книги на полке
   */
  public void setUpdateBooksDate(long updateBooksDate) {
    this.updateBooksDate = updateBooksDate;
  }

  /** Наименование полки. */
  private String name;

  /** Признак скрытой полки. */
  private Boolean hidden;

  /** Тип полки. */
  private int shelfType;

  /** Дата в которую обновились книги на полке. */
  private Long updateBooksDate;

  /** Идентификаторы книг на полке. */
  private List<String> booksUuids;
}
