package unnamed;

import java.io.Closeable;

/**
 * A cursor for random access to the segments of a buffer.
 */
public final class BufferCursor implements Closeable {
	/**
	 * The buffer this cursor is attached to, or null when detached.
	 */
	public BufferSegments buffer;

	/**
	 * When true, a shared segment is copied before the cursor moves onto it.
	 */
	public boolean shared;

	/**
	 * The current segment, or null if the cursor is not positioned in a segment.
	 */
	public Segment segment;

	/**
	 * The absolute position of the cursor in the buffer, or -1.
	 */
	public long position = -1L;

	/**
	 * The index of the current byte within {@link #data}, or -1.
	 */
	public int segmentOffset = -1;

	/**
	 * The end index of the readable bytes within {@link #data}, or -1.
	 */
	public int limit = -1;

	/**
	 * The data of the current segment, or null.
	 */
	public byte[] data;

	/**
	 * Moves this cursor to the segment containing {@code offset} and returns the number of bytes
	 * from {@code offset} to the segment's limit. Returns {@code -1} and unbinds the cursor when
	 * {@code offset} is -1 or equals the buffer size.
	 */
	public final int seekSegment(long offset) {
		// Valid offsets run from -1 to size inclusive; anything outside that throws. The cursor
		// must be attached, or buffer is null here.
		if (offset >= -1L) {
			BufferSegments buffer = this.buffer;
			long maxOffset = buffer.size;
			if (offset <= maxOffset) {
				// -1 and size address no byte, so the cursor unbinds and returns -1.
				if (offset != -1L && offset != maxOffset) {
					Segment max = buffer.head;
					Segment min = this.segment;
					long minOffset = 0L;
					if (min != null) {
						// Buffer offset of the current segment's first byte. With position 120,
						// segmentOffset 30 and pos 10, the segment starts at 100.
						long segmentStart = this.position - (segmentOffset - min.pos);
						if (segmentStart > offset) {
							// Target lies before the current segment: search between head and it.
							maxOffset = segmentStart;
							Segment current = min;
							min = max;
							max = current;
						} else {
							minOffset = segmentStart;
						}
					} else {
						min = max;
					}
					// Walk from whichever bound is nearer. With bounds 0 and 1000 and offset 900,
					// the backward walk is taken.
					if (maxOffset - offset > offset - minOffset) {
						// Walk forward from the lower bound.
						while (true) {
							// End of segment min in buffer offsets.
							long nextOffset = min.limit - min.pos + minOffset;
							if (offset < nextOffset) {
								break;
							}
							min = min.next;
							minOffset = nextOffset;
						}
					} else {
						// Walk backward from the upper bound.
						for (; maxOffset > offset; maxOffset -= (long) (max.limit - max.pos)) {
							// Starting from head with maxOffset equal to size relies on head.prev
							// being the last segment.
							max = max.prev;
						}
						min = max;
						minOffset = maxOffset;
					}
					// The copy is pushed after min and min is popped, so segment order is kept.
					// head is moved first so it never points at the removed segment.
					if (this.shared && min.shared) {
						// Replace the shared segment with a private copy.
						Segment unsharedNext = new Segment(min.data.clone(), min.pos, min.limit, false, true);
						if (this.buffer.head == min) {
							this.buffer.head = unsharedNext;
						}
						min.push(unsharedNext);
						unsharedNext.prev.pop();
						min = unsharedNext;
					}
					this.segment = min;
					this.position = offset;
					this.data = min.data;
					// With minOffset 100, pos 10 and offset 130, segmentOffset is 40, and the
					// return value is limit - 40.
					int start = this.segmentOffset = min.pos + (int) (offset - minOffset);
					return (this.limit = min.limit) - start;
				}
				segment = null;
				position = offset;
				data = null;
				segmentOffset = -1;
				limit = -1;
				return -1;
			}
		}
		throw new ArrayIndexOutOfBoundsException(
				"offset=" + offset + " > size=" + this.buffer.size);
	}

	@Override
	public final void close() {
		// Closing a detached cursor, including closing it twice, throws.
		if (buffer == null) throw new IllegalStateException("not attached to a buffer");
		buffer = null;
		segment = null;
		position = -1L;
		data = null;
		segmentOffset = -1;
		limit = -1;
	}
}
