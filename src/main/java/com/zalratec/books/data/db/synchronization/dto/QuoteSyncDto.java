package com.zalratec.books.data.db.synchronization.dto;

import com.zalratec.books.gui.misc.QuoteColor;

/**
 * Transfer Object для синхронизации цитаты.
 */
public class QuoteSyncDto extends BaseSyncDto {
  /**
   * Конструктор.
   */
  public QuoteSyncDto() {
  }

  /**
   * Возвращает длину.
   *
   * @return Длина
   */
  public int getLength() {
    // Returns 0 when never set, since the field is a primitive int.
    return length;
  }

  /**
   * Возвращает позицию.
   *
   * @return Позиция
   */
  public int getPosition() {
    return position;
  }

  /**
   * Возвращает положение для веб-страницы.
   *
   * @return Позиция для веб
   */
  public int getPositionWeb() {
    return positionWeb;
  }

  /**
   * Возвращает цвет цитаты.
   *
   * @return Цвет цитаты
   */
  public QuoteColor getQuoteColor() {
    return quoteColor;
  }

  /**
   * Возвращает выделенный текст.
   *
   * @return Выделенный текст
   */
  public String getSelectedText() {
    // May return null when never set; no default is applied, unlike the int fields.
    return selectedText;
  }

  /**
   * Возвращает пользовательский комментарий.
   *
   * @return Пользовательский комментарий
   */
  public String getUserComment() {
    return userComment;
  }

  /**
   * Устанавливает длину.
   *
   * @param length Длина
   */
  public void setLength(int length) {
    this.length = length;
  }

  /**
   * Устанавливает позицию.
   *
   * @param position Позиция
   */
  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * Устанавливает положение для веб-страницы.
   *
   * @param positionWeb Позиция для веб-страницы
   */
  public void setPositionWeb(int positionWeb) {
    this.positionWeb = positionWeb;
  }

  /**
   * Устанавливает цвет цитаты.
   *
   * @param quoteColor Цвет цитаты
   */
  public void setQuoteColor(QuoteColor quoteColor) {
    // Null is stored as is and returned unchanged by getQuoteColor.
    this.quoteColor = quoteColor;
  }

  /**
   * Устанавливает выделенный текст.
   *
   * @param selectedText Выделенный текст
   */
  public void setSelectedText(String selectedText) {
    this.selectedText = selectedText;
  }

  /**
   * Устанавливает пользовательский комментарий.
   *
   * @param userComment Пользовательский комментарий
   */
  public void setUserComment(String userComment) {
    this.userComment = userComment;
  }

  /** Цвет цитаты. */
  private QuoteColor quoteColor;

  /** Выделенный текст. */
  private String selectedText;

  /** Пользовательский комментарий. */
  private String userComment;

  /** Позиция в книге. */
  private int position;

  /** Длина цитаты. */
  private int length;

  /** Позиция для веб-версии. */
  private int positionWeb;
}
