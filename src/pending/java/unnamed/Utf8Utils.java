/*
 * Counts the UTF-8 bytes a UTF-16 string needs, and checks the bytes after a partial UTF-8
 * sequence, returning them packed or -1.
 */
package unnamed;

/**
 * Utility methods for UTF-8 encoding/decoding
 */
public abstract class Utf8Utils {
  /**
   * Uses Utf8Processor(1) only when Unsafe supports both arrays and buffers and the platform is
   * not Android.
   */
  public static final StringUtils processor =
      UnsafeSupport.arraysSupported && UnsafeSupport.buffersSupported && !Platform.isAndroid()
          ? new Utf8Processor(1) : new Utf8Processor(0);

  public static int encodedLength(String sequence) {
    int utf16Length = sequence.length();
    int utf8Length = utf16Length;
    int i = 0;

    // This loop optimizes for pure ASCII.
    while (i < utf16Length && sequence.charAt(i) < 128) {
      ++i;
    }

    // This loop optimizes for chars less than 0x800.
    for (; i < utf16Length; ++i) {
      char c = sequence.charAt(i);
      if (c < 2048) {
        // (127 - c) >>> 31 is 1 only when c exceeds 127, so 'é' (233) adds one byte to its base of
        // one.
        utf8Length += 127 - c >>> 31; // branch free!
      } else {
        // From the first char at or above 0x800, the rest of the string is counted here and the
        // outer loop ends.
        int generalLength = 0;
        int length = sequence.length();
        for (int j = i; j < length; ++j) {
          char ch = sequence.charAt(j);
          if (ch < 2048) {
            generalLength += 127 - ch >>> 31; // branch free!
          } else {
            generalLength += 2;
            // A valid surrogate pair counts 1+1+2 = 4 bytes because j skips the low half; a lone
            // surrogate throws.
            if ('\ud800' <= ch && ch <= '\udfff') {
              int cp = Character.codePointAt(sequence, j);
              if (cp < Character.MIN_SUPPLEMENTARY_CODE_POINT) {
                throw new UnpairedSurrogateException(j, length);
              }
              ++j;
            }
          }
        }
        utf8Length += generalLength;
        break;
      }
    }

    // Expansion is at most 3x, so a wrapped int drops below utf16Length; adding 2^32 restores the
    // true count.
    if (utf8Length < utf16Length) {
      // Necessary and sufficient condition for overflow because of maximum 3x expansion
      throw new IllegalArgumentException("UTF-8 length does not fit in int: " + (utf8Length + (1L << 32)));
    }
    return utf8Length;
  }

  public static int decodePartial(byte[] bytes, int lhsLength, int len) {
    byte byte0 = bytes[lhsLength - 1];

    // Handles 0 to 2 bytes after the one at lhsLength - 1; a larger gap raises AssertionError.
    switch (len - lhsLength) {
      case 0:
        if (byte0 > -12) {
          return -1;
        } else {
          return byte0;
        }
      case 1:
        byte byte1 = bytes[lhsLength];
        if (byte0 <= -12 && byte1 <= -65) {
          return byte0 ^ byte1 << 8;
        } else {
          return -1;
        }
      case 2:
        byte byte2 = bytes[lhsLength];
        byte byte3 = bytes[lhsLength + 1];
        if (byte0 <= -12 && byte2 <= -65 && byte3 <= -65) {
          return byte0 ^ byte2 << 8 ^ byte3 << 16;
        } else {
          return -1;
        }
      default:
        throw new AssertionError();
    }
  }
}
