package unnamed;

import java.util.ArrayList;

public final class KindleMobiParser extends BaseHandler {

    public static final int FLAG_NONE = 0x00000000;
    public boolean pendingText = false;
    public int textStart = 0;
    public int textKind = 0;
	public int fileposMark = -1;
	public ArrayList fileposList = null;
	public int footnoteStart = -1;
	public final ArrayList hiddenRanges = new ArrayList();

	@Override
	public final void init(ParseOptions options, ByteSource source,
							  OutputSink callback, DispatchHolder dispatch) {
		state.parsing = true;

		opened = true;
		formatName = "MOBI";

		this.source = source;
		if ((options.flags & 0x80000000) != 0) {
			source.prepare();
		}

		sink = callback;
		this.dispatch = dispatch;

		this.textOnly = options.textOnly;

		position = 0;

		done = false;
		setHeader(this.source.header());

		MobiSource mobiSource = ((MobiSource) this.source);
		int resourceCount = mobiSource.coverRecord;
		if (resourceCount != -1) {
			coverRecordId = Integer.toString(resourceCount);
		}

		mobiSource = ((MobiSource) this.source);
		info = mobiSource.bookInfo;
		entries.addAll(mobiSource.entryList);
		resources.addAll(((MobiSource) this.source).resourceList);
		fileposList = ((MobiSource) this.source).indexEntries;
		if (fileposList.isEmpty()) {
			fileposList = null;
		}

		state.mode = 17;
		state.skipping = true;
		fileposMark = -1;
		process(0, -1);

		breakLine();
		state.parsing = false;
	}

	@Override
	public final void applyReferences() {
		ArrayList segments = this.segments;
		ArrayList fields = this.fields;

		if (fields != null && fields.size() > 0) {
			for (int i = 0; i < fields.size(); i++) {
				RtfField field = (RtfField) fields.get(i);

				if (field.status == 1) {
					// referenced fields have already been resolved
					continue;
				}

				field.end = field.start;
				try {
					field.start = locate(0, segments.size(), field.start);
				} catch (Exception e) {
					field.start = 0;
					e.printStackTrace();
					continue;
				}

				for (int j = 0; j < hiddenRanges.size(); j++) {
					HiddenRange range = (HiddenRange) hiddenRanges.get(j);

					if ((field.start >= range.start && field.start < range.end)) {
						field.start = range.start;
						field.end = range.end;
						field.status = 1;
					} else if (field.start < range.start) {
						break;
					}
				}
			}
		}

		if (fileposList != null) {
			for (int i = 0; i < fileposList.size(); i++) {
				IndexEntry fp = (IndexEntry) fileposList.get(i);

				if (fp.position < 0 && fp.fileId >= 0) {
					fp.position = ((MobiSource) source).resolvePosition(fp.fileId, fp.offset);
				}

				if (fp.position >= 0) {
					fp.location = locate(0, segments.size(), fp.position);

					addEvent(TextEvent.create(fp.location, fp.kind, fp.text));

					SegmentHeader segment = (SegmentHeader) segments.get(segmentIndex(fp.location));

					segment.flags |= 0x40000L;
				}
			}
		}

		super.applyReferences();
	}

    @Override
    public final boolean handleTag() {
        int intValue;

        // tags are identified by the hash code of their name
        switch (tag.id) {
            case 97:
                if (tag.closing) {
                    if ((styleFlags & 4L) != 0L) {
                        endStyle(4);
                    }
                } else if (!tag.selfClosing) {
                    if (state.parsing) {
                        StringBuilder buffer = tag.attribute(3373707);
                        if (buffer != null) {
                            String anchor = buffer.toString();
                            addAnchor(anchor);
                        }
                    }

                    StringBuilder buffer = tag.attribute(3211051);
                    if (buffer != null && buffer.indexOf("kindle:pos:fid:") != -1) {
                        int index = buffer.indexOf("kindle:pos:fid:");
                        String fid = buffer.substring(index + 15, index + 19);
                        String idx = buffer.substring(index + 24, index + 34);
                        int fileIndex = (int) ByteReader.decodeNumber(fid);
                        int recordIndex = (int) ByteReader.decodeNumber(idx);

                        int pos = ((MobiSource) source).resolvePosition(fileIndex, recordIndex);
                        if (pos >= 0) {
                            String ref = ":" + fid + idx;
                            appendChar('\u0001');
                            appendText(ref, false);
                            appendChar('\u0004');
                            addLink(pos, 0, ref);
                        }
                    } else if (buffer != null) {
                        appendChar('\u0001');
                        appendText(buffer.toString(), false);
                        appendChar('\u0004');
                    } else {
                        intValue = -1;
                        buffer = tag.attribute(-854983848);
                        if (buffer == null) {
                            return true;
                        }
                        try {
                            intValue = Integer.parseInt(buffer.toString());
                        } catch (Exception e) {
                        }
                        if (intValue < 0) {
                            return true;
                        }
                        appendChar('\u0001');
                        appendText(buffer.toString(), false);
                        appendChar('\u0004');
                        addLink(intValue, 0, buffer.toString());
                    }

                    startStyle(4);
                }
                return true;
            case 98:
            case -891980137:
                if (tag.closing) {
                    endStyle(1);
                } else if (!tag.selfClosing) {
                    startStyle(1);
                }
                return true;
            case -907685685:
            case 109780401:
                if (tag.closing) {
                    if (state.skipDepth > 0) {
                        state.skipDepth--;
                    }
                    if (state.skipDepth == 0) {
                        state.skipping = false;
                    } else {
                        state.mode = 17;
                    }
                } else if (!tag.selfClosing) {
                    state.skipDepth++;
                    state.skipping = true;
                    state.mode = 17;
                }
                return true;
            case -891985998:
            case 99339:
                if (tag.closing) {
                    endStyle(64);
                } else if (!tag.selfClosing) {
                    startStyle(64);
                }
                return true;
            case 105:
            case 3240:
            case 99371:
                if (tag.closing) {
                    endStyle(2);
                } else if (!tag.selfClosing) {
                    startStyle(2);
                }
                return true;
            case 112:
            case 3200:
            case 3216:
            case 99473:
                if (tag.closing) {
                    breakLine();
                } else if (!tag.selfClosing) {
                    breakLine();
                } else {
                    breakLine();
                    endParagraph();
                }
                return true;
            case 115:
            case 117:
            case 104430:
                if (tag.closing) {
                    endStyle(32);
                } else if (!tag.selfClosing) {
                    startStyle(32);
                }
                return true;
            case 3152:
            case 3338:
                if (!tag.closing) {
                    breakLine();
                }
                return true;
            case 3453:
                breakLine();
                return true;
            case 3549:
            case 3735:
                if (tag.closing) {
                    endList();
                } else if (!tag.selfClosing) {
                    startList();
                }
                return true;
            case 3696:
            case 3700:
            case 3710:
            case 110115790:
                return handleTable();
            case 3712:
                if (tag.closing) {
                    endStyle(128);
                } else if (!tag.selfClosing) {
                    startStyle(128);
                }
                return true;
            case 104387:
                if (!tag.closing) {
                    handleEmbed();
                }
                return true;
            case 111267:
                if (tag.closing) {
                    clearFlag(281474976710656L);
                    breakLine();
                    state.preformatted = false;
                } else if (!tag.selfClosing) {
                    breakLine();
                    setFlag(281474976710656L);
                    state.preformatted = true;
                }
                return true;
            case 114240:
                if (tag.closing) {
                    endStyle(16);
                } else if (!tag.selfClosing) {
                    startStyle(16);
                }
                return true;
            case 114254:
                if (tag.closing) {
                    endStyle(8);
                } else if (!tag.selfClosing) {
                    startStyle(8);
                }
                return true;
            case 3029410:
                if (tag.closing) {
                    clearFlag(4398046511104L);
                    breakLine();
                    if (fileposList == null) {
                        setFlag(262144L);
                    }
                } else if (!tag.selfClosing) {
                    state.skipping = false;
                    state.skipDepth = 0;
                    breakLine();
                }
                return true;
            case 3053911:
            case 1303202319:
                if (tag.closing) {
                    clearFlag(140737488355328L);
                    breakLine();
                    endParagraph();
                } else if (!tag.selfClosing) {
                    breakLine();
                    endParagraph();
                    setFlag(140737488355328L);
                }
                return true;
            case 3198432:
                if (tag.closing) {
                    state.skipping = false;
                    clearFlag(268435456L);
                    breakLine();
                } else if (!tag.selfClosing) {
                    if (state.parsing) {
                        breakLine();
                        setFlag(268435456L);
                    }
                    state.skipping = true;
                }
                return true;
            case 3213227:
                if (tag.closing || tag.selfClosing || coverRecordId == null) {
                    return true;
                }
                if (state.parsing) {
                    if (fileposMark == -1) {
                        fileposMark = state.partIndex;
                        boolean skipping = state.skipping;
                        state.skipping = false;
                        breakLine();
                        setFlag(1099511627776L);
                        appendChar('\u0002');
                        appendChar('*');
                        appendChar('\u0003');
                        breakLine();
                        state.skipping = skipping;
                        setFlag(268435456L);
                        clearFlag(1099511627776L);
                    }
                } else if (fileposMark == state.partIndex) {
                    if (textOnly) {
                        appendChar('\u00a0');
                        appendChar('\u00a0');
                        appendChar('\u00a0');
                    } else {
                        appendChar('\u0002');
                        appendChar('*');
                        appendChar('\u0003');
                    }
                }
                return true;
            case 3536714:
                if (tag.closing) {
                    clearFlag(2251812698587136L);
                } else if (tag.selfClosing) {
                    clearFlag(2251812698587136L);
                }
                return true;
            case 93111608:
                if (tag.closing) {
                    if (footnoteStart != -1) {
                        HiddenRange range = new HiddenRange(this);

                        range.start = footnoteStart;
                        range.end = position;

                        hiddenRanges.add(range);
                    }
                    footnoteStart = -1;
                    sink.getClass();
                } else if (!tag.selfClosing) {
                    StringBuilder buffer = tag.attribute(3575610);
                    if (buffer != null && buffer.toString().startsWith("footnote")) {
                        footnoteStart = position;
                        sink.getClass();
                    }
                }
                return true;
            case 110371416:
                return true;
            case 886585296:
                if (!tag.closing) {
                    breakLine();
                    setFlag(262144L);
                }
                return true;
            case 3273:
                if (tag.closing) {
                    clearFlag(562949953421312L);
                    breakLine();
                    finishBlock();
                    if (state.parsing) {
                        flushText(false);
                    }
                } else if (!tag.selfClosing) {
                    breakLine();
                    finishBlock();
                    if (fileposList == null) {
                        setFlag(262144L);
                    }
                    setFlag(562949953421312L);
                    if (state.parsing) {
                        textKind = 0;
                        pendingText = true;
                        textStart = position;
                        flushText(true);
                    }
                }
                return true;
            case 3274:
            case 3275:
            case 3276:
            case 3277:
            case 3278:
            case 3279:
            case 3280:
            case 3281:
                if (tag.closing) {
                    clearFlag(1125899906842624L);
                    breakLine();
                    finishBlock();
                    if (state.parsing) {
                        flushText(false);
                    }
                } else if (!tag.selfClosing) {
                    breakLine();
                    finishBlock();
                    setFlag(1125899906842624L);
                    if (state.parsing) {
                        textKind = 1;
                        pendingText = true;
                        textStart = position;
                        flushText(true);
                    }
                } else {
                    breakLine();
                    finishBlock();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean isSkippableTag(int head) {
        switch (head) {
            case -1882631503:
            case -859615206:
            case -855048669:
            case -854983848:
            case -804894142:
            case 3387378:
            case 3506294:
            case 92903173:
            case 111972721:
            case 739074380:
            case 951530617:
                return true;
            default:
                return false;
        }
    }

	public final boolean handleEmbed() {
		StringBuilder buffer = tag.attribute(114148);
		if (buffer != null) {
			String src = buffer.toString();
			if (src.startsWith("kindle:flow:")) {
				String idx = src.substring(12);

				int pos = idx.indexOf('?');
				if (pos > 1) {
					idx = idx.substring(0, pos);
				}

				src = null;
				try {
					int index = (int) ByteReader.decodeNumber(idx);
					if (index > 0 ) {
						MobiSource resources = ((MobiSource) source);

						if (index >= 1 && index < ((MobiSource) source).flowTable.count) {
							IndexTable indexTable = ((MobiSource) source).flowTable;
							src = (String) ((ArrayList) indexTable.items).get((int) index);
						} else {
							resources.getClass();
						}

						pos = src.indexOf("=\"kindle:embed:");
						if (pos != -1) {
							src = src.substring(pos + 2);

							pos = src.indexOf("\"");
							if (pos != -1) {
								src = src.substring(0, pos);
							}
						}
					}
				} catch (Exception e) {
					src = null;
					e.printStackTrace();
				}

				if (src == null || !src.startsWith("kindle:embed:")) {
					return false;
				}
			}

			if (src.startsWith("kindle:embed:")) {
				String idx = src.substring(13);

				int pos = idx.indexOf('?');
				if (pos > 1) {
					idx = idx.substring(0, pos);
				}

				try {
					int seq = (int) ByteReader.decodeNumber(idx);
					if (seq > 0) {
						seq--;
						buffer.setLength(0);
						buffer.append(Integer.toString(seq));
					} else {
						buffer = null;
					}
				} catch (Exception e) {
					buffer = null;
				}
			}
		}

		if (buffer == null) {
			buffer = tag.attribute(-804894142);
			if (buffer != null) {
				String src = buffer.toString();
				int seq = -1;

				try {
					seq = Integer.parseInt(src, 10);
				} catch (NumberFormatException e) {
					// do nothing
				}

				if (seq > 0) {
					seq--;
					buffer.setLength(0);
					buffer.append(Integer.toString(seq));
				} else {
					buffer = null;
				}
			}
		}

		if (buffer != null) {
			boolean hasAnchor = (state.parsing && position == 0 && coverRecordId == null);

			if (hasAnchor) {
				setFlag(1099511627776L);
			}

			appendChar('\u0002');
			appendText(buffer.toString(), false);
			appendChar('\u0003');

			if (hasAnchor) {
				clearFlag(1099511627776L);
			}
		}

		return false;
	}

	public final void flushText(boolean isavailable) {
		if (isavailable) {
			state.captureHeading = (fileposList == null);

			textBuffer.setLength(0);
			return;
		}
		if (pendingText) {
			String buffer = textBuffer.toString();
			int tagFlags = this.textKind;

			if (buffer != null) {
				buffer = buffer.trim();

				if (buffer.length() != 0 && (styleFlags & 0x40000000000L) == 0L) {
					addEvent(TextEvent.create(textStart, tagFlags, buffer));
				}
			}

			pendingText = false;
		}
		state.captureHeading = false;
	}
}
