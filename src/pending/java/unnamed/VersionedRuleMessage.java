/*
 * Protocol buffer message with an optional int32 version (field 1, default 6), repeated
 * ProtoMessage3 rules (field 2), repeated int32 packedValues (field 31), extensions and preserved
 * unknown bytes. The parsing constructor fills these from a CodedInput, then freezes the lists and
 * stores the unknown bytes even when parsing fails. isInitialized and getSerializedSize cache
 * their results, with -1 meaning not yet computed. writeTo emits the fields in the order
 * getSerializedSize counts them.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VersionedRuleMessage extends ExtendableMessageBase {
    public int bitField0;
    public int version;
    public List rules;
    public List packedValues;
    public byte memoizedIsInitialized;
    public int memoizedSerializedSize;
    public final ByteSequence unknownFields;

    public static final RecordParser PARSER;
    public static final VersionedRuleMessage DEFAULT_INSTANCE;

    static {
        PARSER = new RecordParser(9);
        // The shared default has version 6 and empty immutable lists but no presence bit in
        // bitField0, so its version is neither sized nor written.
        DEFAULT_INSTANCE = new VersionedRuleMessage();
        DEFAULT_INSTANCE.version = 6;
        DEFAULT_INSTANCE.rules = Collections.emptyList();
        DEFAULT_INSTANCE.packedValues = Collections.emptyList();
    }

    public VersionedRuleMessage() {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = ByteSequence.EMPTY;
    }

    public VersionedRuleMessage(AbstractMessageBuilder2 builder) {
        super(builder);
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = builder.unknownFields;
    }

    public VersionedRuleMessage(CodedInput input, ExtensionLookup extensionRegistry) {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        boolean hasRules = false;
        boolean hasPackedValues = false;
        try {
            boolean done = false;
            // Fields start at their defaults, so an empty stream yields version 6 and two empty
            // lists.
            version = 6;
            rules = Collections.emptyList();
            packedValues = Collections.emptyList();
            ByteStringOutput byteStringOutput = new ByteStringOutput();
            OutputWriter2 outputWriter = OutputWriter2.newInstance(byteStringOutput, 1);
            try {
                while (!done) {
                    // Each tag is the field number times 8 plus the wire type: 8 is field 1
                    // varint, 18 is field 2 length-delimited, 248 is field 31 varint and 250 is
                    // field 31 packed.
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 8) {
                            bitField0 |= 1;
                            version = input.readInt32();
                        } else if (tag == 18) {
                            // Lists are created on their first element, so an absent field keeps
                            // the shared empty list.
                            if (!hasRules) {
                                rules = new ArrayList();
                                hasRules = true;
                            }
                            rules.add(input.readMessage(ProtoMessage3.PARSER, extensionRegistry));
                        } else if (tag == 248) {
                            if (!hasPackedValues) {
                                packedValues = new ArrayList();
                                hasPackedValues = true;
                            }
                            packedValues.add(input.readInt32());
                        } else if (tag == 250) {
                            // The packed length becomes a temporary limit, values are read until
                            // it is used up, and popLimit restores the outer limit.
                            int packedLimit = input.pushLimit(input.readInt32());
                            if (!hasPackedValues && input.getBytesUntilLimit() > 0) {
                                packedValues = new ArrayList();
                                hasPackedValues = true;
                            }
                            while (input.getBytesUntilLimit() > 0) {
                                packedValues.add(input.readInt32());
                            }
                            input.popLimit(packedLimit);
                        } else if (!parseUnknownField(input, outputWriter, extensionRegistry, tag)) {
                            done = true;
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (ProtoParseException parseException) {
                parseException.unfinishedMessage = this;
                throw parseException;
            } catch (IOException ioException) {
                // IOExceptions are wrapped into a ProtoParseException that carries the partial
                // message, like parse errors.
                ProtoParseException parseException = new ProtoParseException(ioException.getMessage());
                parseException.unfinishedMessage = this;
                throw parseException;
            } finally {
                // Runs on success and failure alike, so even a partial message gets unmodifiable
                // lists, its unknown bytes and makeImmutable.
                if (hasRules) {
                    rules = Collections.unmodifiableList(rules);
                }
                if (hasPackedValues) {
                    packedValues = Collections.unmodifiableList(packedValues);
                }
                try {
                    // A failed flush is ignored, and unknownFields is still set from whatever
                    // bytes were written.
                    outputWriter.flush();
                } catch (IOException ignored) {
                } finally {
                    unknownFields = byteStringOutput.toByteSequence();
                }
                makeImmutable();
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked parse failures without declaring them on the constructor.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final AbstractMessageBuilder getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final boolean isInitialized() {
        // 1 and 0 are cached answers. -1 means the rules and hasRequiredFields must be checked and
        // the result stored.
        byte initializedState = memoizedIsInitialized;
        if (initializedState == 1) {
            return true;
        }
        if (initializedState == 0) {
            return false;
        }
        for (int index = 0; index < rules.size(); ++index) {
            if (!((ProtoMessage3) rules.get(index)).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        // Checked only after every rule passes, and either failure caches 0.
        if (!hasRequiredFields()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int totalSize = 0;
        if ((bitField0 & 1) == 1) {
            totalSize += OutputWriter2.computeInt32Size(1, version);
        }
        for (int ruleIndex = 0; ruleIndex < rules.size(); ++ruleIndex) {
            totalSize += OutputWriter2.computeMessageSize(2, (AbstractMessageBuilder) rules.get(ruleIndex));
        }
        int packedSize = 0;
        // Each value is sized without a tag, then 2 bytes per value are added for tag 248, whose
        // varint takes two bytes. Values 1 and 300 take 1 and 2 bytes, so the field totals 3 plus
        // 4, or 7.
        for (int packedIndex = 0; packedIndex < packedValues.size(); ++packedIndex) {
            packedSize += OutputWriter2.computeInt32SizeNoTag((Integer) packedValues.get(packedIndex));
        }
        totalSize += packedSize;
        totalSize += packedValues.size() * 2;
        totalSize += extensionsSerializedSize();
        totalSize += unknownFields.size();
        memoizedSerializedSize = totalSize;
        return totalSize;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        return VersionedRuleMessageBuilder.create();
    }

    @Override
    public final MessageBuilder toBuilder() {
        // Builder starts empty and merges in this message's fields.
        VersionedRuleMessageBuilder builder = VersionedRuleMessageBuilder.create();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final void writeTo(OutputWriter2 output) {
        // Called for its side effect of filling memoizedSerializedSize before anything is written.
        getSerializedSize();
        // The extension writer is taken before the fields so that writeUntil can emit extensions
        // numbered below 19000 after field 31.
        ExtensionFieldWriter extensionWriter = getExtensionWriter();
        if ((bitField0 & 1) == 1) {
            output.writeInt32(1, version);
        }
        for (int ruleIndex = 0; ruleIndex < rules.size(); ++ruleIndex) {
            output.writeMessage(2, (AbstractMessageBuilder) rules.get(ruleIndex));
        }
        for (int packedIndex = 0; packedIndex < packedValues.size(); ++packedIndex) {
            // Each value is written separately under tag 248 rather than as one packed run, which
            // matches the two tag bytes counted per value.
            output.writeInt32(31, (Integer) packedValues.get(packedIndex));
        }
        extensionWriter.writeUntil(19000, output);
        output.writeRawBytes(unknownFields);
    }
}
