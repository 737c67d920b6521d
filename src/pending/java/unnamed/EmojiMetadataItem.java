/*
 * Reads one entry of a list stored in a ByteBuffer table layout. getTable finds the entry's table
 * inside the list held by source.secondary, and the getters read the entry's id and codepoint
 * vector from that table. Positions are found by adding relative ints to the place they are stored
 * at. Field slots come from readShortAt, where 0 means the field is absent and the getters then
 * return 0.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class EmojiMetadataItem {
    public final TaggedHolder source;
    public final int index;
    public volatile int cachedOffset = 0;

    public EmojiMetadataItem(TaggedHolder source, int index) {
        this.source = source;
        this.index = index;
    }

    /**
     * One TableBuffer is reused per thread, so the object getTable returns is overwritten by the
     * next getTable call on that thread.
     */
    public static final ThreadLocal bufferCache = new ThreadLocal();

    /**
     * index must be below getCodepointCount(), since no bound is checked. The vector starts at the
     * field position plus the relative int stored there, and 4 bytes of length are skipped before
     * the elements.
     */
    public final int getCodepoint(int index) {
        BufferTable table = this.getTable();
        int memberOffset = table.readShortAt(16);
        return memberOffset != 0 ? ((ByteBuffer)table.buffer).getInt(((ByteBuffer)table.buffer).getInt(memberOffset + table.tableOffset) + memberOffset + table.tableOffset + 4 + index * 4) : 0;
    }

    public final int getCodepointCount() {
        BufferTable table = this.getTable();
        int memberOffset = table.readShortAt(16);
        return memberOffset != 0 ? ((ByteBuffer)table.buffer).getInt(((ByteBuffer)table.buffer).getInt(memberOffset + table.tableOffset) + memberOffset + table.tableOffset) : 0;
    }

    public final TableBuffer getTable() {
        ThreadLocal cache = bufferCache;
        TableBuffer table = (TableBuffer)cache.get();
        if (table == null) {
            table = new TableBuffer();
            cache.set(table);
        }

        BufferTable emojiListBuffer = (TableIndexer) this.source.secondary;
        int memberOffset = emojiListBuffer.readShortAt(6);
        if (memberOffset != 0) {
            int vectorOffset = memberOffset + emojiListBuffer.tableOffset;
            // Example: entry 2 reads the int at elementsStart + 8 and adds it to that position to
            // reach the entry's table. A table's vtable lies at the table offset minus the int
            // stored at the table offset.
            int elementsStart = ((ByteBuffer)emojiListBuffer.buffer).getInt(vectorOffset) + vectorOffset + 4;
            int elementOffset = this.index * 4 + elementsStart;
            int offset = ((ByteBuffer)emojiListBuffer.buffer).getInt(elementOffset) + elementOffset;
            ByteBuffer buffer = (ByteBuffer)emojiListBuffer.buffer;
            table.buffer = buffer;
            if (buffer != null) {
                table.tableOffset = offset;
                int vtableOffset = table.vtableOffset = offset - buffer.getInt(offset);
                table.vtableSize = ((ByteBuffer)table.buffer).getShort(vtableOffset);
            } else {
                table.tableOffset = 0;
                table.vtableOffset = 0;
                table.vtableSize = 0;
            }
        }

        return table;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append(", id:");
        BufferTable table = this.getTable();
        int idOffset = table.readShortAt(4);
        builder.append(Integer.toHexString(idOffset != 0 ? ((ByteBuffer)table.buffer).getInt(idOffset + table.tableOffset) : 0));
        builder.append(", codepoints:");
        int count = this.getCodepointCount();

        for(int i = 0; i < count; ++i) {
            builder.append(Integer.toHexString(this.getCodepoint(i)));
            builder.append(" ");
        }

        return builder.toString();
    }
}
