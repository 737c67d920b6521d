/*
 * Static helpers grouped with one abstract bounds getter. readFontFile opens a font file, checks
 * the scaler type in its header, finds the name table in the table directory, reads just that
 * table and hands it to parseFontName, which extracts the family name and a bold/italic code; both
 * decode big-endian fields with readUnsignedShort and readInt. The remaining helpers are
 * independent: Kotlin visibility and variance mapping, validation of a purchase-list bundle, a
 * string-resource lookup by name, and a lookup across two parallel arrays.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import com.zalratec.books.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public abstract class RectBase {

    /**
     * Returns an Event3 whose text is the family name (name ID 1) and whose value is a style code
     * (1 bold, 2 italic or oblique, 3 both), or null when no family name is found.
     */
    public static Event3 parseFontName(byte[] font) {
        final int OFFSET_SUBTABLE_FUNIT_COUNT = 2;
        final int OFFSET_SUBTABLE_STORAGE = 4;

        final int TABLE_ENTRY_SIZE = 6 * 2;

        final int ENCODING_ID_OFFSET = 2;
        final int LANGUAGE_ID_OFFSET = 4;
        final int NAME_ID_OFFSET = 6;
        final int STRING_LEN_OFFSET = 8;
        final int STRING_OFF_OFFSET = 10;

        final byte MS = 3;
        final short UNI = 1;

        // Only a name table whose first field is 0 is parsed; any other value returns null.
        if (readUnsignedShort(0, font) != 0) {
            return null;
        }

        // The record count and the start of string storage; each string lies at storage start plus
        // its own offset.
        final int count = readUnsignedShort(OFFSET_SUBTABLE_FUNIT_COUNT, font);
        final int stringOffset = readUnsignedShort(OFFSET_SUBTABLE_STORAGE, font);

        final Event3 infoFontName = new Event3();

        boolean needStyle = true;
        boolean needFamily = true;

        // Walks 12-byte name records that begin right after the 6-byte table header.
        for (int i = 6; i < count * TABLE_ENTRY_SIZE; i += TABLE_ENTRY_SIZE) {
            final int platformId = readUnsignedShort(i, font);
            // Encoding and language IDs are read but ignored, so a record in any language can
            // supply the names.
            readUnsignedShort(i + ENCODING_ID_OFFSET, font);
            readUnsignedShort(i + LANGUAGE_ID_OFFSET, font);
            final int nameId = readUnsignedShort(i + NAME_ID_OFFSET, font);
            final int stringLen = readUnsignedShort(i + STRING_LEN_OFFSET, font);
            final int stringOff = readUnsignedShort(i + STRING_OFF_OFFSET, font);

            if (nameId == UNI) { // Font Family
                // The first family record always fills the name; later ones can only replace it
                // when they come from platform 3 and the family is not yet settled.
                if (infoFontName.text == null || (platformId == MS && needFamily)) {
                    try {
                        // Platform 3 strings are UTF-16BE; all others are read as ASCII.
                        String encoding = platformId == MS ? "UTF-16BE" : "US-ASCII";
                        String familyName = new String(font, stringOffset + stringOff, stringLen, encoding);
                        // The family settles only when a platform-3 record repeats the current
                        // name ignoring case: a first record "Foo" followed by a platform-3 "FOO"
                        // keeps "Foo" and sets needFamily to false.
                        if (infoFontName.text == null || !needFamily || !infoFontName.text.equalsIgnoreCase(familyName)) {
                            infoFontName.text = familyName;
                        } else {
                            needFamily = false;
                        }
                    } catch (UnsupportedEncodingException ignored) {
                        // Java guarantees both charsets used here, so this path is not expected to
                        // run.
                        infoFontName.text = null;
                    }
                }
            } else if (nameId == 2) { // Font style
                // Style records keep being read until one contains a recognised keyword or while
                // the code is still 0.
                if (infoFontName.value == 0 || needStyle) {
                    try {
                        String encoding = platformId == MS ? "UTF-16BE" : "US-ASCII";
                        String fontSubFamily = new String(font, stringOffset + stringOff, stringLen, encoding);
                        // Each accepted style record restarts the code from 0, so the last
                        // accepted record wins.
                        infoFontName.value = 0;
                        final String style = fontSubFamily.toLowerCase();
                        // "Bold Italic" lowercases to "bold italic", adding 1 and then 2 for a
                        // code of 3.
                        if (style.contains("bold")) {
                            infoFontName.value++;
                            needStyle = false;
                        }
                        if (style.contains("italic") || style.contains("oblique")) {
                            infoFontName.value += 2;
                            needStyle = false;
                        }
                        // Normal or regular settles the style without changing the code, which
                        // stays 0 unless bold or italic also matched.
                        if (style.contains("normal") || style.contains("regular")) {
                            needStyle = false;
                        }
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
            }

            // Stops early once both the family and the style are settled.
            if (!needFamily && !needStyle) {
                break;
            }

        }
        // A style alone is not enough; without a family the result is null.
        return infoFontName.text != null ? infoFontName : null;
    }

    /**
     * Reads only the header, the table directory and the name table, returning parseFontName's
     * result or null for an unrecognised scaler, a header, directory or table that reaches the end
     * of the file, a short skip or read, or an IOException.
     */
    public static Event3 readFontFile(File fontFile) {
        final int SIZE_SUBDIR = 16;

        final int RECORD_HEADER_LEN = 12;

        final int SCALAR_TYPE_OFFSET = 0;
        final int SUBDIR_COUNT_OFFSET = 4;

        final int SUBDIR_TAG = 0;
        final int SUBDIR_OFFSET = 8;
        final int SUBDIR_LEN = 12;

        FileInputStream fontIn = null;
        try {
            fontIn = new FileInputStream(fontFile);
            // The file length bounds every check below.
            final int len = (int) fontFile.length();
            {
                final byte[] fontrec = new byte[RECORD_HEADER_LEN];
                fontIn.read(fontrec);
                final int scaler = readInt(SCALAR_TYPE_OFFSET, fontrec);
                // Only two scaler values are accepted; anything else is not parsed.
                if (scaler != 0x10000 && scaler != 0x4F54544F) {
                    return null;
                }
                // The table count sits at header offset 4; each directory entry is 16 bytes, so 10
                // tables mean 160 bytes.
                final int numSubDir = readUnsignedShort(SUBDIR_COUNT_OFFSET, fontrec);

                final int subdirLen = numSubDir * SIZE_SUBDIR;
                final byte[] subdir = new byte[subdirLen];
                // Rejects files too short to hold the header and the full directory.
                if (RECORD_HEADER_LEN + subdirLen >= len) {
                    return null;
                }
                fontIn.read(subdir);

                // Each entry holds its tag at offset 0, the table offset at 8 and the length at
                // 12.
                for (int i = 0; i < subdirLen; i += SIZE_SUBDIR) {
                    final int tag = readInt(i + SUBDIR_TAG, subdir);
                    if (tag == 1851878757) { // Name Table
                        final int offsetTable = readInt(i + SUBDIR_OFFSET, subdir);
                        final int tableLen = readInt(i + SUBDIR_LEN, subdir);
                        // Rejects a table whose end would reach or pass the end of the file.
                        if (offsetTable + tableLen >= len) {
                            return null;
                        }
                        // The stream is already past the header and directory, so the skip is
                        // relative: with 10 tables the position is 172, and a table at offset 400
                        // needs a skip of 228.
                        if (fontIn.skip(offsetTable - (RECORD_HEADER_LEN + subdirLen)) !=
                                offsetTable - (RECORD_HEADER_LEN + subdirLen)) {
                            return null;
                        }
                        final byte[] table = new byte[tableLen];
                        // A short read returns null instead of parsing a partly filled table.
                        if (fontIn.read(table) != tableLen) {
                            return null;
                        }
                        return parseFontName(table);
                    }
                }
            }
            return null;
        } catch (IOException e) {
            Log.e("error font", fontFile.getPath());
            return null;
        } finally {
            if (fontIn != null) {
                try {
                    fontIn.close();
                } catch (IOException closeException) {
                }
            }
        }
    }

    /**
     * Big-endian unsigned 16-bit read: bytes 0x01 0x02 give 258; the result is always in 0..65535.
     */
    public static int readUnsignedShort(final int offset, final byte[] data) {
        int low = data[offset + 1] & 0xff;
        int high = data[offset] & 0xff;
        return (high << 8) | low;
    }

    /**
     * Big-endian signed 32-bit read: bytes 00 01 00 00 give 0x10000, and a first byte of 0x80 or
     * more gives a negative value.
     */
    public static int readInt(final int offset, final byte[] data) {
        int low = (data[offset + 3] & 0xff);
        int mid_low = (data[offset + 2] & 0xff) << 8;
        int mid_high = (data[offset + 1] & 0xff) << 16;
        int high = (data[offset] & 0xff) << 24;
        return high | mid_high | mid_low | low;
    }

    public abstract Rect getBounds();


    /**
     * Null input throws through Intrinsics; otherwise the descriptor comes from TypeCache.mapping,
     * or from VisibilityDescriptors.resolve when the map holds no entry or a null.
     */
    public static final VisibilityDescriptor resolveTypeface(VisibilityBase visibilityToDescriptor) {
        Intrinsics.checkNotNullParameter(visibilityToDescriptor, "<this>");
        Object visibility = TypeCache.mapping.get(visibilityToDescriptor);
        if (visibility == null) {
            visibility = VisibilityDescriptors.resolve(visibilityToDescriptor);
        }
        return (VisibilityDescriptor) visibility;
    }

    /**
     * Maps by the enum's position, not its name: ordinal 0 is INV, 1 is IN and 2 is OUT, and
     * anything else throws HttpException(0).
     */
    public static final VarianceKind toVariance(KotlinTypeRef typeRef) {
        Object obj;
        // Reordering the constants of KotlinTypeRef changes this mapping.
        int ordinal = typeRef.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new HttpException(0);
                }
                obj = VarianceKind.OUT;
            } else {
                obj = VarianceKind.IN;
            }
        } else {
            obj = VarianceKind.INV;
        }
        return (VarianceKind) obj;
    }

    /**
     * Checks run in a fixed order and the first failure decides the result: null bundle 54,
     * non-zero response 23, any missing key 55, then a null item, data or signature list 56, 57 or
     * 58; success is the ok response with 1.
     */
    public static AlertDialogWrapper parsePurchaseBundle(Bundle bundle, String str) {
        Event3 event3 = BillingResponses.internalError;
        // str must be non-null here, since concat is called on it.
        if (bundle == null) {
                BillingLog.warn("BillingClient", str.concat(" got null owned items list"));
                return new AlertDialogWrapper(event3, 54);
        }
        // Only this failure carries the bundle's own code and debug message; the others use the
        // shared internal-error response.
        int responseCode = BillingLog.getResponseCode(bundle, "BillingClient");
        String debugMessage = BillingLog.getDebugMessage(bundle, "BillingClient");
        Event3 builder = Event3.builder();
        builder.value = responseCode;
        builder.text = debugMessage;
        Event3 result = builder.build();
        if (responseCode != 0) {
                BillingLog.warn("BillingClient", str + " failed. Response code: " + responseCode);
                return new AlertDialogWrapper(result, 23);
        }
        // All three keys must be present, even if their values are null; null values are handled
        // below.
        if (!bundle.containsKey("INAPP_PURCHASE_ITEM_LIST") || !bundle.containsKey("INAPP_PURCHASE_DATA_LIST") || !bundle.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
            BillingLog.warn("BillingClient", "Bundle returned from " + str + " doesn't contain required fields.");
                return new AlertDialogWrapper(event3, 55);
        }
        ArrayList<String> stringArrayList = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        ArrayList<String> stringArrayList2 = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> stringArrayList3 = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (stringArrayList == null) {
                BillingLog.warn("BillingClient", "Bundle returned from " + str + " contains null SKUs list.");
                return new AlertDialogWrapper(event3, 56);
        }
        if (stringArrayList2 == null) {
                BillingLog.warn("BillingClient", "Bundle returned from " + str + " contains null purchases list.");
                return new AlertDialogWrapper(event3, 57);
        }
        if (stringArrayList3 == null) {
                BillingLog.warn("BillingClient", "Bundle returned from " + str + " contains null signatures list.");
                return new AlertDialogWrapper(event3, 58);
        }
        // The three lists are neither compared in size nor inspected.
        return new AlertDialogWrapper(BillingResponses.ok, 1);
    }

    /**
     * Looks up a string resource named google_app_id in the package that owns a known library
     * resource; returns null when the identifier is 0 or lookup throws NotFoundException.
     */
    public static String getGoogleAppId(Context context) {
        String str;
        try {
            ByteReader.checkNotNull(context);
            Resources resources = context.getResources();
            // Using that resource's package name points the lookup at the package the resource
            // came from, rather than the context's own package name.
            int identifier = resources.getIdentifier("google_app_id", "string",
                    resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue));
            String str2 = null;
            if (identifier == 0) {
                str = null;
            } else {
                String string = resources.getString(identifier);
                str = string;
            }
            if (str != null) {
                str2 = str;
            }
            return str2;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the strArr3 entry at the first index where strArr holds str, or null when there is
     * none.
     */
    public static String findMappedValue(String str, String[] strArr, String[] strArr3) {
        // Only indexes present in both arrays are searched: with 3 keys and 2 values, a match on
        // the third key returns null.
        int length = Math.min(strArr.length, strArr3.length);
        for (int i = 0; i < length; i++) {
            // A null str matches a null key, so ({"a", null}, {"x", "y"}) maps null to "y".
            if (str == null ? strArr[i] == null : str.equals(strArr[i])) {
                return strArr3[i];
            }
        }
        return null;
    }
}
