package unnamed;

public final class BufferSegment {
    public final byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public final boolean owner;
    public BufferSegment next;
    public BufferSegment prev;

    public BufferSegment() {
        // Fixed 8192-byte capacity; the bounds checks in writeTo assume this size.
        data = new byte[8192];
        owner = true;
        shared = false;
    }


    public BufferSegment(byte[] data, int pos, int limit, boolean share, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = share;
        this.owner = owner;
    }

    /**
     * Removes this segment from the ring and returns the segment that followed it,
     * or null if the ring is now empty.
     */
    public final BufferSegment pop() {
        // Read before unlinking. A segment whose next is itself is the only one in the ring, so
        // popping it leaves the ring empty and null is returned.
        BufferSegment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    /**
     * Appends {@code segment} after this segment in the ring.
     */
    public final void push(BufferSegment segment) {
        segment.prev = this;
        segment.next = next;
        // Order matters: next.prev must be set before next is overwritten, or the new segment
        // would end up as its own prev.
        next.prev = segment;
        next = segment;
    }

    /**
     * Returns a new segment that shares this segment's data and marks this
     * segment as shared.
     */
    public final BufferSegment sharedCopy() {
        // Marking the original shared keeps writeTo from compacting it, since the copy reads the
        // same array. The copy is not an owner, so it can never be a sink.
        shared = true;
        return new BufferSegment(data, pos, limit, true, false);
    }

    /**
     * Moves {@code byteCount} bytes from this segment to {@code sink}, compacting
     * the sink's data first if it would not fit otherwise.
     */
    public final void writeTo(BufferSegment sink, int byteCount) {
        if (!sink.owner) {
            throw new IllegalArgumentException();
        }
        // Example: sink pos 3000, limit 8000, byteCount 2000 overflows (10000), but the 5000
        // unread bytes plus 2000 fit, so they shift to 0 and limit becomes 5000.
        if (sink.limit + byteCount > 8192) {
            if (sink.shared) {
                throw new IllegalArgumentException();
            }
            if (sink.limit + byteCount - sink.pos > 8192) {
                throw new IllegalArgumentException();
            }
            System.arraycopy(sink.data, sink.pos, sink.data,
                    0, sink.limit - sink.pos);
            sink.limit -= sink.pos;
            sink.pos = 0;
        }

        // Caller must keep byteCount within limit - pos of this segment; nothing here checks it.
        System.arraycopy(data, pos, sink.data,
                sink.limit, byteCount);
        sink.limit += byteCount;
        pos += byteCount;
    }
}
