/*
 * Keeps a message schema with its encoded info string and object array. It decodes an int of flags
 * from the leading chars of that string, and getSyntax reads two bits of it.
 */
package unnamed;

public final class RawMessageInfo {
    public final int flags;
    public final String encodedInfo;
    public final SerializableMessage schema;
    public final Object[] objects;

    public RawMessageInfo(SerializableMessage schema, String encodedInfo, Object[] objects) {
        this.schema = schema;
        this.encodedInfo = encodedInfo;
        this.objects = objects;
        int i = 0;
        char c = encodedInfo.charAt(i);
        if (c < 0xD800) {
            this.flags = c;
            return;
        }
        // the flags continue over further chars, 13 bits per char
        int result = c & 0x1FFF;
        // A char at or above 0xD800 means more follow. For example, 0xE001 followed by 5 gives 1 |
        // 5 << 13 = 40961.
        int shift = 13;
        for(;(c = encodedInfo.charAt(++i)) >= 0xD800;
                shift += 13
        ) {
            result |= (c & 0x1FFF) << shift;
        }
        // The last char, below 0xD800, is OR'd in whole at the final shift. An empty string throws
        // StringIndexOutOfBoundsException.
        this.flags = result | c << shift;
    }

    public final SerializableMessage getSchema() {
        return this.schema;
    }

    public final int getSyntax() {
        // Bit 1 gives 1; otherwise bit 4 gives 3; otherwise 2. So flags 5 give 1, 4 give 3 and 0
        // give 2.
        return (this.flags & 1) != 0 ? 1 : ((this.flags & 4) == 4 ? 3 : 2);
    }

    public final String getEncodedInfo() {
        return this.encodedInfo;
    }

    public final Object[] getObjects() {
        return this.objects;
    }
}
