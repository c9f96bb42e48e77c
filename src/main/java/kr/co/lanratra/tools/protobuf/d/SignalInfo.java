/*
 * Holds one protobuf message with four fields: an int32 signal number (field 1), a UTF-8 signal
 * name (field 2), a uint64 error code (field 3) and a UTF-8 error description (field 4). Bytes
 * come in through PARSER, which runs the stream constructor until the end of input, or a Builder
 * copies its fields into a new instance in buildPartial. writeTo and getSerializedSize emit only
 * fields that differ from zero or empty, plus any unknown fields kept from parsing. The string
 * fields hold either a String or a ByteString and switch form lazily in their getters. The
 * descriptor and reflection table come from TombstoneOuterClass.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;


import java.nio.ByteBuffer;

public final class SignalInfo extends
    GeneratedMessageV3 implements
    SignalInfoOrBuilder {
public static final long serialVersionUID = 0L;
  // Use SignalInfo.newBuilder() to construct.
  private SignalInfo(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Both strings start as "" so the getters never meet null; DEFAULT_INSTANCE is built through
   * this constructor.
   */
  public SignalInfo() {
    signalName_ = "";
    errorDescription_ = "";
  }

  @Override
  public java.lang.Object newInstance(
      GeneratedMessageV3.UnusedPrivateParameter unused) {
    return new SignalInfo();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until tag 0 or an end signal from parseUnknownField. Known tags map to fields: 8 =
   * (1<<3)|0 is a varint for field 1, 18 = (2<<3)|2 is length-delimited field 2, 24 = (3<<3)|0 and
   * 34 = (4<<3)|2. A field seen twice keeps its last value.
   */
  private SignalInfo(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // Tag is (field number << 3) | wire type; 0 marks the end of input
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 8: {

            signalNumber_ = input.readInt32();
            break;
          }
          case 18: {

            // Bytes that are not valid UTF-8 throw InvalidProtocolBufferException, which the catch
            // below turns into a failed parse.
            signalName_ = input.readStringRequireUtf8();
            break;
          }
          case 24: {

            // The unsigned 64-bit value lands in a signed long, so values above Long.MAX_VALUE
            // read back as negative.
            errorCode_ = input.readUInt64();
            break;
          }
          case 34: {

            errorDescription_ = input.readStringRequireUtf8();
            break;
          }
          default: {
            // Any other tag, including one for a known field number with an unexpected wire type,
            // is kept in unknownFields; a false result stops the loop.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching this partly filled instance lets Builder.mergeFrom still merge whatever was read
      // before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Other I/O errors are wrapped so the constructor only ever throws
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike, so the partial message carried by an exception also
      // holds its unknown fields.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return TombstoneOuterClass.signalDescriptor;
  }

  @Override
  public GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return TombstoneOuterClass.signalAccessorTable
        .ensureFieldAccessorsInitialized(
            SignalInfo.class, SignalInfo.Builder.class);
  }

  public static final int SIGNAL_NUMBER_FIELD_NUMBER = 1;
  public int signalNumber_;
  public int getSignalNumber() {
    return signalNumber_;
  }

  public static final int SIGNAL_NAME_FIELD_NUMBER = 2;
  /**
   * Holds a String or a ByteString; volatile so that the form cached by one getter is seen by
   * other threads.
   */
  public volatile java.lang.Object signalName_;
  /**
   * If the field holds bytes, decodes them as UTF-8 once and caches the String in their place.
   */
  public java.lang.String getSignalName() {
    java.lang.Object ref = signalName_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      signalName_ = s;
      return s;
    }
  }
  /**
   * The inverse of getSignalName: encodes a String to UTF-8 once and caches the ByteString, so the
   * two getters can flip the stored form back and forth.
   */
  public ByteString
      getSignalNameBytes() {
    java.lang.Object ref = signalName_;
    if (ref instanceof java.lang.String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (java.lang.String) ref);
      signalName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int ERROR_CODE_FIELD_NUMBER = 3;
  public long errorCode_;
  public long getErrorCode() {
    return errorCode_;
  }

  public static final int ERROR_DESCRIPTION_FIELD_NUMBER = 4;
  public volatile java.lang.Object errorDescription_;
  public java.lang.String getErrorDescription() {
    java.lang.Object ref = errorDescription_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      errorDescription_ = s;
      return s;
    }
  }
  public ByteString
      getErrorDescriptionBytes() {
    java.lang.Object ref = errorDescription_;
    if (ref instanceof java.lang.String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (java.lang.String) ref);
      errorDescription_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * -1 means not yet checked, 1 true, 0 false; with no required fields the check always settles at
   * 1.
   */
  public byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws java.io.IOException {
    // Zero and empty values are skipped. For example, signal number 11 writes tag byte 8 then
    // varint 11, two bytes in all.
    if (signalNumber_ != 0) {
      output.writeInt32(1, signalNumber_);
    }
    // Calling the bytes getter caches the encoded form, so writeString reuses it instead of
    // encoding again.
    if (!getSignalNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, signalName_);
    }
    if (errorCode_ != 0L) {
      output.writeUInt64(3, errorCode_);
    }
    if (!getErrorDescriptionBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 4, errorDescription_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize -1 means not computed yet; the first result is cached, so field changes after
    // that call are not reflected.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (signalNumber_ != 0) {
      // Each term counts tag plus value. For example, number 11 and code 0 with both strings empty
      // give a size of 2.
      size += CodedOutputStream
        .computeInt32Size(1, signalNumber_);
    }
    if (!getSignalNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, signalName_);
    }
    if (errorCode_ != 0L) {
      size += CodedOutputStream
        .computeUInt64Size(3, errorCode_);
    }
    if (!getErrorDescriptionBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(4, errorDescription_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    // Any other type falls back to the base comparison.
    if (!(obj instanceof SignalInfo)) {
      return super.equals(obj);
    }
    SignalInfo other = (SignalInfo) obj;

    if (getSignalNumber()
        != other.getSignalNumber()) return false;
    // Compares decoded Strings, so a String and a ByteString holding the same UTF-8 text are
    // equal.
    if (!getSignalName()
        .equals(other.getSignalName())) return false;
    if (getErrorCode()
        != other.getErrorCode()) return false;
    if (!getErrorDescription()
        .equals(other.getErrorDescription())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks an uncomputed hash, so a hash that really is 0 is recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixes in the descriptor, then each field number followed by its value, so equal values in
    // different fields hash differently.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + SIGNAL_NUMBER_FIELD_NUMBER;
    hash = (53 * hash) + getSignalNumber();
    hash = (37 * hash) + SIGNAL_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getSignalName().hashCode();
    hash = (37 * hash) + ERROR_CODE_FIELD_NUMBER;
    // hashLong folds the 64 bits into an int.
    hash = (53 * hash) + Internal.hashLong(
        getErrorCode());
    hash = (37 * hash) + ERROR_DESCRIPTION_FIELD_NUMBER;
    hash = (53 * hash) + getErrorDescription().hashCode();
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload hands its input to PARSER; the result passes the initialization
   * check, which never fails for this message.
   */
  public static SignalInfo parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SignalInfo parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SignalInfo parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SignalInfo parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SignalInfo parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // The helper unwraps parse failures so plain I/O errors surface as IOException.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SignalInfo parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then only that many bytes as the message.
   */
  public static SignalInfo parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static SignalInfo parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static SignalInfo parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SignalInfo parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static SignalInfo parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SignalInfo parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // The default instance's toBuilder yields a fresh, empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(SignalInfo prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to merge, so a bare Builder is enough.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  public Builder newBuilderForType(
      GeneratedMessageV3.BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Mutable counterpart of the message with the same four fields; setters call onChanged, and
   * buildPartial copies the values into a new message.
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<
        Builder> implements
      SignalInfoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return TombstoneOuterClass.signalDescriptor;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return TombstoneOuterClass.signalAccessorTable
          .ensureFieldAccessorsInitialized(
              SignalInfo.class, SignalInfo.Builder.class);
    }

    // Construct using SignalInfo.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    public final void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3.alwaysUseFieldBuilders) {
      }
    }
    /**
     * super.clear resets the base state, including unknown fields, before the four fields return
     * to zero and empty.
     */
    @Override
    public Builder clear() {
      super.clear();
      signalNumber_ = 0;

      signalName_ = "";

      errorCode_ = 0L;

      errorDescription_ = "";

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return TombstoneOuterClass.signalDescriptor;
    }

    @Override
    public SignalInfo getDefaultInstanceForType() {
      return SignalInfo.getDefaultInstance();
    }

    @Override
    public SignalInfo build() {
      // isInitialized is always true here, so build never throws for a missing field.
      SignalInfo result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public SignalInfo buildPartial() {
      // String fields are copied as whatever form they hold, String or ByteString, without
      // conversion.
      SignalInfo result = new SignalInfo(this);
      result.signalNumber_ = signalNumber_;
      result.signalName_ = signalName_;
      result.errorCode_ = errorCode_;
      result.errorDescription_ = errorDescription_;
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
        java.lang.Object value) {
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
        int index, java.lang.Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      // A SignalInfo takes the typed path; any other message goes through the reflective merge.
      if (other instanceof SignalInfo) {
        return mergeFrom((SignalInfo)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(SignalInfo other) {
      // Only non-default values in other overwrite this builder, so a merge cannot reset a field
      // to zero or empty. For example, if this holds number 11 and other holds 0, 11 stays.
      if (other == SignalInfo.getDefaultInstance()) return this;
      if (other.getSignalNumber() != 0) {
        setSignalNumber(other.getSignalNumber());
      }
      if (!other.getSignalName().isEmpty()) {
        // The raw field is copied so its current form, String or ByteString, is kept.
        signalName_ = other.signalName_;
        onChanged();
      }
      if (other.getErrorCode() != 0L) {
        setErrorCode(other.getErrorCode());
      }
      if (!other.getErrorDescription().isEmpty()) {
        errorDescription_ = other.errorDescription_;
        onChanged();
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
        throws java.io.IOException {
      // On a parse error the partial message is still merged in the finally block before the
      // underlying exception is rethrown.
      SignalInfo parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (SignalInfo) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public int signalNumber_ ;
    public int getSignalNumber() {
      return signalNumber_;
    }
    public Builder setSignalNumber(int value) {
      
      signalNumber_ = value;
      onChanged();
      return this;
    }
    public Builder clearSignalNumber() {
      
      signalNumber_ = 0;
      onChanged();
      return this;
    }

    public java.lang.Object signalName_ = "";
    public java.lang.String getSignalName() {
      java.lang.Object ref = signalName_;
      if (!(ref instanceof java.lang.String)) {
        ByteString bs =
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        signalName_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    public ByteString
        getSignalNameBytes() {
      java.lang.Object ref = signalName_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        signalName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Null is rejected; the String is stored as-is and encoded only when bytes are requested.
     */
    public Builder setSignalName(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      signalName_ = value;
      onChanged();
      return this;
    }
    public Builder clearSignalName() {
      
      // The default instance's name is "", so this is the same as setting an empty string.
      signalName_ = getDefaultInstance().getSignalName();
      onChanged();
      return this;
    }
    /**
     * Null is rejected, and bytes that are not valid UTF-8 are refused before being stored.
     */
    public Builder setSignalNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      signalName_ = value;
      onChanged();
      return this;
    }

    public long errorCode_ ;
    public long getErrorCode() {
      return errorCode_;
    }
    /**
     * Any long is accepted; on the wire it is written as an unsigned 64-bit varint.
     */
    public Builder setErrorCode(long value) {
      
      errorCode_ = value;
      onChanged();
      return this;
    }
    public Builder clearErrorCode() {
      
      errorCode_ = 0L;
      onChanged();
      return this;
    }

    public java.lang.Object errorDescription_ = "";
    public java.lang.String getErrorDescription() {
      java.lang.Object ref = errorDescription_;
      if (!(ref instanceof java.lang.String)) {
        ByteString bs =
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        errorDescription_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    public ByteString
        getErrorDescriptionBytes() {
      java.lang.Object ref = errorDescription_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        errorDescription_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Same rules as setSignalName: null is rejected and the String is kept as-is.
     */
    public Builder setErrorDescription(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      errorDescription_ = value;
      onChanged();
      return this;
    }
    public Builder clearErrorDescription() {
      
      errorDescription_ = getDefaultInstance().getErrorDescription();
      onChanged();
      return this;
    }
    /**
     * Same checks as setSignalNameBytes: null and bytes that are not valid UTF-8 are refused.
     */
    public Builder setErrorDescriptionBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      errorDescription_ = value;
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

  /**
   * Holds all defaults; it is the base for newBuilder and is compared by identity in toBuilder and
   * Builder.mergeFrom.
   */
  public static final SignalInfo DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new SignalInfo();
  }

  public static SignalInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * parsePartialFrom runs the stream constructor directly; the parseFrom entry points built on it
   * add the initialization check.
   */
  public static final Parser<SignalInfo>
      PARSER = new AbstractParser<SignalInfo>() {
    @Override
    public SignalInfo parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new SignalInfo(input, extensionRegistry);
    }
  };

  public static Parser<SignalInfo> parser() {
    return PARSER;
  }

  @Override
  public Parser<SignalInfo> getParserForType() {
    return PARSER;
  }

  @Override
  public SignalInfo getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
