/*
 * The book file formats the code tells apart: EPUB or PDF.
 */
package com.zalratec.books.data.book;

public enum BookType {
    EPUB, PDF
}
