/*
 * Protocol-buffer style message with four fields: an enum return mode (field 1), repeated
 * SettingsMessage children (2), one SettingsMessage target (3) and an enum times value (4). The
 * stream constructor decodes tags into these fields and keeps anything it does not recognise as
 * raw unknown-field bytes. writeTo and getSerializedSize emit the fields in field-number order,
 * followed by those bytes. bitField0 records which singular fields were present, and only present
 * ones are written.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CallSpec extends MessageLite {

  public static final Parser PARSER = new Parser(11);

  public static final CallSpec DEFAULT_INSTANCE = new CallSpec();

  /**
   * Presence bits: 1 for returnMode_, 2 for target_, 4 for times_.
   */
  public int bitField0;
  public DefaultAnswerType returnMode_;

  public List children_;

  public SettingsMessage target_;

  public QualityOfService times_;

  public final UnknownFieldSet unknownFields;


  /**
   * Leaves the message fields null. For DEFAULT_INSTANCE the static block fills them in.
   */
  public CallSpec() {
    unknownFields = UnknownFieldSet.EMPTY;
  }

  public CallSpec(CodedInput input, ExtensionRegistry extensionRegistry) throws ParseException {

    returnMode_ = DefaultAnswerType.RETURNS_CONSTANT;
    children_ = Collections.emptyList();
    target_ = SettingsMessage.DEFAULT_INSTANCE;
    times_ = QualityOfService.AT_MOST_ONCE;
    ByteStringOutput unknownFieldSetBuilder = new ByteStringOutput();
    OutputWriter2 unknownFieldSetBuilderCodedOutput = OutputWriter2.newInstance(unknownFieldSetBuilder, 1);

    boolean done = false;
    // Bit 2 means children_ has been replaced by a fresh ArrayList during this parse.
    int mutable_bitField0_ = 0;
    try {
      while (!done) {

        int tag = input.readTag();

        // Each tag is the field number shifted left 3 bits plus the wire type. So 8 is field 1
        // varint, 18 is field 2 length-delimited, 26 is field 3 length-delimited and 32 is field 4
        // varint. Tag 0 marks the end of input.
        switch(tag) {
          case 0:
            done = true;
            break;
          case 8:
            int rawValue = input.readEnum();
            DefaultAnswerType value = null;

            switch(rawValue) {
              case 0:
                value = DefaultAnswerType.RETURNS_CONSTANT;
                break;
              case 1:
                value = DefaultAnswerType.CALLS;
                break;
              case 2:
                value = DefaultAnswerType.RETURNS_NOT_NULL;
            }

            // An enum number outside 0 to 2 is not dropped. Its tag and raw value are copied into
            // the unknown-field output, so a later write reproduces them.
            if (value == null) {
              unknownFieldSetBuilderCodedOutput.writeRawVarint32(tag);
              unknownFieldSetBuilderCodedOutput.writeRawVarint32(rawValue);
            } else {
              bitField0 |= 1;
              returnMode_ = value;
            }
            break;
          case 18:
            if ((mutable_bitField0_ & 2) != 2) {
              children_ = new ArrayList<>();
              mutable_bitField0_ |= 2;
            }
            children_.add(input.readMessage(SettingsMessage.PARSER, extensionRegistry));
            break;
          case 26:
            SettingsMessageBuilder subBuilder = null;
            // A repeated occurrence of field 3 is merged into the earlier target instead of
            // replacing it.
            if ((bitField0 & 2) == 2) {
              SettingsMessage previousTarget = target_;
              subBuilder = SettingsMessageBuilder.create();
              subBuilder.mergeFrom(previousTarget);
            }

            target_ = (SettingsMessage)input.readMessage(SettingsMessage.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(target_);
              target_ = subBuilder.buildPartial();
            }

            bitField0 |= 2;
            break;
          case 32:
            rawValue = input.readEnum();
            QualityOfService level = null;

            switch(rawValue) {
              case 0:
                level = QualityOfService.AT_MOST_ONCE;
                break;
              case 1:
                level = QualityOfService.EXACTLY_ONCE;
                break;
              case 2:
                level = QualityOfService.AT_LEAST_ONCE;
            }

            if (level == null) {
              unknownFieldSetBuilderCodedOutput.writeRawVarint32(tag);
              unknownFieldSetBuilderCodedOutput.writeRawVarint32(rawValue);
            } else {
              bitField0 |= 4;
              times_ = level;
            }
            break;
          default:
            // skipField copies the field into the unknown-field output. A false result ends the
            // loop.
            if (!input.skipField(tag, unknownFieldSetBuilderCodedOutput)) {
              done = true;
            }
            break;
        }
      }
    } catch (ParseException e) {
      // Attaching the partly built message lets callers see what was read before the error.
      e.unfinishedMessage = this;
      throw e;
    } catch (IOException e) {
      ParseException invalidProtocolBufferException = new ParseException(e.getMessage());
      invalidProtocolBufferException.unfinishedMessage = this;
      throw invalidProtocolBufferException;
    } finally {
      // Runs on success and on failure, so the children list is frozen and unknownFields is
      // assigned in every case.
      if ((mutable_bitField0_ & 2) == 2) {
        children_ = Collections.unmodifiableList(children_);
      }

      try {
        unknownFieldSetBuilderCodedOutput.flush();
      } catch (IOException ignored) {
      } finally {
        unknownFields = unknownFieldSetBuilder.toByteString();
      }

    }

  }

  @Override
  public final boolean isInitialized() {
    // Cached answer: -1 not yet computed, 0 false, 1 true.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    for (int i = 0; i < children_.size(); i++) {
      if (!((SettingsMessage) children_.get(i)).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (((bitField0 & 2) == 2) && !target_.isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public final void writeTo(OutputWriter2 output)
      {
    // Called only for its caching side effect, before any bytes are written.
    getSerializedSize();
    if ((bitField0 & 1) == 1) {
      output.writeEnum(1, returnMode_.value);
    }
    for (int i = 0; i < children_.size(); i++) {
      output.writeMessage(2, (SerializableMessage) children_.get(i));
    }
    if (((bitField0 & 2) == 2)) {
      output.writeMessage(3, target_);
    }
    if (((bitField0 & 4) == 4)) {
      output.writeEnum(4, times_.level);
    }
    output.writeUnknownFields(unknownFields);
  }

  public int memoizedSerializedSize = -1;

  @Override
  public final int getSerializedSize() {
    // -1 means not yet computed. Once the size is cached, later changes to the public fields are
    // not reflected.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if ((bitField0 & 1) == 1) {
      size += OutputWriter2.computeEnumSize(1, returnMode_.value);
    }
    for (int i = 0; i < children_.size(); i++) {
      size += OutputWriter2.computeMessageSize(2, (SerializableMessage) children_.get(i));
    }
    if (((bitField0 & 2) == 2)) {
      size += OutputWriter2
        .computeMessageSize(3, target_);
    }
    if (((bitField0 & 4) == 4)) {
      size += OutputWriter2.computeEnumSize(4, times_.level);
    }
    size += unknownFields.size();
    memoizedSerializedSize = size;
    return size;
  }


  @Override
  public final MessageBuilder newBuilderForType() {
    return CallSpecBuilder.create();
  }

  @Override
  public final MessageBuilder toBuilder() {
    CallSpecBuilder builder = CallSpecBuilder.create();
    builder.mergeFrom(this);
    return builder;
  }

  public CallSpec(final MessageBuilder builder) {
    unknownFields = builder.unknownFields;
  }


  static {

    // Runs after the no-arg constructor has built DEFAULT_INSTANCE. It gives that instance the
    // same defaults the stream constructor starts from.
    DEFAULT_INSTANCE.returnMode_ = DefaultAnswerType.RETURNS_CONSTANT;
    DEFAULT_INSTANCE.children_ = Collections.emptyList();
    DEFAULT_INSTANCE.target_ = SettingsMessage.DEFAULT_INSTANCE;
    DEFAULT_INSTANCE.times_ = QualityOfService.AT_MOST_ONCE;
  }

  public byte memoizedIsInitialized = -1;

}
