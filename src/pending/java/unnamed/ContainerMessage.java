/*
 * Protocol-buffer style message with three repeated submessage lists (field numbers 3, 4 and 5),
 * two optional submessages (30 and 32) whose presence is tracked in bitField0, extensions, and
 * preserved unknown bytes. The parsing constructor reads tags until input ends or
 * parseUnknownField returns false. Its finally block then freezes the lists, captures the unknown
 * bytes and freezes extensions, so even a failed parse leaves a consistent partial message
 * attached to the thrown exception. isInitialized and getSerializedSize cache their answers.
 * writeTo sizes first, then writes fields in ascending field-number order, then extensions, then
 * unknown bytes.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ContainerMessage extends ExtendableMessageBase {
    public static final MessageFactory extensionRegistry = new MessageFactory(15);
    /**
     * Shared empty instance returned by getDefaultInstanceForType; its lists and submessages are
     * filled by the static block below, because the no-argument constructor sets only
     * unknownFields.
     */
    public static final ContainerMessage defaultInstance = new ContainerMessage();
    /**
     * Tri-state cache: -1 means not yet checked, 0 means known uninitialized, 1 means known
     * initialized.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Stays -1 until getSerializedSize first runs, then holds the cached byte count; nothing shown
     * resets it.
     */
    public int memoizedSize = -1;
    public final ByteData unknownFields;
    public List entries;
    public List links;
    public List tags;
    public OptionsMessage options;
    public UnknownFieldSet2 settings;
    /**
     * Bit 1 marks options as present and bit 2 marks settings; only present submessages are sized
     * and written.
     */
    public int bitField0;

    static {
        // Empty lists and default submessages let size, write and initialization checks treat the
        // default instance as an empty message.
        defaultInstance.entries = Collections.emptyList();
        defaultInstance.links = Collections.emptyList();
        defaultInstance.tags = Collections.emptyList();
        defaultInstance.options = OptionsMessage.DEFAULT_INSTANCE;
        defaultInstance.settings = UnknownFieldSet2.DEFAULT_INSTANCE;
    }

    /**
     * Only unknownFields is copied here; this constructor assigns none of the lists or submessages
     * itself.
     */
    public ContainerMessage(AbstractMessageBuilder builder) {
        super(builder);
        unknownFields = builder.unknownFields;
    }

    @Override
    public final ProtoMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        // Each repeated element is checked in field order, and the first uninitialized one caches
        // 0 and ends the check.
        for (int index = 0; index < entries.size(); index++) {
            if (!((EntryMessage) entries.get(index)).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        for (int index = 0; index < links.size(); index++) {
            if (!((LinkMessage) links.get(index)).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        for (int index = 0; index < tags.size(); index++) {
            if (!((Record) tags.get(index)).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        // options is checked only when bit 1 says it is present; settings is not checked at all.
        if ((bitField0 & 1) == 1 && !options.isInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!extensionsAreInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }
        int total = 0;
        // Each element adds computeMessageSize under its field number, e.g. two entries of 10 and
        // 12 bytes plus options at 7 total 29 before extensions and unknown bytes are added.
        for (int index = 0; index < entries.size(); index++) {
            total += OutputWriter2.computeMessageSize(3, (ProtoMessage) entries.get(index));
        }
        for (int index = 0; index < links.size(); index++) {
            total += OutputWriter2.computeMessageSize(4, (ProtoMessage) links.get(index));
        }
        for (int index = 0; index < tags.size(); index++) {
            total += OutputWriter2.computeMessageSize(5, (ProtoMessage) tags.get(index));
        }
        if ((bitField0 & 1) == 1) {
            total += OutputWriter2.computeMessageSize(30, options);
        }
        if ((bitField0 & 2) == 2) {
            total += OutputWriter2.computeMessageSize(32, settings);
        }
        total += extensionsSerializedSize();
        total += unknownFields.size();
        // The total is stored so later calls, including the one in writeTo, return it without
        // walking the lists again.
        return memoizedSize = total;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        return ContainerMessageBuilder.newBuilder();
    }

    @Override
    public final MessageBuilder toBuilder() {
        // Starts from an empty builder and merges this message in, so the builder begins with a
        // copy of every field.
        ContainerMessageBuilder builder = ContainerMessageBuilder.newBuilder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(OutputWriter2 output) {
        // Called for its side effect of computing and caching sizes before any byte is written.
        getSerializedSize();
        ExtensionWriter extensionWriter = newExtensionWriter();
        for (int index = 0; index < entries.size(); index++) {
            output.writeMessage(3, (ProtoMessage) entries.get(index));
        }
        for (int index = 0; index < links.size(); index++) {
            output.writeMessage(4, (ProtoMessage) links.get(index));
        }
        for (int index = 0; index < tags.size(); index++) {
            output.writeMessage(5, (ProtoMessage) tags.get(index));
        }
        if ((bitField0 & 1) == 1) {
            output.writeMessage(30, options);
        }
        if ((bitField0 & 2) == 2) {
            output.writeMessage(32, settings);
        }
        // Extensions are written after all regular fields, up to the bound 200, and unknown bytes
        // come last, mirroring the order used by getSerializedSize.
        extensionWriter.writeUntil(200, output);
        output.writeRawBytes(unknownFields);
    }

    /**
     * Only unknownFields is set; the lists and submessages stay null until assigned, as the static
     * block does for defaultInstance.
     */
    public ContainerMessage() {
        unknownFields = ByteData.EMPTY;
    }

    public ContainerMessage(CodedInput input, ExtensionLookup extensionLookup) {
        try {
            // Absent fields start as shared empty lists and default submessages, so a message with
            // none of them on the wire still reads as empty.
            entries = Collections.emptyList();
            links = Collections.emptyList();
            tags = Collections.emptyList();
            options = OptionsMessage.DEFAULT_INSTANCE;
            settings = UnknownFieldSet2.DEFAULT_INSTANCE;
            // Unknown fields are re-encoded into this buffer, which becomes unknownFields in the
            // finally block.
            ByteStringOutput unknownFieldsCoder = new ByteStringOutput();
            OutputWriter2 unknownFieldsCodedOutput = OutputWriter2.newInstance(unknownFieldsCoder, 1);
            boolean done = false;
            // Bits 1, 2 and 4 record which of entries, links and tags has been swapped for a
            // private ArrayList during this parse.
            int mutableBitField0 = 0;
            try {
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // A zero tag marks the end of input.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 26) {
                            if ((mutableBitField0 & 1) != 1) {
                                entries = new ArrayList<>();
                                mutableBitField0 |= 1;
                            }
                            entries.add(input.readMessage(EntryMessage.PARSER, extensionLookup));
                        } else if (tag == 34) {
                            if ((mutableBitField0 & 2) != 2) {
                                links = new ArrayList<>();
                                mutableBitField0 |= 2;
                            }
                            links.add(input.readMessage(LinkMessage.PARSER, extensionLookup));
                        } else if (tag == 42) {
                            if ((mutableBitField0 & 4) != 4) {
                                tags = new ArrayList<>();
                                mutableBitField0 |= 4;
                            }
                            tags.add(input.readMessage(Record.PARSER, extensionLookup));
                        } else if (tag == 242) {
                            OptionsBuilder optionsBuilder = null;
                            if ((bitField0 & 1) == 1) {
                                optionsBuilder = OptionsMessage.builderFrom(options);
                            }
                            options = (OptionsMessage) input.readMessage(OptionsMessage.PARSER, extensionLookup);
                            if (optionsBuilder != null) {
                                optionsBuilder.mergeFrom(options);
                                options = optionsBuilder.build();
                            }
                            bitField0 |= 1;
                        } else if (tag == 258) {
                            MessageBuilder3 settingsBuilder = null;
                            if ((bitField0 & 2) == 2) {
                                settingsBuilder = new MessageBuilder3(2);
                                settingsBuilder.items = Collections.emptyList();
                                settingsBuilder.mergeFrom(settings);
                            }
                            settings = (UnknownFieldSet2) input.readMessage(UnknownFieldSet2.PARSER, extensionLookup);
                            if (settingsBuilder != null) {
                                settingsBuilder.mergeFrom(settings);
                                settings = settingsBuilder.buildSettings();
                            }
                            bitField0 |= 2;
                        } else if (!parseUnknownField(input, unknownFieldsCodedOutput, extensionLookup, tag)) {
                            done = true;
                        }
                    } catch (MessageParseException e) {
                        // The partly built message is attached so callers can see what was read
                        // before the failure.
                        e.unfinishedMessage = this;
                        throw e;
                    } catch (IOException e) {
                        // IO errors are rewrapped as MessageParseException with the same message
                        // and the partial message attached.
                        MessageParseException wrapped = new MessageParseException(e.getMessage());
                        wrapped.unfinishedMessage = this;
                        throw wrapped;
                    }
                }
            } finally {
                // Runs even when parsing fails, so lists made mutable during this parse are always
                // wrapped as unmodifiable before the message escapes.
                if ((mutableBitField0 & 1) == 1) {
                    entries = Collections.unmodifiableList(entries);
                }
                if ((mutableBitField0 & 2) == 2) {
                    links = Collections.unmodifiableList(links);
                }
                if ((mutableBitField0 & 4) == 4) {
                    tags = Collections.unmodifiableList(tags);
                }
                try {
                    // A flush failure is ignored; whatever reached the buffer still becomes
                    // unknownFields.
                    unknownFieldsCodedOutput.flush();
                } catch (IOException ignored) {
                } finally {
                    unknownFields = unknownFieldsCoder.toByteString();
                }
                makeExtensionsImmutable();
            }
        } catch (Throwable thrown) {
            // Any failure, checked or unchecked, is rethrown as it is, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
