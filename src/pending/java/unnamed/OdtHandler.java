package unnamed;

/**
 * OpenDocument text (ODT) parser.
 */
public final class OdtHandler extends TextParser2 {
  public static final int DEFAULT_FLAGS = 0;

  /** Default constructor. */
  public OdtHandler() {
    super();
  }

  @Override
  public final void onStart(final ParserState args, final ArchiveContents archive,
      final Attributes3 attr) {
    super.onStart(args, archive, attr);
    xmlFormat = true;
    formatName = "ODT";
    if ((args.position & 0x80000000) != 0) {
      progress.reset();
    }
    autoCodePage = false;

    setCodePage(65001, false);
    final FileState se = sectionState;
    se.level = 18;
    se.apply();
    decoder.init(this, 65001, 6, attr.source);
    decoder.enabled = true;
    setRange(0, -1);
  }

  @Override
  public final boolean handleToken() {
    final TokenBuffer t = tokens;
    StringBuilder v = t.findBuilder(3355);
    if (v != null) {
      addAnchor(v.toString());
    }
    final FileState se = this.sectionState;
    switch (t.hash) {
      case -1305639139:
        if (t.closed) {
          flushText();
          this.styleMask = 1048575;
          this.nesting = 0;
        } else if (!t.inAttribute) {
          v = t.findBuilder(-1882631503);
          if (v != null) {
            this.styleMask = Chunk.parseInt(10, v.toString());
          }
          v = t.findBuilder(100061592);
          if (v != null) {
            this.nesting = Chunk.parseInt(10, v.toString());
          }
        }
        break;
      case -1291299354:
        if (!t.closed && t.inAttribute) {
          flushText();
          newLine();
        }
        break;
      case -1270571294:
      case 3453:
        if (t.closed) {
          endParagraph();
        } else if (!t.inAttribute) {
          startParagraph();
        }
        break;
      case -907685685:
      case 3079825:
      case 109780401:
      case 1110150758:
      case 1349547969:
        if (this.nesting == 0) {
          if (t.closed) {
            se.end();
            if (se.depth > 0) {
              se.level = 18;
            }
          } else if (!t.inAttribute) {
            se.begin();
            se.level = 18;
          }
        }
        break;
      case 97:
        if (t.closed) {
          final ElementStack e = elements;
          final long f = ((StackEntry[]) e.entries)[e.top].elapsed;
          if ((f & 4L) != 0L) {
            clearStyle(4L);
          }
        } else if (!t.inAttribute) {
          v = t.findBuilder(3211051);
          if (v != null) {
            appendControl('\u0001');
            appendText(v, false);
            appendControl('\u0004');
            setStyle(4L);
          }
        }
        break;
      case 112:
        if (t.closed) {
          flushText();
        } else if (!t.inAttribute) {
          flushText();
        } else {
          flushText();
          newLine();
        }
        break;
      case 115:
      case 114581:
        if (!t.closed && t.inAttribute) {
          appendChar(' ', false);
        }
        break;
      case 3029410:
        if (this.nesting == 0) {
          if (t.closed) {
            se.begin();
            addFlags(4398046511104L);
            flushText();
            markParagraph(9007199254740992L);
          } else if (!t.inAttribute) {
            se.end();
            flushText();
          }
        }
        break;
      case 3198432:
        if (this.nesting == 0) {
          if (t.closed) {
            se.end();
            if (se.depth > 0) {
              se.level = 18;
            }
          } else if (!t.inAttribute) {
            flushText();
          }
        }
        break;
      case 97692013:
        appendChar(' ', false);
        break;
      case 100313435:
        if (!t.closed) {
          if (t.inAttribute) {
            final StringBuilder n = t.findBuilder(3211051);
            if (n != null) {
              appendControl('\u0002');
              appendText(n, false);
              appendControl('\u0003');
            }
          } else {
            final StringBuilder n = t.findBuilder(3211051);
            if (n != null) {
              appendControl('\u0002');
              appendText(n, false);
              appendControl('\u0003');
            }
          }
        }
        break;
      case 1448951051:
      case 2005378358:
        if (!t.closed) {
          v = t.findBuilder(3373707);
          if (v != null) {
            addAnchor(v.toString());
          }
        }
        break;
      default:
        return false;
    }
    return true;
  }

  @Override
  public final boolean isRecognizedToken(final int tagHashed) {
    switch (tagHashed) {
      case -1882631503:
      case 3355:
      case 114148:
      case 3211051:
      case 3373707:
      case 3530753:
      case 3575610:
      case 92903173:
      case 94742904:
      case 100061592:
      case 109780401:
      case 113126854:
      case 739074380:
      case 949663946:
      case 951530617:
      case 1387476004:
      case 1711222099:
        return true;
    }
    return false;
  }
}
