/*
 * Settings for opening a book: code pages, format flags, starting read position, decryption and
 * cover handling. The blocked flag has synchronized set, clear and read methods, so threads see
 * one value.
 */
package com.obrovex.engbook.forpublic;

public class AlBookOptions {
	public boolean blocked = false;
	public int codePage = -1;
	public int codePageDefault = 1251;
	public int formatOptions = 0;
	public int readPosition = 0;
	public long readPositionAddon = 0;
	public long reserved = 0;
	public AlFileDecrypt decryptObj = null;
	public boolean needCoverData = false;
	public boolean noUseCover = false;

	public synchronized void clearBlocked() {
		blocked = false;
	}

	public synchronized boolean isBlocked() {
		return blocked;
	}

	public synchronized void setBlocked() {
		blocked = true;
	}
}
