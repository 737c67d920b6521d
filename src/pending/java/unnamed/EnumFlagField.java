/*
 * Describes a bit field that holds an enum entry. Its width is the number of bits needed for the
 * highest entry index, and fromBits extracts that slice of a flags word and finds the entry with
 * that number.
 */
package unnamed;

public final class EnumFlagField extends BitField {
    public final NumberedEntry[] entries;

    public EnumFlagField(int i, NumberedEntry[] enumEntries) {
        super(i, bitWidth(enumEntries));
        this.entries = enumEntries;
    }

    // number of bits needed to hold the highest entry index
    private static int bitWidth(NumberedEntry[] enumEntries) {
        if (enumEntries == null) {
            throw new IllegalArgumentException("Argument for @NotNull parameter 'enumEntries' of kotlin/reflect/jvm/internal/impl/metadata/deserialization/Flags$EnumLiteFlagField.bitWidth must not be null");
        }
        // The highest index is length minus one; a single entry still needs one bit.
        int length = enumEntries.length - 1;
        if (length == 0) {
            return 1;
        }
        // Finds the top set bit. For example, 5 entries give index 4, binary 100, top bit 2, so
        // the width is 3.
        for (int i = 31; i >= 0; i--) {
            if (((1 << i) & length) != 0) {
                return i + 1;
            }
        }
        throw new IllegalStateException("Empty enum: " + String.valueOf(enumEntries.getClass()));
    }

    public final Object fromBits(int i) {
        // Masks width bits at offset and shifts them down: offset 3, width 2 and flags 24 give (24
        // & 24) >> 3 = 3. Entries are matched by getNumber, not by array position, and no match
        // gives null.
        int i2 = (i & (((1 << this.width) - 1) << this.offset)) >> this.offset;
        for (NumberedEntry entry : this.entries) {
            if (entry.getNumber() == i2) {
                return entry;
            }
        }
        return null;
    }
}
