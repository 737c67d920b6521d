package com.zalratec.books.data.shelf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention only, so nothing of this annotation exists at runtime; the constants are plain
 * ints.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShelfType {

  /**
   * Regular shelf
   */
  int    DEFAULT = 0;
  /**
   * Litres ebooks shelf
   */
  int    LITRES_BOOKS = 1;
  /**
   * Folder shelf
   */
  int    FOLDER_SHELF = 2;
  /**
   * Finished books shelf
   */
  int    FINISHED_BOOKS = 3;
}
