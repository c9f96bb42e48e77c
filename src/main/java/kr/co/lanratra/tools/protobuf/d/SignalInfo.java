package kr.co.lanratra.tools.protobuf.d;

import d.a.c.l0;

import java.nio.ByteBuffer;

public final class SignalInfo extends
    d.a.c.j0 implements
    SignalInfoOrBuilder {
public static final long serialVersionUID = 0L;
  // Use SignalInfo.newBuilder() to construct.
  private SignalInfo(d.a.c.j0.b_2<?> builder) {
    super(builder);
  }
  /**
   * Strings start empty, never null, so getters and size checks need no null handling.
   */
  public SignalInfo() {
    signalName_ = "";
    errorDescription_ = "";
  }

  @Override
  public java.lang.Object newInstance(
      d.a.c.j0.g_2 unused) {
    return new SignalInfo();
  }

  @Override
  public final d.a.c.o2 getUnknownFields() {
    return this.unknownFields;
  }
  private SignalInfo(
      d.a.c.k input,
      d.a.c.x extensionRegistry)
      throws d.a.c.m0 {
    this();
    // A null registry is rejected up front, before any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    d.a.c.o2.b_2 unknownFields =
        d.a.c.o2.g();
    try {
      boolean done = false;
      while (!done) {
        // Tag is (field number << 3) | wire type; 0 marks the end of input
        int tag = input.K();
        switch (tag) {
          case 0:
            done = true;
            break;
          // 8 = (1 << 3) | 0, field 1 as a varint; likewise 18 = (2 << 3) | 2, 24 = (3 << 3) | 0
          // and 34 = (4 << 3) | 2. A field that repeats overwrites the earlier value, so the last
          // one wins.
          case 8: {

            signalNumber_ = input.y();
            break;
          }
          case 18: {

            signalName_ = input.J();
            break;
          }
          case 24: {

            errorCode_ = input.M();
            break;
          }
          case 34: {

            errorDescription_ = input.J();
            break;
          }
          default: {
            // A false return means an end-group tag ended this message, so the loop stops without
            // treating it as an error.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (d.a.c.m0 e) {
      // Attaches this partly filled message to the exception so callers can recover the fields
      // parsed so far.
      throw e.k(this);
    } catch (java.io.IOException e) {
      throw new d.a.c.m0(e).k(this);
    } finally {
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final d.a.c.q.b_2
      getDescriptor() {
    return TombstoneOuterClass.signalDescriptor;
  }

  @Override
  public d.a.c.j0.f_2
      internalGetFieldAccessorTable() {
    return TombstoneOuterClass.signalAccessorTable
        .d(
            SignalInfo.class, SignalInfo.Builder.class);
  }

  public static final int SIGNAL_NUMBER_FIELD_NUMBER = 1;
  public int signalNumber_;
  public int getSignalNumber() {
    return signalNumber_;
  }

  public static final int SIGNAL_NAME_FIELD_NUMBER = 2;
  /**
   * Holds either a String or the byte form. Each getter converts on first use and caches the
   * result back here, and volatile lets other threads see that swap. Both forms stand for the same
   * text.
   */
  public volatile java.lang.Object signalName_;
  public java.lang.String getSignalName() {
    java.lang.Object ref = signalName_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      d.a.c.j bs = 
          (d.a.c.j) ref;
      java.lang.String s = bs.O();
      signalName_ = s;
      return s;
    }
  }
  public d.a.c.j
      getSignalNameBytes() {
    java.lang.Object ref = signalName_;
    if (ref instanceof java.lang.String) {
      d.a.c.j b = 
          d.a.c.j.r(
              (java.lang.String) ref);
      signalName_ = b;
      return b;
    } else {
      return (d.a.c.j) ref;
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
      d.a.c.j bs = 
          (d.a.c.j) ref;
      java.lang.String s = bs.O();
      errorDescription_ = s;
      return s;
    }
  }
  public d.a.c.j
      getErrorDescriptionBytes() {
    java.lang.Object ref = errorDescription_;
    if (ref instanceof java.lang.String) {
      d.a.c.j b = 
          d.a.c.j.r(
              (java.lang.String) ref);
      errorDescription_ = b;
      return b;
    } else {
      return (d.a.c.j) ref;
    }
  }

  public byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    // -1 is unknown, 1 is true and 0 is false. This message has no required fields, so the result
    // is always true.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(d.a.c.m output)
                      throws java.io.IOException {
    // Fields equal to their default (0 or empty) are not written, so a default value and an absent
    // field serialise identically. Fields go out in field-number order, with unknown fields last.
    if (signalNumber_ != 0) {
      output.F0(1, signalNumber_);
    }
    if (!getSignalNameBytes().isEmpty()) {
      d.a.c.j0.writeString(output, 2, signalName_);
    }
    if (errorCode_ != 0L) {
      output.b1(3, errorCode_);
    }
    if (!getErrorDescriptionBytes().isEmpty()) {
      d.a.c.j0.writeString(output, 4, errorDescription_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // The message is immutable, so the size is computed once. -1 means not yet computed. The skip
    // conditions here must match writeTo exactly, or the written length will disagree with this
    // size.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (signalNumber_ != 0) {
      size += d.a.c.m
        .x(1, signalNumber_);
    }
    if (!getSignalNameBytes().isEmpty()) {
      size += d.a.c.j0.computeStringSize(2, signalName_);
    }
    if (errorCode_ != 0L) {
      size += d.a.c.m
        .Z(3, errorCode_);
    }
    if (!getErrorDescriptionBytes().isEmpty()) {
      size += d.a.c.j0.computeStringSize(4, errorDescription_);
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
    if (!(obj instanceof SignalInfo)) {
      return super.equals(obj);
    }
    SignalInfo other = (SignalInfo) obj;

    if (getSignalNumber()
        != other.getSignalNumber()) return false;
    // Strings are compared in their decoded form, so a field held as a String and one held as
    // bytes still compare equal.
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
    // 0 doubles as "not computed", so a hash that really is 0 is recomputed on every call. This
    // uses the same fields as equals, which keeps equal messages hashing equal.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + SIGNAL_NUMBER_FIELD_NUMBER;
    hash = (53 * hash) + getSignalNumber();
    hash = (37 * hash) + SIGNAL_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getSignalName().hashCode();
    hash = (37 * hash) + ERROR_CODE_FIELD_NUMBER;
    hash = (53 * hash) + l0.h(
        getErrorCode());
    hash = (37 * hash) + ERROR_DESCRIPTION_FIELD_NUMBER;
    hash = (53 * hash) + getErrorDescription().hashCode();
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static SignalInfo parseFrom(
      d.a.c.j data)
      throws d.a.c.m0 {
    return PARSER.parseFrom(data);
  }
  public static SignalInfo parseFrom(
      d.a.c.j data,
      d.a.c.x extensionRegistry)
      throws d.a.c.m0 {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SignalInfo parseFrom(byte[] data)
      throws d.a.c.m0 {
    return PARSER.parseFrom(data);
  }
  public static SignalInfo parseFrom(
      byte[] data,
      d.a.c.x extensionRegistry)
      throws d.a.c.m0 {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SignalInfo parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return d.a.c.j0
        .parseWithIOException(PARSER, input);
  }
  public static SignalInfo parseFrom(
      java.io.InputStream input,
      d.a.c.x extensionRegistry)
      throws java.io.IOException {
    return d.a.c.j0
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a length prefix first and then exactly that many bytes, so several messages can share
   * one stream.
   */
  public static SignalInfo parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return d.a.c.j0
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static SignalInfo parseDelimitedFrom(
      java.io.InputStream input,
      d.a.c.x extensionRegistry)
      throws java.io.IOException {
    return d.a.c.j0
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static SignalInfo parseFrom(
      d.a.c.k input)
      throws java.io.IOException {
    return d.a.c.j0
        .parseWithIOException(PARSER, input);
  }
  public static SignalInfo parseFrom(
      d.a.c.k input,
      d.a.c.x extensionRegistry)
      throws java.io.IOException {
    return d.a.c.j0
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static SignalInfo parseFrom(ByteBuffer data)
      throws d.a.c.m0 {
    return PARSER.parseFrom(data);
  }
  public static SignalInfo parseFrom(
      ByteBuffer data,
      d.a.c.x extensionRegistry)
      throws d.a.c.m0 {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(SignalInfo prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has only default fields, so merging it would change nothing and a fresh
    // builder is enough.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  public Builder newBuilderForType(
      d.a.c.j0.c_2 parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  public static final class Builder extends
      d.a.c.j0.b_2<
        Builder> implements
      SignalInfoOrBuilder {
    public static final d.a.c.q.b_2
        getDescriptor() {
      return TombstoneOuterClass.signalDescriptor;
    }

    @Override
    public d.a.c.j0.f_2
        internalGetFieldAccessorTable() {
      return TombstoneOuterClass.signalAccessorTable
          .d(
              SignalInfo.class, SignalInfo.Builder.class);
    }

    // Construct using SignalInfo.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        d.a.c.j0.c_2 parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    public final void maybeForceBuilderInitialization() {
      if (d.a.c.j0.alwaysUseFieldBuilders) {
      }
    }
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
    public d.a.c.q.b_2
        getDescriptorForType() {
      return TombstoneOuterClass.signalDescriptor;
    }

    @Override
    public SignalInfo getDefaultInstanceForType() {
      return SignalInfo.getDefaultInstance();
    }

    @Override
    public SignalInfo build() {
      SignalInfo result = buildPartial();
      // Never throws here, because isInitialized is always true for this type.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public SignalInfo buildPartial() {
      // Field values are handed over as they are. Builder state stays usable afterwards, so later
      // setters do not alter this result.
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
        d.a.c.q.g_2 field,
        java.lang.Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        d.a.c.q.g_2 field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        d.a.c.q.l oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        d.a.c.q.g_2 field,
        int index, java.lang.Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        d.a.c.q.g_2 field,
        java.lang.Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(d.a.c.d1 other) {
      if (other instanceof SignalInfo) {
        return mergeFrom((SignalInfo)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(SignalInfo other) {
      // Only non-default values overwrite, so merging can never reset a field back to 0 or empty.
      // Merging the default instance is a no-op and returns early.
      if (other == SignalInfo.getDefaultInstance()) return this;
      if (other.getSignalNumber() != 0) {
        setSignalNumber(other.getSignalNumber());
      }
      if (!other.getSignalName().isEmpty()) {
        // Copies the stored form as it is, whether String or bytes, rather than the decoded
        // string.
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
        d.a.c.k input,
        d.a.c.x extensionRegistry)
        throws java.io.IOException {
      // On a parse failure, the finally block merges any message recovered before the exception
      // propagates, so fields read before the error stay in this builder.
      SignalInfo parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (d.a.c.m0 e) {
        parsedMessage = (SignalInfo) e.a();
        throw e.n();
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
        d.a.c.j bs =
            (d.a.c.j) ref;
        java.lang.String s = bs.O();
        signalName_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    public d.a.c.j
        getSignalNameBytes() {
      java.lang.Object ref = signalName_;
      if (ref instanceof String) {
        d.a.c.j b = 
            d.a.c.j.r(
                (java.lang.String) ref);
        signalName_ = b;
        return b;
      } else {
        return (d.a.c.j) ref;
      }
    }
    public Builder setSignalName(
        java.lang.String value) {
      // Null is rejected. An empty string is allowed and acts like clearing the field, since empty
      // strings are not serialised.
      if (value == null) {
    throw new NullPointerException();
  }
  
      signalName_ = value;
      onChanged();
      return this;
    }
    public Builder clearSignalName() {
      
      // Resets to the default instance's value, which is the empty string set in the no-arg
      // constructor.
      signalName_ = getDefaultInstance().getSignalName();
      onChanged();
      return this;
    }
    public Builder setSignalNameBytes(
        d.a.c.j value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // The byte form is checked before it is stored, so the String getter can later decode it.
  checkByteStringIsUtf8(value);
      
      signalName_ = value;
      onChanged();
      return this;
    }

    public long errorCode_ ;
    public long getErrorCode() {
      return errorCode_;
    }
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
        d.a.c.j bs =
            (d.a.c.j) ref;
        java.lang.String s = bs.O();
        errorDescription_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    public d.a.c.j
        getErrorDescriptionBytes() {
      java.lang.Object ref = errorDescription_;
      if (ref instanceof String) {
        d.a.c.j b = 
            d.a.c.j.r(
                (java.lang.String) ref);
        errorDescription_ = b;
        return b;
      } else {
        return (d.a.c.j) ref;
      }
    }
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
    public Builder setErrorDescriptionBytes(
        d.a.c.j value) {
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
        final d.a.c.o2 unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final d.a.c.o2 unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  public static final SignalInfo DEFAULT_INSTANCE;
  static {
    // Created in the static initialiser with all fields at their defaults. newBuilder, toBuilder
    // and mergeFrom compare against this exact instance by identity.
    DEFAULT_INSTANCE = new SignalInfo();
  }

  public static SignalInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final d.a.c.u1<SignalInfo>
      PARSER = new d.a.c.c_2<SignalInfo>() {
    @Override
    public SignalInfo parsePartialFrom(
        d.a.c.k input,
        d.a.c.x extensionRegistry)
        throws d.a.c.m0 {
      // Every parseFrom overload ends up here, in the parsing constructor.
      return new SignalInfo(input, extensionRegistry);
    }
  };

  public static d.a.c.u1<SignalInfo> parser() {
    return PARSER;
  }

  @Override
  public d.a.c.u1<SignalInfo> getParserForType() {
    return PARSER;
  }

  @Override
  public SignalInfo getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
