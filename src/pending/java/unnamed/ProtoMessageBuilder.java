/*
 * Builds ProtoMessage values field by field. create starts every field at its default instance or
 * an empty list. mergeMessage and the mergeFrom methods fold other messages in, and buildPartial
 * or build copy the current fields into a new message. The item list is shared with built
 * messages, so bit 8 records whether the builder holds its own writable copy; buildPartial freezes
 * the list and clears that bit, so later appends copy first and leave built messages unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoMessageBuilder extends AbstractMessageBuilder2 {
    // Presence bits: 1 type, 2 mode, 4 options, 8 item list is a private mutable copy.
    public int bitField;
    public ProtoTypeDefault typeField;
    public ProtoModeDefault modeField;
    public ContainerMessage optionsField;
    public List itemList;

    public static ProtoMessageBuilder create() {
        ProtoMessageBuilder builder = new ProtoMessageBuilder();
        builder.typeField = ProtoTypeDefault.DEFAULT_INSTANCE;
        builder.modeField = ProtoModeDefault.DEFAULT_INSTANCE;
        builder.optionsField = ContainerMessage.DEFAULT_INSTANCE;
        builder.itemList = Collections.emptyList();
        return builder;
    }

    @Override
    public final AbstractMessageBuilder build() {
        // build adds only the isInitialized check to buildPartial.
        ProtoMessage message = buildPartial();
        if (!message.isInitialized()) {
            throw new MessageNotInitializedException();
        } else {
            return message;
        }
    }

    @Override
    public final Object clone() {
        // Copies by merging a partial build into a fresh builder; this also freezes the list in
        // this builder.
        ProtoMessageBuilder builder = create();
        builder.mergeMessage(buildPartial());
        return builder;
    }

    @Override
    public final MessageBuilder mergeFrom(CodedInput input, ExtensionLookup extensionRegistry) throws MessageParseException {
        ProtoMessage parsedMessage = null;

        try {
            try {
                parsedMessage = new ProtoMessage(input, extensionRegistry);
            } catch (MessageParseException e) {
                // Keep whatever was read before the failure.
                parsedMessage = (ProtoMessage) e.unfinishedMessage;
                throw e;
            }
        } finally {
            // Runs on success and failure alike, so fields read before a parse error are still
            // merged before the error propagates.
            if (parsedMessage != null) {
                this.mergeMessage(parsedMessage);
            }
        }

        return this;
    }

    @Override
    public final MessageBuilder mergeFrom(MessageType message) {
        ProtoMessage other = (ProtoMessage) message;
        this.mergeMessage(other);
        return this;
    }

    public final ProtoMessage buildPartial() {
        ProtoMessage result = new ProtoMessage(this);
        // Bits 1, 2 and 4 pass to the result unchanged; bit 8 is builder-only and never reaches
        // the message.
        int bits = this.bitField;
        int resultBits = 0;
        if ((bits & 1) == 1) {
            resultBits = 1;
        }

        result.typeField = this.typeField;
        if ((bits & 2) == 2) {
            resultBits |= 2;
        }

        result.modeField = this.modeField;
        if ((bits & 4) == 4) {
            resultBits |= 4;
        }

        result.optionsField = this.optionsField;
        if ((bits & 8) == 8) {
            List frozen = Collections.unmodifiableList(this.itemList);
            this.itemList = frozen;
            // -9 is ~8, so only the private-copy bit is cleared and the next append in
            // mergeMessage copies the list again.
            this.bitField &= -9;
        }

        result.itemList = this.itemList;
        result.bitField = resultBits;
        return result;
    }

    public final void mergeMessage(ProtoMessage message) {
        // The default instance carries no set fields or items, so merging it would change nothing.
        if (message == ProtoMessage.DEFAULT_INSTANCE) {
            return;
        }

        if ((message.bitField & 1) == 1) {
            ProtoTypeDefault type = message.typeField;
            ProtoTypeDefault currentType;
            // A field is merged deeply only when it is already set and holds more than the
            // default; otherwise the incoming value replaces it.
            if ((this.bitField & 1) == 1 && (currentType = this.typeField) != ProtoTypeDefault.DEFAULT_INSTANCE) {
                MessageBuilder3 typeBuilder = new MessageBuilder3(3);
                typeBuilder.items = ProtoConstants.EMPTY_LIST;
                typeBuilder.mergeType(currentType);
                typeBuilder.mergeType(type);
                this.typeField = typeBuilder.buildType();
            } else {
                this.typeField = type;
            }

            this.bitField |= 1;
        }

        if ((message.bitField & 2) == 2) {
            ProtoModeDefault mode = message.modeField;
            ProtoModeDefault currentMode;
            if ((this.bitField & 2) == 2 && (currentMode = this.modeField) != ProtoModeDefault.DEFAULT_INSTANCE) {
                MessageBuilder3 modeBuilder = new MessageBuilder3(1);
                modeBuilder.items = Collections.emptyList();
                modeBuilder.mergeMode(currentMode);
                modeBuilder.mergeMode(mode);
                this.modeField = modeBuilder.buildMode();
            } else {
                this.modeField = mode;
            }

            this.bitField |= 2;
        }

        if ((message.bitField & 4) == 4) {
            ContainerMessage options = message.optionsField;
            ContainerMessage currentOptions;
            if ((this.bitField & 4) == 4 && (currentOptions = this.optionsField) != ContainerMessage.DEFAULT_INSTANCE) {
                OptionsBuilder2 optionsBuilder = OptionsBuilder2.create();
                optionsBuilder.mergeMessage(currentOptions);
                optionsBuilder.mergeMessage(options);
                this.optionsField = optionsBuilder.buildPartial();
            } else {
                this.optionsField = options;
            }

            this.bitField |= 4;
        }

        if (!message.itemList.isEmpty()) {
            // An empty list is replaced by the incoming list itself, not a copy, so bit 8 is
            // cleared to force a copy before any later append.
            if (this.itemList.isEmpty()) {
                this.itemList = message.itemList;
                this.bitField &= -9;
            } else {
                // The copy is made once; for own [a] and incoming [b] it yields a new list [a, b]
                // with bit 8 set, and later merges append to it directly.
                if ((this.bitField & 8) != 8) {
                    this.itemList = new ArrayList(this.itemList);
                    this.bitField |= 8;
                }

                this.itemList.addAll(message.itemList);
            }
        }

        mergeExtensions(message);
        // Unknown fields accumulate in merge order instead of being replaced.
        this.unknownFields = this.unknownFields.concat(message.unknownFields);
    }
}
