package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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
	public final Sink2 lines;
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
		this.lines = new Sink2();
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
			// Index 0 is never chosen. If no segment above it is open, no cell grows.
			for (int i = outer.segmentCount - 1; i > 0; i--) {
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
		Sink2 bitmap = this.lines;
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
			bitmap.width = placeholder.height;
			bitmap.height = placeholder.width;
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
}
