/*
 * Serves random and sequential byte reads over a source whose bytes a subclass delivers through
 * fillBuffer. It caches two pages aligned to 64 KiB, or, when stored is set and data is present,
 * copies straight from the in-memory array. getByte, readRange and readRangeAt share current,
 * starts, ends and buffers: a hit in either page is served directly, and a miss reloads the page
 * that was not last used. Parent links are walked recursively by getFullPath, toString, refresh
 * and cacheToFile, and indexOfName builds its name index lazily from the entry list that setup
 * replaces.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class PagedFileReader
{
  public static long totalCount = 0L;
  public static long totalBytes = 0L;
  public String name;
  public int length;
  public String label;
  public ArrayList entries;
  public boolean stored;
  public byte[] data;
  public final HashMap indexByName;
  public PagedFileReader parent;
  public int current;
  /**
   * starts[i] and ends[i] bound page i as the half-open range [start, end) of source offsets;
   * current is the page most recently hit or loaded.
   */
  public final int[] starts;
  public int position;
  public final int[] ends;
  public final byte[][] buffers;
  
  /**
   * Fills buf with up to len bytes starting at source offset off; callers take the return value as
   * the count read, and a negative value as failure.
   */
  public abstract int fillBuffer(byte[] buf, int off, int len);
  
  public boolean decodeBlock(int offset, int max1, int max2, int size, byte[] output)
  {
    return false;
  }
  
  public int getIndex()
  {
    return -1;
  }
  
  @Override
  public final String toString()
  {
    // The int cast truncates the sum of the two static counters. When a parent exists, its whole
    // string replaces this line, so a chain prints the root's counter line once, followed by one
    // name, length and label line per level; a null name is written as a single space.
    String ret = (int) (totalBytes + totalCount) + "/" + totalBytes + "/" + totalCount;
    if (parent != null) {
      ret = parent.toString();
    }
    StringBuilder strBld = StringHelper.concat(ret, "\r\n");
    if ((name instanceof String)) {
      strBld.append(name);
    } else {
      strBld.append(' ');
    }
    strBld.append(" ").append(length);
    strBld.append(" ").append(label);
    
    return strBld.toString();
  }
  
  // Two 64 KiB pages are cached; on a miss the other page is tried, then reloaded.
  public final byte getByte(int offset)
  {
    int c = current;
    if ((starts[c] <= offset) && (ends[c] > offset)) {
      // Pages start on 64 KiB boundaries, so the low 16 bits give the index within the page:
      // offset 0x12345 lies in the page starting at 0x10000, at index 0x2345.
      return buffers[c][(offset & 0xFFFF)];
    }
    // current switches before the second check, so a reload overwrites the page that was not just
    // hit and keeps the other one cached.
    c = current = 1 - c;
    
    if ((starts[c] <= offset) && (ends[c] > offset)) {
      return buffers[c][(offset & 0xFFFF)];
    }
    int s2 = starts[c] = offset & ~0xFFFF;
    // Setting ends equal to starts marks the page empty while it loads, so a failed fill cannot
    // leave the old range describing new contents.
    ends[c] = s2;
    int read = fillBuffer(buffers[c], s2, 65536);
    // `ends` covers loaded bytes only after a non-negative read.
    if (read >= 0)
    {
      int end = ends[current] = starts[current] + read;
      if ((starts[current] <= offset) && (end > offset)) {
        return buffers[current][(offset & 0xFFFF)];
      }
    }
    // Offsets the source could not supply return 0, which callers cannot tell apart from a real
    // zero byte.
    return 0;
  }
  
  public final int readRange(byte[] dest, int off, int length)
  {
    // The stored path clips count to this.length - off, so off must not exceed length, because a
    // negative count makes System.arraycopy throw. When stored is true but data is null, the paged
    // path below is used instead.
    if (stored)
    {
      if (data != null)
      {
        int count = length;
        if (off + count >= this.length) {
          count = this.length - off;
        }
        System.arraycopy(data, off, dest, 0, count);
        return count;
      }
    }
    int c = 0;
    // Returns the number of bytes written into dest from index 0; this is less than length when
    // the source ends or a load fails.
    while ((c < length) && (off < this.length))
    {
      int cellIndex = current;
      int s = starts[cellIndex];
      int end = ends[cellIndex];
      if ((s <= off) && (end > off))
      {
        int count = end - off;
        if (count > length - c) {
          count = length - c;
        }
        System.arraycopy(buffers[cellIndex], off - s, dest, c, count);
        c += count;
        off += count;
      }
      else
      {
        cellIndex = current = 1 - cellIndex;
        
        int s2 = starts[cellIndex];
        int end2 = ends[cellIndex];
        if ((s2 <= off) && (end2 > off))
        {
          int count = end2 - off - 1;
          if (count > length - c) {
            count = length - c;
          }
          System.arraycopy(buffers[cellIndex], off - s2, dest, c, count);
          c += count;
          off += count;
        }
        else
        {
          s2 = starts[cellIndex] = off & ~0xFFFF;
          ends[cellIndex] = s2;
          int read = fillBuffer(buffers[cellIndex], s2, 65536);
          if (read >= 0) {
            ends[current] = (read + starts[current]);
          }
          // Stops when the fill failed or returned too few bytes to reach off. For example, off
          // 0x10010 loads the page at 0x10000, and a read of 8 bytes gives 8 <= 16, so the loop
          // ends; otherwise the next pass hits the freshly loaded page.
          if (read <= off - s2) {
            break;
          }
        }
      }
    }
    return c;
  }
  
  /**
   * Same as readRange, but the copied bytes land in dest starting at destOff.
   */
  public final int readRangeAt(byte[] dest, int off, int destOff, int length)
  {
    if (stored)
    {
      if (data != null)
      {
        int count = length;
        if (off + count >= this.length) {
          count = this.length - off;
        }
        System.arraycopy(data, off, dest, destOff, count);
        return count;
      }
    }
    int c = 0;
    int count = 0;
    while ((c < length) && (off < this.length))
    {
      int i = current;
      int s = starts[i];
      int end = ends[i];
      if ((s <= off) && (end > off))
      {
        count = end - off;
        if (count > length - c) {
          count = length - c;
        }
        System.arraycopy(buffers[i], off - s, dest, destOff + c, count);
        c += count;
        off += count;
      }
      else
      {
        i = current = 1 - i;
        
        int s2 = starts[i];
        int end2 = ends[i];
        if ((s2 <= off) && (end2 > off))
        {
          count = end2 - off - 1;
          if (count > length - c) {
            count = length - c;
          }
          System.arraycopy(buffers[i], off - s2, dest, destOff + c, count);
          c += count;
          off += count;
        }
        else
        {
          s2 = starts[i] = off & ~0xFFFF;
          ends[i] = s2;
          int read = fillBuffer(buffers[i], s2, 65536);
          if (read >= 0) {
            ends[current] = (read + starts[current]);
          }
          if (read <= off - s2) {
            break;
          }
        }
      }
    }
    return c;
  }
  
  public int setup(String name, PagedFileReader parent, ArrayList entries)
  {
    this.parent = parent;
    this.name = name;
    // The old list is cleared and then replaced by a shallow clone of entries; with null entries
    // it stays empty. Clearing indexByName makes indexOfName rebuild the index from the new list.
    this.entries.clear();
    indexByName.clear();
    if (entries != null) {
      this.entries = ((ArrayList)entries.clone());
    }
    return 0;
  }
  
  public String getEntryName(int index)
  {
    if ((index >= 0) && (index < entries.size())) {
      return ((Entry)entries.get(index)).name;
    }
    return null;
  }
  
  public int indexOfName(String name)
  {
    if (name == null) {
      return -1;
    }
    HashMap map = indexByName;
    // The index is built on the first lookup, and with duplicate names the later index wins. While
    // entries is empty the map stays empty, so this rebuild check runs again on every call.
    if (map.size() == 0) {
      for (int i = 0; i < entries.size(); i++) {
        map.put(((Entry)entries.get(i)).name, i);
      }
    }
    String match = null;
    // First looks up name resolved against this reader's own name by resolvePath, then the
    // CharClass.normalize form of that result; returns -1 when neither is in the index.
    for (int i = 0; i < 2; i++)
    {
      if (i == 0) {
        match = resolvePath(this.name, name);
      } else {
        match = CharClass.normalize(match);
      }
      if (match != null)
      {
        Integer index = (Integer)map.get(match);
        if (index != null) {
          return index.intValue();
        }
      }
    }
    return -1;
  }
  
  public int getEntryFlags(int index)
  {
    if ((index >= 0) && (index < entries.size())) {
      return ((Entry)entries.get(index)).flags;
    }
    return 0;
  }
  
  public void refresh()
  {
    if (parent != null) {
      parent.refresh();
    }
  }
  
  public final String getFullPath()
  {
    String myPath = name;
    if (parent != null)
    {
      if ((myPath != null) && (myPath.length() > 0)) {
        String parentPath = parent.getFullPath();
        if ((parentPath != null) && (parentPath.length() > 0)) {
          // Levels are joined by the character '\001': a root named "a.pak" with a child "b" gives
          // "a.pak", then '\001', then "b". A child with a null or empty name takes its parent's
          // path, and an empty parent path leaves only the child's own name.
          myPath = parentPath + '\001' + myPath;
        }
      } else {
        myPath = parent.getFullPath();
      }
    }
    return myPath;
  }
  
  public final int readUnsignedByte()
  {
    return getByte(position++) & 0xFF;
  }
  
  public final char readChar()
  {
    int rval = (readUnsignedByte() << 8) + readUnsignedByte();
    return (char)rval;
  }
  
  public final long readInt32LE()
  {
    // The sum is built in int before widening, so a top byte of 0x80 or more yields a negative
    // long; bytes FF FF FF FF give -1. readInt32BE below behaves the same way.
    return readUnsignedByte() + (readUnsignedByte() << 8) + (readUnsignedByte() << 16) + (readUnsignedByte() << 24);
  }
  
  public final long readInt32BE()
  {
    int rval = (readUnsignedByte() << 24) + (readUnsignedByte() << 16) + (readUnsignedByte() << 8);
    return rval + readUnsignedByte();
  }
  
  public final int cacheToFile(String dir)
  {
    int res = 0;
    // Ancestors are written first, and a negative result from any of them is returned unchanged.
    if (parent != null)
    {
      res = parent.cacheToFile(dir);
      if (res < 0) {
        return res;
      }
    }
    // Returns depth plus one: a root writes nothing and returns 1, and its child writes a file
    // whose name ends in ".l1" and returns 2. A failed open sets res to -100, so -99 is returned.
    if (parent != null)
    {
      TempFileWriter tempWriter = new TempFileWriter(0);
      if (tempWriter.open(1, dir + "s_taldeb" + ".l" + res) == 0)
      {
        byte[] buf = new byte[65536];
        int p = 0;
        // Bytes pass through getByte into a 64 KiB buffer that is flushed when full or at the last
        // byte. A write IOException is printed and copying continues, and a zero length writes
        // nothing.
        for (int i = 0; i < length; i++)
        {
          buf[(p++)] = getByte(i);
          if ((p == 65536) || (i == length - 1))
          {
            RandomAccessFile file = tempWriter.file;
            if ((file != null) && (tempWriter.writable)) {
              try
              {
                file.write(buf, 0, p);
              }
              catch (IOException e)
              {
                e.printStackTrace();
              }
            }
            p = 0;
          }
        }
        tempWriter.close();
      }
      else
      {
        res = -100;
      }
    }
    return res + 1;
  }
  
  @Override
  public void finalize()
  {
    try
    {
      entries.clear();
      parent = null;
      name = null;
      buffers[0] = null;
      buffers[1] = null;
      super.finalize();
    }
    catch (Throwable thrown)
    {
      // sneakyThrow never returns; its RuntimeException return type only lets this line use throw,
      // and anything thrown, including by super.finalize, leaves unchecked.
      throw sneakyThrow(thrown);
    }
  }
  
  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
  
  // Resolves file against the directory of goal; absolute paths and paths containing ':' pass through.
  public static String resolvePath(String goal, String file)
  {
    if (file == null) {
      return null;
    }
    int ln = file.length();
    if ((ln > 0) && (file.charAt(0) == '/')) {
      return file;
    }
    if (file.indexOf(':') != -1) {
      return file;
    }
    // The file path is trimmed and backslashes become '/'. `goal` gets the same treatment below;
    // a null goal counts as empty.
    StringBuilder builder = new StringBuilder(file.trim());
    if (builder.length() < 1) {
      return builder.toString();
    }
    for (int i = 0; i < builder.length(); i++) {
      if (builder.charAt(i) == '\\') {
        builder.setCharAt(i, '/');
      }
    }
    if (builder.charAt(0) == '/') {
      return builder.toString();
    }
    StringBuilder pathBuilder = new StringBuilder(goal == null ? "" : goal.trim());
    if (pathBuilder.length() < 1) {
      return builder.toString();
    }
    for (int i = 0; i < pathBuilder.length(); i++) {
      if (pathBuilder.charAt(i) == '\\') {
        pathBuilder.setCharAt(i, '/');
      }
    }
    // A relative or empty goal leaves nothing to resolve against, so the slash-normalized file is
    // returned.
    if (pathBuilder.charAt(0) != '/') {
      return builder.toString();
    }
    int pos = pathBuilder.lastIndexOf("/");
    if (pos == -1) {
      return builder.toString();
    }
    String target = builder.toString();
    // Resolution starts from goal's directory. For example, goal "/data/pack/main.idx" with file
    // "../img/a.png" gives base "/data/pack"; ".." removes "/pack" and the remaining parts are
    // appended, giving "/data/img/a.png".
    String subStr = pathBuilder.substring(0, pos);
    
    StringBuilder resBuilder = new StringBuilder();
    resBuilder.append(subStr);
    String[] parts = target.split("/");
    if (parts.length == 0) {
      resBuilder.append('/').append(file);
    } else {
      for (String part : parts) {
        // Empty segments and "." are skipped. When ".." finds no segment left to remove, as with
        // goal "/x.idx" and file "../a", the slash-normalized "../a" is returned unresolved.
        if ((part.length() != 0) && (!".".contentEquals(part))) {
          if ("..".contentEquals(part))
          {
            pos = resBuilder.lastIndexOf("/");
            if (pos == -1) {
              return builder.toString();
            }
            resBuilder.delete(pos, resBuilder.length());
          }
          else
          {
            resBuilder.append('/').append(part);
          }
        }
      }
    }
    return resBuilder.toString();
  }
  
  public PagedFileReader()
  {
    current = 0;
    starts = new int[2];
    ends = new int[2];
    buffers = new byte[2][];
    entries = new ArrayList(0);
    stored = false;
    data = null;
    indexByName = new HashMap();
    parent = null;
    
    // Both pages start with the empty range [0, 0), so the first read of any offset misses and
    // triggers a load.
    starts[0] = 0;
    starts[1] = 0;
    ends[0] = 0;
    ends[1] = 0;
    buffers[0] = new byte[65536];
    buffers[1] = new byte[65536];
  }
}
