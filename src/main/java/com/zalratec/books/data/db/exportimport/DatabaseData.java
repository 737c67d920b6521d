package com.zalratec.books.data.db.exportimport;

import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.AuthorBookLink;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.Quote;

import java.util.Collections;
import java.util.List;

/**
 * Данные БД для экспорта и импорта.
 */
public class DatabaseData {
  /** Версия формата. */
  private int formatVersion = FORMAT_VERSION;

  /** Версия БД. */
  private int databaseVersion = DATABASE_VERSION;

  /** Список записей файлов. */
  private List<FileRecord> fileRecords;

  /** Список записей книг. */
  private List<BookRecord> books;

  /** Список авторов. */
  private List<Author> authors;

  /** Список записей связей книг и авторов. */
  private List<AuthorBookLink> authorBookLinks;

  /** Список цитат. */
  private List<Quote> quotes;

  /** Список закладок. */
  private List<Bookmark> bookmarks;

  /**
   * Конструктор класса типов данных.
   */
  public DatabaseData() {
  }

  /**
   * Возвращает список отношений "автор-книга".
   *
   * @return Список отношений "автор-книга"
   */
  public List<AuthorBookLink> getAuthorBookLinks() {
    // A null list is returned as an immutable empty list, so callers can iterate without a null
    // check but cannot add to the result.
    if (authorBookLinks != null) {
      // The stored list itself is returned, so changes through it are visible in this object.
      return authorBookLinks;
    }

    return Collections.emptyList();
  }

  /**
   * Возвращает список авторов.
   *
   * @return Список авторов
   */
  public List<Author> getAuthors() {
    if (authors != null) {
      return authors;
    }

    return Collections.emptyList();
  }

  /**
   * Возвращает список закладок.
   *
   * @return Список закладок
   */
  public List<Bookmark> getBookmarks() {
    if (bookmarks != null) {
      return bookmarks;
    }

    return Collections.emptyList();
  }

  /**
   * Возвращает список книг.
   *
   * @return Список книг
   */
  public List<BookRecord> getBooks() {
    if (books != null) {
      return books;
    }

    return Collections.emptyList();
  }

  /**
   * Возвращает версию БД.
   *
   * @return Версия БД
   */
  public int getDatabaseVersion() {
    // Starts as DATABASE_VERSION (9); no setter changes it.
    return databaseVersion;
  }

  /**
   * Возвращает список записей файлов.
   *
   * @return Список записей файлов
   */
  public List<FileRecord> getFileRecords() {
    if (fileRecords != null) {
      return fileRecords;
    }

    return Collections.emptyList();
  }

  /**
   * Возвращает версию формата.
   *
   * @return Версия формата
   */
  public int getFormatVersion() {
    // Starts as FORMAT_VERSION (1); no setter changes it.
    return formatVersion;
  }

  /**
   * Возвращает список цитат.
   *
   * @return Список цитат
   */
  public List<Quote> getQuotes() {
    if (quotes != null) {
      return quotes;
    }

    return Collections.emptyList();
  }

  /**
   * Устанавливает список отношений "автор-книга".
   *
   * @param authorBookLinks Список отношений "автор-книга"
   */
  public void setAuthorBookLinks(List<AuthorBookLink> authorBookLinks) {
    // The list is kept by reference, not copied; passing null makes the getter return an empty
    // list.
    this.authorBookLinks = authorBookLinks;
  }

  /**
   * Устанавливает список авторов.
   *
   * @param authors Список авторов
   */
  public void setAuthors(List<Author> authors) {
    this.authors = authors;
  }

  /**
   * Устанавливает список закладок.
   *
   * @param bookmarks Список закладок
   */
  public void setBookmarks(List<Bookmark> bookmarks) {
    this.bookmarks = bookmarks;
  }

  /**
   * Устанавливает список книг.
   *
   * @param bookRecords Список книг
   */
  public void setBooks(List<BookRecord> bookRecords) {
    this.books = bookRecords;
  }

  /**
   * Устанавливает список файлов.
   *
   * @param fileRecords Список файлов
   */
  public void setFiles(List<FileRecord> fileRecords) {
    // Pairs with getFileRecords despite the different name.
    this.fileRecords = fileRecords;
  }

  /**
   * Устанавливает список цитат.
   *
   * @param quotes Список цитат
   */
  public void setQuotes(List<Quote> quotes) {
    this.quotes = quotes;
  }

  /**
   * Версия формата.
   */
  private static final int FORMAT_VERSION = 1;

  /**
   * Версия БД.
   */
  private static final int DATABASE_VERSION = 9;
}
