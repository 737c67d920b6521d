/*
 * Holder for reading state: start and end offsets, page count and index counted from 1, and edge
 * and problem flags.
 */
package com.obrovex.engbook.forpublic;

public class AlCurrentPosition {
	public int readPositionStart = 0;
	public int readPositionEnd = 0;

	public int pageCount = 1;
	public int pageCurrent = 1;

	public boolean isFirstPage = false;
	public boolean isLastPage = false;
	public boolean haveProblem = false;

	public int pageSize = -1;
	public int shtamp = -1;
}
