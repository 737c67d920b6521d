package unnamed;

import java.util.ArrayList;

public final class MobiDocument extends BaseTextBlock {
  public MobiDocument() {}

  @Override
  public final void load(LoadOptions lo, Document d, FlowFlags flags) {
    super.load(lo, d, flags);
    if (((MobiReader) source).sequenceNumber != -1) sequence = Integer.toString(((MobiReader) source).sequenceNumber);
    title = ((MobiReader) source).bookTitle;
    subjects.addAll(((MobiReader) source).subjects);
    ArrayList l = ((MobiReader) source).authors;
    authors.addAll(l);
    info.status = 1;
  }

  @Override
  public final void prepare() {}

  @Override
  public final void finish() {}

  @Override
  public final void emitCharacter(char ch, boolean flag) {
    if (!settings.collectText || ch == '\u0000') return;
    switch (ch) {
      case ' ':
      case '\t':
      case '\u00a0':
        {
          // collapse runs of whitespace into a single space
          StringBuilder sb = text.builder;
          int i = sb.length();
          if (i > 0) {
            if (sb.charAt(i - 1) == ' ') {
              return;
            }
            sb.append(' ');
          }
          break;
        }
      default:
        {
          if (ch >= ' ') {
            text.builder.append(ch);
          }
        }
    }
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("\r\n");
    String s = this.name;
    sb.append(s);
    sb.append(" cp:");
    sb.append(Integer.toString(codePage));
    s = "\r\n";
    sb.append(s);
    return sb.toString();
  }
}
