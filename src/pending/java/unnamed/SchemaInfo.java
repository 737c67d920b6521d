package unnamed;

public final class SchemaInfo {
  public final g64 message;

  public final String layoutString;

  public final Object[] objects;

  public final int flags;

  public SchemaInfo(g64 message, String layoutString, Object[] objects) {
    this.message = message;
    this.layoutString = layoutString;
    this.objects = objects;

    // Decode the flags: chars at or above 0xD800 carry 13 bits each and continue into the next char.
    char c = layoutString.charAt(0);
    if (c < 0xD800) {
      this.flags = c;
    } else {
      int result = c & 0x1FFF;
      int pos = 13; // The flags starts at bit 13.
      for (int i = 1; ; i++) {
        c = layoutString.charAt(i);
        if (c >= 0xD800) {
          result |= (c & 0x1FFF) << pos;
          pos += 13;
        } else {
          result |= c << pos;
          this.flags = result;
          return;
        }
      }
    }
  }
}
