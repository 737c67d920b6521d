package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import android.util.Log;
import android.graphics.Paint;
import android.graphics.Canvas;

/**
 * Lays out book text into pages and renders the page bitmaps.
 */
public final class LineBreaker {

	public int state;
	public int pageIndex;
	public TextLayoutEngine nextDocument;
	public long stamp;
	/**
	 * counter.count acts as the generation for the tile slots: a slot is reused only while its
	 * pageId equals it.
	 */
	public final DualLockCounter counter = new DualLockCounter(0, 3);
	public Callback2 callback = null;
	public final DualLockCounter handler;
	public final BoundedQueue queue;
	public TextLayoutEngine document;
	public final LockDispenser_Disposable loadBusy;
	public final ByteCodeReader cache;
	public final ZoomKeeper painter;
	public final Breaker bitmapCache;
	/**
	 * Slot 0 holds the current page and slot 1 the next. Slot 2 holds the previous page, or the
	 * cover and busy frame while the handler count is not 3.
	 */
	public final PageBitmap2[] slots;
	public final GlyphWriter bounds2;
	public final Cache metrics;
	public final IntRect lines;
	public CharBuffer currentBuffer;
	public final Edge cache2;
	public final Edge limits;
	public final DisplayInfo settings;
	public final Attributes3 options;
	public final ByteTable palette;
	public final ArrayList<PageMark> lines2;
	public final DualLockCounter bounds3;
	public PageBitmap2 highlightA;
	public PageBitmap2 highlightB;
	public PageBitmap2 coverSlot;
	public PageBitmap2 activeSegment;
	public PageBitmap2 footerTile;
	public final Bounds2 bounds;
	public final CharClassTable cursor;
	public final CharClassTable altCursor;
	public final CharBuffer textBuffer;
	public final CharBuffer charMap;
	public final Chunk[][] lineGrid;
	public final DisplayAreaCalculator_SharedContext cursor2;
	public int lineCount2;
	public final NeighborPages spans;
	public final Lock2 lock;
	public ArrayList highlights;
	public final BookmarkManager registry;
	public int viewHeight;
	public int lineIndex;
	public boolean busy;
	public int key;

	public LineBreaker() {
		DualLockCounter handlerCounter = new DualLockCounter(1);
		handlerCounter.count = 0;
		this.handler = handlerCounter;
		this.queue = new BoundedQueue(5, false);
		this.document = null;
		LockDispenser_Disposable dispenser = new LockDispenser_Disposable();
		dispenser.active = false;
		dispenser.pending = false;
		dispenser.done = false;
		dispenser.listener = null;
		this.loadBusy = dispenser;
		this.cache = new ByteCodeReader();
		this.painter = new ZoomKeeper();
		this.bitmapCache = new Breaker();
		this.slots = new PageBitmap2[] { new PageBitmap2(), new PageBitmap2(), new PageBitmap2() };
		this.bounds2 = new GlyphWriter();
		Cache layoutMetrics = new Cache();
		layoutMetrics.marginLeft = 0;
		layoutMetrics.marginTop = 0;
		layoutMetrics.marginRight = 0;
		layoutMetrics.marginBottom = 0;
		layoutMetrics.indent = 0;
		layoutMetrics.spacing = 0;
		layoutMetrics.lineGap = 0;
		layoutMetrics.minSize = 0;
		layoutMetrics.paddingLeft = 0;
		layoutMetrics.paddingRight = 0;
		layoutMetrics.paddingTop = 0;
		layoutMetrics.paddingBottom = 0;
		layoutMetrics.justified = false;
		this.metrics = layoutMetrics;
		this.lines = new IntRect();
		this.currentBuffer = null;
		this.cache2 = new Edge();
		this.limits = new Edge();
		this.settings = new DisplayInfo();
		this.options = new Attributes3();
		this.palette = new ByteTable();
		this.lines2 = new ArrayList<PageMark>(128);
		this.bounds3 = new DualLockCounter(0, 3);
		this.highlightA = null;
		this.highlightB = null;
		this.coverSlot = null;
		this.activeSegment = null;
		this.footerTile = null;
		this.bounds = new Bounds2();
		this.cursor = new CharClassTable(1);
		this.altCursor = new CharClassTable(1);
		this.textBuffer = new CharBuffer(this, 8);
		this.charMap = new CharBuffer(this, 8);
		this.lineGrid = new Chunk[][]
		{
			{ new Chunk(), new Chunk() },
			{ new Chunk(), new Chunk() },
			{ new Chunk(), new Chunk() }
		};
		this.cursor2 = new DisplayAreaCalculator_SharedContext(this);
		new LightweightFixedWidthQueue();
		this.lineCount2 = -1;
		this.spans = new NeighborPages(this);
		this.lock = new Lock2(3);
		this.highlights = null;
		this.registry = new BookmarkManager();

		this.handler.reset();

		this.viewHeight = 0;
		this.lineIndex = 0;

		// loadBusy is cleared under the lock shared by all LockDispenser_Disposable instances.
		synchronized (LockDispenser_Disposable.lock) {
			this.loadBusy.clearLoading();
			this.loadBusy.clearResource();
			this.loadBusy.path = null;
			this.loadBusy.bitmap = null;
			this.loadBusy.listener = null;
		}

		this.lineCount2 = -1;
		this.busy = false;

		Chunk.setMode(this.lineGrid[0][0], 1);
		Chunk.setMode(this.lineGrid[0][1], 1);
		Chunk.setMode(this.lineGrid[1][0], 2);
		Chunk.setMode(this.lineGrid[1][1], 2);
		Chunk.setMode(this.lineGrid[2][0], 2);
		Chunk.setMode(this.lineGrid[2][1], 2);

		this.key = 0;
	}

	public static int findMax(Cell cell) {
		int i = cell.count;
		// Needs count of at least 1; widths[0] is taken as it is.
		int j = cell.widths[0];
		for (int k = 1; k < i; k++) {
			if (cell.widths[k] > j) {
				j = cell.widths[k];
			}
		}
		return j;
	}

	public static int findMin(Cell cell) {
		int i = cell.count;
		int j = cell.widths[0];
		for (int k = 1; k < i; k++) {
			// Negative widths after the first are skipped, so {5, -1, 3} gives 3. A negative first
			// width is always returned.
			if (cell.widths[k] < j && cell.widths[k] >= 0) {
				j = cell.widths[k];
			}
		}
		return j;
	}

	public static void appendChar(Cell dest, char c, int x, int y) {
		dest.chars[dest.count] = c;
		// Needs count of at least 1, since flags are inherited from the previous character. An
		// inherited word-start flag keeps only the unmasked bits.
		dest.flags[dest.count] = dest.flags[dest.count - 1];
		if ((dest.flags[dest.count] & 0x800L) != 0L) {
			dest.flags[dest.count] = dest.flags[dest.count] & 0xffffffff8fff7fffL;
		}
		dest.widths[dest.count] = y;
		dest.positions[dest.count] = x;
		dest.count++;
		// Growing as soon as count reaches capacity keeps the next slot writable.
		if (dest.count >= dest.capacity) {
			Cell.grow(dest);
		}
	}

	public static void appendChunk(Cell cell, CharClassTable chunk, int count) {
		for (int i = 0; i < count; i++) {
			boolean merge = true;
			// Flag 0x800 starts a new word: it counts a word, applies any pending negative shift
			// once, and is left out of the advance and gap maxima.
			if ((chunk.flags[i] & 0x800L) != 0L) {
				if (cell.hasPending && cell.pendingShift < 0) {
					cell.startOffset -= cell.pendingShift;
					cell.hasPending = false;
				}
				cell.wordCount++;
				merge = false;
			}
			cell.chars[cell.count] = chunk.chars[i];
			cell.flags[cell.count] = chunk.flags[i];
			cell.widths[cell.count] = chunk.widths[i];
			cell.positions[cell.count] = chunk.positions[i];
			if (cell.maxWidth < chunk.extents[i]) {
				cell.maxWidth = chunk.extents[i];
			}
			if (cell.maxHeight < chunk.heights[i]) {
				cell.maxHeight = chunk.heights[i];
			}
			if (merge && cell.maxAdvance < chunk.heights[i]) {
				cell.maxAdvance = chunk.heights[i];
			}
			// The gap maxima ignore the cell's first character.
			if (merge && cell.count > 0 && cell.maxTopGap < chunk.heights[i]) {
				cell.maxTopGap = chunk.heights[i];
			}
			if (merge && cell.count > 0 && cell.maxBaseGap < chunk.extents[i]) {
				cell.maxBaseGap = chunk.extents[i];
			}
			cell.count++;
			if (cell.count >= cell.capacity) {
				Cell.grow(cell);
			}
		}
	}

	public static void adjustSegment(Cell currentCell, Chunk outer) {
		// extra is the gap from the current offset to the padding end. End 120 with offset 100
		// adds 20 to the offset, to the total width and to one cell.
		int extra = outer.padding.end - outer.offset;
		if (currentCell == null) {
			// If no earlier segment is open, no cell grows.
			for (int i = outer.segmentCount - 1; i >= 0; i--) {
				if (!((Cell) outer.segments.get(i)).closed) {
					((Cell) outer.segments.get(i)).maxWidth += extra;
					break;
				}
			}
		} else {
			currentCell.maxWidth += extra;
		}
		outer.offset += extra;
		outer.width += extra;
		outer.padding.active = false;
	}

	public final int pageNav_reLayout(int offset) {
		// In mode 2 the offset maps to the index of the last mark at or before it, assuming marks
		// are sorted by position. With marks at 0, 100 and 250, offset 120 maps to 1 and anything
		// past 250 maps to 2. An empty list gives -1. Other modes return the offset unchanged.
		if (this.options.mode == 2) {
			int i = 0;
			while (i < this.lines2.size()) {
				if (this.lines2.get(i).position == offset) {
					return i;
				}
				if (this.lines2.get(i).position > offset) {
					return i > 0 ? i - 1 : 0;
				}
				i++;
			}
			return this.lines2.size() - 1;
		}
		return offset;
	}

	public final int findWordStart(int offset) {
		LineTable lineStore = this.document.lineStore;
		int totalLength = lineStore.totalLength;
		// Texts under 512 characters or with fewer than 3 lines return the offset unchanged.
		if (totalLength >= 512 && lineStore.lines.size() >= 3) {
			int i = this.document.lineStore.findLineIndex(offset);
			LineSpan span = (LineSpan) this.document.lineStore.lines.get(i);
			int i2 = span.start;
			int i3 = span.length;
			// Within 128 characters after the line start, the offset snaps back to it. When the
			// line ends within 128 characters ahead and that point is still inside the text, the
			// offset snaps to the line end.
			if (i2 + 128 >= offset) {
				return i2;
			}
			if (offset + 128 > i2 + i3
				&& offset + 128 < totalLength) {
				return i2 + i3;
			}
			// Scan forward for a space or a character flagged as a word start.
			int i4 = offset;
			while (i4 < totalLength) {
				int i5 = this.document.buildCharLayers(
					i4, this.textBuffer, this.document.firstCache, this.counter.count, this.settings
				);
				// i6 is the low 16 bits of i4, used as the index into textBuffer; both advance
				// together.
				int i6 = i4 - (i4 & 0xffff0000);
				while (i6 < i5) {
					char ch = ((char[]) this.textBuffer.chars)[i6];
					// Null characters are skipped. If no word start is found before the end, the
					// offset is returned.
					if (ch != '\0') {
						if (ch == ' ') {
							return i4;
						}
						if ((((long[]) this.textBuffer.flags)[i6] & 0x8000L) != 0L) {
							return i4;
						}
					}
					i6++;
					i4++;
				}
			}
		}
		return offset;
	}

	public final void buildStyleSheet() {
		ReaderStyleSheetBase readerStyleSheet = new ReaderStyleSheetBase();
		TextStyle style = this.options.style;
		readerStyleSheet.mask = 268435455;
		StyleRule classSheet = new StyleRule();
		classSheet.selector = "::default";
		ArrayList rules = readerStyleSheet.rules;
		rules.add(classSheet);
		try {
			String stylesheet = ReaderStyleSheetBase.readerStylesheet;
			// The built-in sheet is parsed only when the reader sheet differs from it, so an
			// identical sheet is not applied twice. The reader sheet is then parsed on top.
			if (stylesheet != null
				&& !stylesheet.contentEquals("body {text-indent:1em; text-align:justify;}body.reader-notes {text-indent:1em; margin-left:1em; text-shadow:0;}body.reader-left {text-indent:0em; text-align:left; margin-left:0; margin-right:0;}body.reader-right {text-indent:0em; text-align:right; margin-left:0; margin-right:0;}body.reader-center {text-indent:0em; text-align:center; margin-left:0; margin-right:0;}title {font-family:fantasy; text-indent:0; text-shadow:1; font-size:1.44rem; text-align:center; margin-top:2%; margin-bottom:3%; margin-left:10%; margin-right:10%; hyphens:none;}subtitle {font-size:1.2rem; text-align:center; text-indent:0; margin-top:1%; margin-bottom:1%; margin-left:5%; margin-right:5%;}body.reader-sup {font-size:70%;}body.reader-first-letter {font-family:fantasy; font-size:1.44rem; font-weight:bold}image {text-indent:0;}")
			) {
				readerStyleSheet.parseBytes(0, "body {text-indent:1em; text-align:justify;}body.reader-notes {text-indent:1em; margin-left:1em; text-shadow:0;}body.reader-left {text-indent:0em; text-align:left; margin-left:0; margin-right:0;}body.reader-right {text-indent:0em; text-align:right; margin-left:0; margin-right:0;}body.reader-center {text-indent:0em; text-align:center; margin-left:0; margin-right:0;}title {font-family:fantasy; text-indent:0; text-shadow:1; font-size:1.44rem; text-align:center; margin-top:2%; margin-bottom:3%; margin-left:10%; margin-right:10%; hyphens:none;}subtitle {font-size:1.2rem; text-align:center; text-indent:0; margin-top:1%; margin-bottom:1%; margin-left:5%; margin-right:5%;}body.reader-sup {font-size:70%;}body.reader-first-letter {font-family:fantasy; font-size:1.44rem; font-weight:bold}image {text-indent:0;}"
					.getBytes("UTF-8"), -1, 0, 65001, null, -1);
			}
		} catch (final UnsupportedEncodingException unsupportedEncodingException) {
			// UTF-8 is always supported by Java, so these handlers are not expected to run.
			unsupportedEncodingException.printStackTrace();
		}
		try {
			readerStyleSheet.parseBytes(
				0, ReaderStyleSheetBase.readerStylesheet.getBytes("UTF-8"), -1, 0, 65001, null, -1
			);
		} catch (final UnsupportedEncodingException unsupportedEncodingException2) {
			unsupportedEncodingException2.printStackTrace();
		}
		// Defaults apply when a property is absent, and each reset rewinds the lookup before the
		// next readProperty.
		style.bitsA = 580542139465728L;
		readerStyleSheet.reset();
		PropertyValue property = readerStyleSheet.property;
		if (readerStyleSheet.readProperty(0L, property)) {
			long bits = property.bits;
			style.bitsA = property.mask & 0xffc0000000000L;
		}
		readerStyleSheet.reset();
		if (readerStyleSheet.readProperty(2982001636971306295L, property)) {
			float value = property.value;
			style.bitsC = property.mask & 0x3fffff0003fffL;
		}
		readerStyleSheet.reset();
		if (readerStyleSheet.readProperty(-8057489401523226963L, property)) {
			// The size is clamped to 20..511 and stored from bit 16, so 12 becomes 20 and 600
			// becomes 511.
			long size = (int) property.value;
			if (size < 20L) {
				size = 20L;
			}
			style.bitsB = ((size > 511L ? 511L : size) << 16 | property.bits) & 0x8dff0083L;
		}
		style.scale = 0.699999988079071;
		readerStyleSheet.reset();
		// The percentage is clamped to 20..511 and becomes the scale, so 150 gives 1.5. Without it
		// the scale stays 0.7.
		if (readerStyleSheet.readProperty(3103019393315396L, property)) {
			if (property.value < 20.0f) {
				property.value = 20.0f;
			}
			if (property.value > 511.0f) {
				property.value = 511.0f;
			}
			style.scale = property.value / 100.0f;
		}
		// Clearing the rules drops the ::default rule added above.
		rules.clear();
	}

	public final synchronized ArrayList getPages() {
		// Returns the document's own list. It returns null while disabled, while the handler count
		// is not 3, or when the list is empty.
		if (this.options.disabled) {
			return null;
		}
		if (this.handler.getCount() != 3) {
			return null;
		}
		if (this.document.fieldResults.size() < 1) {
			return null;
		}
		return this.document.fieldResults;
	}

	public final void layoutChunk(CharClassTable list, int i, Chunk outer, int containerWidth, int mode) {
		int width = list.widths[i];
		int size = this.metrics.minSize;
		if (size < 2) {
			size = 2;
		}
		// The minimum size, raised to at least 2, is reserved out of the available width.
		int bw = this.bounds.availableWidth - size;
		int bh = this.bounds.availableHeight;
		if (bh > containerWidth) {
			bh = containerWidth;
		}
		if (mode == 2) {
			// Mode 2 leaves a sixteenth of the width, so 640 becomes 40.
			bw >>= 4;
		}
		long[] flags = list.flags;
		long original = flags[i];
		flags[i] = ~0xc000000L & original;
		flags[i] = original & ~0x7c000000L;
		String ref = this.document.getPrecedingWord(width, 2);
		DirectoryEntry entry;
		// A missing reference or a lone ":" resolves no entry.
		if (ref != null && !":".contentEquals(ref)) {
			entry = this.document.findOrCreateRef(ref);
		} else {
			entry = null;
		}
		IntRect bitmap = this.lines;
		// Type 255 entries are ignored. Cached entries are queued for loading with message 6 when
		// the document is ready and 2 otherwise.
		if (entry != null && entry.type != 255) {
			if (entry.cached) {
				this.bitmapCache.getClass();
				Breaker.prepareEntry(entry, this.document);
				int msgType = this.document.ready ? 6 : 2;
				this.bitmapCache.enqueue(msgType, this.document.bookmarks);
				this.bitmapCache.schedule(entry);
			}
			// An index other than -1 means the size is known. It becomes the target size, and flag
			// 0x4000000 is set, which the sizing step below requires.
			if (entry.index != -1) {
				entry.lastAccess = System.currentTimeMillis();
				bitmap.targetWidth = entry.offset;
				bitmap.targetHeight = entry.index;
				flags[i] |= 0x4000000L;
			}
		}
		if ((flags[i] & 0x4000000L) != 0L) {
			bitmap.width = bitmap.targetWidth;
			bitmap.height = bitmap.targetHeight;
			int attempts = 0;
			// Halve the size until it fits, at most seven times.
			while ((bitmap.width > bw
					|| bitmap.height > bh)
				   && attempts < 7L) {
				bitmap.width = bitmap.width >> 1;
				bitmap.height >>= 1;
				attempts++;
			}
			// With the expand flag the image doubles while both sides stay under the limits, each
			// doubling cancelling one halving. It may overshoot, and the ratio step below corrects
			// that.
			boolean expand = (flags[i] & 0x100000000L) != 0L;
			if (expand) {
				while (bitmap.width < bw
					   && bitmap.height < bh) {
					bitmap.width <<= 1;
					bitmap.height <<= 1;
					if (attempts > 0) {
						attempts--;
					}
				}
			} else {
				float zoom = this.options.zoom;
				if (zoom > 1.0f) {
					// Zoom allows zoom - 1 extra doublings, truncated, so zoom 2.5 allows one.
					int limit = (int) (zoom - 1.0f);
					while (bitmap.width < bw
						   && bitmap.height < bh
						   && limit > 0) {
						bitmap.width <<= 1;
						bitmap.height <<= 1;
						if (attempts > 0) {
							attempts--;
						}
						limit--;
					}
				}
			}
			// Any leftover halving or overshoot is settled by one uniform scale. For example,
			// 800x600 within 300x400 halves twice to 200x150, then ratio 1.5 gives 300x225.
			if (bitmap.width > bw
				|| bitmap.height > bh
				|| attempts > 0) {
				float ratio = Math.min((float) bw / bitmap.width, (float) bh / bitmap.height);
				bitmap.width *= ratio;
				bitmap.height *= ratio;
			}
			// The halving count, never above 7, is packed into the flags from bit 28 up.
			long shift = attempts;
			if (shift <= 7L) {
				flags[i] = shift << 28 | flags[i];
				Padding padding = outer.padding;
				// In mode 1, an image reaching the container limit from the padding start closes
				// the padding. The current cell absorbs the gap, or the last open earlier segment
				// does when the current cell is empty.
				if (padding.active
					&& mode == 1
					&& padding.start + bitmap.height >= containerWidth) {
					Cell cell = (Cell) outer.segments.get(outer.segmentCount);
					if (cell.count > 0) {
						adjustSegment(cell, outer);
					} else {
						adjustSegment(null, outer);
					}
				}
				return;
			}
			flags[i] &= 0x4000000L;
		}
		// Without a sized entry, the chunk takes the placeholder's dimensions, or 16x16 when there
		// is none.
		PageBitmap2 placeholder = this.highlightA;
		if (placeholder != null) {
			bitmap.width = placeholder.width;
			bitmap.height = placeholder.height;
		} else {
			bitmap.width = 16;
			bitmap.height = 16;
		}
	}

	public final synchronized PageFragment renderPage(String ref) {
		if (this.options.disabled) {
			return null;
		}
		if (this.handler.getCount() == 3) {
			DirectoryEntry entry = this.document.findOrCreateRef(ref);
			if (entry != null) {
				// Loading is only scheduled here; the fragment carries whatever content the entry
				// holds now.
				if (entry.cached) {
					this.bitmapCache.getClass();
					Breaker.prepareEntry(entry, this.document);
					this.bitmapCache.schedule(entry);
				}
				PageFragment request = new PageFragment();
				request.content = entry.content;
				return request;
			}
		}
		return null;
	}

	public final synchronized PageBitmap2 getTile(int requestFlags, int width, int height) {
		// Slots are compared by rounded size but resized to the requested size.
		int roundedWidth = LookupTable.findIndex(width);
		int roundedHeight = LookupTable.findIndex(height);
		int handlerState = this.handler.getCount();
		int tileKey = -1;
		// A count other than 3, up to 4, takes this branch and only request 2 is served, with the
		// frame drawn into slot 2. Counts above 4 take the page path below.
		if (handlerState != 3 && this.handler.getCount() <= 4) {
			if (requestFlags == 2) {
				this.callback.getClass();
				PageBitmap2 result = this.slots[2];
				if (this.handler.getCount() != 0) {
					tileKey = -2;
				}
				if (result.width != roundedWidth || result.height != roundedHeight) {
					ContextColors.resize(result, width, height, this.counter);
				}
				// A hit needs the same generation and the same tileKey. The key is -2 while the
				// handler count is nonzero and -1 otherwise, so the busy overlay is redrawn when
				// that changes.
				if (result.pageId == this.counter.count && result.scale == tileKey) {
					return result;
				}
				result.pageId = this.counter.count;
				result.scale = tileKey;
				this.painter.attach(result, this.settings.scales[1]);
				this.setupLayout();
				this.painter.prepare(width, height, this.settings.scales[1], this.settings.rotation);
				if (this.settings.fit && this.coverSlot != null) {
					int left = this.settings.left;
					int margin = this.settings.margin;
					int halfWidth = width >> 1;
					int innerWidth = Math.min(halfWidth, height);
					if (left < 0) {
						boolean fit = this.settings.fit;
					}
					if (margin < 0) {
						boolean fit = this.settings.fit;
						// A negative margin is a percentage of the inner width: -10 with an inner
						// width of 400 gives 40.
						margin = margin * -1 * innerWidth / 100;
					}
					if (this.settings.fit) {
						// When fitting, the margin is at least 30 per zoom unit, so zoom 1.5 gives
						// 45.
						float minMargin = this.options.zoom * 30.0F;
						if (margin < minMargin) {
							margin = (int) minMargin;
						}
					}
					// Margin 40 gives a gap of 30 and a strip 60 wide centred on width / 2.
					int gap = margin * 3 / 4;
					this.painter.draw(halfWidth - gap, 0, gap * 2, height, this.coverSlot, true, false);
					int cellXGap = this.bounds.pad * 3 / 4;
					int gapWidth = cellXGap * 2;
					this.painter.draw(-cellXGap, 0, gapWidth, height, this.coverSlot, true, false);
					this.painter.draw(width - cellXGap, 0, gapWidth, height, this.coverSlot, true, false);
				}
				if (this.handler.getCount() != 0) {
					PageBitmap2 busyTile = this.highlightB;
					int innerWidth = busyTile.width;
					int actualHeight = busyTile.height;
					// Subtraction binds tighter than the shift, so this centres the busy tile:
					// width 600 with a tile 100 wide gives x = 250.
					this.painter.draw(
						width - innerWidth >> 1, height - actualHeight >> 1, innerWidth, actualHeight, busyTile, true, false
					);
				}
				this.painter.finish(result, width, height);
				return result;
			}
			return null;
		}
		int refresh;
		if (requestFlags == 2) {
			this.callback.getClass();
			PageBitmap2 current = this.slots[0];
			if (current.width != roundedWidth || current.height != roundedHeight) {
				ContextColors.resize(current, width, height, this.counter);
			}
			// A cached current page is redrawn in place, without a full draw, only when cursor2 is
			// not in mode 1 and its version has moved. The drawn version is then recorded so the
			// next call skips the redraw.
			if (current.pageId == this.counter.count && this.pageIndex == current.scale) {
				DisplayAreaCalculator_SharedContext redraw = this.cursor2;
				if (redraw.mode != 1 && redraw.version != redraw.drawnVersion) {
					this.painter.attach(current, this.settings.scales[1]);
					this.setupLayout();
					this.drawPage(this.pageIndex, 0, false);
					this.painter.finish(current, width, height);
					DisplayAreaCalculator_SharedContext redrawn = this.cursor2;
					redrawn.drawnVersion = redrawn.version;
				}
			} else {
				current.pageId = this.counter.count;
				current.contentPage = current.scale = this.pageIndex;
				this.painter.attach(current, this.settings.scales[1]);
				this.setupLayout();
				this.drawPage(this.pageIndex, 0, true);
				this.painter.finish(current, width, height);
			}
			this.callback.getClass();
			NeighborPages neighbors = this.spans;
			// Neighbours count as fresh only for this page in this generation and with a known
			// previous page. Otherwise refresh is 1 and the next page is prepared before slot 0 is
			// returned.
			if (neighbors.page == this.pageIndex && neighbors.previous != -1 && neighbors.generation == this.counter.count) {
				refresh = 0;
			} else {
				refresh = 1;
			}
			if (refresh == 0) {
				return current;
			}
		} else {
			refresh = 0;
		}
		if (this.options.disabled) {
			return null;
		}
		this.lineCount2 = -1;
		int currentPage = this.pageIndex;
		// Reaching this point with refresh 0 means the request was not 2. Any such request except
		// 3 renders the previous page into slot 2. Request 2 with stale neighbours goes on to the
		// next-page branch and still returns slot 0.
		if (requestFlags != 3 && refresh == 0) {
			this.callback.getClass();
			if (currentPage == 0) {
				return null;
			}
			// Slot 2 stores the negated page index as its key. Page 0 has no previous page and
			// returned above.
			int previousKey = currentPage * -1;
			PageBitmap2 previousSlot = this.slots[2];
			if (previousSlot.width != roundedWidth || previousSlot.height != roundedHeight) {
				ContextColors.resize(previousSlot, width, height, null);
				this.slots[2].pageId = -101;
			}
			if (this.slots[2].pageId != this.counter.count || previousKey != this.slots[2].scale) {
				NeighborPages neighbors = this.spans;
				// The neighbour cache covers one page. A change of page or generation resets
				// previous and next to -1, meaning unknown.
				if (neighbors.page != this.pageIndex || neighbors.generation != this.counter.count) {
					this.spans.generation = this.counter.count;
					NeighborPages reset = this.spans;
					reset.page = this.pageIndex;
					reset.previous = -1;
					reset.next = -1;
				}
				NeighborPages known = this.spans;
				int previous = known.previous;
				if (previous == -1) {
					previous = this.pageIndex;
					int ordinal = Modes.ordinal(this.options.mode);
					if (ordinal == 1) {
						int markIndex = pageNav_reLayout(this.pageIndex);
						if (markIndex > 0) {
							previous = this.lines2.get(markIndex - 1).position;
						}
					} else if (ordinal == 0 || ordinal == 2) {
						previous = PageMark.previousPosition(previous, this.lines2);
						if (previous == -1) {
							previous = this.findPreviousPage(this.pageIndex);
						}
					}
					known.previous = previous;
				}
				// An unchanged position means no earlier page exists.
				if (previous == this.pageIndex) {
					return null;
				}
				this.slots[2].pageId = this.counter.count;
				PageBitmap2 target = this.slots[2];
				target.scale = previousKey;
				target.contentPage = previous;
				this.painter.attach(target, this.settings.scales[1]);
				this.setupLayout();
				this.lineCount2 = -1;
				this.drawPage(previous, 2, true);
				this.lineCount2 = -1;
				this.painter.finish(this.slots[2], width, height);
			}
			return this.slots[2];
		}
		this.callback.getClass();
		// At or past the end of the text there is no next page.
		if (currentPage >= this.document.lineStore.totalLength) {
			return refresh != 0 ? this.slots[0] : null;
		}
		PageBitmap2 nextSlot = this.slots[1];
		if (nextSlot.width != roundedWidth || nextSlot.height != roundedHeight) {
			ContextColors.resize(nextSlot, width, height, null);
			this.slots[1].pageId = -101;
		}
		if (this.slots[1].pageId != this.counter.count || currentPage != this.slots[1].scale) {
			NeighborPages neighbors = this.spans;
			if (neighbors.page != this.pageIndex || neighbors.generation != this.counter.count) {
				this.spans.generation = this.counter.count;
				NeighborPages reset = this.spans;
				reset.page = this.pageIndex;
				reset.previous = -1;
				reset.next = -1;
			}
			NeighborPages known = this.spans;
			int next = known.next;
			if (next == -1) {
				next = this.findNextPage(this.pageIndex);
				known.next = next;
			}
			// An unchanged position means no later page exists.
			if (next == this.pageIndex) {
				return refresh != 0 ? this.slots[0] : null;
			}
			this.slots[1].pageId = this.counter.count;
			PageBitmap2 target = this.slots[1];
			target.scale = currentPage;
			target.contentPage = next;
			this.painter.attach(target, this.settings.scales[1]);
			this.setupLayout();
			if (requestFlags == 1) {
				this.lineCount2 = this.pageIndex;
			}
			this.drawPage(next, 1, true);
			this.lineCount2 = -1;
			this.painter.finish(this.slots[1], width, height);
		}
		return refresh != 0 ? this.slots[0] : this.slots[1];
	}

	public final synchronized int fillPageInfo(PageInfo info) {
		int generation = this.counter.count;
		info.getClass();
		if (this.handler.getCount() == 3) {
			this.document.getClass();
			int start = info.pageIndex = this.pageIndex;
			// When fitting, the range end comes from the second column of row 0; otherwise it
			// comes from the first.
			int lastLine = info.rangeEnd = (this.settings.fit ? this.lineGrid[0][1] : this.lineGrid[0][0]).lineCount;
			info.isFirst = start == 0;
			info.isLast = lastLine >= this.document.lineStore.totalLength;
			int ordinal = Modes.ordinal(this.options.mode);
			// Mode ordinal 1 counts marks, 1-based. Ordinals 0 and 2 divide the text into pageSize
			// chunks. Any other ordinal returns -1.
			if (ordinal != 0) {
				if (ordinal == 1) {
					info.currentPage = pageNav_reLayout(this.pageIndex) + 1;
					info.totalPages = this.lines2.size();
					return 0;
				}
				if (ordinal != 2) {
					info.pageIndex = -1;
					return -1;
				}
			}
			int pageSize = this.options.pageSize;
			// pageSize must be nonzero. Index 2500 and length 9800 with pageSize 1000 give page 3
			// of 10, and isLast forces the last page.
			int currentPage = info.currentPage = this.pageIndex / pageSize + 1;
			int totalPages = this.document.lineStore.totalLength / pageSize + 1;
			info.totalPages = totalPages;
			if (currentPage > totalPages || info.isLast) {
				info.currentPage = totalPages;
			}
			return 0;
		}
		info.pageIndex = -1;
		return -1;
	}

	public final synchronized int findPage(int i) {
		if (this.handler.getCount() == 3) {
			LineTable lineTable = this.document.lineStore;
			// Returns -1 until the handler count is 3.
			return lineTable.findStartOffset(0, lineTable.lines.size(), i);
		}
		return -1;
	}

    // Pieces 2 and on of this class follow. A field that a piece declares under another type, or under its
    // own name for one of A's fields, is kept as the piece declared it, until the types are joined.
    // Piece 2 of this class.

	public final SlotTracker cursor2;

	public final GlyphWriter painter;
	public int breakMark;
	public final Registry registry;
	public final ArrayList lines2;

	public final BookOpenTask busyGate;

	public int lineCount;

	public long styleBits;

	public final boolean matchesLine(int line_index) {
		Chunk[][] lines_array = lineGrid;

		// In dual-page mode the right half of the view belongs to the second page.
		if (this.settings.dualPage) {
			int half = lineIndex >> 1;
			if (registry.touchX >= half) {
				return this.matchRun(lines_array[0][1], half + bounds.rightOffset, line_index);
			}
		}
		return this.matchRun(lines_array[0][0], bounds.leftOffset, line_index);
	}

	public final boolean matchRun(Chunk chunk, int line_offset_x, int line_index) {
		int odd = (int) (options.scale * 22.0f);
		boolean text_spacing = cursor2.stage == 1 && line_index == 1;
		int i;
		if (text_spacing) {
			for (int j = 0; j < chunk.cellCount; j++) {
				Chunk line_chunk = chunk;
				Cell word = (Cell) line_chunk.cells.get(j);
				if (word.baseline - word.ascent - odd <= registry.touchY && word.baseline + word.descent >= registry.touchY) {
					int char_line_x = line_offset_x + word.left + word.indent;
					registry.wordEnd = -1;
					registry.wordStart = -1;
					i = 0;
					while (i < word.length) {
						if ((word.flags[i] & 0x4) != 0 && word.charIndices[i] >= 0) {
							if (char_line_x - odd <= registry.touchX && char_line_x + word.advances[i] + odd >= registry.touchX) {
								registry.hitSecondary = word.secondary;
								registry.hitFlagged = (word.flags[i] & 0x4) != 0;
								registry.hitMarker = (word.chars[i] == '\u0003');
								registry.hitIndex = word.charIndices[i];
								registry.wordEnd = word.charIndices[i];
								registry.wordStart = word.charIndices[i];
								return true;
							}
						}
						int tmp = char_line_x + word.advances[i];
						i++;
						char_line_x = tmp;
					}
				}
			}
		}
		for (int pass = 0; pass < 2; ++pass) {
			int extraOriginX;
			if (pass != 0)
				extraOriginX = (int) (options.scale * 22.0f);
			else
				extraOriginX = 0;
			for (int j = 0; j < chunk.cellCount; j++) {
				Chunk line_chunk = chunk;
				ArrayList words = line_chunk.cells;
				Cell word = (Cell) words.get(j);
				if (!word.secondary || (cursor2.stage == 1 && line_index == 1)) {

					int extraOffset = extraOriginX;

					// Do not let the extra hit area reach below the next cell of the same kind.
					if (j < line_chunk.cellCount - 1) {
						Cell next = null;
						for (int k = 1; j + k < line_chunk.cellCount; k++) {
							if (word.secondary == ((Cell) words.get(j + k)).secondary) {
								next = (Cell) words.get(j + k);
								break;
							}
						}
						if (next != null) {
							if ((word.baseline + word.descent) + extraOffset > next.baseline + next.descent)
								extraOffset = (next.baseline + next.descent) - word.baseline - word.descent;
						}
						if (extraOffset < 0)
							extraOffset = 0;
					}

					if (word.baseline - word.ascent - extraOriginX <= registry.touchY && word.baseline + word.descent + extraOffset >= registry.touchY) {
						int char_line_x = line_offset_x + word.left + word.indent;
						registry.wordEnd = -1;
						registry.wordStart = -1;
						int last_char_index = -1;
						for (i = 0; i < word.length; ++i) {
							int extraAdvance = extraOriginX;
							if (word.chars[i] == ' ') {
								if (registry.hitIndex != -1)
									break;
								registry.wordEnd = -1;
								registry.wordStart = -1;
							} else if (word.charIndices[i] >= 0) {
								if (CharTypes.isStandalone(word.chars[i])) {
									if (registry.hitIndex != -1)
										break;
									registry.wordStart = word.charIndices[i];
								}
								if (registry.wordStart == -1)
									registry.wordStart = word.charIndices[i];
								if (registry.wordStart > word.charIndices[i])
									registry.wordStart = word.charIndices[i];
								if (registry.wordEnd < word.charIndices[i])
									registry.wordEnd = word.charIndices[i];
							}

							if (word.charIndices[i] >= 0) {
								if (char_line_x - extraAdvance <= registry.touchX && char_line_x + word.advances[i] + extraAdvance >= registry.touchX) {
									registry.hitSecondary = word.secondary;
									registry.hitFlagged = (word.flags[i] & 0x4) != 0;
									registry.hitMarker = (word.chars[i] == '\u0003');
									registry.hitIndex = word.charIndices[i];
									if (word.chars[i] == '\u000f') {
										// Embedded object: hit-test the text of the cell under the touch point.
										if (extraOriginX > 0) {
											registry.hitIndex = -1;
											return registry.hitIndex != -1;
										}
										registry.hitIndex = -1;
										String asset_name = document.getPrecedingWord(word.charIndices[i], 4);
										int j3 = 0;
										int section_id = 0;
										NodeState node_asset = null;
										Glyph node_glyph = null;
										Chunk node_chunk = null;
										if (asset_name != null) {
											int index = asset_name.indexOf(':');
											if (index != -1) {
												String section_name = asset_name.substring(0, index);
												asset_name = asset_name.substring(index + 1);
												int raw_id = Preconditions.parseInt(10, section_name);
												section_id = Preconditions.parseInt(10, asset_name);
												node_asset = document.findSectionById(raw_id);
											}
										}
										if (node_asset != null) {
											while (j3 < ((TableRow) node_asset.rows.get(section_id)).cellCount) {
												TableRow row = (TableRow) node_asset.rows.get(section_id);
												Glyph cell = (Glyph) row.children.get(j3);
												if (registry.touchX < cell.offsetX + char_line_x
														|| registry.touchX >= cell.offsetX + char_line_x + cell.width) {
													j3++;
													continue;
												}
												node_glyph = cell;
												node_chunk = row.sections[j3];
												// An empty cell takes its content from the nearest filled cell above it.
												if (node_glyph.contentIndex < 0) {
													for (int m = section_id - 1; m >= 0; --m) {
														TableRow upper_row = (TableRow) node_asset.rows.get(m);
														if (((Glyph) upper_row.children.get(j3)).contentIndex >= 0) {
															node_glyph = (Glyph) upper_row.children.get(j3);
															node_chunk = upper_row.sections[j3];
															break;
														}
													}
												}
												break;
											}
										}
										if (node_glyph != null) {
											for (int k = 0; k < 2; ++k) {
												if (k != 0)
													extraOffset = (int) (options.scale * 22.0f);
												else
													extraOffset = 0;

												boolean breakk = false;

												for (int m = 0; m < node_chunk.cellCount; m++) {
													Chunk section_chunk = node_chunk;
													Cell section_word = (Cell) section_chunk.cells.get(m);
													if (section_word.secondary && !(cursor2.stage == 1 && line_index == 1)) {
														continue;
													}

													int extraOffset0 = extraOffset;
													if (k == 0 && m < node_chunk.cellCount - 1) {
														Cell next = null;
														for (int o = 1; m + o < section_chunk.cellCount; o++) {
															if (section_word.secondary == ((Cell) section_chunk.cells.get(m + o)).secondary) {
																next = (Cell) section_chunk.cells.get(m + o);
																break;
															}
														}
														if (next != null) {
															if ((section_word.baseline + section_word.descent) + extraOffset0 > next.baseline + next.descent)
																extraOffset0 = (next.baseline + next.descent) - section_word.baseline - section_word.descent;
														}
														if (extraOffset0 < 0)
															extraOffset0 = 0;
													}

													if (section_word.baseline - section_word.ascent - odd <= registry.touchY && section_word.baseline + section_word.descent + extraOffset0 >= registry.touchY) {
														int char_line_x2 = char_line_x + node_glyph.offsetX + section_word.left + section_word.indent;
														registry.wordEnd = -1;
														registry.wordStart = -1;
														int last_char_index2 = -1;
														int n;
														for (n = 0; n < section_word.length; ++n) {
															if (k == 0)
																extraOffset = m == node_chunk.cellCount - 1 ? 0 : odd;
															if (section_word.chars[n] == ' ') {
																if (registry.hitIndex != -1)
																	break;
																registry.wordEnd = -1;
																registry.wordStart = -1;
															} else if (section_word.charIndices[n] >= 0) {
																if (CharTypes.isStandalone(section_word.chars[n])) {
																	if (registry.hitIndex != -1)
																		break;
																	registry.wordStart = section_word.charIndices[n];
																}
																if (registry.wordStart == -1)
																	registry.wordStart = section_word.charIndices[n];
																if (registry.wordStart > section_word.charIndices[n])
																	registry.wordStart = section_word.charIndices[n];
																if (registry.wordEnd < section_word.charIndices[n])
																	registry.wordEnd = section_word.charIndices[n];
															}

															if (section_word.charIndices[n] >= 0) {
																if (char_line_x2 - odd <= registry.touchX && char_line_x2 + section_word.advances[n] + extraOffset >= registry.touchX) {
																	registry.hitSecondary = section_word.secondary;
																	registry.hitFlagged = (section_word.flags[n] & 0x4) != 0;
																	registry.hitMarker = (section_word.chars[n] == '\u0003');
																	registry.hitIndex = section_word.charIndices[n];
																	last_char_index2 = n;
																	if (CharTypes.isStandalone(section_word.chars[n]))
																		break;
																}
															}
															int tmp = char_line_x2 + section_word.advances[n];
															char_line_x2 = tmp;
														}
														n = last_char_index2;
														if (registry.hitIndex != -1) {
															if (cursor2.stage != 1 || line_index != 1) {
																if (cursor2.stage == 3) {
																	if (cursor2.queueA.start > registry.wordStart && cursor2.queueA.start <= registry.hitIndex) {
																		cursor2.queueA.start = registry.wordStart;
																	}
																} else if (cursor2.stage == 2) {
																	if (cursor2.queueA.end < registry.wordEnd && cursor2.queueA.end >= registry.hitIndex) {
																		cursor2.queueA.end = registry.wordEnd;
																	}
																}
																if (registry.wordStart != -1) {
																	boolean isSameLine = !section_word.hardBreak;
																	if (isSameLine) {
																		for (int o = n - 1; o >= 0; --o) {
																			if (section_word.charIndices[o] < 0) {
																				isSameLine = false;
																				break;
																			}
																		}
																	}
																	if (isSameLine) {
																		int next_line_word = m - 1;
																		int off_char_index = -1;
																		while (next_line_word >= 0) {
																			Cell off_word = (Cell) section_chunk.cells.get(next_line_word);
																			if (off_word.hardBreak) {
																				break;
																			}
																			if (off_word.secondary) {
																				next_line_word--;
																				continue;
																			} else if (off_word.length <= 0)
																				break;
																			else if (off_word.charIndices[off_word.length - 1] == -2) {
																				for (int l = off_word.length - 2; l >= 0; --l) {
																					if (off_word.charIndices[l] == -1)
																						break;
																					off_char_index = off_word.charIndices[l];
																				}
																			}
																			break;
																		}
																		if (off_char_index != -1)
																			registry.wordStart = off_char_index;
																	}
																}
																if (registry.wordEnd != -1) {
																	boolean isSameLine = !section_word.hardBreak;
																	if (isSameLine) {
																		for (int l = n + 1; l < section_word.length; ++l) {
																			if (section_word.charIndices[l] == -1) {
																				isSameLine = false;
																				break;
																			}
																		}
																		isSameLine &= section_word.length > 0 && section_word.charIndices[section_word.length - 1] == -2;
																	}
																	if (isSameLine) {

																		int next_line_word = m + 1;
																		int off_char_index = -1;
																		while (next_line_word < section_chunk.cellCount) {

																			Cell off_word = (Cell) section_chunk.cells.get(next_line_word);
																			if (off_word.hardBreak)
																				break;
																			if (off_word.secondary) {
																				next_line_word++;
																				continue;
																			}
																			for (int l = 0; l < off_word.length; ++l) {
																				if (off_word.charIndices[l] < 0)
																					break;
																				off_char_index = off_word.charIndices[l];
																			}
																			break;
																		}

																		if (off_char_index != -1)
																			registry.wordEnd = off_char_index;
																	}
																}
															}
														}
														breakk = true;
														break;
													}
												}

												if (breakk)
													break;
											}
										}
										return registry.hitIndex != -1;
									}
									last_char_index = i;
									if (CharTypes.isStandalone(word.chars[i]))
										break;
								}
							}
							int tmp = char_line_x + word.advances[i];
							char_line_x = tmp;
						}
						i = last_char_index;
						if (registry.hitIndex != -1) {
							if (cursor2.stage != 1 || line_index != 1) {
								if (cursor2.stage == 3) {
									if (cursor2.queueA.start > registry.wordStart && cursor2.queueA.start <= registry.hitIndex) {
										cursor2.queueA.start = registry.wordStart;
									}
								} else if (cursor2.stage == 2) {
									if (cursor2.queueA.end < registry.wordEnd && cursor2.queueA.end >= registry.hitIndex) {
										cursor2.queueA.end = registry.wordEnd;
									}
								}
								if (registry.wordStart != -1) {
									boolean isSameLine = !word.hardBreak;
									if (isSameLine) {
										for (int n = i - 1; n >= 0; --n) {
											if (word.charIndices[n] < 0) {
												isSameLine = false;
												break;
											}
										}
									}
									int start_word = j;
									int off_char_index = -1;
									for (int k = 0; k < 2; ++k) {
										// In dual-page mode the search continues at the end of the first page.
										if (k == 1) {
											if (!settings.dualPage)
												break;
											if (chunk != this.lineGrid[0][1])
												break;
											start_word = this.lineGrid[0][0].cellCount;
										}
										if (isSameLine) {
											int next_line_word = start_word - 1;
											while (next_line_word >= 0) {
												Cell off_word = (Cell) (k == 1 ? this.lineGrid[0][0].cells.get(next_line_word) : words.get(next_line_word));
												if (off_word.hardBreak) {
													isSameLine = false;
													break;
												}
												if (off_word.secondary) {
													next_line_word--;
													continue;
												}
												if (off_word.length <= 0)
													break;
												if (off_word.charIndices[off_word.length - 1] != -2) {
													isSameLine = false;
													break;
												}
												for (int l = off_word.length - 2; l >= 0; --l) {
													if (off_word.charIndices[l] == -1) {
														isSameLine = false;
														break;
													}
													off_char_index = off_word.charIndices[l];
												}
												break;
											}
										}
										if (off_char_index != -1) {
											registry.wordStart = off_char_index;
										}
									}

								}
								if (registry.wordEnd != -1) {
									boolean isSameLine = !word.hardBreak;
									if (isSameLine) {
										for (int l = i + 1; l < word.length; ++l) {
											if (word.charIndices[l] == -1) {
												isSameLine = false;
												break;
											}
										}
										isSameLine &= word.length > 0 && word.charIndices[word.length - 1] == -2;
									}
									int off_char_index = -1;
									if (isSameLine) {
										int next_line_word = j + 1;
										while (next_line_word < chunk.cellCount) {
											Cell off_word = (Cell) words.get(next_line_word);
											if (off_word.hardBreak) {
												isSameLine = false;
												break;
											}
											if (off_word.secondary) {
												next_line_word++;
												continue;
											}
											for (int l = 0; l < off_word.length; ++l) {
												if (off_word.charIndices[l] < 0) {
													isSameLine = false;
													break;
												}
												off_char_index = off_word.charIndices[l];
											}
											break;
										}
										// In dual-page mode the word may continue on the second page.
										if (isSameLine && settings.dualPage && chunk == this.lineGrid[0][0]) {
											Cell chunk1 = (Cell) this.lineGrid[0][1].cells.get(0);
											if (!chunk1.hardBreak) {
												for (int l = 0; l < chunk1.length; ++l) {
													if (chunk1.charIndices[l] < 0)
														break;
													off_char_index = chunk1.charIndices[l];
												}
											}
										}
									}
									if (off_char_index != -1)
										registry.wordEnd = off_char_index;
								}
							}
						}
						return registry.hitIndex != -1;
					}
				}
			}
		}
		return false;
	}

	public final synchronized Bounds getEndpoint(boolean first) {
		if (first) {
			return cursor2.queueB;
		}
		return cursor2.queueC;
	}

	public final synchronized int getMode() {
		return cursor2.stage;
	}

    // Piece 3 of this class.
    public int mode;
    public Document secondaryDocument;
    public long timestamp;
    public final Counter counter = new Counter(0, 3);
    public LayoutCallback callback = null;
    public final Counter handler;
    public final TaskRunner executor;
    public Document document;
    public final LineCache lineCache;
    public final ImageLoader imageLoader;
    public final TextMetrics metrics;
    public CharStore secondaryCharMap;
    public final LayoutOptions options;
    public final PageBounds bounds;
    public final WordBuffer lineBuf;
    public final CharStore charMap;
    public final Selection cursor2;
    public int pageCount;
    public final PageMap pageMap;
    public final LayoutListener listener;
    public ArrayList<Highlight> highlights;
    public final FontCache fontCache;
    public int startIndex;
    public int endIndex;

    public final int wrapRange(int page, int sub) {
        String src = document.getPrecedingWord(page, 4);
        if (src == null) {
            return 3;
        }

        // 58 is ':'. The word must have the form "<id>:<index>" split at its first colon; with no
        // colon the fallback height 3 is returned.
        int splitIdx = src.indexOf(58);
        if (splitIdx == -1) return 3;

        String token = src.substring(splitIdx + 1);
        int reqId = Preconditions.parseInt(10, src.substring(0, splitIdx));
        int subIndex = Preconditions.parseInt(10, token);

        ImageState source = document.findSectionById(reqId);

        // Layout space for text, excluding margins
        final int textWidth = bounds.width - 2;

        if (source != null) {

            // Rebuild only if the cached layout is out of date
            if (source.nodes.get(subIndex).generation != counter.value) {

                // Number of drawers in this row
                source.nodes.get(subIndex).drawerCount = source.nodes.get(subIndex).glyphs.size();
                // Create drawers if they don't exist
                if (source.nodes.get(subIndex).chunks == null) {
                    NodeState parent = source.nodes.get(subIndex);
                    ArrayList<Glyph> all_images2 = parent.glyphs;
                    parent.chunkCount = all_images2.size();
                    parent.chunks = new Chunk[parent.chunkCount];
                    for (int k = 0; k < parent.chunkCount; k++) {
                        // Only create layout for images
                        if (all_images2.get(k).start >= 0) {
                            parent.chunks[k] = new Chunk();
                            Chunk.init(parent.chunks[k], 3);
                        }
                    }
                }

                // Initialise total drawer height
                source.nodes.get(subIndex).height = 2;

                // Remaining height available for images
                int adjustedTextSectionHeight = sub - (source.nodes.get(subIndex).glyphs.size() - source.nodes.get(subIndex).drawerCount) * 3;

                // Assign drawer locations.
                source.nodes.get(subIndex).glyphs.get(0).offset = 0;
                // Loop through each image <-> drawer pair and determine drawer height
                int textSectionPos = 0;
                for (int k = 0; k < source.nodes.get(subIndex).drawerCount; k++) {
                    // Integer division by the drawers still left hands the remainder to the later
                    // drawers, so the sizes always add up to sub. For example, sub 10 over 3
                    // drawers gives 10/3=3, 7/2=3 and 4/1=4, with offsets 0, 3 and 6.
                    source.nodes.get(subIndex).glyphs.get(k).size =
                            adjustedTextSectionHeight / (source.nodes.get(subIndex).drawerCount - k);
                    source.nodes.get(subIndex).glyphs.get(k).offset = textSectionPos;
                    textSectionPos += source.nodes.get(subIndex).glyphs.get(k).size;
                    adjustedTextSectionHeight -= source.nodes.get(subIndex).glyphs.get(k).size;

                    // Scrap the ghost drawer if found, returning area to previous image
                    if (source.nodes.get(subIndex).glyphs.get(k).start == -1) {
                        for (int l = k - 1; l >= 0; l--) {
                            if (source.nodes.get(subIndex).glyphs.get(l).start != -1) {
                                source.nodes.get(subIndex).glyphs.get(l).size += source.nodes.get(subIndex).glyphs.get(k).size;
                                break;
                            }
                        }
                        // Set this height to zero to stop a drawer being drawn
                        source.nodes.get(subIndex).glyphs.get(k).size = 0;
                        // Move the ghost out of view
                        source.nodes.get(subIndex).glyphs.get(k).offset = -1000;
                    }
                }

                // Generate drawers
                for (int k = 0; k < source.nodes.get(subIndex).drawerCount; k++) {
                    // Generate the layout for the drawer - or, if no such resource loaded, return pixel height of 2
                    if (source.nodes.get(subIndex).glyphs.get(k).start != -1) {
                        if (source.nodes.get(subIndex).glyphs.get(k).start >= 0) {

                            Glyph th = source.nodes.get(subIndex).glyphs.get(k);

                            // margin << 1 is both side margins. For example, size 300 with margin
                            // 10 leaves 280.
                            final int localWidth = source.nodes.get(subIndex).glyphs.get(k).size - (metrics.margin << 1);
                            final Chunk localLayout = source.nodes.get(subIndex).chunks[k];
                            final int localStart = source.nodes.get(subIndex).glyphs.get(k).start;
                            final int localEnd = source.nodes.get(subIndex).glyphs.get(k).end;

                            localLayout.start = localStart;
                            localLayout.cellCount = 0;
                            // Clear the first cell
                            localLayout.cells.get(0).length = 0;
                            localLayout.width = textWidth;
                            localLayout.lineState.active = false;
                            localLayout.extraHeight = 0;
                            localLayout.contentHeight = 0;
                            localLayout.lineCount = 0;
                            localLayout.truncated = false;

                            // The cast truncates; fontSize 21 gives 25.
                            localLayout.lineHeight = (int) (metrics.fontSize * 1.2f);

                            lineBuf.breakFlags = 0;
                            lineBuf.length = 0;
                            lineBuf.classes[0] = 48;

                            boolean spacePending = false;
                            // Current character position
                            int localIterator = localStart;

                            int lim;
                            char ch;
                            long flags;

                            boolean prevWord;

                            wrap:
                            while (true) {

                                // At the end of the range, flush what is left and stop
                                if (!(localIterator < localEnd)) {
                                    // breakLine returns true when the text does not fit. If the
                                    // buffer is empty, only the second call runs; otherwise the
                                    // second call is skipped when the first overflows. prevWord is
                                    // true only if every call fitted.
                                    prevWord = ((lineBuf.length != 0) ? !breakLine(lineBuf, localLayout, localWidth, 3) : true)
                                            && !breakLine(lineBuf, localLayout, localWidth, 3);
                                    // end is set only when the whole range was laid out. After
                                    // break wrap it keeps its previous value, which
                                    // applyHighlights later reads.
                                    localLayout.end = localEnd;
                                    break;
                                }

                                // Fetch the relevant cache slot
                                lim = document.buildCharLayers(localIterator, charMap, document.secondCache, counter.value, settings);

                                // Start at the position's index within the cached block
                                for (int m = localIterator - (~0xFFFF & localIterator); m < lim && localIterator < localEnd; m++, localIterator++) {
                                    // Load the character
                                    ch = ((char[]) charMap.chars)[m];
                                    // Skipped characters still advance localIterator through the
                                    // for-update, so positions stay in document coordinates.
                                    if (ch == 0) continue;

                                    // Load penalty flag for this character
                                    flags = ((long[]) charMap.flags)[m];
                                    // Characters with this flag are left out of the layout
                                    // entirely, including the forced-break check below.
                                    if ((flags & 0x200L) != 0L) continue;

                                    overflow:
                                    {
                                        // Particular newline characters can force a compulsory line break
                                        if ((flags & 0x8000L) != 0L) {

                                            // Flush any previously-processed string to line.
                                            if (lineBuf.length > 0) {

                                                // Flush the string. If it's too long to fit, stop.
                                                if (breakLine(lineBuf, localLayout, localWidth, 3)) {
                                                    break overflow;
                                                }

                                                // The word is flushed, so the pending space is
                                                // pushed out by the next block straight away.
                                                spacePending = true;
                                            }

                                            // Flush any space to the line if possible
                                            if (spacePending) {

                                                if (breakLine(lineBuf, localLayout, localWidth, 3)) {
                                                    break overflow;
                                                }

                                                spacePending = false;
                                            }
                                        }

                                        // A space ends the current word
                                        if (ch == ' ') {

                                            // Leading and repeated spaces are dropped;
                                            // spacePending is not set for them.
                                            if (lineBuf.length == 0) continue;

                                            // New word so try to flush the previous one
                                            if (!breakLine(lineBuf, localLayout, localWidth, 3)) {
                                                spacePending = true;
                                                continue;
                                            }

                                            break overflow;
                                        }

                                        // Soft hyphen: mark a possible break at the current position
                                        if (ch == '\u00AD') {
                                            // The soft hyphen itself is never stored. Only the
                                            // class at the next free position is set.
                                            lineBuf.classes[lineBuf.length] = 45;
                                            continue;
                                        }

                                        char[] chars = lineBuf.chars;
                                        int pos = lineBuf.length;
                                        chars[pos] = ch;
                                        lineBuf.charFlags[pos] = ((long[]) charMap.flags)[m];
                                        lineBuf.positions[pos] = localIterator;
                                        int length = pos + 1;
                                        lineBuf.length = length;
                                        lineBuf.classes[length] = 48;

                                        // A word that reaches 384 characters skips the checks
                                        // below and is flushed at once, so a run without spaces is
                                        // still cut. Shorter buffers under 24 characters, or
                                        // characters below U+3000, keep accumulating.
                                        if (length < 384) {
                                            if (length < 24 || ch < '\u3000') {
                                                continue;
                                            }
                                            HashMap punctuation = PunctuationTable.map;
                                            // Break only where a CJK character follows closing punctuation
                                            switch (ch) {
                                                case '\u2019':
                                                case '\u201d':
                                                case '\u2024':
                                                case '\u2025':
                                                case '\u2026':
                                                case '\u3000':
                                                case '\u3001':
                                                case '\u3002':
                                                case '\u300b':
                                                case '\u3011':
                                                case '\uff01':
                                                case '\uff02':
                                                case '\uff07':
                                                case '\uff09':
                                                case '\uff0c':
                                                case '\uff0e':
                                                case '\uff1a':
                                                case '\uff1b':
                                                case '\uff1f':
                                                    continue;
                                                default:
                                                    switch (chars[pos - 1]) {
                                                        case '\u2019':
                                                        case '\u201d':
                                                        case '\u2024':
                                                        case '\u2025':
                                                        case '\u2026':
                                                        case '\u3000':
                                                        case '\u3001':
                                                        case '\u3002':
                                                        case '\u300b':
                                                        case '\u3011':
                                                        case '\uff01':
                                                        case '\uff02':
                                                        case '\uff07':
                                                        case '\uff09':
                                                        case '\uff0c':
                                                        case '\uff0e':
                                                        case '\uff1a':
                                                        case '\uff1b':
                                                        case '\uff1f':
                                                            break;
                                                        default:
                                                            continue;
                                                    }
                                                    break;
                                            }
                                        }

                                        // Try to flush the word to output
                                        lineBuf.breakFlags = lineBuf.breakFlags | 2;
                                        if (breakLine(lineBuf, localLayout, localWidth, 3)) {
                                            break overflow;
                                        }
                                        lineBuf.breakFlags = lineBuf.breakFlags & ~2;
                                        spacePending = true;
                                        continue;
                                    }

                                    // The layout is full
                                    prevWord = false;
                                    break wrap;
                                }

                            }

                            th.fits = prevWord;

                            // Extra height for the first row
                            if (subIndex == 0)
                                source.nodes.get(subIndex).chunks[k].extraHeight =
                                        (int) (metrics.fontSize * 0.6);
                            // Determine total drawing height
                            source.nodes.get(subIndex).glyphs.get(k).height =
                                    source.nodes.get(subIndex).chunks[k].contentHeight +
                                            source.nodes.get(subIndex).chunks[k].extraHeight;
                        } else {
                            source.nodes.get(subIndex).glyphs.get(k).height = 2;
                        }

                        // Keep the highest drawer as the total height
                        if (source.nodes.get(subIndex).height < source.nodes.get(subIndex).glyphs.get(k).height) {
                            source.nodes.get(subIndex).height =
                                    source.nodes.get(subIndex).glyphs.get(k).height;
                        }
                    }
                }

                // Stamping the generation after the rebuild lets later calls with the same counter
                // value return the cached height.
                source.nodes.get(subIndex).generation = counter.value;
            }

            // Return the total height of the row
            return source.nodes.get(subIndex).height;

        } else {
            // Null was returned, so no image exists
            return 3;
        }
    }

    /**
     * Gets plain text from the document for the specified character range.
     *
     * @param char0 Start offset.
     * @param char1 End offset.
     * @return The text within the requested range, or null if the handler is not ready.
     */
    public final synchronized String getText(int char0, int char1) {
        if (handler.getCount() != 3) return null;

        return document.getPlainText(char0, char1);

    }

    /**
     * Resets the display settings to their defaults and reapplies the style.
     */
    public final void applyDefaults() {

        DisplayInfo info = settings;
        info.bold[0] = false;
        info.italic[0] = false;
        info.typefaces[0] = "Serif";
        info.textSizes[0] = 21.0f;

        info.scales[0] = 100;
        info.letterSpacings[0] = 0;
        info.wordSpacings[0] = (0);

        info.lineSpacing = 1.0f;
        info.antiAlias = true;
        info.dither = false;
        info.subpixel = true;

        info.alignment = 3;
        info.hyphenation = true;

        info.marginLeft = (-5);
        info.marginTop = (-5);
        info.marginRight = (-5);
        info.marginBottom = (-5);

        info.colours[0] = 0x101010;
        info.colours[1] = 0xffffff;

        // The style is reapplied only after every default above has been written.
        resetStyle();
    }

    public final void initPalette() {

        // Initialise highlight palette
        ByteTable p = palette;

        p.colours[9] = 0x3f51b5;
        p.colours[8] = 0x009688;
        p.colours[11] = 0xcd5c5c;
        p.colours[12] = 0xffd700;
        p.colours[13] = 0x1e90ff;
        p.colours[14] = 0x00fa9a;
        p.colours[15] = 0xee82ee;
        p.colours[16] = 0xffff;

    }

    public final void applyHighlights(Chunk localLayout) {

        if (highlights != null) {

            for (int k = 0; k < highlights.size(); k++) {

                // Entries with colour 1 are never painted.
                if (highlights.get(k).colour == 1) continue;

                final int rangeTop = highlights.get(k).start;
                final int rangeBottom = highlights.get(k).end;

                // Only ranges that overlap this layout
                if ((rangeTop >= localLayout.start && rangeTop < localLayout.end) ||
                        (rangeBottom >= localLayout.start && rangeBottom < localLayout.end) ||
                        (rangeTop < localLayout.start && rangeBottom > localLayout.end)) {

                    for (int m = 0; m < localLayout.cellCount; m++) {
                        Cell lc = localLayout.cells.get(m);

                        for (int p = 0; p < lc.length; p++) {

                            if ((lc.offsets[p] >= rangeTop && lc.offsets[p] <= rangeBottom) ||
                                    ((lc.offsets[p] == -2) && (p > 0) &&
                                            (lc.offsets[p - 1] >= rangeTop) && (lc.offsets[p - 1] <= rangeBottom))
                                    ) {
                                // Unset current
                                lc.flags[p] &= ~0x7000001000L;
                                // Set new
                                switch (StringUtils.level(highlights.get(k).colour)) {
                                    case 1:
                                        lc.flags[p] |= 0x2000001000L;
                                        break;
                                    case 2:
                                        lc.flags[p] |= 0x3000001000L;
                                        break;
                                    case 3:
                                        lc.flags[p] |= 0x4000001000L;
                                        break;
                                    case 4:
                                        lc.flags[p] |= 0x5000001000L;
                                        break;
                                    case 5:
                                        lc.flags[p] |= 0x6000001000L;
                                        break;
                                    case 6:
                                        lc.flags[p] |= 0x7000001000L;
                                        break;
                                }

                            }
                        }
                    }
                }
            }
        }

        // Selection state decides whether to set, clear or leave the selection bits
        switch (StringUtils.level(cursor2.mode)) {
            case 1:
            case 2:
            case 3: {
                for (int m = 0; m < localLayout.cellCount; m++) {
                    Cell lc = localLayout.cells.get(m);

                    // Graphic cells never receive or lose the selection bit. The highlight loop
                    // above does not make this check.
                    if (!lc.graphic)
                        for (int p = 0; p < lc.length; p++) {

                            if ((lc.offsets[p] >= cursor2.range.start &&
                                    lc.offsets[p] <= cursor2.range.end) ||
                                    ((lc.offsets[p] == -2) && (p > 0) &&
                                            (lc.offsets[p - 1] >= cursor2.range.start) &&
                                            ((lc.offsets[p - 1] <= cursor2.range.end)))) {
                                lc.flags[p] |= 0x4000L;
                            } else {
                                // Unset if it's currently set
                                lc.flags[p] &= ~0x4000L;
                            }
                        }
                }

                break;
            }
            case 4: {
                for (int m = 0; m < localLayout.cellCount; m++) {
                    Cell lc = localLayout.cells.get(m);
                    if (!lc.graphic)
                        for (int p = 0; p < lc.length; p++)
                            lc.flags[p] &= ~0x4000L;
                }

                break;
            }
            // Annotations are marked only when no selection level from 1 to 4 is active. They are
            // ORed in without clearing first.
            default: {
                if (document.annotations.size() > 0) {
                    for (int k = 0; k < document.annotations.size(); k++) {
                        final int rangeTop = document.annotations.get(k).start;
                        final int rangeBottom = document.annotations.get(k).end;

                        if ((rangeTop >= localLayout.start && rangeTop < localLayout.end) ||
                                (rangeBottom >= localLayout.start && rangeBottom < localLayout.end) ||
                                (rangeTop < localLayout.start && rangeBottom >= localLayout.end)) {
                            for (int m = 0; m < localLayout.cellCount; m++) {
                                Cell lc = localLayout.cells.get(m);
                                if (!lc.graphic) {

                                    for (int p = 0; p < lc.length; p++) {
                                        if ((lc.offsets[p] >= rangeTop && lc.offsets[p] <= rangeBottom) ||
                                                ((lc.offsets[p] == -2) && (p > 0) &&
                                                        (lc.offsets[p - 1] >= rangeTop) && (lc.offsets[p - 1] <= rangeBottom))
                                                )
                                            lc.flags[p] |= 0x1000001000L;
                                    }
                                }
                            }

                        }
                    }
                }
                break;
            }
        }

    }

    /**
     * Restarts or resumes layout according to the current options, or otherwise
     * advances the handler and starts the busy task.
     */
    public final void refresh() {

        if (handler.getCount() != 3) return;

        if (options.pagination == 1) {

            // While the options are locked, the relayout is also flagged as pending before the
            // reset.
            if (options.locked)
                options.relayoutPending = true;

            reset();
            return;
        } else if ((options.pagination == 2) && (!document.fullyPaginated)) {

            calculatePages();
            return;
        }

        // Advancing the handler comes before the busy task starts. Both early returns above leave
        // the handler unchanged.
        handler.increment();

        // Render policy 2 turns pagination mode 3 into mode 2 before the task runs.
        if ((options.renderPolicy == 2) && (options.pagination == 3)) {
            options.pagination = 2;
        }

        BookOpenTask.startTask(busyGate, 4);
    }

    // Piece 4 of this class.
    public final FontCache cache;
    public TextLayoutEngine backup;

    public final int open(String path, ParserState parserState) {
        String filePath = path;
        this.highlights = null;
        // nested entries are separated by the \u0001 character
        int innerPathSep = path.indexOf(1);
        String innerPath = "";
        if (innerPathSep != -1) {
            filePath = path.substring(0, innerPathSep);
            innerPath = path.substring(innerPathSep + 1);
        }

        int containerType = 1;
        ArrayList initialEntries = null;
        if (filePath.toLowerCase().endsWith(".rar") || filePath.toLowerCase().endsWith(".cbr") || filePath.toLowerCase().endsWith(".cbz")) {
            initialEntries = new ArrayList(0);
            initialEntries.clear();
            containerType = RarArchiveReader.checkRarFile(filePath, initialEntries);
        }
        if (containerType == 13 && !filePath.toLowerCase().endsWith(".rar")) {
            containerType = 1;
        }
        if (containerType == 13 && !filePath.toLowerCase().endsWith(".rar")) {
            containerType = 1;
        }
        if (containerType == 13) {
            this.handler.decrement();
            return 2;
        }

        ArchiveContents container2;
        int openResult;
        if (containerType == 1) {
            parserState.getClass();
            RarParser plainReader = new RarParser();
            container2 = plainReader;
            ArchiveContents.setTimestampEnabled(true);
            openResult = plainReader.openStream(null, filePath, null);
        } else {
            RarArchiveReader rarReader = new RarArchiveReader();
            container2 = rarReader;
            ArchiveContents.setTimestampEnabled(true);
            rarReader.openStream(null, filePath, initialEntries);
            openResult = 0;
        }

        while (container2.entryCount >= 1 && openResult == 0) {
            int extPos = filePath.lastIndexOf('.');
            String extension = null;
            if (extPos != -1) {
                extension = filePath.substring(extPos);
                if (container2.formatName.contentEquals("decrypt")) {
                    VectorMapBase.isAllNull(container2);
                    throw null;
                }
            }

            String childPath = innerPath;
            String childInnerPath = "";
            int childSep = innerPath.indexOf(1);
            if (childSep != -1) {
                childPath = innerPath.substring(0, childSep);
                childInnerPath = innerPath.substring(childSep + 1);
            }

            ArrayList children = new ArrayList(0);
            children.clear();
            if (container2.formatName.equalsIgnoreCase("bypassrar")) {
                BypassRarParser rarLevel = new BypassRarParser();
                rarLevel.openStream(container2, childPath, initialEntries);
                int scanResult = DocumentFormatParser.scoreEntries(rarLevel, extension, ".cbr");
                if (scanResult != 11) {
                    scanResult = DocumentFormatParser.scoreEntries(rarLevel, extension, ".cbz");
                }
                if (scanResult != 11) {
                    filePath = childPath;
                    container2 = rarLevel;
                    openResult = 0;
                    innerPath = childInnerPath;
                    continue;
                }
                DocumentFormatParser comicLevel = new DocumentFormatParser(0);
                container2 = comicLevel;
                comicLevel.openStream(rarLevel, childPath, children);
                openResult = 0;
            } else {
                containerType = ZipReader.scanEntries(container2, extension, children);
                if (containerType == 2) {
                    ZipReader zipLevel = new ZipReader();
                    zipLevel.openStream(container2, childPath, children);
                    int scanResult = DocumentFormatParser.scoreEntries(zipLevel, extension, ".cbz");
                    if (scanResult != 11) {
                        scanResult = DocumentFormatParser.scoreEntries(zipLevel, extension, ".cbr");
                    }
                    if (scanResult != 11) {
                        filePath = childPath;
                        container2 = zipLevel;
                        openResult = 0;
                        innerPath = childInnerPath;
                        continue;
                    }
                    DocumentFormatParser comicLevel = new DocumentFormatParser(0);
                    container2 = comicLevel;
                    comicLevel.openStream(zipLevel, childPath, children);
                    openResult = 0;
                } else if (containerType == 4) {
                    ZipReader zipLevel = new ZipReader();
                    zipLevel.openStream(container2, "/META-INF/container.xml", children);
                    EpubContainerLoader epubLevel = new EpubContainerLoader();
                    container2 = epubLevel;
                    epubLevel.openStream(zipLevel, childPath, children);
                    openResult = 0;
                } else if (containerType == 10) {
                    ZipReader zipLevel = new ZipReader();
                    zipLevel.openStream(container2, "/fb3/body.xml", children);
                    Fb3BodyParser fb3Level = new Fb3BodyParser();
                    container2 = fb3Level;
                    fb3Level.openStream(zipLevel, childPath, children);
                    openResult = 0;
                } else if (containerType == 8) {
                    ZipReader zipLevel = new ZipReader();
                    zipLevel.openStream(container2, "/word/document.xml", children);
                    DocumentFormatParser documentLevel = new DocumentFormatParser(1);
                    container2 = documentLevel;
                    documentLevel.openStream(zipLevel, childPath, children);
                    openResult = 0;
                } else if (containerType == 9) {
                    ZipReader zipLevel = new ZipReader();
                    zipLevel.openStream(container2, "/content.xml", children);
                    DocumentFormatParser documentLevel = new DocumentFormatParser(2);
                    container2 = documentLevel;
                    documentLevel.openStream(zipLevel, childPath, children);
                    openResult = 0;
                } else {
                    containerType = ArchiveTypeParser.detectArchiveType(container2, extension);
                    if (containerType == 6) {
                        TextParser container = new TextParser();
                        container.openStream(container2, childPath, children);
                        container2 = container;
                        openResult = 0;
                    } else if (containerType == 5) {
                        ArchiveTypeParser container = new ArchiveTypeParser();
                        openResult = container.openStream(container2, childPath, children);
                        container2 = container;
                    } else if (containerType == 7) {
                        DjvuParser container = new DjvuParser();
                        container.openStream(container2, childPath, children);
                        container2 = container;
                        openResult = 0;
                    } else {
                        containerType = ByteReader.detectDocType(container2, childPath, extension);
                        if (containerType == 3) {
                            WordDocReader container = new WordDocReader();
                            openResult = container.openStream(container2, childPath, children);
                            container2 = container;
                        }
                    }
                }
            }

            if (container2.entryCount >= 1 && openResult == 0) {
                containerType = DocxMetadataParser.DEFAULT_FLAGS;
                TextLayoutEngine textEngine;
                if (container2.formatName.contentEquals("fb3")) {
                    textEngine = new DocxMetadataParser();
                } else {
                    containerType = MobiDocument.DEFAULT_FLAGS;
                    if (container2.formatName.startsWith("mobi")) {
                        textEngine = new MobiDocument();
                    } else {
                        containerType = EpubBookParser.NONE;
                        if (container2.formatName.contentEquals("epub")) {
                            textEngine = new EpubBookParser();
                        } else {
                            containerType = DocxImporter.initialValue;
                            if (container2.formatName.contentEquals("docx") || DocxImporter.detectFormat(container2) > 0) {
                                textEngine = new DocxImporter();
                            } else if (container2.formatName.contentEquals("doc")) {
                                textEngine = new DocTextConverter();
                            } else {
                                containerType = OdtHandler.DEFAULT_FLAGS;
                                if (container2.formatName.contentEquals("odt")) {
                                    OdtHandler odtEngine = new OdtHandler();
                                    textEngine = odtEngine;
                                    odtEngine.imageList = new LinkList();
                                } else {
                                    char[] header = new char[16];
                                    if (TextLayoutEngine.decodeChars(container2, 1251, header, 16) && String.copyValueOf(header).contains("\\rtf")) {
                                        textEngine = new RtfDocument();
                                    } else if (Fb2Parser.isFb2Document(container2)) {
                                        textEngine = new Fb2Parser();
                                    } else {
                                        containerType = HtmlContentHandler.DEFAULT_LEVEL;
                                        char[] probe = new char[1024];
                                        // look for an HTML header in each of the probed charsets
                                        boolean html = false;
                                        if (TextLayoutEngine.decodeChars(container2, 1251, probe, 1024)) {
                                            String text = String.copyValueOf(probe);
                                            html = (text.contains("<html") || text.contains(" html"))
                                                    && (text.contains("<head") || text.contains("<body") || text.contains("<meta"));
                                        }
                                        if (!html && TextLayoutEngine.decodeChars(container2, 1200, probe, 1024)) {
                                            String text = String.copyValueOf(probe);
                                            html = (text.contains("<html") || text.contains(" html"))
                                                    && (text.contains("<head") || text.contains("<body") || text.contains("<meta"));
                                        }
                                        if (!html && TextLayoutEngine.decodeChars(container2, 1201, probe, 1024)) {
                                            String text = String.copyValueOf(probe);
                                            html = (text.contains("<html") || text.contains(" html"))
                                                    && (text.contains("<head") || text.contains("<body") || text.contains("<meta"));
                                        }
                                        if (html) {
                                            HtmlContentHandler htmlEngine = new HtmlContentHandler();
                                            textEngine = htmlEngine;
                                            htmlEngine.pathPrefix = "/_";
                                            htmlEngine.imageList = new LinkList();
                                        } else {
                                            containerType = AcbfComicParser.DEFAULT_FLAG;
                                            if (container2.formatName.contentEquals("cbzr") || AcbfComicParser.isAcbfDocument(container2)) {
                                                textEngine = new AcbfComicParser();
                                            } else {
                                                byte[] magic = new byte[32];
                                                if (container2.readBytes(magic, 0, 32) == 32 && ((extension == null || ".jpg".contentEquals(extension) || ".jpeg".contentEquals(extension)) && (magic[0] & 255) == 255 && (magic[1] & 255) >= 192 && (magic[2] & 255) == 255 && (magic[3] & 255) >= 0 || (extension == null || ".png".contentEquals(extension)) && (magic[0] & 255) == 137 && (magic[1] & 255) >= 80 && (magic[2] & 255) == 78 && (magic[3] & 255) == 71 && (magic[4] & 255) == 13 && (magic[5] & 255) == 10 && (magic[6] & 255) == 26 && (magic[7] & 255) == 10 || (extension == null || ".bmp".contentEquals(extension)) && (magic[0] & 255) == 66 && (magic[1] & 255) >= 77 || (extension == null || ".gif".contentEquals(extension)) && (magic[0] & 255) == 71 && (magic[1] & 255) == 73 && (magic[2] & 255) == 70 && (magic[3] & 255) == 56 || (extension == null || ".tif".contentEquals(extension) || ".tiff".contentEquals(extension)) && (magic[0] & 255) == 73 && (magic[1] & 255) == 73 && (magic[2] & 255) == 42 && (magic[3] & 255) == 0)) {
                                                    textEngine = new ImageDocument();
                                                } else {
                                                    textEngine = new TextFlowBuilder();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (this.document != null && (parserState.position & 1073741824) != 0) {
                    this.backup = textEngine;
                } else {
                    this.document = textEngine;
                }

                ArchiveContents.setTimestampEnabled(false);
                parserState.position &= Integer.MAX_VALUE;
                parserState.position |= Integer.MIN_VALUE;
                ArchiveContents.timestamp = System.currentTimeMillis();
                textEngine.reset(parserState, container2, this.options);
                if (textEngine.lineStore.size < 1) {
                    this.handler.decrement();
                    return 2;
                }
                textEngine.finishLayout();
                textEngine.header = container2.getSize();
                ArchiveContents.timestamp = System.currentTimeMillis() - ArchiveContents.timestamp;
                this.pageIndex = 0;
                TextLayoutEngine currentDocument = this.document;
                int currentLineCount = currentDocument.lineStore.size;
                if (currentLineCount <= 0) {
                    this.pageIndex = 0;
                }

                Attributes3 currentOptions = this.options;
                currentOptions.displayMode = currentOptions.defaultMode;
                if (currentOptions.displayMode == 3 && currentLineCount < 131072) {
                    currentOptions.displayMode = 2;
                }

                if (!currentDocument.streamable) {
                    currentOptions.displayMode = 2;
                }

                this.handler.increment();
                int displayMode = ModeKinds.kindOf(this.options.displayMode);
                if (displayMode != 1 && displayMode != 2) {
                    currentOptions = this.options;
                    if (currentOptions.combineDuplicates) {
                        currentOptions.combinePending = true;
                    }
                    this.pageIndex = this.document.lineStore.nextLine(this.pageIndex);
                    this.document.endOffset = 0L;
                } else {
                    this.calculatePages();
                }

                this.pageIndex = this.normalizePageIndex(this.pageIndex);
                this.counter.count++;
                this.handler.increment();
                Log.e("threadOpened real", "end2");
                return 1;
            }
            this.handler.decrement();
            return 2;
        }
        this.handler.decrement();
        return 2;
    }

    // Piece 5 of this class.
	public final Measurer painter;
	public int w;
	public CharBuffer callback3;

	public final void justifyLine(Chunk chunk) {
		int cellCount = chunk.count;
		ArrayList<Cell> cells = chunk.cells;
		if (this.lineCount2 != -1) {
			boolean overflow = false;
			// Cut the line at the first visible cell whose width reaches the limit
			for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
				Cell cell = cells.get(cellIndex);
				if (!overflow && !cell.collapsed) {
					int width = contentWidth(cell);
					applySpacing(cell);
					overflow |= width >= this.lineCount2;
				}
				if (overflow) {
					// Trim off the extra cells
					for (int j = cellIndex; j < cellCount; j++) {
						Cell rest = cells.get(j);
						chunk.start -= rest.leftIndent + rest.innerWidth + rest.rightIndent + rest.advance;
					}
					chunk.count = cellIndex;
					cellCount = cellIndex;
					break;
				}
			}
		}
		Attributes3 options = this.options;
		// Also process the cell after the break when it qualifies
		boolean needsTrailingCell;
		if (options.alignEnd || (this.settings.stretchable && !this.settings.fixedWidth)) {
			needsTrailingCell = false;
			Cell it = cells.get(cellCount);
			if (it.length > 0 && it.starts[0] >= chunk.startLimit && ((this.settings.reversed || it.hardBreak
					|| (it.flags[0] & 0x800000000L) == 0))) {
				needsTrailingCell = true;
			}
			if (needsTrailingCell) {
				cellCount++;
			}
		} else {
			needsTrailingCell = false;
		}

		boolean needsAuto = true;
		for (int i = 0; i < cellCount; i++) {
			Cell current = cells.get(i);
			if (current.processed) {
				continue;
			}
			current.processed = true;
			int length = current.length;
			// Trim off any spacing after the last character of a chunk
			int trailing = current.trailing;
			if (trailing != 0) {
				current.right -= trailing;
				current.trailing = 0;
			}
			if (this.settings.reversed && current.leftIndent < 0) {
				Cell anchor = null;
				for (int j = i - 1; j >= 0; j--) {
					if (cells.get(j).collapsed)
						continue;
					anchor = cells.get(j);
					break;
				}
				// Move the spacing out of the previous visible cell into this one
				if (anchor != null && (anchor.flags[0] & 0x800000000L) != 0) {
					anchor.innerWidth -= current.advance + this.metrics.spaceWidth;
					current.leftIndent += current.advance + this.metrics.spaceWidth;
				}
			}

			int nonWhite = 0;
			int spacesCount = 0;
			for (int j = 0; j < length; j++) {
				char spec = current.chars[j];
				// Count the non-control characters
				if (spec >= 32)
					nonWhite++;
				// Count the '\u0003' marker characters
				if (spec == '\u0003') {
					spacesCount++;
				}
			}
			if (spacesCount > 0) {
				if (nonWhite == 1 && spacesCount == 1 && current.chars[1] == '-' 
					&& current.starts[1] < 0) {
					// Drop the hyphen after the marker
					--length;
					--current.length;
					current.right -= current.offsets[1];
					nonWhite = 0;
				}
				if (nonWhite == 0 && spacesCount == 1) {
					Cell anchor = null;
					if (current.length == 1 && this.settings.reversed) {
						for (int j = i - 1; j >= 0; j--) {
							if (!cells.get(j).collapsed) {
								anchor = cells.get(j);
								break;
							}
						}
					}
					if (anchor != null && (anchor.flags[0] & 0x800000000L) != 0) {
						// Keep the marker within the target width
						int[] offsets = current.offsets;
						if (offsets[0] > current.target) {
							offsets[0] = current.target;
							current.right = current.target;
						}
					} else {
						current.kind = 3377699720527872L;
						if (current.right <= current.target) {
							current.target += current.gapA;
							current.gapA = 0;
						} else {
							current.target += current.gapA + current.gapB + current.gapC;
							current.gapB = 0;
							current.gapA = 0;
							current.gapC = 0;
						}
						current.target += current.gapA + current.gapB + current.gapC;
						current.gapB = 0;
						current.gapA = 0;
						current.gapC = 0;
						// The only cell of the chunk
						if (chunk.count == 1) {
							if (current.splitEvenly) {
								current.leftIndent += current.innerWidth >> 1;
								current.innerWidth >>= 1;
							} else {
								current.leftIndent -= current.shrink;
								if (chunk.end > chunk.start
										&& (!this.settings.stretchable || (current.flags[0] & 0x100000000L) != 0)) {
									int slack = chunk.end - chunk.start;
									current.leftIndent += slack >> 1;
									chunk.start += slack;
								}
							}
							needsAuto = false;
						}
					}
				} else {
					if (chunk.count == 1)
						needsAuto = false;
				}
			}
			if (this.settings.scale != 1f 
				&& (current.hardBreak || current.kind != 0 || !options.justify)) {
				// Widen plain spaces by the scale, at most by an even share of the free width
				int spacesCount1 = 0;
				for (int j = 0; j < length; j++) {
					if (current.chars[j] == 32 && (current.flags[j] & 0xc000000L) == 0) {
						spacesCount1++;
					}
				}
				if (spacesCount1 != 0) {
					float perSpace = (current.target - current.right) / spacesCount1;
					for (int j = 0; j < length; j++) {
						if (current.chars[j] == 32 && (current.flags[j] & 0xc000000L) == 0) {
							float width = current.offsets[j];
							float delta = width / this.settings.scale - width;
							if (delta > perSpace) {
								current.offsets[j] = (int) (current.offsets[j] + perSpace);
								current.right = (int) (current.right + perSpace);
							} else {
								current.offsets[j] = (int) (current.offsets[j] + delta);
								current.right = (int) (current.right + delta);
							}
						}
					}
				}
			}
			for (int j = 0; j < length; j++) {
				// Look for CJK characters
				if (!CharTypes.isIdeograph(current.chars[j])) {
					continue;
				}
				// Prepare the type and block buffer
				if (this.callback3 == null)
					this.callback3 = new CharBuffer(6);
				CharBuffer typeBuffer = this.callback3;
				Cell target = current;
				int numChars = target.length;
				int charClass;
				int prevClass;
				boolean needsMerge = false;
				ArrayList<CounterSet> results = (ArrayList<CounterSet>) typeBuffer.segments;
				results.clear();
				CounterSet cjk = null;
				prevClass = 0;
				for (int pos = 0; pos < numChars; pos++) {
					char cjkCode = target.chars[pos];
					if (CharTypes.isIdeograph(cjkCode)) {
						charClass = 1;
					} else if (CharTypes.isSymbol(cjkCode)) {
						charClass = 4;
						needsMerge = true;
					} else {
						switch (cjkCode) {
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								charClass = 5;
								break;
							default:
								if (cjkCode < 32) {
									charClass = 6;
								} else if (cjkCode == 32) {
									charClass = 2;
								} else {
									charClass = 3;
								}
								break;
						}
					}
					if (prevClass != charClass) {
						if (prevClass != 0) {
							results.add(cjk);
						}
						cjk = new CounterSet();
						cjk.firstValue = pos;
						cjk.secondValue = pos;
						cjk.thirdValue = charClass;
					} else {
						cjk.secondValue = pos;
					}
					if (charClass == 1 || charClass == 4 || charClass == 5) {
						if (pos == numChars - 1) {
							results.add(cjk);
						}
						prevClass = charClass;
					} else {
						results.add(cjk);
						prevClass = 0;
					}
				}
				if (results.size() > 0) {
					while (target.length >= ((Cell) typeBuffer.spare).minLength) {
						Cell.recycle((Cell) typeBuffer.spare);
					}
					// Join numbers written with separators into one run
					while (true) {
						StringBuilder pattern = (StringBuilder) typeBuffer.pattern;
						pattern.setLength(0);
						for (int k = 0; k < results.size(); k++) {
							switch (results.get(k).thirdValue) {
								case 1:
									pattern.append('a');
									break;
								case 2:
									pattern.append(' ');
									break;
								case 3: {
									char punc = target.chars[(int) results.get(k).firstValue];
									switch (punc) {
										case '%':
											pattern.append('%');
											break;
										case '-':
											pattern.append('-');
											break;
										case '.':
											pattern.append('.');
											break;
										case '/':
											pattern.append('/');
											break;
										case ',':
											pattern.append(',');
											break;
										default:
											pattern.append('!');
											break;
									}
									break;
								}
								case 4:
									pattern.append('n');
									break;
								case 5:
									pattern.append('d');
									break;
								case 6:
									pattern.append('o');
									break;
							}
						}
						int found = pattern.indexOf("d%");
						if (found != -1) {
							results.get(found).secondValue = results.get(found + 1).secondValue;
							results.remove(found + 1);
							continue;
						}
						found = pattern.indexOf("d.d");
						if (found != -1) {
							results.get(found).secondValue = results.get(found + 2).secondValue;
							results.remove(found + 1);
							results.remove(found + 1);
							continue;
						}
						found = pattern.indexOf("d/d");
						if (found != -1) {
							results.get(found).secondValue = results.get(found + 2).secondValue;
							results.remove(found + 1);
							results.remove(found + 1);
							continue;
						}
						found = pattern.indexOf("d-d");
						if (found != -1) {
							results.get(found).secondValue = results.get(found + 2).secondValue;
							results.remove(found + 1);
							results.remove(found + 1);
							continue;
						}
						found = pattern.indexOf("d,d");
						if (found != -1) {
							results.get(found).secondValue = results.get(found + 2).secondValue;
							results.remove(found + 1);
							results.remove(found + 1);
							continue;
						}
						break;
					}
					if (needsMerge) {
						int gapIndex = -1;
						int runCount = 0;
						int runStart = -1;
						for (int k = 0; k < results.size(); k++) {
							if (runStart != -1 && results.get(k).thirdValue == 1) {
								runCount++;
								gapIndex = -1;
							}
							if (runStart == -1 && results.get(k).thirdValue == 1) {
								runStart = k;
								for (; runStart > 0; runStart--) {
									CounterSet segment;
									if ((segment = results.get(runStart - 1)).thirdValue == 2)
										break;
									if (segment.thirdValue == 3) {
										if (target.chars[segment.firstValue] == '<' 
											|| target.chars[segment.firstValue] == '>')
											break;
									} else if (segment.thirdValue == 4) {
										break;
									}
								}
								runCount = 1;
							} else {
								if (runStart != -1 && (results.get(k).thirdValue == 2)) {
									gapIndex = k;
									continue;
								}
								if (runStart != -1 && (results.get(k).thirdValue == 3)) {
									CounterSet segment = results.get(k);
									if (target.chars[segment.firstValue] == '<' 
										|| target.chars[segment.firstValue] == '>') {
										if (gapIndex == -1)
											gapIndex = k;
									}
								} else if (runStart != -1 && (results.get(k).thirdValue == 4)) {
									int runEnd = gapIndex != -1 ? gapIndex - 1 : k - 1;
									if (runCount > 1) {
										typeBuffer.mergeRun(target, runStart, runEnd);
									}
									runStart = -1;
								}
							}
						}
						if (runStart != -1) {
							int runEnd = results.size() - 1;
							if (runCount > 1) {
								typeBuffer.mergeRun(target, runStart, runEnd);
							}
						}
						target.endsLine = false;
					} else {
						if (results.size() > 0) {
							typeBuffer.mergeRun(target, 0, results.size() - 1);
							target.endsLine = true;
						} else
							target.endsLine = false;
					}
				} else {
					target.endsLine = false;
				}
				break;
			}
			long kind = current.kind;

			if (kind != 0L && (!this.options.hyphenate || !this.options.justify
					|| kind != 1125899906842624L || (current.flags[0] & 0x200000000L) != 0L)) {
				if (kind == 1125899906842624L) {
					if ((current.bits2 & 0xf00000000000000L) == 0) {
						int type = Character.getType(current.chars[0]);
						if (type == 21 || type == 29) {
							// Opening bracket or initial quote
							current.gapB -= this.bounds.startAdvance;
						}
					}
				} else if (kind == 3377699720527872L) {
					// Center within the free width
					int endGap = (current.target - current.right) >> 1;
					current.gapB += endGap;
				} else if (kind == 2251799813685248L && current.tag == 0) {
					int type = Character.getType(current.chars[current.length - 1]);
					if (type == 20 || type == 22) {
						// Dash or closing bracket
						current.gapB += this.bounds.endAdvance;
					} else if (type == 24) {
						char last = current.chars[--length];
						if (last == ',' || last == ';' || last == ':') {
							// Pull punctuation over the right margin
							current.right -= this.bounds.endAdvance;
						} else if (last == '!' || last == '.' || last == '*' || last == '"' 
								|| last == '\'' || last == (char) 894) {
							// Pull punctuation over the right margin
							current.right -= this.bounds.endAdvance;
						}
					} else if (type == 30) {
						// Final quote
						current.gapB += this.bounds.endAdvance;
					}
					// Push to the end of the free width
					int endGap = current.target - current.right;
					current.gapB += endGap;
				}
			} else {
				if (current.length > 0 && (current.flags[0] & 0xf00000000000000L) >> 56 == 0L) {
					int type = Character.getType(current.chars[0]);
					if (type == 21 || type == 29) {
						// Opening bracket or initial quote
						current.target += this.bounds.startAdvance;
						current.gapB -= this.bounds.startAdvance;
					}
				}
				if (this.options.justify) {
					if (!current.hardBreak) {
						int gapCount = 0;
						for (int j = 0; j < length - 1; j++) {
							char c = current.chars[j];
							if (c == 32 || CharTypes.isSpaceLike(c))
								gapCount++;
						}
						if (gapCount > 0) {
							int type = Character.getType(current.chars[length - 1]);
							if (type == 20 || type == 22) {
								// Dash or closing bracket
								current.right -= this.bounds.endAdvance;
							} else if (type == 24) {
								char last = current.chars[length - 1];
								if (last == ',' || last == ';' || last == ':') {
									// Pull punctuation over the right margin
									current.right -= this.bounds.endAdvance;
								} else if (last == '!' || last == '.' || last == '*' || last == '"' 
										|| last == '\'' || last == (char) 894) {
									// Pull punctuation over the right margin
									current.right -= this.bounds.endAdvance;
								} else if (last == '\u2022' || last == '\u2023' || last == '\u2024'
										|| last == '\u2025' || last == '\u2026' || last == '\u2027') {
									// Bullets, leaders and ellipsis
									current.right -= this.bounds.endAdvance;
								}
							} else if (type == 30) {
								// Final quote
								current.right -= this.bounds.endAdvance;
							}
							int spaceLen0 = current.target - current.right;
							for (int j = 0; j < length - 1; j++) { // Middle justify (stretch)
								char c = current.chars[j];
								if (c == ' ') {
									int spaceLen = spaceLen0 / gapCount;
									current.offsets[j] += spaceLen;
									--gapCount;
									spaceLen0 -= spaceLen;
								} else if (CharTypes.isSpaceLike(c)) {
									int spaceLen = spaceLen0 / gapCount;
									current.offsets[j] += spaceLen;
									--gapCount;
									spaceLen0 -= spaceLen;
									if ((current.flags[j] & Long.MIN_VALUE) == 0) {
										current.flags[j + 1] |= Long.MIN_VALUE;
									} else {
										current.flags[j + 1] &= Long.MAX_VALUE;
									}
								}
							}
							if (current.endsLine && current.trimmed)
								current.gapB -= current.gapA;
						} else {
							// No natural spaces to stretch
							int spacesCount1 = 0;
							for (int j = 0; j < length - 1; j++) {
								if (CharTypes.isSpaceLike(current.chars[j])) {
									++spacesCount1;
								}
							}
							if (spacesCount1 > length >> 1) {
								// Next best thing
								int spaceLen02 = current.target - current.right;
								for (int j = 0; j < length - 1; j++) {
									if (CharTypes.isSpaceLike(current.chars[j])) {
										int spaceLen = spaceLen02 / spacesCount1;
										--spacesCount1;
										if (spaceLen > 0) {
											current.offsets[j] += spaceLen;
											spaceLen02 -= spaceLen;
											if ((current.flags[j] & Long.MIN_VALUE) == 0) {
												current.flags[j + 1] |= Long.MIN_VALUE;
											} else
												current.flags[j + 1] &= Long.MAX_VALUE;
										}
									}
								}
							}
						}
					} else {
						if (current.endsLine) {
							int endGap = current.target - current.right;
							current.gapB += endGap;
							if (current.trimmed)
								current.gapB = current.gapB - current.gapA;
						}
					}
				}
			}
		}
		chunk.surplus = 0;
		if (options.alignEnd) {
			Cell it = cells.get(chunk.count);
			if (it != null && it.length > 0 && it.starts[0] >= chunk.startLimit
					&& ((this.settings.reversed || it.hardBreak || (it.flags[0] & 0x800000000L) == 0))) {
				chunk.surplus = chunk.end - chunk.start;
			}
		} else if (!this.settings.stretchable && options.allowSlack && needsAuto  
			&& !chunk.lastChunk) {
			int surplus = chunk.end - chunk.start;
			if (surplus <= this.metrics.spaceWidth * 1.3 && (surplus > 1)) {
				if (cellCount > 0) {
					int tail = cells.get(cellCount - 1).advance;
					if (tail < 0)
						surplus += tail;
				}
				int leadingCount = 0;
				for (int j = 0; j < cellCount; j++) {
					Cell cell = cells.get(j);
					if (cell.leftIndent + cell.innerWidth + cell.rightIndent > this.metrics.spaceWidth << 1) {
						++leadingCount;
					}
				}
				if (leadingCount > 0) {
					// Spread part of the slack over cells wider than two spaces
					int step = 0;
					while ((step + 1) * leadingCount <= surplus 
						&& step <= ((int) options.cellPadding << 1)) {
						++step;
					}
					if (step > 0) {
						for (int j = 0; j < cellCount; j++) {
							Cell bytes = cells.get(j);
							if (bytes.innerWidth + bytes.leftIndent + bytes.rightIndent 
								> this.metrics.spaceWidth << 1) {
								bytes.leftIndent += step;
							}
						}
					}
					surplus -= step * leadingCount;
				}
				// Add 1px spacing to trimmed cells
				int trimCount = 0;
				for (int j = 1; j < cellCount; j++) {
					Cell cell = cells.get(j);
					if (cell.trimmed) {
						++trimCount;
					}
				}
				for (int j = 1; j <= (int) (options.cellPadding + 0.5F); j++) {
					if (trimCount <= surplus) {
						for (int i1 = 0; i1 < cellCount; i1++) {
							Cell paraStartCell = cells.get(i1);
							if (paraStartCell.trimmed) {
								paraStartCell.leftIndent += 1;
							}
						}
						surplus -= trimCount;
					}
				}
				// Add 1px to the left side of all but the first cell
				for (int j = 1; j <= (int) options.cellPadding / 2; j++) {
					if (cellCount - 1 <= surplus) {
						for (int i1 = 1; i1 < cellCount; i1++) {
							Cell paraStartCell = cells.get(i1);
							paraStartCell.leftIndent += 1;
						}
						surplus -= cellCount - 1;
					}
				}
				chunk.padding = surplus >> 1;
			}
		}
	}

    // Piece 6 of this class.
// Lays out lines of the current document, opens documents and applies display styles.
    public final FormatTable cache;
    public final LayoutSupport support;
    public final RenderQueue renderQueue;
    public final PageList pages;

    public final void layoutLine(
            int destLineIndex,
            int formatIndex,
            Chunk out,
            int charIndex) {

        out.end = charIndex;
        out.start = charIndex;
        out.lineCount = 0;
        ((TextLine) out.lines.get(0)).itemCount = 0;
        out.format = formatIndex;
        out.marker.active = false;

        if (options.fixedLayout) {
            out.initialOffset = -out.margin;
            out.offset = out.initialOffset;
        } else {
            out.offset = out.initialOffset = 0;
        }
        out.currentOffset = out.offset;

        out.complete = false;
        out.lineHeight = (int) (metrics.textSize * 1.2F);
        cursor.lastValue = 0;

        CharClassTable lineFormat = this.cursor;

        lineFormat.chunkStart = 0;
        lineFormat.bytes[0] = '0';

        int paraIndex = document.lineStore.count;
        int cpTo = 0;
        boolean cpDone = false;

        while (charIndex < paraIndex) {
            cpTo = document.buildCharLayers(charIndex, textBuffer, document.firstCache, counter.count, settings);

            // position of the character inside the current 64K block
            int pos = charIndex - (~0xFFFF & charIndex);

            while (pos < cpTo) {
                char ch = ((char[]) textBuffer.chars)[pos];

                nextChar:
                {
                    if (ch != 0) {

                        long flags = ((long[]) textBuffer.flags)[pos];

                        if ((flags & 0x2000200L) == 0L) {
                            if ((flags & 0x8000L) != 0L) {
                                if (lineFormat.chunkStart > 0) {
                                    if (this.breakLine(lineFormat, out, destLineIndex, 1)) {
                                        return;
                                    }
                                    cpDone = true;
                                }
                                if (cpDone) {
                                    if (this.breakLine(this.cursor, out, destLineIndex, 1)) {
                                        return;
                                    }
                                    cpDone = false;
                                }
                            }

                            if (' ' == ch) {
                                if (lineFormat.chunkStart != 0) {
                                    if (this.breakLine(lineFormat, out, destLineIndex, 1)) {
                                        return;
                                    }
                                    cpDone = true;
                                }
                            } else if ('\u00ad' == ch) {
                                lineFormat.bytes[lineFormat.chunkStart] = '-';
                            } else {
                                char[] chars = this.cursor.chars;
                                int count = this.cursor.chunkStart;
                                chars[count] = ch;
                                this.cursor.longs[count] = ((long[]) this.textBuffer.flags)[pos];
                                this.cursor.intsA[count] = charIndex;

                                int next = count + 1;
                                this.cursor.chunkStart = next;
                                this.cursor.bytes[next] = '0';

                                if (next < 384) {
                                    if (next < 24 || ch < '\u3000') {
                                        break nextChar;
                                    }
                                    HashMap map = CharTypes.map;
                                    // break after closing punctuation when the next character is not one
                                    switch (ch) {
                                        case '\u2019':
                                        case '\u201d':
                                        case '\u2024':
                                        case '\u2025':
                                        case '\u2026':
                                        case '\u3000':
                                        case '\u3001':
                                        case '\u3002':
                                        case '\u300b':
                                        case '\u3011':
                                        case '\uff01':
                                        case '\uff02':
                                        case '\uff07':
                                        case '\uff09':
                                        case '\uff0c':
                                        case '\uff0e':
                                        case '\uff1a':
                                        case '\uff1b':
                                        case '\uff1f':
                                            break nextChar;
                                        default:
                                            switch (chars[count - 1]) {
                                                case '\u2019':
                                                case '\u201d':
                                                case '\u2024':
                                                case '\u2025':
                                                case '\u2026':
                                                case '\u3000':
                                                case '\u3001':
                                                case '\u3002':
                                                case '\u300b':
                                                case '\u3011':
                                                case '\uff01':
                                                case '\uff02':
                                                case '\uff07':
                                                case '\uff09':
                                                case '\uff0c':
                                                case '\uff0e':
                                                case '\uff1a':
                                                case '\uff1b':
                                                case '\uff1f':
                                                    break;
                                                default:
                                                    break nextChar;
                                            }
                                            break;
                                    }
                                }

                                this.cursor.lastValue = this.cursor.lastValue | 2;
                                if (this.breakLine(this.cursor, out, destLineIndex, 1)) {
                                    return;
                                }
                                this.cursor.lastValue = this.cursor.lastValue & ~2;
                                cpDone = true;
                            }
                        }
                    }
                }

                pos += 1;
                charIndex += 1;
            }
        }

        if (this.cursor.chunkStart > 0) {
            this.breakLine(this.cursor, out, destLineIndex, 1);
        }
        this.breakLine(this.cursor, out, destLineIndex, 1);

        int layoutRes = out.lineCount;
        int lastIndex;
        if (layoutRes > 0) {
            int textStart = ((TextLine) out.lines.get(layoutRes - 1)).itemCount;
            lastIndex = -1;
            // last item of the last line that maps to a character
            while (true) {
                int prev = textStart - 1;
                if (textStart <= 0) {
                    break;
                }
                lastIndex = ((TextLine) out.lines.get(out.lineCount - 1)).charIndices[prev];
                if (lastIndex >= 0) {
                    break;
                }
                textStart = prev;
            }
        } else {
            lastIndex = -1;
        }

        if (lastIndex >= 0) {
            int lastChar = paraIndex - 1;
            // skip trailing whitespace and control characters
            while (--cpTo > 0) {
                char ch = ((char[]) this.textBuffer.chars)[cpTo];
                if (ch > ' '
                        || ch == '\u0003'
                        || ch == '\u000f') {
                    break;
                }
                lastChar -= 1;
            }
            if (lastChar == lastIndex) {
                out.end = paraIndex;
                return;
            }
            out.end = (lastIndex + 1);
            return;
        }
        out.end = paraIndex;
    }

    public final void requestRepaint() {
        renderQueue.post(1, 1);
    }

    public final Edge openDocument(String url, ParserState parserState) {

        String fname = url;
        Edge out = this.limits;

        out.name = null;
        out.index = 0;
        out.author = null;
        out.items = null;
        out.cover = null;

        if (url == null) {
            return null;
        }

        String archive;
        int idx = url.indexOf(1);
        if (idx == -1) {
            archive = "";
        } else {
            fname = url.substring(0, idx);
            archive = url.substring(idx + 1);
        }

        ArrayList focusedWriters;
        int rarCheck;

        if (!fname.toLowerCase().endsWith(".rar") && !fname.toLowerCase().endsWith(".cbr")
                && !fname.toLowerCase().endsWith(".cbz")) {
            focusedWriters = null;
            rarCheck = 1;
        } else {
            focusedWriters = new ArrayList<>(0);
            focusedWriters.clear();
            rarCheck = RarArchiveReader.checkRarFile(fname, focusedWriters);

            if ((rarCheck == 13) && (!fname.toLowerCase().endsWith(".rar"))) {
                rarCheck = 1;
            }
        }

        if ((rarCheck == 13) && (!fname.toLowerCase().endsWith(".rar"))) {
            rarCheck = 1;
        }

        if (rarCheck == 13) {
            handler.decrement();
            return null;
        }

        ArchiveContents parsed;
        int status;

        if (rarCheck == 1) {
            RarParser rarParser = new RarParser();
            parsed = rarParser;
            ArchiveContents.setStrictMode(true);
            status = rarParser.open(null, fname, null);
        } else {
            RarArchiveReader reader = new RarArchiveReader();
            parsed = reader;
            reader.open(null, fname, focusedWriters);
            status = 0;
        }

        while (parsed.entryCount >= 1 && status == 0) {

            String ext;
            int v = fname.lastIndexOf(46);

            if (v == -1) {
                ext = null;
            } else {
                ext = fname.substring(v);
                if (parsed.format.contentEquals("decrypt")) {
                    Decryptor.decrypt(parsed);
                    throw null;
                }
            }

            String currentArchive;
            v = archive.indexOf(1);

            if (v == -1) {
                currentArchive = "";
            } else {
                String entry = archive.substring(0, v);
                currentArchive = archive.substring(v + 1);
                archive = entry;
            }

            ArrayList currentWriters = new ArrayList<>(0);
            currentWriters.clear();

            if (parsed.format.equalsIgnoreCase("bypassrar")) {
                BypassRarParser next = new BypassRarParser();
                next.open(parsed, archive, focusedWriters);
                int comicCheck = DocumentFormatParser.checkComic(next, ext, ".cbr");
                if (comicCheck != 11) {
                    comicCheck = DocumentFormatParser.checkComic(next, ext, ".cbz");
                }
                if (comicCheck != 11) {
                    parsed = next;
                    fname = archive;
                    archive = currentArchive;
                    status = 0;
                    continue;
                }
                DocumentFormatParser comic = new DocumentFormatParser(0);
                parsed = comic;
                comic.open(next, archive, currentWriters);
                status = 0;

            } else {
                int sType = ZipReader.probe(parsed, ext, currentWriters);
                if (sType != 2) {
                    if (sType == 10) {
                        ZipReader zip = new ZipReader();
                        zip.open(parsed, "/fb3/body.xml", currentWriters);
                        Fb3BodyParser body = new Fb3BodyParser();
                        parsed = body;
                        body.open(zip, archive, currentWriters);
                        status = 0;
                    } else if (sType == 4) {
                        ZipReader zip = new ZipReader();
                        zip.open(parsed, "/META-INF/container.xml", currentWriters);
                        EpubContainerLoader container = new EpubContainerLoader();
                        parsed = container;
                        container.open(zip, archive, currentWriters);
                        status = 0;
                    } else {
                        if (sType == 8) {
                            return out;
                        }
                        if (sType == 9) {
                            return out;
                        }
                        int textType = ArchiveTypeParser.detectType(parsed, ext);
                        if (textType == 6) {
                            TextParser text = new TextParser();
                            text.plainText = true;
                            text.open(parsed, archive, currentWriters);
                            parsed = text;
                            status = 0;
                        } else {
                            if (textType == 5) {
                                return out;
                            }
                            if (textType == 7) {
                                return null;
                            }
                            if (ByteReader.detect(parsed, archive, ext) == 3) {
                                return out;
                            }
                        }
                    }
                } else {
                    ZipReader zip = new ZipReader();
                    zip.open(parsed, archive, currentWriters);
                    int comicCheck = DocumentFormatParser.checkComic(zip, ext, ".cbz");
                    if (comicCheck != 11) {
                        comicCheck = DocumentFormatParser.checkComic(zip, ext, ".cbr");
                    }
                    if (comicCheck != 11) {
                        parsed = zip;
                        fname = archive;
                        archive = currentArchive;
                        status = 0;
                        continue;
                    }
                    DocumentFormatParser comic = new DocumentFormatParser(0);
                    parsed = comic;
                    comic.open(zip, archive, currentWriters);
                    status = 0;
                }
            }

            if (parsed.entryCount >= 1 && status == 0) {
                int acbfId = AcbfComicParser.formatId;
                TextLayoutEngine engine;
                if (!parsed.format.contentEquals("cbzr") && !AcbfComicParser.isAcbfDocument(parsed)) {
                    int fb3Id = DocxMetadataParser.formatId;
                    if (parsed.format.contentEquals("fb3")) {
                        engine = new Fb3Reader();
                    } else {
                        int mobiId = MobiDocument.formatId;
                        if (parsed.format.startsWith("mobi")) {
                            engine = new MobiReader();
                        } else {
                            int epubId = EpubBookParser.formatId;
                            if (parsed.format.contentEquals("epub")) {
                                engine = new EpubReader();
                            } else {
                                if (!Fb2Parser.isFb2Document(parsed)) {
                                    return out;
                                }
                                engine = new Fb2Reader();
                            }
                        }
                    }
                } else {
                    engine = new ComicsPageController();
                }

                parserState.position &= 0x7FFFFFFF;
                engine.reset(parserState, parsed, this.options);
                engine.finishLayout();
                if (engine.lineStore.count < 1) {
                    return null;
                }
                out.name = null;
                out.index = 0;
                out.author = engine.author;
                out.items = engine.items;
                out.cover = null;
                if (parserState.done && engine.defaultRef != null) {
                    DirectoryEntry ref = engine.findOrCreateRef("*");

                    if (ref != null) {
                        Breaker.loadImage(ref, engine);

                        byte[] image = ref.image;
                        if (image != null) {
                            out.cover = image;
                        }
                    }
                }

                return out;
            }
            return null;
        }
        return null;
    }

    public final void resetStyle() {
        int i;

        // copy the base style (index 0) to the other styles
        for (i = 1; i < 4; i += 1) {
            boolean[] flags = this.settings.boldFlags;
            flags[i] = flags[0];
            flags = this.settings.italicFlags;
            flags[i] = flags[0];

            if (i == 2) {
                String[] names = this.settings.fontNames;
                names[i] = names[0];
            }

            if (i != 0) {
                this.settings.letterSpacing[i] = 0;
            }

            if (i != 0) {
                this.settings.widths[i] = 100;
            }

            int[] tones = this.settings.tones;
            tones[i] = tones[0];
        }

        if (this.settings.spacing < 0) {
            this.settings.spacing = 0;
        }

        if (this.settings.spacing > 200) {
            this.settings.spacing = 200;
        }

        int[] colors = this.settings.colors;
        colors[10] = 8421504;
        colors[9] = this.palette.colors[9];
        colors[8] = this.palette.colors[8];
        colors[11] = this.palette.colors[11];
        colors[12] = this.palette.colors[12];

        colors[13] = this.palette.colors[13];
        colors[14] = this.palette.colors[14];
        colors[15] = this.palette.colors[15];
        colors[16] = this.palette.colors[16];

        this.settings.alignMode = this.options.alignMode;
        this.settings.changed = false;
        this.settings.scrollOffset = 0;
        if (this.options.fixedLayout) {
            this.settings.hyphenate = false;
        }

        int bg = colors[1];
        boolean light = (bg & 255) > 160 && (bg & 65280) > 40960 && (bg & 16711680) > 10485760;

        this.settings.lightBackground = light;
        this.settings.darkBackground = !light;

        this.options.dirty = false;

        int i3 = 0;
        while (i3 <= 65535) {
            this.painter.widthCache[i3] = 65535;
            i3 += 1;
        }

        if (10 != this.painter.baseSize) {
            this.painter.baseSize = 10;
        }

        this.cache.entries.clear();

        this.reset();

        if (this.document != null) {
            if (!this.document.laidOut) {
                this.calculatePages();
            }
        }

        this.counter.count++;
    }

    public final synchronized void applyStyle(StyleRequest style) {
        if (this.options.fixedLayout) {
            return;
        }

        // round the scale to a quarter step
        style.font.scale = (int) (4.0F * style.font.scale) / 4.0F;

        if (style.font.scale < 5.0F) {
            style.font.scale = 5.0F;
        }
        if (style.font.scale > 240.0F) {
            style.font.scale = 240.0F;
        }

        this.settings.boldFlags[0] = false;
        this.settings.scales[0] = style.font.scale;
        this.settings.italicFlags[0] = false;

        if (style.font.startPosition < 10) {
            style.font.startPosition = 10;
        }
        if (style.font.startPosition > 200) {
            style.font.startPosition = 200;
        }
        if (style.font.endPosition < 10) {
            style.font.endPosition = 10;
        }
        if (style.font.endPosition > 200) {
            style.font.endPosition = 200;
        }
        if (style.font.weight < 30) {
            style.font.weight = 30;
        }
        if (style.font.weight > 100) {
            style.font.weight = 100;
        }
        this.settings.scales[1] = style.font.startPosition;
        this.settings.scales[2] = 100.0F;
        this.settings.scales[3] = style.font.endPosition;
        this.settings.scales[4] = style.font.weight;

        if (style.font.fontFamily == null || style.font.fontFamily.length() <= 0) {
            this.settings.fontNames[0] = "Serif";
        } else {
            this.settings.fontNames[0] = String.copyValueOf(style.font.fontFamily.toCharArray());
        }

        if (style.font.fontName != null) {
            this.settings.fontNames[1] = String.copyValueOf(style.font.fontName.toCharArray());
        } else {
            this.settings.fontNames[1] = this.settings.fontNames[0];
        }

        this.settings.fontNames[3] = this.settings.fontNames[0];

        if (style.font.color < -50) {
            style.font.color = -50;
        }
        if (style.font.color > 50) {
            style.font.color = 50;
        }
        this.settings.tones[0] = style.font.color;

        this.settings.letterSpacing[0] = 0;
        this.settings.widths[0] = 100;
        this.settings.initialized = true;

        this.settings.spacing = 20;
        this.settings.marginLeft = -style.marginLeft;
        this.settings.marginTop = -style.marginTop;
        this.settings.marginRight = -style.marginRight;
        this.settings.marginBottom = -style.marginBottom;
        this.settings.useMargins = true;

        this.settings.textMode = 3;

        int[] colors = this.settings.colors;
        colors[0] = style.colors.textColor;
        colors[1] = style.colors.backgroundColor;
        colors[2] = 2201331;

        int textColor = style.colors.textColor;
        colors[3] = textColor;
        colors[4] = textColor;
        colors[5] = textColor;
        colors[6] = textColor;

        this.options.showHeader = style.showHeader;
        this.options.showFooter = style.showFooter;
        this.options.twoColumns = false;

        if (this.options.orientation == 1) {
            this.options.twoColumns = false;
        }
        this.settings.fullScreen = false;

        if (this.options.orientation == 1) {
            this.settings.fullScreen = style.fullScreen;
            if (this.settings.fullScreen) {

                this.settings.marginBottom = 0;
                this.settings.marginTop = 0;
                this.options.twoColumns = false;
                this.options.showFooter = false;
                style.hyphenate = false;
            }
        } else {
            style.fullScreen = false;
        }
        this.options.twoColumns = this.options.twoColumns;

        this.settings.hyphenate = style.hyphenate && !this.settings.fullScreen;
        this.resetStyle();
        if (this.handler.getCount() == 3) {
            this.refresh();
        }

        requestRepaint();
    }

    public final void setPosition(int x, int y, int z) {
        SlotTracker tracker;
        tracker = this.cursor2;
        if (x == tracker.stage && y == tracker.queueA.row && z == tracker.queueA.column) {
            return;
        }

        tracker = this.cursor2;
        tracker.readCount += 1;

        tracker = this.cursor2;
        tracker.stage = x;

        tracker = this.cursor2;
        tracker.queueA.row = y;

        tracker = this.cursor2;
        tracker.queueA.column = z;

        tracker = this.cursor2;
        tracker.queueA.offset = -1;

        this.requestRepaint();
    }

    // Piece 7 of this class.
    public int insertStyle;
    public final DualLockCounter state = new DualLockCounter(0, 3);
    public Callback callback = null;
    public final DualLockCounter readiness;
    public final ResourceHolder resources;
    public TextLayoutEngine layoutView;
    public final PageCache pageCache;
    public final LayoutCache layoutCache;
    public final MeasureHelper measureHelper;
    public final Marker[] markers;
    public final EventSink eventSink;
    public final LineMetrics lineMetrics;
    public CharBuffer bitmapBuffer1;
    public final Painter primaryPainter;
    public final Painter secondaryPainter;
    public final FilterInfo filterState;
    public final LayoutInfo options;
    public final StyleTable styleTable;
    public final ArrayList paintList;
    public Marker pendingStart;
    public Marker startMarker;
    public Marker pendingEnd;
    public Marker endMarker;
    public Marker anchorMarker;
    public final LayoutState layoutState;
    public final CharClassTable charClassTable;
    public final CharBuffer bitmapBuffer;
    public final Chunk[][] fitTargets;
    public final Selection selection;
    public ArrayList sqStorage;
    public final DocumentInfo documentInfo;
    public int cursorLayer;
    public int cursorOffset;
    public int highlightSet;

    // Appends a finished line to the chunk and advances its heights
    public final void appendSegment(Cell cell, Chunk chunk, int fitMode, int mode) {
        int length = cell.length;
        if (length == 0) {
            return;
        }
        int chunkStart = chunk.usedHeight;
        boolean indentActive = chunk.indent.active;
        if (!indentActive && !this.filterState.indentDetectionOff && cell.canHang && !cell.hidden) {
            int threshold = cell.indentThreshold;
            if (threshold > 0 && length > threshold && !indentActive && cell.height > cell.lineHeight * 2) {
                // Width of the blanks at the start of the line
                int spaceWidth = 0;
                boolean leadingOnly = true;
                for (int j = 0; j < cell.length; j++) {
                    char ch = cell.chars[j];
                    int charWidth;
                    if (ch != '\u0003') {
                        if (ch != ' ' && ch != '\u00a0') {
                            leadingOnly = false;
                            continue;
                        }
                        if (!leadingOnly) {
                            continue;
                        }
                        charWidth = cell.widths[j];
                    } else {
                        if (!leadingOnly) {
                            spaceWidth = 0;
                            continue;
                        }
                        charWidth = cell.widths[j];
                    }
                    spaceWidth += charWidth;
                }
                if (spaceWidth > 0) {
                    int remaining = cell.width - spaceWidth;
                    int unit = this.lineMetrics.indentUnit;
                    if (remaining > unit << 4) {
                        IndentState indent = chunk.indent;
                        indent.active = true;
                        int base = cell.offset + spaceWidth;
                        int firstIndent = cell.firstIndent;
                        int indentOffset = indent.offset = base + firstIndent;
                        if (unit >= firstIndent) {
                            indent.offset = indentOffset + (unit << 1);
                        }
                        indent.targetHeight = 0;
                        int height = cell.height;
                        int lineHeight = cell.lineHeight;
                        cell.pendingHeight = height - lineHeight;
                        cell.height = lineHeight;
                    }
                }
            }
        }
        int paragraphStart = chunk.usedHeight;
        int newHeight = cell.spaceAbove + cell.padding + cell.height + paragraphStart;
        chunk.usedHeight = newHeight;
        if (fitMode == 2) {
            boolean placed = chunk.firstLinePlaced;
            if (placed) {
                int below = cell.spaceBelow;
                if (below < 0) {
                    chunk.usedHeight = newHeight + below;
                }
            }
            if (!placed) {
                chunk.usedHeight += chunk.firstLineOffset;
            }
            chunk.firstLinePlaced = true;
        } else {
            chunk.usedHeight = newHeight + cell.spaceBelow;
        }
        // Every line takes at least 5 units, unless it follows a drop cap line
        int previousIndex;
        if (chunk.usedHeight - paragraphStart < 5 && (!this.filterState.dropCapEnabled || (previousIndex = chunk.lineIndex) <= 0
                || (((Cell) chunk.lines.get(previousIndex - 1)).flags[0] & 0x800000000L) == 0L)) {
            int height = chunk.usedHeight;
            int extra = 5 - height + paragraphStart;
            cell.padding += extra;
            chunk.usedHeight = height + extra;
        }
        boolean hidden = cell.hidden;
        if (!hidden) {
            int contentHeight = chunk.contentHeight;
            chunk.contentHeight = chunk.usedHeight - chunkStart + contentHeight;
        }
        IndentState indent = chunk.indent;
        if (indent.active) {
            if (indent.targetHeight == 0) {
                indent.targetHeight = chunk.contentHeight + cell.pendingHeight + cell.padding;
            }
            if (cell.paragraphEnd && !hidden || indent.targetHeight <= chunk.contentHeight) {
                int target = indent.targetHeight;
                int contentHeight = chunk.contentHeight;
                int gap = target - contentHeight;
                if (gap > 0) {
                    cell.padding += gap;
                    chunk.contentHeight = contentHeight + gap;
                    chunk.usedHeight += gap;
                }
                indent.active = false;
            }
        }
        int finishedLine = chunk.lineIndex;
        if ((chunk.lineIndex = finishedLine + 1) >= chunk.capacity) {
            chunk.lines.add(new Cell());
            chunk.capacity = chunk.lines.size();
        }
        ((Cell) chunk.lines.get(chunk.lineIndex)).length = 0;
        // Lay out linked segments inline after the finished line
        if (fitMode == 1 && this.options.expandLinks && this.layoutView.hasLinks()) {
            for (int k = 0; k < ((Cell) chunk.lines.get(finishedLine)).length; k++) {
                if ((((Cell) chunk.lines.get(finishedLine)).flags[k] & 0x8000000000L) != 0L) {
                    String target = this.layoutView.getLinkTarget(((Cell) chunk.lines.get(finishedLine)).positions[k], 1);
                    SegmentInfo segmentInfo;
                    if (target != null) {
                        segmentInfo = this.layoutView.findSegment(target);
                    } else {
                        segmentInfo = null;
                    }
                    if (segmentInfo != null && segmentInfo.type == 1) {
                        int markPos = segmentInfo.end;
                        if (markPos != -1 && segmentInfo.stamp != highlightSet) {
                            int currentIndex = chunk.lineIndex;
                            lineCount = 0;
                            int mark = segmentInfo.start;
                            charClassTable.status = 0;
                            CharClassTable table = charClassTable;
                            table.count = 0;
                            table.breakMarks[0] = 48;
                            while (true) {
                                boolean completed;
                                finish: {
                                    interrupted: {
                                        if (mark < markPos) {
                                            TextLayoutEngine layoutView = this.layoutView;
                                            CharBuffer buffer = bitmapBuffer;
                                            int generation = this.state.generation;
                                            FilterInfo filterState = this.filterState;
                                            int left = layoutView.loadText(mark, buffer, layoutView.secondCache, generation, filterState);
                                            for (int charIndex = mark - (~0xffff & mark); charIndex < left && mark < markPos; charIndex++, mark++) {
                                                CharBuffer source = bitmapBuffer;
                                                char ch = ((char[]) source.chars)[charIndex];
                                                if (ch != '\0') {
                                                    if ((((long[]) source.attributes)[charIndex] & 0x8000L) != 0L) {
                                                        CharClassTable word = charClassTable;
                                                        if (word.count != 0 && breakLine(word, chunk, mode, 2)) {
                                                            break interrupted;
                                                        }
                                                    }
                                                    if (ch == ' ') {
                                                        CharClassTable word = charClassTable;
                                                        if (word.count != 0 && breakLine(word, chunk, mode, 2)) {
                                                            break interrupted;
                                                        }
                                                    } else if ('\u00ad' == ch) {
                                                        // Soft hyphen marks a possible break
                                                        CharClassTable word = charClassTable;
                                                        word.breakMarks[word.count] = 45;
                                                    } else {
                                                        if ('\u0301' == ch && charClassTable.count > 0) {
                                                            this.options.getClass();
                                                        }
                                                        CharClassTable word = charClassTable;
                                                        char[] chars = word.chars;
                                                        int count = word.count;
                                                        CharBuffer copySource = bitmapBuffer;
                                                        chars[count] = ((char[]) copySource.chars)[charIndex];
                                                        word.flags[count] = ((long[]) copySource.attributes)[charIndex];
                                                        word.positions[count] = mark;
                                                        int newCount = count + 1;
                                                        word.count = newCount;
                                                        word.breakMarks[newCount] = 48;
                                                        if (newCount < 384) {
                                                            if (newCount < 24 || ch < '\u3000') {
                                                                continue;
                                                            }
                                                            HashMap punctuation = CharTypes.punctuation;
                                                            // Long CJK runs break after punctuation
                                                            switch (ch) {
                                                                case '\u2019':
                                                                case '\u201d':
                                                                case '\u2024':
                                                                case '\u2025':
                                                                case '\u2026':
                                                                case '\u3000':
                                                                case '\u3001':
                                                                case '\u3002':
                                                                case '\u300b':
                                                                case '\u3011':
                                                                case '\uff01':
                                                                case '\uff02':
                                                                case '\uff07':
                                                                case '\uff09':
                                                                case '\uff0c':
                                                                case '\uff0e':
                                                                case '\uff1a':
                                                                case '\uff1b':
                                                                case '\uff1f':
                                                                    continue;
                                                                default:
                                                                    switch (chars[count - 1]) {
                                                                        case '\u2019':
                                                                        case '\u201d':
                                                                        case '\u2024':
                                                                        case '\u2025':
                                                                        case '\u2026':
                                                                        case '\u3000':
                                                                        case '\u3001':
                                                                        case '\u3002':
                                                                        case '\u300b':
                                                                        case '\u3011':
                                                                        case '\uff01':
                                                                        case '\uff02':
                                                                        case '\uff07':
                                                                        case '\uff09':
                                                                        case '\uff0c':
                                                                        case '\uff0e':
                                                                        case '\uff1a':
                                                                        case '\uff1b':
                                                                        case '\uff1f':
                                                                            break;
                                                                        default:
                                                                            continue;
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                        word.status = word.status.intValue() | 2;
                                                        if (breakLine(charClassTable, chunk, mode, 2)) {
                                                            break interrupted;
                                                        }
                                                        CharClassTable pending = charClassTable;
                                                        pending.status = pending.status.intValue() & ~2;
                                                    }
                                                }
                                            }
                                            continue;
                                        }
                                        CharClassTable word = charClassTable;
                                        if ((word.count != 0 ? !breakLine(word, chunk, mode, 2) : true) && !breakLine(charClassTable, chunk, mode, 2)) {
                                            completed = true;
                                            break finish;
                                        }
                                    }
                                    completed = false;
                                }
                                if (this.options.hiddenLineLimit == 1 && lineCount == 0) {
                                    int lastIndex = chunk.lineIndex;
                                    if (lastIndex > 1) {
                                        // Fold the added lines' heights into the line before
                                        for (int index = lastIndex - 1; index >= finishedLine; index--) {
                                            Cell previous = (Cell) chunk.lines.get(finishedLine - 1);
                                            int padding = previous.padding;
                                            previous.padding = ((Cell) chunk.lines.get(index)).spaceAbove + ((Cell) chunk.lines.get(index)).padding + ((Cell) chunk.lines.get(index)).height
                                                    + padding;
                                        }
                                        chunk.lineIndex = finishedLine;
                                        break;
                                    }
                                }
                                int lastIndex = chunk.lineIndex;
                                if (currentIndex < lastIndex) {
                                    segmentInfo.stamp = highlightSet;
                                    if (!completed) {
                                        // The segment did not fit: end its last line with an ellipsis
                                        Cell lastLine = (Cell) chunk.lines.get(lastIndex - 1);
                                        int unicode = ((Cell) chunk.lines.get(finishedLine)).positions[k];
                                        int ellipsisIndex = lastLine.length;
                                        int lastChar = ellipsisIndex - 1;
                                        int lastSpace = 0;
                                        int spaceCount = 0;
                                        boolean hasVisibleContent = false;
                                        for (int j = lastChar; j >= 0; j--) {
                                            char ch = lastLine.chars[j];
                                            if (ch == ' ') {
                                                if (lastSpace == 0) {
                                                    lastSpace = j;
                                                }
                                                spaceCount++;
                                            }
                                            if (CharTypes.isWordChar(ch)) {
                                                hasVisibleContent = true;
                                            }
                                        }
                                        if (lastChar < 0) {
                                            lastLine.length = 1;
                                            lastLine.flags[0] = 0L;
                                        } else {
                                            ellipsisIndex = lastChar;
                                        }
                                        if (ellipsisIndex < 1) {
                                            lastLine.widths[ellipsisIndex] *= 2;
                                        } else if (hasVisibleContent && lastSpace > 0 && spaceCount > 2) {
                                            ellipsisIndex = lastSpace + 1;
                                            int totalExtraWidth = 0;
                                            for (int j = ellipsisIndex; j < lastLine.length; j++) {
                                                int[] widths = lastLine.widths;
                                                totalExtraWidth += widths[j];
                                                widths[j] = 0;
                                            }
                                            int maxWidth = this.lineMetrics.ellipsisWidth << 1;
                                            if (totalExtraWidth > maxWidth) {
                                                int[] widths = lastLine.widths;
                                                widths[ellipsisIndex] = maxWidth;
                                                widths[lastSpace] += totalExtraWidth - maxWidth;
                                            } else {
                                                lastLine.widths[ellipsisIndex] = totalExtraWidth;
                                            }
                                            lastLine.length = lastSpace + 2;
                                        } else {
                                            int previousChar = ellipsisIndex - 1;
                                            int[] widths = lastLine.widths;
                                            widths[previousChar] += widths[ellipsisIndex];
                                            lastLine.length--;
                                            ellipsisIndex = previousChar;
                                        }
                                        long[] flags = lastLine.flags;
                                        flags[ellipsisIndex] = (flags[ellipsisIndex] &= ~0x70000018L) | 0x20000004L;
                                        lastLine.positions[ellipsisIndex] = unicode;
                                        lastLine.chars[ellipsisIndex] = '\u2026';
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public final synchronized int changeSelectionMode(int mode) {
        if (options.suspended) {
            return currentSelectionMode();
        }
        if (readiness.getState() == 3) {
            if (mode == 5) {
                mode = 1;
            }
            if (mode == 1) {
                this.state.generation++;
            }
            int current = selection.mode;
            if (mode == current) {
                return current;
            }
            if (mode == 1 && current == 5) {
                return 1;
            }
            int currentKind = SelectionModes.kindOf(current);
            if (currentKind == 0) {
                int requestedKind = SelectionModes.kindOf(mode);
                int index = 0;
                if (requestedKind != 1 && requestedKind != 2) {
                    if (requestedKind == 3) {
                        Chunk chunk = fitTargets[0][0];
                        int start = chunk.startPosition;
                        int lineIndex = chunk.lineIndex;
                        Cell line = null;
                        if (lineIndex > 0 && ((Cell) chunk.lines.get(0)).length == 1 && ((Cell) fitTargets[0][0].lines.get(0)).chars[0] == '\u000f') {
                            int tableId = ((Cell) fitTargets[0][0].lines.get(0)).tableId;
                            if (tableId != -1) {
                                Table table = layoutView.getTable(tableId);
                                if (table != null) {
                                    int rowStart = ((TableRow) table.rows.get(((Cell) fitTargets[0][0].lines.get(0)).rowIndex)).start;
                                    if (rowStart < start) {
                                        // Use the first non-empty cell of the following rows
                                        int rowIndex = ((Cell) fitTargets[0][0].lines.get(0)).rowIndex;
                                        boolean found = false;
                                        for (; rowIndex < table.rows.size() && !found; rowIndex++) {
                                            for (int column = 0; column < ((TableRow) table.rows.get(rowIndex)).columns.size(); column++) {
                                                if (((TableColumn) ((TableRow) table.rows.get(rowIndex)).columns.get(column)).index >= 0
                                                        && ((TableRow) table.rows.get(rowIndex)).cells[column].lineIndex >= 0
                                                        && ((Cell) ((TableRow) table.rows.get(rowIndex)).cells[column].lines.get(0)).length > 0) {
                                                    line = (Cell) ((TableRow) table.rows.get(rowIndex)).cells[column].lines.get(0);
                                                    found = true;
                                                    break;
                                                }
                                            }
                                        }
                                        start = rowStart;
                                    }
                                }
                            }
                        }
                        if (line == null) {
                            line = (Cell) fitTargets[0][0].lines.get(0);
                        }
                        int end = start;
                        for (; index < line.length && line.chars[index] != ' '; index++) {
                            int position = line.positions[index];
                            if (position >= 0) {
                                if (start > position) {
                                    start = position;
                                }
                                if (end < position) {
                                    end = position;
                                }
                            }
                        }
                        select(mode, start, end);
                    }
                } else {
                    Chunk chunk = fitTargets[0][0];
                    int start = chunk.startPosition;
                    if (start < ((Cell) chunk.lines.get(0)).positions[0]) {
                        start = ((Cell) fitTargets[0][0].lines.get(0)).positions[0];
                    }
                    Chunk first = fitTargets[0][0];
                    if (first.lineIndex > 0 && ((Cell) first.lines.get(0)).length == 1 && ((Cell) fitTargets[0][0].lines.get(0)).chars[0] == '\u000f') {
                        int tableId = ((Cell) fitTargets[0][0].lines.get(0)).tableId;
                        if (tableId != -1) {
                            Table table = layoutView.getTable(tableId);
                            if (table != null) {
                                int rowStart = ((TableRow) table.rows.get(((Cell) fitTargets[0][0].lines.get(0)).rowIndex)).start;
                                if (rowStart < start) {
                                    start = rowStart;
                                }
                            }
                        }
                    }
                    select(mode, start, documentInfo.length);
                }
                return selection.mode;
            }
            if (currentKind == 1 || currentKind == 2) {
                int requestedKind = SelectionModes.kindOf(mode);
                if (requestedKind != 0) {
                    if (requestedKind == 1 || requestedKind == 2) {
                        Range range = selection.range;
                        select(mode, range.start, range.end);
                    }
                    return selection.mode;
                }
                select(5, -100, -100);
                return 1;
            }
            if (currentKind == 3) {
                if (SelectionModes.kindOf(mode) != 0) {
                    return selection.mode;
                }
                select(5, -100, -100);
                return 1;
            }
        }
        return 1;
    }

    public final synchronized void setMarkers(Marker start, Marker end, Marker anchor) {
        if (options.suspended) {
            return;
        }
        pendingStart = null;
        pendingEnd = null;
        startMarker = start;
        endMarker = end;
        anchorMarker = anchor;
    }

    // Fits the buffered word into the chunk, starting new lines as needed
    public final boolean breakLine(CharClassTable input, Chunk chunk, int layoutMode, int overflowAllowed) {
        input.status = input.status.intValue() & ~1;
        input.consumed = 0;
        boolean fit = false;
        do {
            int start = input.consumed;
            int count = input.count;
            if (start == count && count != 0) {
                input.consumed = 0;
                fit = fitLine(input, chunk, layoutMode, overflowAllowed);
                if (fit) {
                    input.count = 0;
                    return fit;
                }
            } else {
                int[] unitsBefore = input.unitsBefore;
                int[] unitsAfter = input.unitsAfter;
                char[] unicodeChars = input.chars;
                long[] attributes = input.flags;
                if (start != 0) {
                    // Move the unconsumed rest to the front
                    int i = 0;
                    int remaining;
                    int[] offsets;
                    while (true) {
                        remaining = input.count;
                        offsets = input.offsets;
                        if (start >= remaining) {
                            break;
                        }
                        unicodeChars[i] = unicodeChars[start];
                        attributes[i] = attributes[start];
                        int[] positions = input.positions;
                        positions[i] = positions[start];
                        offsets[i] = offsets[start];
                        unitsAfter[i] = unitsAfter[start];
                        unitsBefore[i] = unitsBefore[start];
                        byte[] breakMarks = input.breakMarks;
                        breakMarks[i] = breakMarks[start];
                        start++;
                        i++;
                    }
                    input.count = remaining - input.consumed;
                    input.consumed = 0;
                    if (offsets[0] == 0 && CharTypes.isOpening(unicodeChars[0])) {
                        layoutTile(input, chunk, layoutMode, overflowAllowed, busy);
                    }
                    if (CharTypes.isClosing(unicodeChars[0]) && (input.status.intValue() & 2) != 0) {
                        return false;
                    }
                    fit = fitLine(input, chunk, layoutMode, overflowAllowed);
                    if (fit) {
                        input.count = 0;
                        return fit;
                    }
                    continue;
                }
                LayoutState layoutState = this.layoutState;
                FilterInfo filterState = this.filterState;
                if (overflowAllowed == 2) {
                    for (int k = 0; k < input.count; k++) {
                        long value = attributes[k];
                        if ((value & 0x80L) == 0L) {
                            attributes[k] = value & 0x7c008bffL;
                        } else {
                            attributes[k] = value & 0x70008bffL;
                        }
                        attributes[k] |= (long) filterState.styleParams[4] << 16;
                    }
                } else {
                    for (int k = 0; k < input.count; k++) {
                        if ((attributes[k] & 0x800000000L) != 0L && overflowAllowed == 1) {
                            if (!CharTypes.isOpening(unicodeChars[k]) && Character.getType(unicodeChars[k]) != 6) {
                                if (filterState.dropCapEnabled) {
                                    long value = attributes[k] &= ~0x8dff0083L;
                                    attributes[k] = layoutState.styleBits & 0xdff0000L | value;
                                }
                            } else {
                                attributes[k] = (attributes[k] = (attributes[k] = (attributes[k] &= ~0x8dff0083L) | layoutState.styleBits) & ~3L) | layoutState.extraBits;
                            }
                        }
                    }
                }
                if (input.count == 0) {
                    // Nothing buffered: close the current line
                    Cell line = (Cell) chunk.lines.get(chunk.lineIndex);
                    line.paragraphEnd = true;
                    int length = line.length;
                    if (length == 0) {
                        return false;
                    }
                    int spacing;
                    if (length == 1 && line.chars[0] == '\u000f') {
                        spacing = shiftSpacing(chunk, line, false);
                    } else {
                        spacing = 0;
                    }
                    measureLine(line, chunk);
                    LayoutInfo options = this.options;
                    if (overflowAllowed != 2 || lineCount < options.hiddenLineLimit) {
                        int height = chunk.usedHeight + line.spaceAbove + line.padding + line.height;
                        int below = line.spaceBelow;
                        if (below <= 0) {
                            below = 0;
                        }
                        if (height + below + (overflowAllowed == 2 && !chunk.firstLinePlaced ? chunk.firstLineOffset : 0) - (options.suspended ? 0 : layoutState.bottomInset) <= chunk.maxHeight + spacing || chunk.lineIndex == 0) {
                            if (spacing > 0) {
                                shiftSpacing(chunk, line, true);
                            }
                            int lineIndex = chunk.lineIndex;
                            appendSegment(line, chunk, overflowAllowed, layoutMode);
                            if (((Cell) chunk.lines.get(lineIndex)).hidden) {
                                lineCount++;
                            }
                            continue;
                        }
                    }
                    if (line.hidden) {
                        line.length = 0;
                    } else {
                        chunk.endPosition = line.startPosition;
                    }
                    fit = true;
                } else {
                    layoutTile(input, chunk, layoutMode, overflowAllowed, busy);
                    if ((attributes[0] & 0x800000000L) != 0L) {
                        boolean dropCap = filterState.dropCapEnabled;
                        LineMetrics metrics = this.lineMetrics;
                        if (dropCap) {
                            unitsAfter[0] = metrics.maxDescent;
                            int size = metrics.fontSize;
                            unitsBefore[0] = size - metrics.ascent;
                            int after = unitsAfter[0];
                            unitsAfter[0] = filterState.percentages[0] * size / 100 + size + after;
                        } else {
                            int after = unitsAfter[0];
                            int maxDescent = metrics.maxDescent;
                            if (after > maxDescent) {
                                unitsAfter[0] = maxDescent;
                            }
                        }
                        for (int k = 1; k < input.count && (attributes[k] & 0x800000000L) != 0L; k++) {
                            unitsAfter[k] = unitsAfter[0];
                            unitsBefore[k] = unitsBefore[0];
                        }
                    }
                    fit = fitLine(input, chunk, layoutMode, overflowAllowed);
                    if (fit) {
                        input.count = 0;
                        return fit;
                    }
                }
            }
        } while (input.consumed != 0);
        input.count = 0;
        return fit;
    }

    public final synchronized void applyColors(ColorScheme scheme, int event) {
        if (options.suspended) {
            return;
        }
        if (scheme == null) {
            resetColors();
        } else {
            int[] values = styleTable.values;
            int textColor = values[9] = scheme.textColor;
            int backgroundColor = values[8] = scheme.backgroundColor;
            values[11] = 13458524;
            int linkColor = values[12] = scheme.linkColor;
            int selectionColor = values[13] = scheme.selectionColor;
            values[14] = 64154;
            int highlightColor = values[15] = scheme.highlightColor;
            values[16] = 65535;
            int[] styleValues = filterState.styleValues;
            styleValues[9] = textColor;
            styleValues[8] = backgroundColor;
            styleValues[11] = 13458524;
            styleValues[12] = linkColor;
            styleValues[13] = selectionColor;
            styleValues[14] = 64154;
            styleValues[15] = highlightColor;
            styleValues[16] = 65535;
        }
        invalidate();
        if (event != 0) {
            eventSink.send(event);
        }
        state.generation++;
        relayout();
    }

    // Piece 8 of this class.
    public final SizeHolder2 lines;
    public final Padding limits;
    public final Callback3 callback2;

    public final boolean fitLine(CharClassTable table, Chunk chunk, int lineStart, int indent) {
        Cell cell = (Cell) chunk.cells.get(chunk.current);
        int dt = 0;
        for (int d = 0; d < table.count; d++) {
            dt += table.widths[d];
        }

        if (cell.length != 0) {
            int psize = metrics.spaceWidth;
            if ((cell.styles[cell.length - 1] & 0x100L) != 0L) psize = psize + psize;
            int q = cell.used;
            if ((q + psize + dt) > cell.available) {
                if ((q + psize < cell.available) && (table.count > 3)) {
                    if ((table.flags.intValue() & 0x1) == 0) {
                        this.bounds3.value = table.flags;
                        if (document.dirty) bounds2.writeGlyphsMarked(table.chars, table.classes, table.count, bounds3);
                        else this.bounds2.writeGlyphs(table.chars, table.classes, table.count, this.bounds3);
                        table.flags = this.bounds3.value;
                    }
                    if (busy) applyStyleWidths(table);

                    table.breakIndex = table.count;
                    int wp = dt;
                    do {
                        table.breakIndex--;
                        wp -= table.widths[table.breakIndex];
                        if (table.breakIndex != table.count - 1 && table.classes[table.breakIndex] == 68) {
                            if ((cell.used + wp + psize) <= cell.available) {
                                cell.used += wp + psize;
                                appendChar(cell, ' ', psize, -1);
                                appendWord(cell, table, table.breakIndex);
                                cell.slack = cell.available - cell.used;
                                cell.used += cell.slack;
                                return false;
                            }
                        }
                    } while (table.breakIndex != 1);

                    table.breakIndex = table.count;
                    if ((table.styles[0] & 0x2000L) == 0L) {
                        do {
                            table.breakIndex--;
                            int bw = table.widths[table.breakIndex];
                            dt -= bw;
                            byte cls = table.classes[table.breakIndex];
                            if (cls != 45) {
                                if (cls == 66 && table.breakIndex != table.count - 1) {
                                    if ((cell.used + dt + psize) <= cell.available) {
                                        cell.used += dt + psize;
                                        appendChar(cell, ' ', psize, -1);
                                        appendWord(cell, table, table.breakIndex);
                                        cell.slack = cell.available - cell.used;
                                        cell.used += cell.slack;
                                        return false;
                                    }
                                }
                            } else if (bw != 0) {
                                int bt = dt + psize + this.metrics.hyphenWidth;
                                if ((cell.used + bt) <= cell.available) {
                                    cell.used += bt;
                                    appendChar(cell, ' ', psize, -1);
                                    appendWord(cell, table, table.breakIndex);
                                    appendChar(cell, '-', this.metrics.hyphenWidth, -2);
                                    cell.slack = cell.available - cell.used;
                                    cell.used += cell.slack;
                                    return false;
                                }
                            }
                        } while (table.breakIndex != 1);
                    } else {
                        do {
                            table.breakIndex--;
                            dt -= table.widths[table.breakIndex];
                            if (table.breakIndex != table.count - 1 && table.classes[table.breakIndex] == 66) {
                                if ((cell.used + dt + psize) <= cell.available) {
                                    cell.used += dt + psize;
                                    appendChar(cell, ' ', psize, -1);
                                    appendWord(cell, table, table.breakIndex);
                                    cell.slack = cell.available - cell.used;
                                    cell.used += cell.slack;
                                    return false;
                                }
                            }
                        } while (table.breakIndex != 1);
                    }
                }

                int extra;
                if ((cell.length == 1) && (cell.chars[0] == '\u000f')) {
                    extra = shiftSpacing(chunk, cell, false);
                } else {
                    extra = 0;
                }

                measureLine(cell, chunk);

                if ((indent != 2) || (lineCount < options.maxBlankLines)) {
                    int edge = chunk.height + cell.spaceBefore + cell.top + cell.bottom;
                    if (cell.extraHeight > 0) edge += cell.extraHeight;
                    if (indent == 2 && !chunk.trailerDone) edge += chunk.trailerHeight;
                    int dst = edge - ((options.plainLayout) ? 0 : bounds.margin);
                    if (dst <= chunk.maxHeight + extra || chunk.current == 0) {
                        if (extra > 0) shiftSpacing(chunk, cell, true);
                        int ms = chunk.current;
                        appendSegment(cell, chunk, indent, lineStart);
                        if (((Cell) chunk.cells.get(ms)).blank) lineCount++;
                        table.breakIndex = table.count;
                        return false;
                    }
                }

                if (cell.blank) {
                    cell.length = 0;
                } else {
                    chunk.offset = cell.sourceOffset;
                }
                return true;
            }
            else {
                cell.used = dt + psize + q;
                appendChar(cell, ' ', psize, -1);
                appendWord(cell, table, table.count);
                return false;
            }
        }

        // last line before this one that is not blank
        Cell previous = null;
        for (int i = chunk.current - 1; i >= 0; i--) {
            if (!((Cell) chunk.cells.get(i)).blank) {
                previous = (Cell) chunk.cells.get(i);
                break;
            }
        }

        long flags = table.styles[0];
        int fi = table.offsets[0];
        boolean leading = (chunk.current != 0) || settings.flowMode;
        int ai = (int) ((flags & ((0x7FFFFF0000000000L))) >> 40);

        cell.rangeEnd = -1;
        cell.rangeStart = -1;
        cell.continuation = indent == 3;
        if (cell.continuation) {
            cell.paragraphStyle = 0L;
        } else if (indent == 2) {
            cell.paragraphStyle = options.defaultParagraph.style;
        } else {
            StyleRun run = (StyleRun) document.lineStore.runs.get(ai);
            cell.paragraphStyle = run.style;
            if (run.reference != -1) cell.paragraphStyle = 0L;
        }
        cell.gapCount = 0;
        cell.available = lineStart;
        cell.used = 0;
        cell.spaceBefore = cell.spaceBeforeBase = 0;
        cell.notFirst = leading;
        cell.offset = 0;
        cell.paragraphStart = cell.terminated = false;
        cell.rightIndent = cell.leftIndent = cell.firstIndent = 0;
        cell.sourceOffset = fi;
        cell.lineStyle = cell.paragraphStyle & ((0xC000000000000L));
        cell.hyphenated = false;
        cell.hyphenIndex = -1;
        cell.indentStep = 0;
        cell.top = 2;
        cell.bottom = 2;
        cell.topExtra = 2;
        cell.bottomExtra = 2;
        cell.middleExtra = 2;
        cell.blank = false;
        cell.marked = false;
        cell.slack = cell.extraHeight = 0;

        if ((flags & (0x8000L)) != 0L) {
            cell.paragraphStart = true;

            long f8 = (cell.paragraphStyle & ((0x1FC000L))) >> 14;
            if (f8 != 0L) {
                f8 = (int) (metrics.fontSize * f8 / 2L);
                if (f8 > (metrics.lineHeight * 2)) f8 = (metrics.lineHeight * 2);
                cell.spaceBefore += f8;
                cell.spaceBeforeBase = (int)f8;
            }

            if (leading || options.plainLayout || settings.flowMode) {
                if ((cell.paragraphStyle & ((0x10000000000000L))) != 0L) cell.spaceBefore += metrics.lineHeight;
                if (!options.plainLayout && !settings.flowMode) {
                    if (options.breakBefore && (cell.paragraphStyle & ((0x20000000000000L))) != 0L) cell.spaceBefore += 111111;
                    if (previous != null && previous.length == 1 && (previous.styles[0] & (0x0000000000000800L)) != 0L && ((previous.styles[0] & (0x0000000100000000L)) != 0L)) cell.spaceBefore += 111111;
                }
            }
        }
        else if (settings.listAlign && previous != null && previous.length > 0) {
            if ((previous.styles[0] & ((0x0000000800000000L))) != 0L) {
                int t = cell.firstIndent = previous.firstIndent + previous.widths[0];
                cell.leftIndent = previous.leftIndent;
                cell.available = lineStart - (cell.leftIndent + t);
                cell.spaceBefore = 0 - (settings.listPercent[0] * metrics.lineHeight / 100 + metrics.lineHeight);

                for (int i = 1; i < previous.length; i++) {
                    if ((previous.styles[i] & (0x0000000800000000L)) != 0L) {
                        cell.firstIndent += previous.widths[i];
                        cell.available -= previous.widths[i];
                    }
                    else break;
                }
            }
        }

        long f1 = cell.paragraphStyle & ((0x7FL));
        long f2 = (cell.paragraphStyle & ((0x7F0000000L))) >> 28;
        if (f1 != 0L || f2 != 0L) {
            cell.leftIndent = (int) (metrics.fontSize * f2 / 2L) + (int) ((double) lineStart * f1 / 100.0);
            double st = cell.available * 0.8d;
            if (cell.leftIndent > st) cell.leftIndent = (int)st;
            cell.available -= cell.leftIndent;
        }

        if ((flags & (0x8000L)) != 0L) {
            long f9, f10;
            if ((cell.paragraphStyle & ((0x2000000000000L))) != 0L) {
                f10 = 0L;
                f9 = (cell.paragraphStyle & (0x1FC0000000000L)) >> 42;
            }
            else {
                f10 = (cell.paragraphStyle & (0x3FC0000000000L)) >> 42;
                f9 = 0L;
            }
            if (f9 > 0L || f10 > 0L) {
                if (f9 > 90L) f9 = 90L - f9;
                if (f10 > 90L) f10 = 90L - f10;
                if (!settings.listAlign || (flags & (0x800000000L)) == 0L) {
                    cell.firstIndent = (int) (metrics.fontSize * f9 / 2L) + (int) ((double) lineStart * f10 / 100.0);
                    if (cell.firstIndent < 0) {
                        if (cell.firstIndent < -cell.leftIndent) cell.firstIndent = -cell.leftIndent;
                    }
                    else {
                        double t = cell.available * 0.8d;
                        if (cell.firstIndent > t) cell.firstIndent = (int)t;
                    }
                    cell.available -= cell.firstIndent;
                }
            }
        }

        f1 = (cell.paragraphStyle & (0x3F80L)) >> 7;
        f2 = (cell.paragraphStyle & (0x3F800000000L)) >> 35;
        if (f1 != 0L || f2 != 0L) {
            cell.rightIndent = (int) (metrics.fontSize * f2 / 2L) + (int) ((double) lineStart * f1 / 100.0);
            double st = cell.available * 0.8d;
            if (cell.rightIndent > st) cell.rightIndent = (int)st;
            cell.available -= cell.rightIndent;
        }

        if (indent == 2) {
            cell.lineStyle = 0L;
            cell.blank = true;
            if (cell.extraHeight > 0) cell.extraHeight = 0;
        }
        else {
            // keep at least an eighth of the line free, taken from the right indent first
            int q = lineStart >> 3;
            if (cell.available < q) {
                int deficit = q - cell.available;
                cell.available += deficit;
                if (cell.rightIndent > deficit) cell.rightIndent -= deficit;
                else {
                    deficit -= cell.rightIndent;
                    cell.rightIndent = 0;
                    if (deficit != 0) {
                        if (cell.leftIndent > deficit) cell.leftIndent -= deficit;
                        else cell.leftIndent = 0;
                    }
                }
            }

            if ((cell.lineStyle & ((0x8000000000000L))) == 0L &&
             (cell.paragraphStyle & ((0x0F00000000000000L))) != 0L) {
                int h = (int)((cell.paragraphStyle & ((0x0F00000000000000L))) >> 56);
                if (h > 0) {
                    cell.indentStep = Math.max(cell.firstIndent, metrics.fontSize << 1);
                    q = h * cell.indentStep;
                    cell.available -= cell.firstIndent;
                    cell.firstIndent = 0;

                    while (q > (cell.available / 2)) q -= cell.indentStep;

                    cell.leftIndent += q;
                    cell.available -= q;
                }
            }

            if (chunk.anchor.enabled && !cell.blank) {
                int shift =  chunk.anchor.position - cell.leftIndent;
                cell.available -= shift;
                cell.leftIndent += shift;
            }
        }

        if (dt > cell.available) {
            if (table.count != 1) {
                if (table.count > 3) {

                    if ((table.flags.intValue() & 0x1) == 0) {
                        bounds3.value = table.flags;
                        if (document.dirty) {
                            bounds2.writeGlyphsMarked(table.chars, table.classes, table.count, bounds3);
                        } else if (table.chars[0] >= '\u3000' && (table.flags.intValue() & 0x2) != 0) {
                            // characters far beyond the line end are marked with class 56 and left out
                            int end = table.count;
                            int over = dt;
                            while (end - 1 > 8) {
                                int room = cell.available;
                                if (over <= room + (room >> 1) + (this.metrics.charWidth << 4)) break;
                                table.classes[end - 1] = 56;
                                over -= table.widths[end - 1];
                                end--;
                            }
                            bounds2.writeGlyphs(table.chars, table.classes, end, bounds3);
                        } else {
                            bounds2.writeGlyphs(table.chars, table.classes, table.count, bounds3);
                        }
                        table.flags = bounds3.value;
                    }

                    if (busy) applyStyleWidths(table);

                    table.breakIndex = table.count;
                    int wp = dt;
                    do {
                        table.breakIndex--;
                        wp -= table.widths[table.breakIndex];
                        if (wp <= cell.available && table.classes[table.breakIndex] == 68) {
                            cell.used += wp;
                            appendWord(cell, table, table.breakIndex);
                            cell.slack = cell.available - cell.used;
                            cell.used += cell.slack;
                            return false;
                        }
                    } while (table.breakIndex != 1);

                    if ((table.styles[0] & (0x2000L)) != 0L) {

                        table.breakIndex = table.count;
                        int bp = dt;
                        do {
                            table.breakIndex--;
                            bp -= table.widths[table.breakIndex];
                            if (bp <= cell.available && table.classes[table.breakIndex] == 66) {
                                cell.used += bp;
                                appendWord(cell, table, table.breakIndex);
                                cell.slack = cell.available - cell.used;
                                cell.used += cell.slack;
                                return false;
                            }
                        } while (table.breakIndex != 1);

                        table.breakIndex = table.count;
                        int rp = dt;
                        do {
                            table.breakIndex--;
                            int bw = table.widths[table.breakIndex];
                            rp -= bw;
                            if (table.classes[table.breakIndex] == 45 && bw != 0) {
                                int bt = this.metrics.hyphenWidth + rp;
                                if (bt <= cell.available) {
                                    cell.used += bt;
                                    appendWord(cell, table, table.breakIndex);
                                    appendChar(cell, '-', this.metrics.hyphenWidth, -2);
                                    cell.slack = cell.available - cell.used;
                                    cell.used += cell.slack;
                                    return false;
                                }
                            }
                        } while (table.breakIndex != 1);
                    }
                    else {
                        table.breakIndex = table.count;
                        int tp = dt;
                        do {
                            table.breakIndex--;
                            int bw = table.widths[table.breakIndex];
                            tp -= bw;

                            if (tp <= cell.available) {
                                byte cls = table.classes[table.breakIndex];
                                if (cls != 45) {
                                    if (cls == 66) {
                                        cell.used += tp;
                                        appendWord(cell, table, table.breakIndex);
                                        cell.slack = cell.available - cell.used;
                                        cell.used += cell.slack;
                                        return false;
                                    }
                                } else if (bw != 0) {
                                    int bt = this.metrics.hyphenWidth + tp;
                                    if (bt <= cell.available) {
                                        cell.used += bt;
                                        appendWord(cell, table, table.breakIndex);
                                        appendChar(cell, '-', this.metrics.hyphenWidth, -2);
                                        cell.slack = cell.available - cell.used;
                                        cell.used += cell.slack;
                                        return false;
                                    }
                                }
                            }
                        } while (table.breakIndex != 1);
                    }

                    table.breakIndex = table.count;
                    int hp = dt;
                    do {
                        table.breakIndex--;
                        hp -= table.widths[table.breakIndex];
                        if (table.classes[table.breakIndex] == 48) {
                            int bt = this.metrics.hyphenWidth + hp;
                            if (bt <= cell.available) {
                                cell.used += bt;
                                appendWord(cell, table, table.breakIndex);
                                appendChar(cell, '-', this.metrics.hyphenWidth, -2);
                                cell.slack = cell.available - cell.used;
                                cell.used += cell.slack;
                                return false;
                            }
                        }
                    } while (table.breakIndex != 1);
                }

                table.breakIndex = table.count;
                int et;
                do {
                    table.breakIndex--;
                    dt -= table.widths[table.breakIndex];
                    et = this.metrics.hyphenWidth + dt;
                } while (et > cell.available && table.breakIndex != 1);

                if (table.chars[table.breakIndex - 1] == '\u0003') {
                    cell.used += dt;
                    appendWord(cell, table, table.breakIndex);
                } else {
                    cell.used += et;
                    appendWord(cell, table, table.breakIndex);
                    appendChar(cell, '-', this.metrics.hyphenWidth, -2);
                }
                cell.slack = cell.available - cell.used;
                cell.used += cell.slack;
                return false;
            }
        }

        cell.used += dt;
        appendWord(cell, table, table.count);
        return false;
    }

    public final void applyStyleWidths(CharClassTable table) {
        int cp = 0;
        int p = 0;
        for (int i = 0; i < table.count; i++) {
            if ((table.styles[i] & 0x88FFF09DBL) != (styleBits & 0x88FFF09DBL)) {
                if ((p >= cp) && (i != 0) && ((styleBits & 0x800L) == 0L)) {
                    int pl = p - cp + 1;
                    if (metrics.nativeFont != 0L) {
                        painter.measureSpan(table.chars, cp, pl, table.widths, false);
                        if ((styleBits & 0x80000000L) != 0L) {
                            if ((table.styles[i] & 0x80000000L) == 0L) {
                                table.widths[p] = (int)(table.widths[p] + options.extraSpacing);
                            }
                        }
                        if ((styleBits & 0x100L) != 0L) {
                            for (int y = 0; y < pl; y++) table.widths[cp + y] += metrics.spaceWidth;
                        }
                    }
                }

                int sh = metrics.trailingSpacing;
                callback2.applyStyle(styleBits, table.styles[i], settings, true);
                styleBits = table.styles[i];

                if (i != 0) {
                    if ((sh != 0) && (metrics.trailingSpacing != 0)) {
                        table.widths[p] += sh;
                    }
                }
                cp = i;
            }
            p = i;
        }

        if (p < cp || metrics.nativeFont == 0L) return;

        if ((styleBits & 0x800L) == 0L) {
            int tmd = p - cp +1;
            painter.measureSpan(table.chars, cp, tmd, table.widths, false);
            if ((styleBits & 0x100L) != 0L) for (int x = 0; x < tmd; x++) table.widths[cp + x] += metrics.spaceWidth;
        }

        int sh = metrics.trailingSpacing;
        if (sh != 0) {
            table.widths[p] += sh;
        }
        if ((styleBits & 0x80000000L) != 0L) {
            table.widths[p] = (int)(table.widths[p] + options.extraSpacing);
        }
    }

    @Override
    public final void finalize() throws Throwable
    {
        while (busyGate.isStopped()) {}
        synchronized (lock) {
            while (busyGate.isOpened()) {}
            finishIfReady();
            callback.getClass();
            ContextColors.resetSlot(slots[0], 0, 0, null);
            ContextColors.resetSlot(slots[1], 0, 0, null);
            ContextColors.resetSlot(slots[2], 0, 0, null);
        }
        super.finalize();
    }

    // Piece 9 of this class.
// Computes page breaks and lays out text lines.
    public int position;
    public Document backup;
    public PageInfo cache2 = null;
    public final Callback2 callback;

    public final void calculatePages()
    {
        document.endOffset = System.currentTimeMillis();

        reset();

        int bookLength = document.lineStore.size;

        if (!document.ready) {

            for (int i = 0; i < document.getDefaultCodePage(); i++) {
                int levelOffset = document.getLevel(i);
                LineEntry line = new LineEntry();
                line.offset = levelOffset;
                line.flags = 0;
                lines2.add(line);
                if (settings.twoColumn) {
                    i++;
                }
            }

            long end = System.currentTimeMillis();

            document.endOffset = end - document.endOffset;
            document.offset = lines2.size();

            return;
        }

        setupLayout();

        busy = true;

        int indent = 0;

        while (indent < bookLength) {

            LineEntry line = new LineEntry();
            line.offset = indent;
            line.flags = 0;
            lines2.add(line);

            // in quick mode only the first pages are laid out
            if (options.state == 0x3 && lines2.size() > 0x40) {
                break;
            }

            if (options.state == 0x2) {

                long timeSpent = System.currentTimeMillis() - document.endOffset;

                // switch to quick mode when a long book takes too long
                if (lines2.size() > 0x200 && timeSpent > 0x5dc0L) {

                    options.state = 0x3;

                    Log.e("calc pages interrupted", Long.toString(timeSpent) + "/" + Integer.toString(lines2.size()));

                }
            }

            breakMark++;

            if (settings.twoColumn) {

                int x = (lineIndex >> 1) - bounds.marginRight / 2 - bounds.marginLeft;

                int y = viewHeight - bounds.marginBottom - bounds.marginTop;

                layoutLine(x, y, lineGrid[0][0], indent);

                x = (lineIndex >> 1) - bounds.marginRight - bounds.marginLeft / 2;

                y = viewHeight - bounds.marginBottom - bounds.marginTop;

                layoutLine(x, y, lineGrid[0][1], lineGrid[0][0].endOffset);

                indent = lineGrid[0][1].endOffset;

                continue;
            }

            int x = lineIndex - bounds.marginRight - bounds.marginLeft;

            int y = viewHeight - bounds.marginBottom - bounds.marginTop;

            layoutLine(x, y, lineGrid[0][0], indent);

            indent = lineGrid[0][0].endOffset;
        }

        if (options.state == 0x3) {
            if (lines2.size() < 4) {

                if (options.pending) {
                    options.hyphenatePending = true;
                }

                options.spacing = 0x400;

            } else {
                // average number of characters per page
                options.spacing = (((LineEntry) StringUtils.getFromEnd(1, lines2)).offset - ((LineEntry) lines2.get(1)).offset) / (lines2.size() - 2);

                if (options.spacing < 1) {

                    options.spacing = 1;

                }
            }
        }

        busy = false;

        long end = System.currentTimeMillis();

        document.endOffset = end - document.endOffset;
        document.offset = lines2.size();

        Log.e("last open/calc time", Long.toString(ArchiveContents.readCount + ArchiveContents.writeCount) + "/" + Long.toString(document.endOffset));

        int pageEntry = position = findPageEntry(position);

        if (options.state == 0x2) {
            position = ((LineEntry) lines2.get(pageEntry)).offset;
        } else {
            reset();
        }
    }

    public final int shiftSpacing(Chunk chunk, Cell cell, boolean flag)
    {
        int result;
        int last;
        int x;
        int z;

        result = 0;

        if (cell.sectionIndex == (-1)) {

            String str = document.getPrecedingWord(cell.positions[0], 4);

            if (str == null) {
                return result;
            }

            last = str.indexOf(':');

            if (last == (-1)) {
                return result;
            }

            String rowPart = str.substring(last + 1);

            cell.sectionIndex = NumberParser.parseDigits(0xa, str.substring(0, last));
            cell.rowIndex = NumberParser.parseDigits(0xa, rowPart);
        }

        ImageState table = document.findSectionById(cell.sectionIndex);

        if (table == null || cell.rowIndex < 0) {
            return result;
        } else {
            ArrayList rows = table.nodes;

            if (cell.rowIndex >= rows.size() || chunk.cellCount < 1) {
                return result;
            } else {
                ArrayList cells = chunk.cells;

                if (((Cell) cells.get(chunk.cellCount - 1)).sectionIndex != cell.sectionIndex || ((Cell) cells.get(chunk.cellCount - 1)).rowIndex + 1 != cell.rowIndex) {
                    return result;
                }

                int i = 0;

                int j = 0;

                int k = 0;

                int l = 0;

                while (k < (((NodeState) rows.get(cell.rowIndex)).children.size())) {
                    if (((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(k)).kind == (-2)) {
                        if (((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(k)).kind >= 0 && i < ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(k)).width) {
                            i = ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(k)).width;
                        }
                    } else {
                        if (j < ((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(k)).width) {
                            j = ((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(k)).width;
                        }
                        if (l < ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(k)).width) {
                            l = ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(k)).width;
                        }
                    }

                    k++;
                }

                x = i - l;

                if (x <= j)
                    j = x;

                if (j > 0) {
                    if (flag) {

                        for (z = 0; z < (((NodeState) rows.get(cell.rowIndex)).children.size()); z++) {

                            if (((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(z)).kind == (-2) && ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(z)).kind >= 0) {

                                x = ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(z)).width;

                                ((Run) ((NodeState) rows.get(cell.rowIndex - 1)).children.get(z)).width = x - j;

                                x = ((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(z)).width;

                                ((Run) ((NodeState) rows.get(cell.rowIndex)).children.get(z)).width = x + j;

                            }
                        }

                        last = ((NodeState) rows.get(cell.rowIndex - 1)).end;
                        ((NodeState) rows.get(cell.rowIndex - 1)).end = last - j;

                        last = ((NodeState) rows.get(cell.rowIndex - 1)).index;
                        ((NodeState) rows.get(cell.rowIndex - 1)).index = last - 1;

                        last = ((NodeState) rows.get(cell.rowIndex)).index;
                        ((NodeState) rows.get(cell.rowIndex)).index = last - 1;

                        x = ((Cell) cells.get(chunk.cellCount - 1)).width - j;
                        ((Cell) cells.get(chunk.cellCount - 1)).width = x;

                        last = chunk.overflow;
                        chunk.overflow = last - j;

                    }
                    return j;
                } else {
                    return result;
                }
            }
        }
    }

    public final void measureLine(Cell cell, Chunk chunk)
    {
        int[] styleMask = new int[4];

        styleMask[3] = 0;
        styleMask[2] = 0;
        styleMask[1] = 0;
        styleMask[0] = 0;

        long t1 = cell.baseFlags & 0xc0000000000000L;

        if (t1 != 0L && cell.hasStyle && !cell.endOfLine) {

            cell.extFlags = t1 >> 54 << 50;

        }

        if (!cell.wrapped) {

            int i = 0;
            int m0;

            // count the characters of each style class
            while (true) {
                m0 = cell.flagCount;

                if (i >= m0) {
                    break;
                }

                long word = cell.flagWords[i];

                if ((0x80L & word) != 0L) {
                    styleMask[1]++;
                } else {
                    styleMask[(int) ((word & 0xc000000L) >> 26)]++;
                }

                i++;
            }

            int pos;

            if (styleMask[0] > 0) {
                pos = settings.scales[0];
                cell.bandWidth = (cell.leftSpace + cell.rightSpace) * pos / 0x64;
            } else if (styleMask[1] > 0) {
                pos = settings.scales[1];
                cell.bandWidth = (cell.leftSpace + cell.rightSpace) * pos / 0x64;
            } else if (styleMask[2] > 0) {
                pos = settings.scales[2];
                cell.bandWidth = (cell.leftSpace + cell.rightSpace) * pos / 0x64;
            } else {
                pos = settings.scales[3];
                cell.bandWidth = (cell.leftSpace + cell.rightSpace) * pos / 0x64;
            }

            if (chunk.cellCount <= 0 && !options.compact && !settings.noMargins || !cell.endOfLine || styleMask[1] == m0) {
                return;
            }

            int tmpIndent = cell.indent;

            cell.indent = settings.indentScale * metrics.gridUnit / 0x64 + tmpIndent;

            return;
        }

        if ((styleMask[0] = settings.scales[0]) > 0) {
            styleMask[0] = 0;
        }

        int v0 = styleMask[0];

        cell.bandWidth = (cell.leftSpace + cell.rightSpace) * v0 / 0x64;
    }

    public final int findPreviousBreak(int x, int y, Chunk chunk, int offset)
    {
        int runIndex = document.lineStore.findLineIndex(offset);

        LineStore store = document.lineStore;

        int lastStart = store.size - 1;

        int scanOffset = ((GlyphRun) store.lines.get(runIndex)).offset;

        if (scanOffset == offset) {

            if (runIndex == 0) {

                layoutLine(x, y, chunk, 0);

                return 0;

            }

            runIndex--;

            scanOffset = ((GlyphRun) document.lineStore.lines.get(runIndex)).offset;
        }

        while (true) {

            layoutLine(x, y, chunk, scanOffset);

            int limit = chunk.limit;
            int cellCount = chunk.cellCount;

            if (limit > cellCount) {

                ArrayList cells = chunk.cells;

                if (((Cell) cells.get(cellCount)).positions[0] >= chunk.endOffset) {

                    int startOffset = getStart((Cell) cells.get(chunk.cellCount));

                    if (getEnd((Cell) cells.get(chunk.cellCount)) <= offset) {

                        if (startOffset >= offset) {
                            return scanOffset;
                        }

                        while (true) {

                            int endLimit;

                            // skip the wrapped cells at the start of the chunk
                            for (endLimit = 1; ((Cell) cells.get(endLimit)).wrapped && endLimit < chunk.cellCount; endLimit++) {
                            }

                            int nextOffset = ((Cell) cells.get(endLimit)).offset;

                            if (nextOffset == offset) {
                                return scanOffset;
                            }

                            layoutLine(x, y, chunk, nextOffset);

                            if (offset >= lastStart) {
                                if (chunk.endOffset >= lastStart) {
                                    return nextOffset;
                                }
                            } else {
                                int nextLimit = chunk.limit;
                                int nextCount = chunk.cellCount;

                                startOffset = nextLimit > nextCount && ((Cell) cells.get(nextCount)).positions[0] >= chunk.endOffset
                                        ? getStart((Cell) cells.get(chunk.cellCount))
                                        : getStart((Cell) cells.get(chunk.cellCount - 1));
                            }

                            if (startOffset >= offset) {
                                return nextOffset;
                            }

                            scanOffset = nextOffset;
                        }
                    }
                }
            }

            if (runIndex == 0) {
                return 0;
            }

            long flags = ((GlyphRun) document.lineStore.lines.get(runIndex)).flagsLong;

            if ((flags & 0x20000000000000L) != 0L && options.hyphenate) {

                return scanOffset;

            }

            runIndex--;

            scanOffset = ((GlyphRun) document.lineStore.lines.get(runIndex)).offset;
        }
    }

    public final void setupLayout()
    {
        boolean cjk;

        if (!options.forced) {
            if (document != null) {
                String language = document.footer;

                if (language != null && "zh".contentEquals(language)) {
                    cjk = true;
                } else {
                    cjk = false;
                }
            } else {
                cjk = false;
            }
        } else {
            cjk = true;
        }

        options.cjk = cjk;
        cache.cjkMode = options.cjk;

        long styleFlags = options.textStyle.flags;

        Bounds2 bo = bounds;

        bo.flagsLow = 0x800000000L | styleFlags;
        bo.flagsMask = styleFlags & 0x3L;
        bo.marginLeft = -settings.marginLeft;
        bo.marginRight = -settings.marginRight;
        bo.marginTop = -settings.marginTop;
        bo.marginBottom = -settings.marginBottom;

        if (settings.noMargins) {
            bo.marginTop = 0;
            bo.marginBottom = 0;
        }

        cache.applyState(-1L, 0x640000L, settings, false);

        styleBits = 0L;

        if (options.cjk) {
            // adjust the margins until the text width fits the character grid
            while (true) {
                int width = lineIndex >> (settings.twoColumn ? 1 : 0);

                int left = bo.marginLeft;
                int right = bo.marginRight;

                if ((bo.columnGap = width - left - right - 1) % (metrics.glyphWidth * 2) < 2) {
                    break;
                }

                left++;
                bo.marginLeft = left;

                right++;
                bo.marginRight = right;
            }
        }

        bo.columnGap = (lineIndex >> (settings.twoColumn ? 1 : 0)) - bo.marginLeft - bo.marginRight - 1;

        bo.bodyHeight = viewHeight - bo.marginTop - bo.marginBottom - 3;

        bo.lineLimit = (int) (0 * options.scaleFactor);

        if (settings.justify && !options.cjk) {

            int left = bo.marginLeft;

            int baseSize = metrics.baseSize;

            bo.indentStart = (int) ((left > baseSize / 2.5 ? baseSize / 2.5 : left) + 0.5);

            int right = bo.marginRight;

            bo.indentEnd = (int) ((right > baseSize / 2.5 ? baseSize / 2.5 : right) + 0.5);

        } else {
            bo.indentStart = 0;
            bo.indentEnd = 0;
        }

        if (options.compact) {
            bo.marginBottom = 0;
            bo.marginTop = 0;
        }

        if (options.pending && options.hyphenatePending) {

            // estimate how many characters fit on a page from the width of a sample text
            int[] offsets = new int[256];

            char[] sample = "\u0428 .\u0430\u043d\u0433\u0439".toCharArray();

            painter.measureChars(sample, 0, 7, offsets, true);

            for (int i = 1; i < 7; i++) {
                offsets[0] += offsets[i];
            }

            float charWidth = (float) offsets[0] / 7 + .5f;

            int spacingBase = metrics.spacingBase;

            int lineHeight = settings.scales[0] * spacingBase / 100 + spacingBase;

            int lineCount = (viewHeight - bo.marginTop - bo.marginBottom) / lineHeight;

            if (lineCount < 1) {
                lineCount = 1;
            }

            int charsPerLine = (int) (((settings.twoColumn ? lineIndex >> 1 : lineIndex) - bo.marginLeft - bo.marginRight / 2) / charWidth);

            if (charsPerLine < 1) {
                charsPerLine = 1;
            }

            float fillPercent = charsPerLine <= 0x25 ? 87.0F
                    : charsPerLine > 0x25 && charsPerLine <= 0x5d ? (float) (Math.pow(charsPerLine / 80.0F, -0.6) * 30.0 + 37.0 + 0.0F)
                    : charsPerLine > 0x5d && charsPerLine < 0xc1 ? (90.0F - charsPerLine) / 5.3F + 64.5F + 0.0F
                    : charsPerLine >= 0xc1 ? 45.0F : 0.0F;

            options.spacing = (int) (charsPerLine * lineCount * fillPercent * (settings.twoColumn ? 2 : 1) / 100.0F);

            if (options.spacing < 1) {
                options.spacing = 1;
            }

            options.hyphenatePending = false;
        }
    }

    public final int nextPageStart(int offset)
    {
        int mode = StringUtils.getMode(options.state);

        if (mode != 0) {
            if (mode == 1) {
                int i = findPageEntry(position);

                if (i < lines2.size() - 1) {
                    return ((LineEntry) lines2.get(i + 1)).offset;
                }

                return offset;
            }

            if (mode != 2) {
                return offset;
            }
        }

        int next;

        if (settings.twoColumn) {
            next = lineGrid[0][1].endOffset;

            int first = lineGrid[0][0].endOffset;

            if (first >= document.lineStore.size) {
                next = first;
            }
        } else {
            next = lineGrid[0][0].endOffset;
        }

        if (next < document.lineStore.size) {
            return next;
        }

        return offset;
    }

    public final int findLineStart(int offset)
    {
        int pos = 1;

        busy = true;

        setupLayout();

        int width = settings.twoColumn ? lineIndex >> 1 : lineIndex;

        Bounds2 bo = bounds;

        int x = width - bo.marginRight - bo.marginLeft;

        int y = viewHeight - bo.marginBottom - bo.marginTop;

        Chunk chunk = lineGrid[2][0];

        int lastBreak = document.lineStore.findLineIndex(offset);

        int scanOffset = ((GlyphRun) document.lineStore.lines.get(lastBreak)).offset;

        int depth = 0;

        while (true) {
            depth += 1;

            if (scanOffset == offset) {

                if (lastBreak == 0) {
                    offset = 0;
                    break;
                }

                // step back to the previous run whose tag is -1
                do {
                    if (lastBreak <= 0) {
                        break;
                    }

                    lastBreak--;

                    scanOffset = ((GlyphRun) document.lineStore.lines.get(lastBreak)).offset;
                } while (((GlyphRun) document.lineStore.lines.get(lastBreak)).tag != (-1));
            }

            do {
                layoutLine(x, y, chunk, scanOffset);

                scanOffset = chunk.endOffset;
            } while (scanOffset < offset);

            if (chunk.cellCount == 0) {
                break;
            }

            ArrayList cells = chunk.cells;

            int lineStart = ((Cell) cells.get(0)).offset;

            if (lineStart >= offset && depth < 0x12) {
                scanOffset = offset;
                continue;
            }

            for (; pos < chunk.cellCount; pos++) {

                if (!((Cell) cells.get(pos)).wrapped) {

                    if (offset <= ((Cell) cells.get(pos)).offset) {
                        break;
                    }

                    lineStart = ((Cell) cells.get(pos)).offset;
                }
            }

            offset = lineStart;

            break;
        }

        busy = false;

        return offset;
    }

    public final int findBreakAfter(int offset)
    {
        busy = true;

        setupLayout();

        breakMark++;

        int result;

        if (settings.twoColumn) {

            int first = findPreviousBreak((lineIndex >> 0x1) - bounds.marginRight / 2 - bounds.marginLeft, viewHeight - bounds.marginBottom - bounds.marginTop, lineGrid[0x2][0x0], offset);

            result = findPreviousBreak((lineIndex >> 0x1) - bounds.marginRight - bounds.marginLeft / 2, viewHeight - bounds.marginBottom - bounds.marginTop, lineGrid[0x2][0x0], first);
        } else {

            result = findPreviousBreak(lineIndex - bounds.marginRight - bounds.marginLeft, viewHeight - bounds.marginBottom - bounds.marginTop, lineGrid[0x2][0x0], offset);
        }

        busy = false;

        return result;
    }

    public final void layoutText(CharClassTable table, Chunk chunk, int startPos, int state, boolean measure)
    {
        boolean isWord = false;

        int i = 0;
        int startIdx = 0;
        int endIdx = 0;
        boolean hasWord = false;

        long[] styles = table.longs;
        char[] chars = table.chars;

        // give every character of a word the style of its first character
        while (i < table.chunkStart) {

            if (isWord) {
                if (!CharTypes.isWordChar(chars[i])) {

                    endIdx = i - 0x1;

                    isWord = false;

                } else if (i == table.chunkStart - 0x1) {

                    endIdx = i;

                }

                if (startIdx != endIdx) {

                    for (int wordPos = startIdx + 0x1; wordPos <= endIdx; wordPos++) {

                        long f0 = styles[wordPos] & 0x7ffffff70000a600L;

                        long f1 = styles[startIdx] & 0x80000008ffff59ffL;

                        styles[wordPos] = f0 | f1;
                    }

                    isWord = false;

                }
            } else if (CharTypes.isWordChar(chars[i])) {

                startIdx = i;

                endIdx = startIdx;

                isWord = true;

                hasWord = true;

            }

            i++;
        }

        int runStart = 0;
        int runEnd = 0;
        int index = 0;

        int[] intsA;
        int[] intsB;
        int[] intsC;
        int[] intsD;

        // measure the text run by run, a run ending where the style changes
        while (true) {

            intsA = table.intsA;
            intsC = table.intsC;
            intsB = table.intsB;
            intsD = table.intsD;

            if (index >= table.chunkStart) {
                break;
            }

            long previousBits = styleBits;

            if ((styles[index] & 0x88fff09dbL) != (previousBits & 0x88fff09dbL)) {

                if (runEnd >= runStart && index != 0) {

                    if ((previousBits & 0x800L) != 0L) {

                        // characters 3 and 15 stand for embedded objects
                        for (int kIndex = 0; kIndex < runEnd - runStart + 1; kIndex++) {

                            int pos = runStart + kIndex;
                            char c = chars[pos];

                            if (c == '\u0003') {

                                breakLine(table, pos, chunk, startPos, state);

                                intsD[pos] = lines.width;
                                intsB[pos] = lines.style;
                                intsC[pos] = 0;

                            } else if (c == '\u000f') {

                                if (state == 0x2) {
                                    intsD[pos] = 0;
                                    intsB[pos] = 0x2;
                                } else {
                                    intsD[pos] = startPos;
                                    intsB[pos] = wrapRange(intsA[pos], startPos);
                                }
                                intsC[pos] = 0x2;
                            }
                        }
                    } else {
                        int length = runEnd - runStart + 1;

                        if (hasWord) {
                            painter.measureRun(table.chars, runStart, length, intsD, measure);
                        } else if (metrics.flagMask == 0L) {

                            for (int k = 0; k < length; k++) {
                                int k1 = runStart + k;
                                char ch = chars[k1];
                                char c = painter.widthCache[ch];

                                // 0xffff marks a width that is not cached yet
                                if (c == '\uffff') {
                                    char[] cBufferTmp = painter.charBuffer;
                                    cBufferTmp[0] = ch;
                                    Paint paint = painter.paint;
                                    float[] widths = painter.widths;
                                    paint.getTextWidths(cBufferTmp, 0, 1, widths);

                                    int w = (int) widths[0];

                                    painter.widthCache[ch] = (char) w;
                                    intsD[k1] = w;
                                } else {
                                    intsD[k1] = c;
                                }
                            }

                        } else {
                            painter.measureChars(table.chars, runStart, length, intsD, measure);
                        }

                        long bits = styleBits;

                        if ((bits & 0x80000000L) != 0L && (styles[index] & 0x80000000L) == 0L) {
                            intsD[runEnd] = (int) (intsD[runEnd] + options.scaleFactor);
                        }

                        if ((bits & 0x100L) != 0L) {
                            for (int q = 0; q < length; q++) {
                                int k = runStart + q;
                                intsC[k] = metrics.defaultFlag;
                                intsB[k] = metrics.defaultStyle;
                                intsD[k] += metrics.extraIndent;
                            }
                        } else {
                            for (int q = 0; q < length; q++) {
                                int k = runStart + q;
                                intsC[k] = metrics.defaultFlag;
                                intsB[k] = metrics.defaultStyle;
                            }
                        }
                    }
                }

                int trailing = metrics.trailingSpace;

                cache.applyState(styleBits, styles[index], settings, true);

                this.styleBits = styles[index];

                if (index != 0 && trailing != 0 && metrics.trailingSpace != 0) {
                    intsD[runEnd] += trailing;
                }

                runStart = index;
            }

            runEnd = index;

            index++;
        }

        if (runEnd >= runStart) {

            if ((styleBits & 0x800L) != 0L) {

                for (int kIndex = 0; kIndex < runEnd - runStart + 1; kIndex++) {

                    int pos = runStart + kIndex;
                    char c = chars[pos];

                    if (c == '\u0003') {

                        breakLine(table, pos, chunk, startPos, state);

                        intsD[pos] = lines.width;
                        intsB[pos] = lines.style;
                        intsC[pos] = 0;

                    } else if (c == '\u000f') {

                        if (state == 0x2) {
                            intsD[pos] = 0;
                            intsB[pos] = 0x2;
                        } else {
                            intsD[pos] = startPos;
                            intsB[pos] = wrapRange(intsA[pos], startPos);
                        }
                        intsC[pos] = 0x2;
                    }
                }
            } else {

                int length = runEnd - runStart + 1;

                if (hasWord) {

                    painter.measureRun(table.chars, runStart, length, intsD, measure);

                } else if (metrics.flagMask == 0L) {

                    for (int k = 0; k < length; k++) {

                        int k1 = runStart + k;

                        char ch = chars[k1];

                        char c = painter.widthCache[ch];

                        if (c == '\uffff') {

                            char[] cBufferTmp = painter.charBuffer;

                            cBufferTmp[0] = ch;

                            Paint paint = painter.paint;

                            float[] widths = painter.widths;

                            paint.getTextWidths(cBufferTmp, 0, 1, widths);

                            int w = (int) widths[0];

                            painter.widthCache[ch] = (char) w;
                            intsD[k1] = w;
                        } else {
                            intsD[k1] = c;
                        }
                    }
                } else {

                    painter.measureChars(table.chars, runStart, length, intsD, measure);
                }

                if ((styleBits & 0x100L) != 0L) {

                    for (int q = 0; q < length; q++) {
                        int k = runStart + q;
                        intsC[k] = metrics.defaultFlag;
                        intsB[k] = metrics.defaultStyle;
                        intsD[k] += metrics.extraIndent;
                    }
                } else {

                    for (int q = 0; q < length; q++) {
                        int k = runStart + q;
                        intsC[k] = metrics.defaultFlag;
                        intsB[k] = metrics.defaultStyle;
                    }
                }
            }

            int trailing = metrics.trailingSpace;

            if (trailing != 0 && (table.chunkStart != 0x1 || chars[0] >= ' ')) {

                intsD[runEnd] += trailing;

            }

            if ((styleBits & 0x80000000L) != 0L) {
                intsD[runEnd] = (int) (intsD[runEnd] + options.scaleFactor);
            }
        }
    }

    // Piece 10 of this class.
/**
 * Lays out and draws text pages into bitmap slots, and writes a book's layout information to a
 * file.
 */
    public final Sink lines4;
    public int drawCount;

    public final void reset()
    {
        // Only slots 1 and 2 are reset. Slot 0 keeps its status.
        PageBitmap2[] pages = this.slots;
        PageBitmap2 r = pages[1];
        pages[2].status = 0;
        r.status = 0;
        this.lines2.clear();
    }

    /**
     * Returns 0 only when not selecting and the counter is exactly 3, after resources are released
     * and a repaint is requested. It returns -1 in every other case.
     */
    public final int finishIfReady() {
        while (busyGate.isStopped()) {
        }
        synchronized (this) {
            while (busyGate.isOpened()) {
            }
            if (!options.selecting) {
                if (handler.getCount() == 3) {
                    releaseResources();
                    requestRepaint();
                    return 0;
                }
            }
        }
        return -1;
    }

    public final void releaseResources() {
        // These loops force the counter to exactly 1, whatever its value before. The decrement at
        // the end of the method then follows from that known value.
        while (handler.getCount() < 1) {
            handler.increment();
        }
        while (handler.getCount() > 1) {
            handler.decrement();
        }
        document = null;
        Breaker breaker = bitmapCache;
        PageBitmap2[] pages = (PageBitmap2[]) breaker.pages;
        // System.gc is requested only when at least one of the two bitmaps existed. Each bitmap is
        // recycled before its reference is dropped.
        if (pages[0].bitmap != null || pages[1].bitmap != null) {
            if (pages[0].bitmap != null) {
                pages[0].bitmap.recycle();
            }
            pages[0].bitmap = null;
            if (pages[1].bitmap != null) {
                pages[1].bitmap.recycle();
            }
            pages[1].bitmap = null;
            System.gc();
        }
        String[] keys = (String[]) breaker.keys;
        keys[1] = null;
        keys[0] = null;
        handler.decrement();
    }

    /**
     * Returns 2 when the book is not found by lookup or the file could not be opened, and 1 after
     * a full write. The counter is decremented on every path that returns.
     */
    public final int saveBookInfo(String sBookID) {
        TextLayoutEngine r1 = document;
        int result = 2;
        int saveBookInfo = 1;
        if (r1.stream.lookup(sBookID) < 0) saveBookInfo = 2;
        if (saveBookInfo != 2) {
            TempFileWriter writer = new TempFileWriter(1);
            sBookID = sBookID + "_taldeb.f";
            LineTable lineTable = r1.lineStore;
            if (writer.open(1, sBookID) == 0) {
                byte[] bufUTF8 = null;
                // The file starts with a byte order mark, which is written as the three UTF-8
                // bytes EF BB BF. Records are separated by "\n\r".
                String sTalInfo = "\uFEFF";
                sTalInfo += r1.stream.header() + "\n\r";
                try {
                    bufUTF8 = sTalInfo.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                writer.write(bufUTF8);
                sTalInfo = r1.stream.toString() + r1.toString();
                try {
                    bufUTF8 = sTalInfo.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                writer.write(bufUTF8);
                sTalInfo = "\n\rCalculation page time: " + r1.endOffset;
                try {
                    bufUTF8 = sTalInfo.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                writer.write(bufUTF8);
                sTalInfo = "\n\rCalculation page count: " + r1.offset;
                try {
                    bufUTF8 = sTalInfo.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                writer.write(bufUTF8);
                if (r1.author != null) {
                    sTalInfo = "\n\rTitle: \"" + r1.author + "\"";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e4) {
                        e4.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                ArrayList fb2MetaAuthors = r1.items;
                if (fb2MetaAuthors.size() > 0) {
                    sTalInfo = "\n\rAuthors: ";
                    for (int n2 = 0; n2 < fb2MetaAuthors.size(); n2++) {
                        sTalInfo += "\"";
                        sTalInfo += (String) fb2MetaAuthors.get(n2) + "\" ";
                    }
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e3) {
                        e3.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                if (r1.defaultRef != null) {
                    sTalInfo = "\n\rCover: \"" + r1.defaultRef + "\"";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                ArrayList n = r1.notes;
                if (n.size() > 0) {
                    sTalInfo = "\n\rGenres: ";
                    for (int n2 = 0; n2 < n.size(); n2++) {
                        sTalInfo += "\"";
                        sTalInfo += (String) n.get(n2) + "\" ";
                    }
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e6) {
                        e6.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                if (r1.footer != null) {
                    sTalInfo = "\n\rLang: \"" + r1.footer + "\"";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e5) {
                        e5.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                ArrayList series = r1.marks;
                if (series.size() > 0) {
                    sTalInfo = "\n\rSeries: ";
                    for (int i = 0; i < series.size(); i++) {
                        sTalInfo += "\"";
                        sTalInfo += (String) series.get(i) + "\" ";
                    }
                    sTalInfo = sTalInfo + "\n\r";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e7) {
                        e7.printStackTrace();
                    }
                    writer.write(bufUTF8);
                }
                ArrayList links = r1.fields;
                if (links.size() > 0) {
                    sTalInfo = "\n\rLinks:";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e8) {
                        e8.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    for (int i = 0; i < links.size(); i++) {
                        sTalInfo = "\n\r";
                        sTalInfo += ((SegmentInfo) links.get(i)).toString();
                        try {
                            bufUTF8 = sTalInfo.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e9) {
                            e9.printStackTrace();
                        }
                        writer.write(bufUTF8);
                    }
                }
                ArrayList images = r1.bookmarks;
                if (images.size() > 0) {
                    sTalInfo = "\n\r\n\rImages:";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e10) {
                        e10.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    for (int i = 0; i < images.size(); i++) {
                        sTalInfo = "\n\r";
                        sTalInfo += ((DirectoryEntry) images.get(i)).toString();
                        try {
                            bufUTF8 = sTalInfo.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e11) {
                            e11.printStackTrace();
                        }
                        writer.write(bufUTF8);
                    }
                }
                ArrayList frames = r1.frames;
                if (frames.size() > 0) {
                    sTalInfo = "\n\r\n\rTables:";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e12) {
                        e12.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    for (int i = 0; i < frames.size(); i++) {
                        sTalInfo = "\n\r";
                        sTalInfo += ((ImageState) frames.get(i)).toString();
                        try {
                            bufUTF8 = sTalInfo.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e13) {
                            e13.printStackTrace();
                        }
                        writer.write(bufUTF8);
                    }
                }
                ArrayList tags = r1.footnotes;
                if (tags.size() > 0) {
                    sTalInfo = "\n\r\n\rContent:";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e14) {
                        e14.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    for (int i = 0; i < tags.size(); i++) {
                        sTalInfo = "\n\r";
                        sTalInfo += ((BookmarkEntry) tags.get(i)).toString();
                        try {
                            bufUTF8 = sTalInfo.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e15) {
                            e15.printStackTrace();
                        }
                        writer.write(bufUTF8);
                    }
                }
                r1.onEvent(writer);
                int i;
                i = 0;
                while (i < lineTable.lines.size()) {
                    String sTalInfo2 = "\n\r\n\r" + ((GlyphRun) lineTable.lines.get(i)).toString() + "\n\r";
                    try {
                        bufUTF8 = sTalInfo2.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    // loadLine fills charCursor.buffer. It has to run before the copy, which takes
                    // only the first length characters of that line.
                    r1.loadLine((GlyphRun) lineTable.lines.get(i));
                    String str88 = String.copyValueOf((char[]) r1.charCursor.buffer, 0, ((GlyphRun) lineTable.lines.get(i)).length);
                    try {
                        bufUTF8 = str88.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e16) {
                        e16.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    i++;
                }
                if (!lineTable.sorted) {
                    sTalInfo = "\n\r\n\r";
                    try {
                        bufUTF8 = sTalInfo.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e17) {
                        e17.printStackTrace();
                    }
                    writer.write(bufUTF8);
                    throw null;
                }
                writer.close();
                result = saveBookInfo;
            }
            // a file that could not be opened reports 2
            saveBookInfo = result;
        }
        handler.decrement();
        return saveBookInfo;
    }

    public final void drawLine(final Chunk line, final int x1, final int y1)
    {
        // Normally the cells from 0 to cellCount-1 are drawn. When selecting, or in continuous
        // single-page mode, the cell at index cellCount is also drawn. This happens only if it has
        // text, starts at or past endPosition, and is showAll, pinned, or lacks bit 0x800000000.
        int iCell_e = line.cellCount;
        if (options.selecting || (settings.continuous && !settings.twoPage)) {
            // This cell is the one just past the normal range.
            final Cell e = (Cell) line.cells.get(iCell_e);
            if (e.length > 0) {
                if (e.positions[0] >= line.endPosition) {
                    if (settings.showAll || e.pinned || (e.styles[0] & 0x800000000L) == 0) {
                        iCell_e++;
                    }
                }
            }
        }
        int y = y1 + line.topPadding;
        boolean firstNote = true;

        int ix1;
        // first pass draws the body cells, second pass the notes below a separator
        for (int iPass = 0; iPass < 2; iPass++) {
            for (int iCell2 = 0; iCell2 < iCell_e; iCell2++) {
                Cell e2 = (Cell) line.cells.get(iCell2);
                if (iPass == 0) {
                    if (e2.footnote) continue;
                } else {
                    if (!e2.footnote) continue;
                    if (firstNote) {
                        // Notes are pushed down to the bottom of the page. For example, height
                        // 900, usedHeight 800, topPadding 10 and noteGap 20 move y by 110. The
                        // separator then sits half a gap (10 px) above the first note, from x1+7
                        // to three quarters of that note's width.
                        y += (line.height - line.usedHeight - line.topPadding) + line.noteGap;
                        int y3 = y - line.noteGap / 2;
                        painter.drawLine(x1 + 7, y3, x1 + ((e2.width * 3) / 4), y3, settings.colors[0]);
                        firstNote = false;
                    }
                }
                // Adding 0.5f before the int cast rounds to the nearest pixel when the sum is not
                // negative. For example, 12.6 becomes 13.
                ix1 = (int) (x1 + e2.indent + e2.alignShift + 0.5f );

                int baseY = e2.spaceBefore + e2.ascent + y;
                e2.baseline = baseY;
                if (e2.length > 0) {
                    if (e2.paragraphStart && (e2.cellFlags & 0x8000000000000L) == 0) {
                        long listMarkerMask = 0xf00000000000000L;
                        if ((e2.paragraphFlags & listMarkerMask) != 0) {
                            long u1 = e2.styles[0];
                            // -1024 is ~0x3FF, so the lowest ten style bits are cleared before the
                            // cell's first style is applied.
                            long styleToSet = (u1 & -1024);
                            cache.applyStyle(this.styleBits, styleToSet, this.settings, true);
                            this.styleBits = styleToSet;
                            // Bits 56 to 59 select the marker. For example, flags
                            // 0x0300000000000000 give pic 3, which draws a small square. The three
                            // cases repeat every 3 values, and 1, 4, 7, 10 and 13 fall to the
                            // default.
                            int pic = (int) ((e2.paragraphFlags & listMarkerMask) >> 56);
                            int ch_code;
                            switch (pic) {
                                case 2:
                                case 5:
                                case 8:
                                case 11:
                                case 14:
                                    // white bullet
                                    ch_code = 9702;
                                    break;
                                case 3:
                                case 6:
                                case 9:
                                case 12:
                                case 15:
                                    // small black square
                                    ch_code = 9642;
                                    break;
                                default:
                                    // bullet
                                    ch_code = 8226;
                                    break;
                            }
                            int xchar = ix1 - e2.markerIndent;
                            {
                                if (!painter.hooks.dryRun) {
                                    final Canvas canvas = painter.canvas;
                                    if (canvas != null)
                                    {
                                        char[] chars = painter.glyph;
                                        chars[0] = (char) ch_code;
                                        canvas.drawText(chars, 0, 1, xchar, baseY, painter.paint);
                                    }
                                }
                            }
                        } else {
                            long u1 = e2.styles[0];
                            long styleToSet = (u1 & -1024);
                            cache.applyStyle(this.styleBits, styleToSet, this.settings, true);
                            this.styleBits = styleToSet;
                        }
                    } else {
                        long u1 = e2.styles[0];
                        long styleToSet = (u1 & -1024);
                        cache.applyStyle(this.styleBits, styleToSet, this.settings, true);
                        this.styleBits = styleToSet;
                    }
                    int startPos = 0;
                    int lastPos = 0;
                    int i;
                    for (int i2 = 0; i2 < e2.length; i2++) {
                        if (e2.chars[i2] == ' ') {
                            if (lastPos >= startPos)
                                ix1 = drawRun(startPos, lastPos, this.styleBits, ix1, baseY, e2, line);
                            Cache style = this.metrics;
                            // line decorations continue across the space when the next char keeps them
                            if ((this.styleBits & 0x20L) != 0 && (i = i2 + 1) < e2.length && (0x20L & e2.styles[i]) != 0) {
                                int yOff = baseY;
                                if ((this.styleBits & 0x10L) != 0) yOff = baseY + style.descent / 2;
                                if ((this.styleBits & 8L) != 0) yOff -= style.ascent / 2;
                                painter.drawLine(ix1, yOff + 2, ix1 + e2.widths[i2] + 1, yOff + 2, style.lineColor);
                            }
                            else if ((this.styleBits & 4L) != 0 && (i = i2 + 1) < e2.length && (4L & e2.styles[i]) != 0) {
                                int yOff = baseY;
                                if ((this.styleBits & 0x10L) != 0) yOff = baseY + style.descent / 2;
                                if ((this.styleBits & 8L) != 0) yOff -= style.ascent / 2;
                                painter.drawLine(ix1, yOff + 2, ix1 + e2.widths[i2] + 1, yOff + 2, style.lineColor);
                            }
                            // 0x5000 is 0x1000 | 0x4000. The space gets a fill only when the
                            // character after it carries one of these bits, so a fill never
                            // extends past the last word it covers.
                            if ((this.styleBits & 0x5000L) != 0) {
                                i = i2 + 1;
                                if (i < e2.length && (e2.styles[i] & 0x5000L) != 0) {
                                    long rememberStyle = e2.styles[i];
                                    if ((this.styleBits & 0x1000L) != 0)
                                    {
                                        int lineColor;
                                        // Bits 36 to 38 give a type from 0 to 7, and each type
                                        // picks a colour slot. For example, styleBits with
                                        // 0x3000000000 gives type 3 and colors[12]. Type 0 falls
                                        // to the default, colors[1].
                                        int type = (int) ((this.styleBits & 0x7000000000L) >> 36);
                                        // If the next character's type is 0, -1 is stored as a
                                        // marker so that no style switch follows the fill.
                                        if (((int) ((rememberStyle & 0x7000000000L) >> 36)) == 0) rememberStyle = -1;
                                        switch (type) {
                                            case 1:
                                                lineColor = settings.colors[8];
                                                break;
                                            case 2:
                                                lineColor = settings.colors[11];
                                                break;
                                            case 3:
                                                lineColor = settings.colors[12];
                                                break;
                                            case 4:
                                                lineColor = settings.colors[13];
                                                break;
                                            case 5:
                                                lineColor = settings.colors[14];
                                                break;
                                            case 6:
                                                lineColor = settings.colors[15];
                                                break;
                                            case 7:
                                                lineColor = settings.colors[16];
                                                break;
                                            default:
                                                lineColor = settings.colors[1];
                                                break;
                                        }
                                        // This forces the top bit of the ARGB alpha byte, so even
                                        // a colour stored with zero alpha fills at least half
                                        // opaque.
                                        lineColor |= 0x80000000;
                                        // Type 7 fills a 1 px strip just under the baseline. Every
                                        // other type fills the full height from ascent to descent.
                                        if ((type == 7)) {
                                            int rx = ix1 + e2.widths[i2];
                                            painter.fillRect(ix1, baseY + 1, rx, baseY + 2, lineColor);
                                        } else {
                                            painter.fillRect(ix1, baseY - e2.ascent, ix1 + e2.widths[i2], baseY + e2.descent, lineColor);
                                        }
                                    } else rememberStyle = -1;
                                    if ((this.styleBits & 0x4000L) != 0)
                                    {
                                        int lineColor = settings.colors[9] | 0x80000000;
                                        painter.fillRect(ix1, baseY - e2.ascent, ix1 + e2.widths[i2], baseY + e2.descent, lineColor);
                                    }
                                    // The style is switched to the next character's style here,
                                    // ahead of time. The next non-space character then matches
                                    // styleBits and does not start a new run.
                                    if (rememberStyle != -1) {
                                        long styleToSet = (rememberStyle);
                                        cache.applyStyle(this.styleBits, styleToSet, this.settings, true);
                                        this.styleBits = styleToSet;
                                    }
                                }
                            }
                            ix1 += e2.widths[i2];
                            startPos = i2 + 1;
                        } else if (
                                // only these style bits start a new run
                                (e2.styles[i2] & 0x80000008ffff59ffL) != (this.styleBits & 0x80000008ffff59ffL)
                        ) {
                            if (lastPos > startPos)
                                ix1 = drawRun(startPos, lastPos, this.styleBits, ix1, baseY, e2, line);
                            else if (lastPos == startPos && i2 != 0 && e2.chars[startPos] != ' ' )
                                ix1 = drawRun(startPos, lastPos, this.styleBits, ix1, baseY, e2, line);
                            long styleToSet = e2.styles[i2];
                            cache.applyStyle(this.styleBits, styleToSet, this.settings, true);
                            this.styleBits = e2.styles[i2];
                            startPos = i2;
                        }
                        lastPos = i2;
                    }
                    // The x returned for the last run is not kept because nothing follows it in
                    // this cell.
                    if (lastPos >= startPos) drawRun(startPos, lastPos, this.styleBits, ix1, baseY, e2, line);
                }
                // The next cell starts below this cell's descent plus its spaceAfter.
                y = baseY + e2.descent;
                y += e2.spaceAfter;
            }
        }
    }


    /**
     * This draws slot iPage, with two columns in two-page mode and one otherwise. It lays the text
     * out again only when relayout is set, then applies highlights and draws.
     */
    public final void drawPage(int startPosition, final int iPage, final boolean relayout) {
        painter.clear(lineIndex, viewHeight, settings.colors[1], settings.backgroundMode);
        PageBitmap2 bmppg = slots[iPage];
        drawCount++;

        if (settings.twoPage) {
            final PageBitmap2 pageL = coverSlot;
            if (pageL != null) {
                // The cover strip is centred on the middle. For example, marginRight 40 gives
                // W1=30 and a 60 px strip starting at x=470 when lineIndex is 1000.
                int W1 = bounds.marginRight * 3 / 4;
                final int X = (lineIndex >> 1) - W1;
                painter.drawBitmap(X, 0, W1 * 2, viewHeight, pageL, true, false);

                int W2 = bounds.marginLeft * 3 / 4;
                // WShift is W2/16 and moves both edge strips further off screen. For example,
                // marginLeft 32 gives W2=24 and WShift=1. The left strip is drawn at x=-25 and the
                // right strip at 977, each 48 px wide, so 23 px of each shows.
                final int WShift = W2 >> 4;
                painter.drawBitmap(-W2 - WShift, 0, W2 * 2, viewHeight, coverSlot, true, false);
                painter.drawBitmap(lineIndex - W2 + WShift, 0, W2 * 2, viewHeight, coverSlot, true, false);
            }
            if (relayout) {
                // Each column is half of lineIndex minus its margins. For example, lineIndex 1000,
                // marginLeft 20 and marginRight 40 give a left width of 500-20-20=460 drawn from
                // x=20. The right column starts at 520 with a width of 500-40-10=450.
                layoutLine(
                        (lineIndex >> 1) - bounds.marginRight / 2 - bounds.marginLeft,
                        viewHeight - bounds.marginBottom - bounds.marginTop,
                        lineGrid[iPage][0], startPosition
                );
                justifyLine(lineGrid[iPage][0]);
                // The right column starts at the position where the left column ended. The left
                // column must therefore be laid out first.
                layoutLine(
                        (lineIndex >> 1) - (bounds.marginRight) - bounds.marginLeft / 2,
                        viewHeight - bounds.marginBottom - bounds.marginTop,
                        lineGrid[iPage][1], lineGrid[iPage][0].endPosition
                );
                justifyLine(lineGrid[iPage][1]);
            }
            applyHighlights(lineGrid[iPage][0]);
            applyHighlights(lineGrid[iPage][1]);
            // Both queues are reset to -1 only when page 0 is drawn, before its lines. Only page 0
            // then gets drawMarkers.
            if (iPage == 0) {
                cursor2.queueB.page = -1;
                cursor2.queueB.line = -1;
                cursor2.queueB.position = -1;
                cursor2.queueC.page = -1;
                cursor2.queueC.line = -1;
                cursor2.queueC.position = -1;
            }
            drawLine(lineGrid[iPage][0], this.bounds.marginLeft, this.bounds.marginTop);
            drawLine(lineGrid[iPage][1], (lineIndex >> 1) + (this.bounds.marginRight / 2), this.bounds.marginTop);
            if (iPage == 0) drawMarkers();
            bmppg.scrollOffset = 0;
        }
        else {
            if (relayout) {
                layoutLine(
                        lineIndex - bounds.marginRight - bounds.marginLeft,
                        viewHeight - bounds.marginBottom - bounds.marginTop,
                        lineGrid[iPage][0], startPosition
                );
                justifyLine(lineGrid[iPage][0]);
            }
            applyHighlights(lineGrid[iPage][0]);
            if (iPage == 0) {
                cursor2.queueB.page = -1;
                cursor2.queueB.line = -1;
                cursor2.queueB.position = -1;
                cursor2.queueC.page = -1;
                cursor2.queueC.line = -1;
                cursor2.queueC.position = -1;
            }
            drawLine(lineGrid[iPage][0], this.bounds.marginLeft, this.bounds.marginTop);
            if (iPage == 0) drawMarkers();
            if (settings.continuous) {
                Chunk page = lineGrid[iPage][0];
                // In continuous mode the unused height is kept as the scroll offset. For example,
                // height 900 with usedHeight 850 gives 50. The offset falls back to 0 if it is
                // negative, if the page is complete, or if there is any top or bottom margin.
                bmppg.scrollOffset = page.height - page.usedHeight;
                if (bmppg.scrollOffset < 0 || page.complete || bounds.marginTop != 0 || bounds.marginBottom != 0) {
                    bmppg.scrollOffset = 0;
                }
            } else {
                bmppg.scrollOffset = 0;
            }
        }
        // Stage 5 is moved back to 1 once a page has been drawn.
        if (cursor2.stage == 5) cursor2.stage = 1;
    }
}
