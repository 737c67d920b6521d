/*
 * Accumulates Record fields and tracks in bitField which ones were set and which list fields are
 * mutable copies owned by the builder. buildPartial moves the values into a new Record and
 * renumbers the set bits, while build adds the isInitialized check. mergeMessage folds another
 * Record in: it replaces set scalars, merges set Options messages and appends lists. Both
 * mergeFrom overloads and clone go through it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for {@link Record} messages.
 */
public final class RecordBuilder extends AbstractMessageBuilder2 {
    /**
     * Bits marking which fields have been set.
     */
    public int bitField;

    public int mode;

    public int limit;

    /**
     * When builder bit 0x4 is set, this is an ArrayList owned here and can be appended to. When it
     * is clear, the list may be shared with a built or merged Record.
     */
    public List items;

    /**
     * Set flag is builder bit 0x8, written to the built Record as bit 0x4.
     */
    public Options key;

    public int keyFlags;

    public Options value;

    public int valueFlags;

    public List extras;

    public List tags;

    /**
     * Defaults are mode 6, empty lists and DEFAULT_INSTANCE for both Options, with bitField left 0
     * so nothing counts as set.
     */
    public static RecordBuilder newBuilder() {
        RecordBuilder builder = new RecordBuilder();
        builder.mode = 6;
        builder.items = Collections.emptyList();
        builder.value = builder.key = Options.DEFAULT_INSTANCE;
        builder.extras = Collections.emptyList();
        builder.tags = Collections.emptyList();
        return builder;
    }

    @Override
    public final AbstractMessageBuilder build() {
        final Record result = buildPartial();
        // If the record reports that it is not initialized, build throws HttpException instead of
        // returning it.
        if (!result.isInitialized()) {
            throw new HttpException();
        }
        return result;
    }

    @Override
    public final Object clone() {
        final RecordBuilder clone = newBuilder();
        // Only the fields buildPartial flags as set, plus non-empty lists, reach the clone; unset
        // scalars keep the newBuilder defaults.
        clone.mergeMessage(buildPartial());
        return clone;
    }

    @Override
    public final MessageBuilder mergeFrom(final CodedInput input, final ExtensionRegistry registry)
            throws ParseException {
        Record record = null;
        try {
            record = new Record(input, registry);
        } catch (final ParseException e) {
            record = (Record) e.partialMessage;
            throw e;
        } finally {
            // This runs even when parsing fails, so the fields read before a ParseException are
            // merged before the exception propagates.
            if (record != null) {
                mergeMessage(record);
            }
        }
        return this;
    }

    @Override
    public final MessageBuilder mergeFrom(final MessageLite message) {
        mergeMessage((Record) message);
        return this;
    }

    /**
     * Builds a {@link Record} from the current fields without checking that it is initialized.
     *
     * @return The built record
     */
    public final Record buildPartial() {
        final Record record = new Record(this);
        int bits = bitField;
        // Builder bits map to record bits as follows: 0x1 and 0x2 stay, 0x8 to 0x40 shift down to
        // 0x4 to 0x20, and the list bits have no record bit. For example, bitField 0x29 (mode,
        // key, value) gives record bits 0x15.
        int save = (bits & 0x00000001) == 0x00000001 ? 1 : 0;
        record.mode = mode;
        if ((bits & 0x00000002) == 0x00000002) {
            save |= 0x00000002;
        }
        record.limit = limit;
        if ((bits & 0x00000004) == 0x00000004) {
            // Freezing the list and clearing bit 0x4 makes the builder and the record share it. A
            // later merge then copies the list before appending, instead of changing the record.
            items = Collections.unmodifiableList(items);
            bitField &= ~0x00000004;
        }
        record.items = items;
        if ((bits & 0x00000008) == 0x00000008) {
            save |= 0x00000004;
        }
        record.key = key;
        if ((bits & 0x00000010) == 0x00000010) {
            save |= 0x00000008;
        }
        record.keyFlags = keyFlags;
        if ((bits & 0x00000020) == 0x00000020) {
            save |= 0x00000010;
        }
        record.value = value;
        if ((bits & 0x00000040) == 0x00000040) {
            save |= 0x00000020;
        }
        record.valueFlags = valueFlags;
        if ((bitField & 0x00000080) == 0x00000080) {
            extras = Collections.unmodifiableList(extras);
            bitField &= ~0x00000080;
        }
        record.extras = extras;
        if ((bitField & 0x00000100) == 0x00000100) {
            tags = Collections.unmodifiableList(tags);
            bitField &= ~0x00000100;
        }
        record.tags = tags;
        record.bitField = save;
        return record;
    }

    public final void mergeMessage(final Record record) {
        // DEFAULT_INSTANCE has nothing set, so merging it does nothing.
        if (record == Record.DEFAULT_INSTANCE) {
            return;
        }
        if ((record.bitField & 0x00000001) == 0x00000001) {
            int value = record.mode;
            bitField |= 0x00000001;
            mode = value;
        }
        if ((record.bitField & 0x00000002) == 0x00000002) {
            int value = record.limit;
            bitField |= 0x00000002;
            limit = value;
        }
        // An empty list here simply adopts the incoming list as shared. Otherwise the list is
        // copied once into an ArrayList owned here, then appended to.
        if (!record.items.isEmpty()) {
            if (items.isEmpty()) {
                items = record.items;
                bitField &= ~0x00000004;
            } else {
                if ((bitField & 0x00000004) != 0x00000004) {
                    items = new ArrayList<>(items);
                    bitField |= 0x00000004;
                }
                items.addAll(record.items);
            }
        }
        if ((record.bitField & 0x00000004) == 0x00000004) {
            Options value = record.key;
            // An Options that is already set here and is not the default gets merged with the
            // incoming one through an OptionsBuilder; otherwise the incoming one replaces it.
            if ((bitField & 0x00000008) == 0x00000008 && key != Options.DEFAULT_INSTANCE) {
                OptionsBuilder builder = Options.newBuilder(key);
                builder.mergeMessage(value);
                key = builder.buildPartial();
            } else {
                key = value;
            }
            bitField |= 0x00000008;
        }
        if ((record.bitField & 0x00000008) == 0x00000008) {
            int value = record.keyFlags;
            bitField |= 0x00000010;
            keyFlags = value;
        }
        if ((record.bitField & 0x00000010) == 0x00000010) {
            Options value = record.value;
            if ((bitField & 0x00000020) == 0x00000020 && this.value != Options.DEFAULT_INSTANCE) {
                OptionsBuilder builder = Options.newBuilder(this.value);
                builder.mergeMessage(value);
                this.value = builder.buildPartial();
            } else {
                this.value = value;
            }
            bitField |= 0x00000020;
        }
        if ((record.bitField & 0x00000020) == 0x00000020) {
            int value = record.valueFlags;
            bitField |= 0x00000040;
            valueFlags = value;
        }
        if (!record.extras.isEmpty()) {
            if (extras.isEmpty()) {
                extras = record.extras;
                bitField &= ~0x00000080;
            } else {
                if ((bitField & 0x00000080) != 0x00000080) {
                    extras = new ArrayList<>(extras);
                    bitField |= 0x00000080;
                }
                extras.addAll(record.extras);
            }
        }
        if (!record.tags.isEmpty()) {
            if (tags.isEmpty()) {
                tags = record.tags;
                bitField &= ~0x00000100;
            } else {
                if ((bitField & 0x00000100) != 0x00000100) {
                    tags = new ArrayList<>(tags);
                    bitField |= 0x00000100;
                }
                tags.addAll(record.tags);
            }
        }
        mergeExtensionFields(record);
        // Unknown fields are concatenated rather than replaced, so both sides keep theirs.
        unknownFields = unknownFields.concat(record.unknownFields);
    }
}
