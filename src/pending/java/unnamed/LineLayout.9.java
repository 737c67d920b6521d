package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import java.util.ArrayList;
import java.util.Iterator;

public final class LineLayout {
	public final ByteRange margin = new ByteRange(0, 3);
	public final ByteRange generation;
	public final ByteRange status;
	public final ClassCache renderer;

	public final ParseOptions2 options;
	public final LayoutSettings lineOptions;
	public final PdfDocumentHandle bitmapCache;
	public final AdviceHolder colorTable;
	public final TextMetrics metrics;
	public final CanvasDrawer drawer;
	public final Throttle buffer;
	public final DocumentInfo leftBuffer;

	public final DocumentInfo bitmapCache2;
	
	public final StyleApplier bitmapSource;
	public final LineBox[][] boxGrid;
	public LineOverlay activeLine = null;
	public int columnCount2;
	public int columnCount;
	public boolean dirty;
	public final CursorState currentMode;
	public final FontFace[] bitmapSlots;
	public int pendingCount;
	public FontFace curPage;
	public FontFace nextPage;
	public long styleFlags;
	public WordTextReader book;
	public WordTextReader bookInfo;
	
	public final int drawLine(int start, int end, long color, int x, int y, TextRun run, LineBox lineBox) {
		int originalY = y;
	
		if (lineOptions.alignSubLines && (color & 0x800000000L) != 0) {
			y += run.descent + run.belowGap;
			
			int i = 0;
			while (i < lineBox.runCount && lineBox.runs.get(i).id != run.id) {
				i++;
			}
	
			int j = 1;
			TextRun nextRun = null;
			while (i + j < lineBox.runCount) {
				if (run.annotation == lineBox.runs.get(i + j).annotation) {
					nextRun = lineBox.runs.get(i + j);
					break;
				}
				j++;
			}
			
			if (nextRun != null) {
				y += nextRun.aboveGap + nextRun.ascent;
			}
	
			int minHeight = y - originalY + run.ascent;
			if (minHeight > metrics.ascent) {
				y -= minHeight - metrics.ascent >> 1;
			}
		}
		
		if (run.annotation || lineBox.kind == 2) {
			// Nop
		} else {
			switch (ListUtilHolder.ordinal(currentMode.mode)) {
				case 1:
				case 2:
				case 3:
					int currentX = x;
	
					int index = start;
					while (index <= end) {
						if (currentMode.range.x == run.positions[index + 0]) {
							currentMode.startHandle.x = currentX;
							currentMode.startHandle.y = originalY - run.ascent;
							currentMode.startHandle.height = run.ascent + run.descent;
						}
						currentX += run.widths[index + 0];
						if (currentMode.range.y >= run.positions[index + 0] && run.positions[index + 0] >= 0) {
							currentMode.endHandle.x = currentX;
							currentMode.endHandle.y = originalY - run.ascent;
							currentMode.endHandle.height = run.ascent + run.descent;
						}
						++index;
					}
					break;
			}
		}
	
		if ((color & 0x800L) != 0) {
			int index = start;
			while (index <= end) {
				if (run.chars[index + 0] == '\u0003') {
					if (run.shiftY != 0) {
						y += run.shiftY;
						x -= run.shiftX;
					}
					int originalIndex = run.positions[index + 0];
					long originalRunFlags = run.charFlags[index + 0];
					int visibleWidth = run.widths[index + 0];
					int visibleHeight = run.descent;
			
					String fileName = null;
					
					int scaleLevel = (int) ((originalRunFlags & 0x70000000L) >> 28);
					if (scaleLevel > 0) {
						scaleLevel--;
					}
					
					fileName = book.getAttribute(originalIndex, 2);
					
					FontFace bitmapTaskData = null;
		
					if ((originalRunFlags & 67108864) != 0) {
						ImageData scatterInfo = null;
						
						if (fileName != null) {
							scatterInfo = book.getImage(fileName);
						}
	
						if (scatterInfo != null) {
							// Images are kept in a two-slot bitmap cache
							BitmapFactory.Options bitmapOptions = (BitmapFactory.Options) bitmapCache.options;
							int[] bitmapSlotDimension = (int[]) bitmapCache.levels;
							FontFace[] bitmapSlots = (FontFace[]) bitmapCache.slots;
							
							String[] bitmapSlotIdentifiers = (String[]) bitmapCache.names;
	
							if (
								bitmapSlotIdentifiers[bitmapCache.current] == null
								|| !bitmapSlotIdentifiers[bitmapCache.current].contentEquals(scatterInfo.name)
								|| (bitmapSlotDimension[bitmapCache.current] > scaleLevel)
							) {
								bitmapCache.current = 1 - bitmapCache.current;
							}
	
							if (
								(bitmapSlotIdentifiers[bitmapCache.current] != null
									&& bitmapSlotIdentifiers[bitmapCache.current].contentEquals(scatterInfo.name)
									&& (bitmapSlotDimension[bitmapCache.current] <= scaleLevel)
								)
							) {
								bitmapTaskData = bitmapSlots[bitmapCache.current];
							} else {
							
								FontFace slot = bitmapSlots[bitmapCache.current];
		
								boolean reuseBitmap = false;
								if (slot.bitmap != null) {
		
									boolean needRecycle = true;
	
									if (
										(
											(bitmapSlots[bitmapCache.current].height == scatterInfo.height)
											&& (bitmapSlots[bitmapCache.current].width == scatterInfo.width)
										) 
										&& (
											(bitmapSlotDimension[bitmapCache.current] == scaleLevel) 
											&& (scaleLevel == 0)
										)
									) {
										needRecycle = false;
									}
									
									if (needRecycle) {
									
										bitmapSlots[bitmapCache.current].bitmap.recycle();	
										bitmapSlots[bitmapCache.current].bitmap = null;
										bitmapSlots[bitmapCache.current].canvas = null;
										System.gc();
									}
									reuseBitmap = !needRecycle;
								}
	
								if (scatterInfo.vector != null) {
								
									ShiftJisDecoder.createBitmap(bitmapSlots[bitmapCache.current], scatterInfo.width, scatterInfo.height, null);
									bitmapSlots[bitmapCache.current].canvas.drawColor(-1, PorterDuff.Mode.CLEAR);
	
									try {
										((Picture) scatterInfo.vector.picture).draw(bitmapSlots[bitmapCache.current].canvas);
									} catch (Exception e) {
										e.printStackTrace();
									}
									bitmapSlots[bitmapCache.current].height = scatterInfo.height;
									bitmapSlots[bitmapCache.current].width = scatterInfo.width;
									bitmapSlotIdentifiers[bitmapCache.current] = scatterInfo.name;
									bitmapSlotDimension[bitmapCache.current] = scaleLevel;
								} else {
									bitmapSlotIdentifiers[bitmapCache.current] = null;
									bitmapOptions.inJustDecodeBounds = false;
								
									bitmapOptions.inSampleSize = (scaleLevel - 1) <= 0 ? (1) : (1 << (scaleLevel - 1));
	
									if (reuseBitmap) {
										bitmapOptions.inBitmap = bitmapSlots[bitmapCache.current].bitmap;
									} else {
										bitmapOptions.inBitmap = null;
									}
	
									if (scatterInfo.opaque) {
										bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
									} else {
										bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
									}
	
									if (scatterInfo.data != null) {
										bitmapSlots[bitmapCache.current].bitmap = BitmapFactory.decodeByteArray(
											scatterInfo.data,
											0,
											scatterInfo.data.length,
											bitmapOptions
										);
	
										bitmapSlots[bitmapCache.current].height = bitmapOptions.outHeight;
										bitmapSlots[bitmapCache.current].width = bitmapOptions.outWidth;
										bitmapSlotIdentifiers[bitmapCache.current] = scatterInfo.name;
										bitmapSlotDimension[bitmapCache.current] = scaleLevel;
									}
								}
	
								bitmapTaskData = bitmapSlots[bitmapCache.current];
	
								if (bitmapTaskData.bitmap == null) {
									bitmapTaskData = null;
								}
							}
						}
						
						// Draw
						if (bitmapTaskData != null) {
	
							int recommendedWidth  = scatterInfo.width;
							int recommendedHeight = scatterInfo.height;
	
							int i = 0;
							while (i < scaleLevel) {
								recommendedHeight = recommendedHeight >> 1;
								recommendedWidth = recommendedWidth >> 1;
								i++;
							}
	
							float f2 = visibleWidth / (float) recommendedWidth;
							if (f2 <= 1.02f && f2 >= 0.99f) {
								// close enough to the natural size
							} else {
								recommendedWidth = (int) (recommendedWidth * f2);
								recommendedHeight = (int) (recommendedHeight * f2);
							}
	
							int visibleTop = y - recommendedHeight;
							drawer.drawBitmap(
								x,
								y - recommendedHeight,
								recommendedWidth,
								recommendedHeight,
								bitmapTaskData,
								lineOptions.smoothImages,
								lineOptions.tintImages
							);
	
							if ((originalRunFlags & 16384) != 0) {
								int frameColor = (lineOptions.colors[9] & 16777215) | 0x80000000;
								drawer.fillRect(
									x - 1,
									visibleTop - 1,
									x - 0 + recommendedWidth + 1,
									y + visibleHeight + 1,
									frameColor
								);
	
								float lineScale = 1.0f * options.scale;
								drawer.drawLine(
									x + 0,
									visibleTop + 0,
									x + 0,
									y + 0,
									lineOptions.colors[9]
								);
								drawer.drawLine(
									x + 0,
									visibleTop + 0,
									x + 0 + recommendedWidth,
									visibleTop + 0,
									lineOptions.colors[9]
								);
								drawer.drawLine(
									x + 0 + recommendedWidth,
									visibleTop + 0,
									x + 0 + recommendedWidth,
									y + 0,
									lineOptions.colors[9]
								);
								drawer.fillRect(
									x + 0,
									y + 0,
									x + 0 + recommendedWidth,
									y + visibleHeight,
									lineOptions.colors[9]
								);
							} else if ((originalRunFlags & 4096) != 0) {
								int uniderLineType = (int) ((long) (styleFlags & 0x7000000000L) >> 36);
								int underlineColor = 0;
							
								switch (uniderLineType) {
									case 7: underlineColor = lineOptions.colors[16]; break;
									case 6: underlineColor = lineOptions.colors[15]; break;
									case 5: underlineColor = lineOptions.colors[14]; break;
									case 4: underlineColor = lineOptions.colors[13]; break;
									case 3: underlineColor = lineOptions.colors[12]; break;
									case 2: underlineColor = lineOptions.colors[11]; break;
									case 1: underlineColor = lineOptions.colors[8];  break;
									default: underlineColor = lineOptions.colors[1]; 
								}
								
	
								underlineColor |= 0x80000000;
	
								if (uniderLineType == 7) {
									drawer.fillRect(
										x + 0,
										y + 1,
										x + 0 + recommendedWidth,
										y + 2,
										underlineColor
									);
								} else {
									drawer.fillRect(
										x + 0,
										y + 1,
										x + 0 + recommendedWidth,
										y + visibleHeight,
										underlineColor
									);
								}
							}
						}
					}
		
					if ((run.charFlags[index + 0] & 4L) != 0) {
						int underbarEndX = x + run.widths[index + 0];
						float lineScale = 1.0f * options.scale;
						
						drawer.drawLine(
							x + 0, 
							y + 2, 
							underbarEndX + 1, 
							y + 2, 
							lineOptions.colors[2]
						);
					}
	
					x += run.widths[index + 0];
	
					if (run.shiftY != 0) {
						y -= run.shiftY;
						x += run.shiftX;
					}
					
				} else if (run.widths[index + 0] > 0x0000) {
					long originalRunFlags = run.charFlags[index + 0];
					
					int originalIndex = run.positions[index + 0];
					
					String fileName = null;
					
					fileName = book.getAttribute(originalIndex, 4);
		
					if (fileName != null) {
						int identifierColonIndex = fileName.indexOf(':');
						if (identifierColonIndex != -1) {
							String columnNumberText = fileName.substring(identifierColonIndex + 1);
							String packageNumberText = fileName.substring(0, identifierColonIndex);
							int nchapter = -1;
							try {
								nchapter = Integer.parseInt(packageNumberText, 10);
							} catch (NumberFormatException e1) {
								nchapter = -1;
							}
							
							int ntempLine = -1;
							try {
								ntempLine = Integer.parseInt(columnNumberText, 10);
							} catch (NumberFormatException e1) {
								ntempLine = -1;
							}
							
							Table table = book.getTable(nchapter);
							if (table != null) {
								ArrayList<Line> tlines = table.rows;
								for (int column = 0; column < tlines.get(ntempLine).cellCount; column++) {
								
									if ((tlines.get(ntempLine)).cells.get(column).type != -1 && (tlines.get(ntempLine)).cells.get(column).type != -3) {
										int per_len = 0;
	
										if (ntempLine == 0) {
											per_len = tlines.get(ntempLine).boxes[column].topOffset;
										}
										float lineScale = 1.0f * options.scale;
	
										drawer.drawLine(
											x + (tlines.get(ntempLine)).cells.get(column).left + (tlines.get(ntempLine)).cells.get(column).width,
											y - run.ascent - run.aboveGap + per_len,
											x + (tlines.get(ntempLine)).cells.get(column).left + (tlines.get(ntempLine)).cells.get(column).width,
											y + run.descent + run.belowGap,
											lineOptions.colors[0]
										);
	
										drawer.drawLine(
											x + (tlines.get(ntempLine)).cells.get(column).left,
											y - run.ascent - run.aboveGap + per_len,
											x + (tlines.get(ntempLine)).cells.get(column).left,
											y + run.descent + run.belowGap,
											lineOptions.colors[0]
										);
	
										if (ntempLine == tlines.size() - 1
											|| column >= tlines.get(ntempLine + 1).cells.size()
											|| (tlines.get(ntempLine + 1)).cells.get(column).type != -2
										) {
											drawer.drawLine(
												x + (tlines.get(ntempLine)).cells.get(column).left,
												y + run.descent + run.belowGap,
												x + (tlines.get(ntempLine)).cells.get(column).left + (tlines.get(ntempLine)).cells.get(column).width,
												y + run.descent + run.belowGap,
												lineOptions.colors[0]
											);
										}
	
										if ( ((tlines.get(ntempLine)).cells.get(column).type != -2) ) {
											drawer.drawLine(
												x + (tlines.get(ntempLine)).cells.get(column).left,
												y - run.ascent - run.aboveGap + per_len,
												x + (tlines.get(ntempLine)).cells.get(column).left + (tlines.get(ntempLine)).cells.get(column).width,
												y - run.ascent - run.aboveGap + per_len,
												lineOptions.colors[0]
											);
											
											if (!(tlines.get(ntempLine)).cells.get(column).transparent) {
												drawer.fillRect(
													x + (tlines.get(ntempLine)).cells.get(column).left,
													y - run.ascent - run.aboveGap,
													x + (tlines.get(ntempLine)).cells.get(column).left + (tlines.get(ntempLine)).cells.get(column).width,
													y + run.descent + run.belowGap,
													lineOptions.colors[9] | 0x30000000
												);
											}
	
											justifyLine(tlines.get(ntempLine).boxes[column]);
	
											applyHighlights(tlines.get(ntempLine).boxes[column]);
	
											if ( (tlines.get(ntempLine)).cells.get(column).width >= (metrics.cellPadding << 1)) {
												drawRow(
													tlines.get(ntempLine).boxes[column],
													x + (tlines.get(ntempLine)).cells.get(column).left + metrics.cellPadding,
													y - tlines.get(ntempLine).baselineOffset
												);
											}
										}
									}
								}
							}
						}
					}
				}
				++index;
			}
			return x;
		}
	
		// Marker
		if ((color & 0x5000L) != 0) {
			if ((color & 0x1000L) != 0) {
				
				int decentColor = 0;
	
				switch (((int) ((long) (color & 0x7000000000L) >> 36))) {
					case 7: decentColor = lineOptions.colors[16]; break;
					case 6: decentColor = lineOptions.colors[15]; break;
					case 5: decentColor = lineOptions.colors[14]; break;
					case 4: decentColor = lineOptions.colors[13]; break;
					case 3: decentColor = lineOptions.colors[12]; break;
					case 2: decentColor = lineOptions.colors[11]; break;
					case 1: decentColor = lineOptions.colors[8];  break;
					default: decentColor = lineOptions.colors[1];
				}
				
	
				int endX = x;
	
				int indexe = start + 0;
				
				while (indexe <= end + 0) {
					endX += run.widths[indexe];
					++indexe;
				}
	
				decentColor = decentColor | 0x80000000;
	
				if (((int) ((long) (color & 0x7000000000L) >> 36)) == 7) {
					drawer.fillRect(
						x,
						originalY + 1,
						endX,
						y + 2,
						decentColor
					);
				} else {
					drawer.fillRect(
						x,
						originalY - run.ascent,
						endX,
						y + run.descent,
						decentColor
					);
				}
			}
	
			if ((color & 0x4000L) != 0) {
				int markColor = lineOptions.colors[9];
	
				markColor = markColor | 0x80000000;
	
				int endX = x;
	
				int indexe = start + 0;
				while (indexe <= end + 0) {
					endX = endX + run.widths[indexe];
					++indexe;
				}
	
				drawer.fillRect(
					x,
					originalY - run.ascent,
					endX,
					y + run.descent,
					markColor
				);
	
			}
		}
	
		int yPositionReflection = 0;
	
		if ((color & 0x10L) != 0) {
			yPositionReflection = metrics.descent / 2;
		} else if ((color & 8L) != 0) {
			yPositionReflection = -metrics.ascent / 2;
		}
		y += yPositionReflection;
	
		// Decoration
		if ((color & 0x20L) != 0
		|| (color & 4L) != 0) {
	
			int endX;
			if ((end + 0) < (start + 0)) {
				endX = x;
			} else {
				endX = x;
				int widthIndex = start + 0;
				while (widthIndex <= (end + 0)) {
					endX = endX + run.widths[widthIndex];
					++widthIndex;
				}
			}
	
			float lineScale = 1.0f * options.scale;
	
			drawer.drawLine(
				x,
				y + 2,
				endX + 1,
				y + 2,
				metrics.underlineColor
			);
	
		}
		int curRunType = (int) (color & 0x100L);
		Paint mPaint = drawer.paint;
		Paint selfPaint = drawer.paint;
	
		if (curRunType != 0) {
	
			int target = start + 0;
	
			while (target <= end) {
				char[] targetCharset = null;
				
				targetCharset = run.chars;
	
				if ((color & 0x80000000L) != 0) {
					int originalColor = mPaint.getColor();
					selfPaint.setColor(lineOptions.colors[10] | 0xff000000);
	
					drawer.drawText(
						x + (int) (1.0f * options.scale),
						y + (int) (1.0f * options.scale),
						targetCharset,
						target,
						1
					);
	
					selfPaint.setColor(originalColor);
				}
	
				drawer.drawText(
					x,
					y,
					targetCharset,
					target,
					1
				);
	
				x += run.widths[target];
	
				++target;
			}
		} else {
	
			char[] targetCharset = null;
	
			targetCharset = run.chars;
	
			if ((color & 0x80000000L) != 0) {
				int originalColor = mPaint.getColor();
				selfPaint.setColor(0xff000000 | lineOptions.colors[10]);
	
				drawer.drawText(
					x + (int) (1.0f * options.scale),
					y + (int) (1.0f * options.scale),
					targetCharset,
					(start + 0),
					(end + 0) - (start + 0) + 1
				);
	
				selfPaint.setColor(originalColor);
			}
	
	
			drawer.drawText(
				x,
				y,
				targetCharset,
				(start + 0),
				(end + 0) - (start + 0) + 1
			);
	
			int target = start + 0;
	
			while (target <= (end + 0)) {
	
				x = x + run.widths[target];
				++target;
			}
		}
	
		return x;
	}

	public final void drawSelectionBitmaps() {
		switch (ListUtilHolder.ordinal(currentMode.mode)) {
			case 1:
			case 2:
				int it1_x = currentMode.startHandle.x;
				int it1_y = currentMode.startHandle.y;
				int it2_x = currentMode.endHandle.x;
				int it2_y = currentMode.endHandle.y;
				
				
				if (it1_x != -1 && it1_y != -1) {
					FontFace px1 = curPage;
					
					if (px1 != null) {
						drawer.drawBitmap(
							it1_x - (px1.width >> 1),
							it1_y - (px1.height >> 1),
							px1.width,
							px1.height,
							px1,
							true,
							false
						);
					}
				}
				
				if (it2_x != -1 && it2_y != -1) {
					FontFace px2 = nextPage;
					
					if (px2 != null) {
						drawer.drawBitmap(
							it2_x - (px2.width >> 1),
							it2_y + (currentMode.endHandle.height) - px2.height + (curPage.height >> 1),
							px2.width,
							px2.height,
							px2,
							true,
							false
						);
					}
				}
				
				break;
		}
	}

	public final void copyBitmapSlot(int src, int dst, int pageNumber) {
		if (currentMode.mode == 1) {
			if (bitmapSlots[dst].width == bitmapSlots[src].width
				&& bitmapSlots[dst].height == bitmapSlots[src].height) {
	
				int[] rgb = lineOptions.colors;
				drawer.attach(bitmapSlots[dst], rgb[1]);
				
				drawer.drawBitmap(
					0,
					0,
					bitmapSlots[src].width,
					bitmapSlots[src].height,
					bitmapSlots[src],
					false,
					false
				);
			
				bitmapSlots[dst].pageStart = bitmapSlots[src].pageStart;
				bitmapSlots[dst].pageEnd = bitmapSlots[src].pageEnd;
				bitmapSlots[dst].pageNumber = pageNumber;
				bitmapSlots[dst].pageInfo = bitmapSlots[src].pageInfo;
	
				drawer.target = null;
				boxGrid[dst][0].copyFrom(boxGrid[src][0]);
				
				if (lineOptions.dualPage) {
					boxGrid[dst][1].copyFrom(boxGrid[src][1]);
				}
			}
		}
	}

	public final synchronized int startLoad(String fileName) {
		if (options.busy) {
			return -1;
		}
		
		if (status.getState() != 3) {
			return -1;
		}
		
		status.lock();
		buffer.fileName = fileName;
		Throttle.post(buffer, 3);
		return 0;
	}

	public final synchronized DocumentInfo getPageData(boolean normalizePageNumbers) {
		if (status.getState() != 3) {
			return null;
		}
		leftBuffer.ranges = null;
		leftBuffer.current = 0;
		leftBuffer.title = null;
		
		leftBuffer.author = null;
		leftBuffer.coverImage = null;
		
		leftBuffer.title = book.title;
		leftBuffer.author = book.author;
		leftBuffer.publisher = book.publisher;
		
		leftBuffer.ranges = book.ranges;
		
		if (normalizePageNumbers && leftBuffer.ranges.size() > 0) {
			Iterator<ColorRange> iter = book.ranges.iterator();
			while (iter.hasNext()) {
				ColorRange cr = iter.next();
				cr.type = 0;
								
				switch (ListUtilHolder.ordinal(options.pageNumbering)) {
					case 1:
						if (cr.start < 0) {
							break;
						}
						cr.type = findPageIndex(cr.start);
						break;
					case 0:
					case 2:
						if (cr.start < 0) {
							break;
						}
						cr.type = 1 + cr.start / options.charsPerPage;
						break;
				}
			}
		}
		
		leftBuffer.current = book.progress.current;
		leftBuffer.coverImage = null;
		if (book.images != null) {
			ImageData toc_img = book.getImage("*");
			if (toc_img != null) {
				if (toc_img.needsLoad) {
					PdfDocumentHandle.loadImage(toc_img, book);
					bitmapCache.registerImage(toc_img);
				}
				
				if (toc_img.data != null) {
					leftBuffer.coverImage = toc_img.data;
				}
				
			}
		}
		return leftBuffer;
	}
}
