/*
 * Per-key record for a disk LRU cache. It holds the value lengths, a final file and a temporary
 * file for each value, a readable flag and the current editor.
 */
package unnamed;

import java.io.File;

public final class DiskLruEntry {
	public final String key;
	public final long[] lengths;
	public final File[] cleanFiles;
	public final File[] dirtyFiles;
	public boolean readable;
	public Editor currentEditor;
	public final DiskLruCache cache;

	public DiskLruEntry(DiskLruCache diskLruCache, String str) {
		cache = diskLruCache;
		key = str;
		int valueCount = diskLruCache.valueCount;
		lengths = new long[valueCount];
		cleanFiles = new File[valueCount];
		dirtyFiles = new File[valueCount];
		StringBuilder stringBuilder = new StringBuilder(str);
		stringBuilder.append('.');
		int length = stringBuilder.length();
		// For key k with two values this yields k.0 and k.1, plus k.0.tmp and k.1.tmp, in the
		// cache directory. setLength trims the builder back to k. on each pass.
		for (int i = 0; i < diskLruCache.valueCount; i = i + 1) {
			stringBuilder.append(i);
			cleanFiles[i] = new File(diskLruCache.directory, stringBuilder.toString());
			stringBuilder.append(".tmp");
			dirtyFiles[i] = new File(diskLruCache.directory, stringBuilder.toString());
			stringBuilder.setLength(length);
		}
	}

	/**
	 * Each length is preceded by a space, so lengths 12 and 5 give " 12 5", and no lengths give an
	 * empty string.
	 */
	public final String formatLengths() {
		StringBuilder stringBuilder = new StringBuilder();
		for (long append : this.lengths) {
			stringBuilder.append(' ').append(append);
		}
		return stringBuilder.toString();
	}
}
