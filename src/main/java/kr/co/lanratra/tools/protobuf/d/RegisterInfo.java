/*
 * A protobuf message with a UTF-8 string in field 1 and an unsigned 64-bit number in field 2,
 * together with a nested mutable Builder. Bytes come in through PARSER, which runs the private
 * stream constructor to read tags until the input ends. Bytes go out through writeTo and
 * getSerializedSize, and both skip any field that holds its default value. The name field holds
 * either a String or a ByteString, and getName and getNameBytes convert between the two lazily and
 * cache the result. Builders are created by toBuilder, and buildPartial copies their fields into a
 * new message.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;

import com.google.protobuf.GeneratedMessageV3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@SuppressWarnings("serial")
public final class RegisterInfo extends GeneratedMessageV3
    implements RegisterInfoOrBuilder {

  public static final long serialVersionUID = 0L;

  /**
   * The shared empty message, with name "" and value 0; toBuilder and Builder.mergeFrom test other
   * messages against it by identity.
   */
  public static final RegisterInfo DEFAULT_INSTANCE = new RegisterInfo();

  /**
   * <code>string name = 1;</code>
   * @return The name.
   */
  @Override
  public String getName() {
    // When name holds a ByteString, it is decoded from UTF-8 and the String is stored back into
    // the volatile field, so later calls return it without decoding again.
    Object ref = name;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      name = s;
      return s;
    }
  }

  /**
   * <code>string name = 1;</code>
   * @return The bytes for name.
   */
  @Override
  public ByteString
      getNameBytes() {
    // Mirrors getName: a String is encoded to UTF-8 and the ByteString is cached in name, so
    // writeTo and getSerializedSize can reuse it; for "ab" the cached value is 2 bytes.
    Object ref = name;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      name = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  @Override
  public GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    // The reflection table is shared through TombstoneOuterClass and filled in for this class and
    // Builder on first use.
    return TombstoneOuterClass.nameValueAccessorTable
        .ensureFieldAccessorsInitialized(RegisterInfo.class, Builder.class);
  }

  public static final int NAME_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString; every reader must handle both forms.
   */
  public volatile Object name;
  public static final int VALUE_FIELD_NUMBER = 2;
  /**
   * Field 2 is uint64 kept in a signed long, so values above Long.MAX_VALUE read back as negative
   * numbers.
   */
  public long value;

  /**
   * @return The value.
   */
  @Override
  public long getValue() {
    return value;
  }

  /**
   * -1 means not yet checked, 1 means initialized, 0 means not initialized.
   */
  public byte memoizedIsInitialized = -1;

  private RegisterInfo(GeneratedMessageV3.Builder<?> builder) {
    // Used only by buildPartial, which assigns name and value right after this call.
    super(builder);
  }

  public RegisterInfo() {
    name = "";
  }

  @Override
  public Object newInstance(
      GeneratedMessageV3.UnusedPrivateParameter unused) {
    return new RegisterInfo();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }

  private RegisterInfo(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Starts from the defaults, name "" and value 0, so fields missing from the input keep those
    // values.
    this();
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is (field number << 3) | wire type: 10 is field 1, length-delimited; 16 is field
        // 2, varint; 0 means end of input.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            // Invalid UTF-8 makes the parse fail instead of storing a bad string; if field 1
            // occurs more than once, the last value wins.
            String s = input.readStringRequireUtf8();

            name = s;
            break;
          }
          case 16: {

            value = input.readUInt64();
            break;
          }
          default: {
            // Any other field is kept in unknownFields so it is written out again; a false return,
            // as for an end-group tag, stops the loop.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly read message is attached to the exception, and Builder.mergeFrom uses it to
      // keep the fields read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on failure too, so the unfinished message attached above has its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return TombstoneOuterClass.nameValueDescriptor;
  }

  @Override
  public final boolean isInitialized() {
    // No field is required, so the first call stores 1 and every call returns true.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Default values are omitted: an empty name and a zero value add no bytes, so the default
    // instance encodes to nothing beyond its unknown fields.
    if (!getNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, name);
    }
    if (value != 0L) {
      output.writeUInt64(2, value);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // Cached in memoizedSize, where -1 means not yet computed. For name "ab" and value 1: a 1-byte
    // tag, 1-byte length and 2 bytes of text give 4, plus a 1-byte tag and 1-byte varint give 2,
    // for a total of 6.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, name);
    }
    if (value != 0L) {
      size += CodedOutputStream.computeUInt64Size(2, value);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof RegisterInfo)) {
      // Objects of another type are handed to the superclass comparison.
      return super.equals(obj);
    }
    RegisterInfo other = (RegisterInfo) obj;

    // Equality means the same name text, the same value and the same unknown fields, whichever
    // form name is stored in.
    if (!getName()
        .equals(other.getName())) return false;
    if (getValue()
        != other.getValue()) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // The hash is cached; it mixes the descriptor, each field number and its value, and the
    // unknown fields, which matches what equals compares.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + NAME_FIELD_NUMBER;
    hash = (53 * hash) + getName().hashCode();
    hash = (37 * hash) + VALUE_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getValue());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static RegisterInfo parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Each parseFrom overload hands its input to PARSER; the InputStream and CodedInputStream
    // forms go through parseWithIOException so I/O errors reach the caller as IOException.
    return PARSER.parseFrom(data);
  }
  public static RegisterInfo parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static RegisterInfo parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static RegisterInfo parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static RegisterInfo parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static RegisterInfo parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static RegisterInfo parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static RegisterInfo parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static RegisterInfo parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix and then exactly that many bytes, so several messages can
    // follow one another in one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static RegisterInfo parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static RegisterInfo parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static RegisterInfo parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // The default instance returns a fresh Builder, so the new builder starts empty.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(RegisterInfo prototype) {
    // Only the prototype's non-default fields and its unknown fields are copied in.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Merging the default instance would copy nothing, so a bare Builder is returned.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  public Builder newBuilderForType(
      GeneratedMessageV3.BuilderParent parent) {
    // The parent given here is notified through onChanged whenever this builder changes.
    Builder builder = new Builder(parent);
    return builder;
  }

  /**
   * The mutable counterpart of the message; it keeps its own name and value and calls onChanged
   * after every change.
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      RegisterInfoOrBuilder {

    @Override
    public GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return TombstoneOuterClass.nameValueAccessorTable
          .ensureFieldAccessorsInitialized(RegisterInfo.class, Builder.class);
    }

    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    public final void maybeForceBuilderInitialization() {
      if (RegisterInfo.alwaysUseFieldBuilders) {
      }
    }
    /**
     * Restores the defaults, name "" and value 0, after the superclass clears the unknown fields.
     */
    @Override
    public Builder clear() {
      super.clear();
      name = "";

      value = 0L;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return TombstoneOuterClass.nameValueDescriptor;
    }

    @Override
    public RegisterInfo getDefaultInstanceForType() {
      return RegisterInfo.getDefaultInstance();
    }

    @Override
    public RegisterInfo build() {
      // Since the message's isInitialized always returns true, this never throws and behaves the
      // same as buildPartial.
      RegisterInfo result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public RegisterInfo buildPartial() {
      RegisterInfo result = new RegisterInfo(this);
      // name is copied as it stands, String or ByteString, without any conversion.
      result.name = name;
      result.value = value;
      onBuilt();
      return result;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      // A RegisterInfo takes the typed path below; any other Message is merged field by field
      // through reflection in the superclass.
      if (other instanceof RegisterInfo) {
        return mergeFrom((RegisterInfo)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(RegisterInfo other) {
      // Only non-default fields of other overwrite this builder. With name "a" and value 5 here,
      // and name "" and value 7 in other, the result is name "a" and value 7.
      if (other == RegisterInfo.getDefaultInstance()) return this;
      if (!other.getName().isEmpty()) {
        name = other.name;
        onChanged();
      }
      if (other.getValue() != 0L) {
        setValue(other.getValue());
      }
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      RegisterInfo parsedMessage = null;
      try {
        // If parsing fails, the finally block still merges the partly parsed message before the
        // original I/O error is rethrown, so fields read before the error are kept.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (RegisterInfo) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Has the same String or ByteString dual form as the message's field, and buildPartial copies
     * it unchanged.
     */
    public Object name = "";
    /**
     * <code>string name = 1;</code>
     * @return The name.
     */
    @Override
    public String getName() {
      // Decodes a ByteString once and caches the String, like the message's getName.
      Object ref = name;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        name = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string name = 1;</code>
     * @return The bytes for name.
     */
    @Override
    public ByteString
        getNameBytes() {
      Object ref = name;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        name = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string name = 1;</code>
     * @param value The name to set.
     * @return This builder for chaining.
     */
    public Builder setName(
        String value) {
      // A null name is rejected; the empty name "" is the way to clear it.
      if (value == null) { throw new NullPointerException(); }
      name = value;
      onChanged();
      return this;
    }
    /**
     * <code>string name = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearName() {
      
      // Resets to the default instance's name, which is "".
      name = getDefaultInstance().getName();
      onChanged();
      return this;
    }
    /**
     * <code>string name = 1;</code>
     * @param value The bytes for name to set.
     * @return This builder for chaining.
     */
    public Builder setNameBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Bytes that are not valid UTF-8 are rejected here, so the field never holds undecodable
      // text.
      checkByteStringIsUtf8(value);
      name = value;
      onChanged();
      return this;
    }

    public long value ;
    /**
     * @return The value.
     */
    @Override
    public long getValue() {
      return value;
    }
    /**
     * @param value The value to set.
     * @return This builder for chaining.
     */
    public Builder setValue(long value) {
      
      this.value = value;
      onChanged();
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearValue() {
      
      // Zero is the default, so after this call the field is not serialized.
      value = 0L;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  public static RegisterInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final Parser<RegisterInfo>
      PARSER = new AbstractParser<RegisterInfo>() {
    @Override
    public RegisterInfo parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new RegisterInfo(input, extensionRegistry);
    }
  };

  public static Parser<RegisterInfo> parser() {
    return PARSER;
  }

  @Override
  public Parser<RegisterInfo> getParserForType() {
    return PARSER;
  }

  @Override
  public RegisterInfo getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
