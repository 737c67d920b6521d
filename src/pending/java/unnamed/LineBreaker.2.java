package unnamed;
import java.util.ArrayList;

public final class LineBreaker {

	public final SlotTracker cursor2;

	public final Chunk[][] lineGrid;
	public final Attributes3 options;
	public final DisplayInfo settings;
	public final Bounds2 bounds;

	public final GlyphWriter painter;

	public int lineIndex;
	public int breakMark;
	public final Registry registry;

	public final Edge cache2;

	public Callback2 callback = null;

	public int pageIndex;
	public final ArrayList lines2;

	public final BookOpenTask busyGate;

	public int lineCount;

	public long styleBits;

	public TextLayoutEngine document;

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


}
