package unnamed;
import java.util.ArrayList;
import java.util.HashMap;

public final class LineLayout {
	public final CharSink charBuffer;
	public final GlyphCache lineBuffer;
	public final ByteRange status;
	public final PaintMetrics metrics;
	public final ParseOptions2 options;
	public final ClassCache renderer;
	public final Painter drawer;
	public final DocumentInfo bitmapCache2;
	public final ByteRange generation = new ByteRange(0, 3);
	public final LineStates currentMode;
	public final RenderState lineOptions;
	public final LayoutConfig2 config;
	public final FontMetrics buffer;
	public BookState book;
	public final AdviceHolder colorTable;
	public final CacheStore cacheStore;
	public ReaderCallbacks activeLine = null;
	public int pendingCount;
	public BookState bookInfo;
	public final LineSpacing lineSpacing;
	public long styleFlags;
	public ArrayList highlights;
	public final TileData tileData;
	public int columnCount;
	public int columnCount2;
	
	// Lays out the cells of a table row and returns the row height.
	public final int layoutLine( int p_start, int p_width ) {
		String formatting = this.book.findPrecedingWord( p_start, 4 );
		
		if ( formatting == null ) {
			return 3;
		}
		
		int split = formatting.indexOf( ':' );
		
		if ( split == -1 ) {
			return 3;
		}
		
		String string_val     = formatting.substring( split + 1 );
		String string_preVal1 = formatting.substring( 0, split );
		int val1              = -1;
		
		try {
			val1 = Integer.parseInt( string_preVal1, 10 );
		} catch ( NumberFormatException nfe1 ) {}
		
		int val2 = -1;
		
		try {
			val2 = Integer.parseInt( string_val, 10 );
		} catch ( NumberFormatException nfe2 ) {}
		
		BookmarkRef meta = this.book.findBookmarkById( val1 );
		
		if ( meta == null ) {
			return 3;
		}
		
		int width              = this.config.contentWidth - 2;
		final int minHeight    = 3;
		final int minCellWidth = 3;
		
		if ( ((Row)meta.lines.get( val2 )).stamp != this.generation.value ) {
			do {
				((Row)meta.lines.get( val2 )).visibleCount = ((Row)meta.lines.get( val2 ))
				                                             .cells.size();
				
				if ( ((Row)meta.lines.get( val2 )).layouts == null ) {
					Row line = (Row)meta.lines.get( val2 );
					ArrayList cells    = line.cells;
					line.cellTotal = cells.size();
					
					line.layouts = new LineBox[line.cellTotal];
					
					for ( int sweep = 0; sweep < line.cellTotal; ++sweep ) {
						if ( ((Cell)cells.get( sweep )).start < 0 ) {
							continue;
						}
						
						line.layouts[sweep] = new LineBox();
						
						LineBox.initCapacity( line.layouts[sweep], minHeight );
					} 
				} 
				
				((Row)meta.lines.get( val2 )).height = 2;
				
				int availableW = p_width -
				                 ( ((Row)meta.lines.get( val2 )).cells.size() -
				                   ((Row)meta.lines.get( val2 )).visibleCount ) *
				                 minCellWidth;
				
				((Cell)((Row)meta.lines.get( val2 )).cells.get( 0 )).position = 0;
				
				int offset = 0;
				
				for ( int sweep = 0; sweep < ((Row)meta.lines.get( val2 )).visibleCount;
				        ++sweep ) {
					((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep )).width =
					    availableW / ( ((Row)meta.lines.get( val2 )).visibleCount - sweep )
					;
					((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep )).position =
					    offset;
					offset += ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ))
					                .width;
					availableW -= ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ))
					                  .width;
					
					// absorbing empty spaces into cells
					
					if ( ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ))
					         .start == -1 ) {
						for ( int sweep1 = sweep - 1; sweep1 >= 0; --sweep1 ) {
							if ( ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep1 ))
							         .start != -1 ) {
								((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep1 ))
								        .width +=( (Cell)((Row)meta.lines
								            .get( val2 )).cells.get( sweep ))
								              .width;
								
								break;
							} 
						}
						
						((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep )).width =
						    0;
						((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep )).position =
						    -1000;
					} 
				} 
				
				for ( int sweep = 0; sweep < ((Row)meta.lines.get( val2 )).visibleCount;
				        sweep++ ) {
					if ( ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ))
					         .start == -1 ) {
						continue;
					}
					
					if ( ((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ))
					         .start >= 0 ) {
						final Cell cell = (Cell)((Row)meta.lines.get( val2 ))
						                             .cells.get( sweep );
						int w    = ( (Cell)((Row)meta.lines.get( val2 ))
						            .cells.get( sweep ) ).width;
						int capH = minHeight;
						LineBox llb = ((Row)meta.lines.get( val2 )).layouts[sweep];
						int pos = ( (Cell)((Row)meta.lines.get( val2 ))
						            .cells.get( sweep ) ).start;
						int end = ( (Cell)((Row)meta.lines.get( val2 ))
						            .cells.get( sweep ) ).end;
						
						
						w -= this.metrics.padding << 1;
						
						llb.start            = pos;
						llb.runCount         = 0;
						((TextRun)llb.runs.get( 0 )).length = 0;
						llb.width            = width;
						llb.hyphen.hyphenated      = false;
						llb.extraSpace              = 0;
						llb.leftover         = 0;
						llb.trailing    = 0;
						llb.justify             = false;
						llb.lineHeight       =( int )( this.metrics.fontSize * 1.2f );
						this.lineBuffer.flags    = 0;
						
						GlyphCache lineBuffer = this.lineBuffer;
						lineBuffer.count   = 0;
						lineBuffer.weights[0] = 48;
						
						boolean pendingBreak = false;
						boolean wrapped;
						
						scan:
						while ( true ) {
							if ( pos >= end ) {
								wrapped = ( lineBuffer.count != 0 ? !breakLine( lineBuffer, llb, w, capH ) : true ) &&
								          !breakLine( this.lineBuffer, llb, w, capH );
								llb.end = end;
								
								break;
							}
							
							int tableEnd = this.book.fillCharTable( pos, this.charBuffer, this.book.cacheG, this.generation.value, this.lineOptions );
							
							for ( int sweep1 = ( pos ) &( 65536 - 1 ); sweep1 < tableEnd && pos < end; ++sweep1, ++pos ) {
								char t = ((char[])this.charBuffer.chars)[sweep1];
								
								if ( t == '\u0000' ) {
									continue;
								}
								
								final long vFlags = ((long[])this.charBuffer.flags)[sweep1];
								
								if ( ( vFlags & 512L ) != 0L ) {
									continue;
								}
								
								lineEnd: {
									if ( ( vFlags & 32768L ) != 0L ) {
										if ( lineBuffer.count > 0 ) {
											if ( breakLine( this.lineBuffer, llb, w, capH ) ) {
												break lineEnd;
											}
											
											pendingBreak = true;
										} 
										
										if ( pendingBreak ) {
											if ( breakLine( this.lineBuffer, llb, w, capH ) ) {
												break lineEnd;
											}
											
											pendingBreak = false;
										} 
									} 
									
									if ( t == '\u0020' ) {
										if ( lineBuffer.count == 0 ) {
											continue;
										} 
										
										if ( !breakLine( this.lineBuffer, llb, w, capH ) ) {
											pendingBreak = true;
											
											continue;
										}
									} else {
										if ( t == '\u00AD' ) {
											lineBuffer.weights[lineBuffer.count] = 48;
											
											continue;
										} 
										
										lineBuffer.chars[lineBuffer.count ] = t;
										lineBuffer.styles[ lineBuffer.count ] =
										    ((long[])this.charBuffer.flags)[sweep1];
										lineBuffer.positions[ lineBuffer.count ] =
										    pos;
										++lineBuffer.count ;
										lineBuffer.weights[lineBuffer.count ] = 48;
										
										if ( lineBuffer.count < 384 ) {
											if ( lineBuffer.count < 24 || t < '\u3000' ) {
												continue;
											}
											
											HashMap lookup = CharClass.lookup;
											
											// CJK text may break after closing punctuation, never before it
											switch ( t ) {
												case '\u2019':
												case '\u201D':
												case '\u2024':
												case '\u2025':
												case '\u2026':
												case '\u3000':
												case '\u3001':
												case '\u3002':
												case '\u300B':
												case '\u3011':
												case '\uFF01':
												case '\uFF02':
												case '\uFF07':
												case '\uFF09':
												case '\uFF0C':
												case '\uFF0E':
												case '\uFF1A':
												case '\uFF1B':
												case '\uFF1F':
													continue;
												
												default:
													switch ( lineBuffer.chars[ lineBuffer.count -( 2 ) ] ) {
														case '\u2019':
														case '\u201D':
														case '\u2024':
														case '\u2025':
														case '\u2026':
														case '\u3000':
														case '\u3001':
														case '\u3002':
														case '\u300B':
														case '\u3011':
														case '\uFF01':
														case '\uFF02':
														case '\uFF07':
														case '\uFF09':
														case '\uFF0C':
														case '\uFF0E':
														case '\uFF1A':
														case '\uFF1B':
														case '\uFF1F':
															break;
														
														default:
															continue;
													}
													
													break;
											} 
										}
										
										lineBuffer.flags =lineBuffer.flags.intValue() | 2;
										
										if ( !breakLine( this.lineBuffer, llb, w, capH ) ) {
											lineBuffer.flags =lineBuffer.flags.intValue() & -3;
											pendingBreak = true;
											
											continue;
										}
									}
								}
								
								wrapped = false;
								
								break scan;
							} 
						} 
						
						cell.overflow = wrapped;
						
						if ( val2 == 0 ) {
							((Row)meta.lines.get( val2 )).layouts[sweep].extraSpace =
							    ( int )( this.metrics.fontSize * 0.6D );
						} 
						
						((Cell)((Row)meta.lines.get( val2 )).cells.get( sweep )).extent =
						    ((Row)meta.lines.get( val2 )).layouts[sweep].leftover +
						    ((Row)meta.lines.get( val2 )).layouts[sweep].extraSpace;
					} else {
						( (Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ) ).extent = 2;
					} 
					
					if ( ((Row)meta.lines.get( val2 )).height <
					        ( (Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ) ).extent ) {
						((Row)meta.lines.get( val2 )).height = ( (Cell)((Row)meta.lines.get( val2 )).cells.get( sweep ) ).extent;
					} 
				} 
				
				((Row)meta.lines.get( val2 )).stamp = this.generation.value;
			} while ( false );
			
			return ((Row)meta.lines.get( val2 )).height;
		} 
		
		return ((Row)meta.lines.get( val2 )).height;
	}
	
	public final synchronized String getTextAt( int p_startOffset,
	                              int p_endOffset ) {
		if ( this.status.getState() != 3 ) {
			return null;
		}
		
		return this.book.getTextRange( p_startOffset, p_endOffset );
	}
	
	public final void resetRenderState() {
		this.lineOptions.bold[0] = false;
		this.lineOptions.italic[0] = false;
		
		this.lineOptions.fonts[0] = "Serif";
		
		this.lineOptions.sizes[0] = 21.0F;
		
		this.lineOptions.weights[0] = 100;
		
		this.lineOptions.spaces[0] = 0;
		
		this.lineOptions.shadows[0] = 0;
		
		this.lineOptions.scale = 1.0F;
		
		this.lineOptions.justified = true;
		
		this.lineOptions.hyphenate = false;
		
		this.lineOptions.smallCaps = true;
		
		this.lineOptions.align = 3;
		
		this.lineOptions.wrap = true;
		
		this.lineOptions.leftInset = -5;
		this.lineOptions.topInset = -5;
		this.lineOptions.rightInset = -5;
		this.lineOptions.bottomInset = -5;
		this.lineOptions.palette[0] = 1052688;
		this.lineOptions.palette[1] = 16777215;
		
		resetStyles();
	}
	
	public final void setColorScheme() {
		((int[])this.colorTable.values)[9] = 4149685;
		
		((int[])this.colorTable.values)[8] = 38536;
		
		((int[])this.colorTable.values)[11] = 13458524;
		
		((int[])this.colorTable.values)[12] = 16766720;
		
		((int[])this.colorTable.values)[13] = 2003199;
		
		((int[])this.colorTable.values)[14] = 64154;
		
		((int[])this.colorTable.values)[15] = 15631086;
		
		((int[])this.colorTable.values)[16] = 65535;
	}
	
	public final void applyHighlights( LineBox layout ) {
		if ( this.highlights != null ) {
			for ( int i = 0; i < this.highlights.size(); ++i ) {
				if ( ( ( Highlight )this.highlights.get( i ) ).kind != 1 ) {
					int start = ( ( Highlight )this.highlights.get( i ) ).start;
					int end = ( ( Highlight )this.highlights.get( i ) ).end;
					
					if ( ( start >= layout.start && start < layout.end ) ||( end >= layout.start && end < layout.end ) ||( start < layout.start && end > layout.end ) ) {
						for ( int j = 0; j < layout.runCount; ++j ) {
							TextRun run = ( TextRun )layout.runs.get( j );
							
							for ( int k = 0; k < run.length; ++k ) {
								if ( run.offsets[k] < start || run.offsets[k] > end ) {
									if ( ( run.offsets[k] != -2 ) || ( k <= 0 ) ) {
										continue;
									}
									
									if ( ( run.offsets[k - 1] < start ) ||( run.offsets[k - 1] > end ) ) {
										continue;
									}
								}
								
								run.flags[k] = ( run.flags[k] & ~0x7000001000L );
								
								switch ( AdviceUtils.kindOf(
								             ( ( Highlight )this.highlights.get( i ) ).kind ) ) {
									case 1:
										run.flags[k] |= 0x2000001000L;
										break;
									
									case 2:
										run.flags[k] |= 0x3000001000L;
										break;
									
									case 3:
										run.flags[k] |= 0x4000001000L;
										break;
									
									case 4:
										run.flags[k] |= 0x5000001000L;
										break;
									
									case 5:
										run.flags[k] |= 0x6000001000L;
										break;
									
									case 6:
										run.flags[k] |= 0x7000001000L;
										break;
								} 
							} 
						} 
					} 
				} 
			} 
		} 
		
		LineStates mode = this.currentMode;
		int kind = AdviceUtils.kindOf( mode.state );
		
		switch ( kind ) {
			default:
				if ( this.book.pendingEntries.size() > 0 ) {
					for ( int i = 0; i < this.book.pendingEntries.size();
					        ++i ) {
						int start = ( ( TextRange )this.book.pendingEntries.get( i ) ).startOffset;
						int end = ( ( TextRange )this.book.pendingEntries.get( i ) ).endOffset;
						
						if ( ( start >= layout.start && start < layout.end ) ||( end >= layout.start && end < layout.end ) ) {
							for ( int j = 0; j < layout.runCount; ++j ) {
								final TextRun run = ( TextRun )layout.runs.get( j );
								
								if ( !run.locked ) {
									for ( int k = 0; k < run.length; ++k ) {
										if ( ( run.offsets[k] >= start ) && ( run.offsets[k] <= end ) ) {
											run.flags[k] |= 0x1000001000L;
										}
										else if ( ( run.offsets[k] == -2 ) &&( k > 0 ) ) {
											if ( ( run.offsets[k - 1] >= start )&& ( run.offsets[k - 1] <= end ) ) {
												run.flags[k] |= 0x1000001000L;
											} 
										} 
									} 
								} 
							} 
						} 
					} 
				} 
				break;
			
			case 3:
			case 1:
			case 2:
			case 4:
				if ( kind == 4 ) {
					for ( int i = 0; i < layout.runCount; ++i ) {
						final TextRun run = ( TextRun )layout.runs.get( i );
						
						if ( !run.locked ) {
							for ( int j = 0; j < run.length; ++j ) {
								run.flags[j] &= ~0x4000L;
							} 
						} 
					} 
				}
				else {
					for ( int i = 0; i < layout.runCount; ++i ) {
						final TextRun run = ( TextRun )layout.runs.get( i );
						
						if ( !run.locked ) {
							for ( int j = 0; j < run.length; ++j ) {
								if ( ( run.offsets[j] >= mode.range.start ) &&( run.offsets[j] <= mode.range.end ) ) {
									run.flags[j] |= 0x4000L;
								}
								else if ( ( run.offsets[j] == -2 ) &&( j > 0 ) ) {
									if ( ( run.offsets[j - 1] >= mode.range.start )&& ( run.offsets[j - 1] <= mode.range.end ) ) {
										run.flags[j] |= 0x4000L;
										
										continue;
									} 
								} 
								
								run.flags[j] &= ~0x4000L;
							} 
						} 
					} 
				} 
				break;
		} 
	}
	
	public final void processState() {
		if ( this.status.getState() != 3 ) {
			return;
		} 
		
		if ( this.options.phase == 1 ) {
			if ( this.options.pending ) {
				this.options.done = true;
			}
			
			resetBuffers();
		} else {
			if ( ( this.options.phase == 2 ) &&( !this.book.enabled ) ) {
				calculatePages();
			} else {
				this.status.reset();
				
				if ( ( this.options.level == 2 ) &&( this.options.phase == 3 ) ) {
					this.options.phase = 2;
				} 
				
				this.activeLine.getClass();
				FontMetrics.flush( this.buffer, 4 );
			} 
		} 
	}
}
