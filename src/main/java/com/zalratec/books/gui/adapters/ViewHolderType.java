/*
 * Enumerates three row kinds: book, banner and shop book.
 */
package com.zalratec.books.gui.adapters;

public enum ViewHolderType
{
	BOOK,
	BANNER,
	SHOP_BOOK
}
