package kr.co.lanratra.tools.protobuf.d;

import d.a.c.d1;
import d.a.c.j0;
import d.a.c.k;
import d.a.c.l0;
import d.a.c.m;
import d.a.c.m0;
import d.a.c.o2;
import d.a.c.q;
import d.a.c.u1;
import d.a.c.x;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Frame message with seven fields. Only the file hash records presence through bitField0_; every
 * other field counts as absent when it is zero or empty.
 */
public final class StackFrame extends j0
    implements
    StackFrameOrBuilder {
  public static final long serialVersionUID = 0L;
  // Use StackFrame.newBuilder() to construct.
  private StackFrame(j0.b_2<?> builder) {
    super(builder);
  }
  /**
   * Strings start as "" so the getters never see null. DEFAULT_INSTANCE is built with this
   * constructor.
   */
  public StackFrame() {
    functionName_ = "";
    libraryName_ = "";
    fileHash_ = "";
  }

  @Override
  public Object newInstance(
      j0.g_2 unused) {
    return new StackFrame();
  }

  @Override
  public final o2 getUnknownFields() {
    return this.unknownFields;
  }
  // Reads fields by wire tag until the end of input or an unhandled tag.
  private StackFrame(
      k input,
      x extensionRegistry)
      throws m0 {
    this();
    // A null registry is rejected before any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    o2.b_2 unknownFields =
        o2.g();
    try {
      boolean done = false;
      while (!done) {
        // Each tag is the field number shifted left by three, ORed with the wire type. For
        // example, 34 is 4 << 3 | 2, which is field 4 in length-delimited form. A tag of 0 means
        // the input has ended.
        int tag = input.K();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 8: {

            address_ = input.M();
            break;
          }
          case 16: {

            pc_ = input.M();
            break;
          }
          case 24: {

            sp_ = input.M();
            break;
          }
          case 34: {
            String s = input.J();

            functionName_ = s;
            break;
          }
          case 40: {

            offset_ = input.L();
            break;
          }
          case 50: {
            String s = input.J();

            libraryName_ = s;
            break;
          }
          // Tag 66 is field 8, and this is the only field that sets a presence bit. As a result, a
          // file hash read from the wire counts as present even when it is empty.
          case 66: {
            String s = input.J();
            bitField0_ |= 0x00000001;
            fileHash_ = s;
            break;
          }
          // Tags not listed here, including field 7, are kept in unknownFields so they are written
          // back out. If parseUnknownField returns false, parsing stops.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (m0 e) {
      // The exception carries this partly filled frame. The builder's mergeFrom gets it back with
      // a().
      throw e.k(this);
    } catch (IOException e) {
      throw new m0(
          e).k(this);
    } finally {
      // This runs on failure as well, so a partial frame still has its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final q.b_2
      getDescriptor() {
    return TombstoneOuterClass.stackFrameDescriptor;
  }

  @Override
  public j0.f_2
      internalGetFieldAccessorTable() {
    return TombstoneOuterClass.stackFrameAccessorTable
        .d(
            StackFrame.class, Builder.class);
  }

  // Bit 0 is set when the file hash is present.
  public int bitField0_;
  public static final int ADDRESS_FIELD_NUMBER = 1;
  public long address_;
  @Override
  public long getAddress() {
    return address_;
  }

  public static final int PC_FIELD_NUMBER = 2;
  public long pc_;
  @Override
  public long getPc() {
    return pc_;
  }

  public static final int SP_FIELD_NUMBER = 3;
  public long sp_;
  @Override
  public long getSp() {
    return sp_;
  }

  public static final int FUNCTION_NAME_FIELD_NUMBER = 4;
  /**
   * Holds either a String or a d.a.c.j. Each getter swaps in the form it converted to, so repeated
   * calls of the same kind skip the conversion.
   */
  public volatile Object functionName_;
  @Override
  public String getFunctionName() {
    Object ref = functionName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      d.a.c.j bs =
          (d.a.c.j) ref;
      String s = bs.O();
      functionName_ = s;
      return s;
    }
  }
  @Override
  public d.a.c.j
      getFunctionNameBytes() {
    Object ref = functionName_;
    if (ref instanceof String) {
      d.a.c.j b =
          d.a.c.j.r(
              (String) ref);
      functionName_ = b;
      return b;
    } else {
      return (d.a.c.j) ref;
    }
  }

  public static final int OFFSET_FIELD_NUMBER = 5;
  public int offset_;
  @Override
  public int getOffset() {
    return offset_;
  }

  public static final int LIBRARY_NAME_FIELD_NUMBER = 6;
  public volatile Object libraryName_;
  @Override
  public String getLibraryName() {
    Object ref = libraryName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      d.a.c.j bs =
          (d.a.c.j) ref;
      String s = bs.O();
      libraryName_ = s;
      return s;
    }
  }
  @Override
  public d.a.c.j
      getLibraryNameBytes() {
    Object ref = libraryName_;
    if (ref instanceof String) {
      d.a.c.j b =
          d.a.c.j.r(
              (String) ref);
      libraryName_ = b;
      return b;
    } else {
      return (d.a.c.j) ref;
    }
  }

  public static final int FILE_HASH_FIELD_NUMBER = 8;
  public volatile Object fileHash_;
  @Override
  public boolean hasFileHash() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @Override
  public String getFileHash() {
    Object ref = fileHash_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      d.a.c.j bs =
          (d.a.c.j) ref;
      String s = bs.O();
      fileHash_ = s;
      return s;
    }
  }
  @Override
  public d.a.c.j
      getFileHashBytes() {
    Object ref = fileHash_;
    if (ref instanceof String) {
      d.a.c.j b =
          d.a.c.j.r(
              (String) ref);
      fileHash_ = b;
      return b;
    } else {
      return (d.a.c.j) ref;
    }
  }

  /**
   * -1 means not yet computed, 1 means true and 0 means false.
   */
  public byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // This message has no required fields, so the check always ends true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(m output)
      throws IOException {
    // Fields are written in field-number order, and zero or empty values are skipped. The
    // conditions here must match getSerializedSize, or the size will not match the bytes written.
    if (address_ != 0L) {
      output.b1(1, address_);
    }
    if (pc_ != 0L) {
      output.b1(2, pc_);
    }
    if (sp_ != 0L) {
      output.b1(3, sp_);
    }
    if (!getFunctionNameBytes().isEmpty()) {
      j0.writeString(output, 4, functionName_);
    }
    if (offset_ != 0) {
      output.Z0(5, offset_);
    }
    if (!getLibraryNameBytes().isEmpty()) {
      j0.writeString(output, 6, libraryName_);
    }
    // The hash is written whenever its bit is set, even when it is "".
    if (((bitField0_ & 0x00000001) != 0)) {
      j0.writeString(output, 8, fileHash_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize of -1 means the size has not been computed yet. The cached value is reused on
    // later calls.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (address_ != 0L) {
      size += m.Z(1, address_);
    }
    if (pc_ != 0L) {
      size += m.Z(2, pc_);
    }
    if (sp_ != 0L) {
      size += m.Z(3, sp_);
    }
    if (!getFunctionNameBytes().isEmpty()) {
      size += j0.computeStringSize(4, functionName_);
    }
    if (offset_ != 0) {
      size += m.X(5, offset_);
    }
    if (!getLibraryNameBytes().isEmpty()) {
      size += j0.computeStringSize(6, libraryName_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      size += j0.computeStringSize(8, fileHash_);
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
    // Objects of other types are handed to the superclass comparison.
    if (!(obj instanceof StackFrame)) {
      return super.equals(obj);
    }
    StackFrame other = (StackFrame) obj;

    if (getAddress()
        != other.getAddress()) return false;
    if (getPc()
        != other.getPc()) return false;
    if (getSp()
        != other.getSp()) return false;
    if (!getFunctionName()
        .equals(other.getFunctionName())) return false;
    if (getOffset()
        != other.getOffset()) return false;
    if (!getLibraryName()
        .equals(other.getLibraryName())) return false;
    // Presence is compared first, so a hash set to "" is not equal to an unset hash.
    if (hasFileHash() != other.hasFileHash()) return false;
    if (hasFileHash()) {
      if (!getFileHash()
          .equals(other.getFileHash())) return false;
    }
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means the hash has not been computed yet. A message whose hash really is 0 is recomputed
    // on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    // The field number is mixed in before each value, so the same value in different fields gives
    // different hashes.
    hash = (37 * hash) + ADDRESS_FIELD_NUMBER;
    hash = (53 * hash) + l0.h(
        getAddress());
    hash = (37 * hash) + PC_FIELD_NUMBER;
    hash = (53 * hash) + l0.h(
        getPc());
    hash = (37 * hash) + SP_FIELD_NUMBER;
    hash = (53 * hash) + l0.h(
        getSp());
    hash = (37 * hash) + FUNCTION_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getFunctionName().hashCode();
    hash = (37 * hash) + OFFSET_FIELD_NUMBER;
    hash = (53 * hash) + getOffset();
    hash = (37 * hash) + LIBRARY_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getLibraryName().hashCode();
    // The file hash is mixed in only when it is present, which matches equals.
    if (hasFileHash()) {
      hash = (37 * hash) + FILE_HASH_FIELD_NUMBER;
      hash = (53 * hash) + getFileHash().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static StackFrame parseFrom(
      ByteBuffer data)
      throws m0 {
    return PARSER.parseFrom(data);
  }
  public static StackFrame parseFrom(
      ByteBuffer data,
      x extensionRegistry)
      throws m0 {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StackFrame parseFrom(
      d.a.c.j data)
      throws m0 {
    return PARSER.parseFrom(data);
  }
  public static StackFrame parseFrom(
      d.a.c.j data,
      x extensionRegistry)
      throws m0 {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StackFrame parseFrom(byte[] data)
      throws m0 {
    return PARSER.parseFrom(data);
  }
  public static StackFrame parseFrom(
      byte[] data,
      x extensionRegistry)
      throws m0 {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StackFrame parseFrom(InputStream input)
      throws IOException {
    return j0
        .parseWithIOException(PARSER, input);
  }
  public static StackFrame parseFrom(
      InputStream input,
      x extensionRegistry)
      throws IOException {
    return j0
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static StackFrame parseDelimitedFrom(InputStream input)
      throws IOException {
    return j0
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static StackFrame parseDelimitedFrom(
      InputStream input,
      x extensionRegistry)
      throws IOException {
    return j0
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static StackFrame parseFrom(
      k input)
      throws IOException {
    return j0
        .parseWithIOException(PARSER, input);
  }
  public static StackFrame parseFrom(
      k input,
      x extensionRegistry)
      throws IOException {
    return j0
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(StackFrame prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to merge, so it gets a bare builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  public Builder newBuilderForType(
      j0.c_2 parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  public static final class Builder extends
      j0.b_2
      implements
      StackFrameOrBuilder {
    public static final q.b_2
        getDescriptor() {
      return TombstoneOuterClass.stackFrameDescriptor;
    }

    @Override
    public j0.f_2
        internalGetFieldAccessorTable() {
      return TombstoneOuterClass.stackFrameAccessorTable
          .d(
              StackFrame.class, Builder.class);
    }

    // Construct using kr.co.lanratra.tools.protobuf.d.StackFrame.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        j0.c_2 parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    public final void maybeForceBuilderInitialization() {
      if (j0
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      // Resets every field to its default and clears the file hash presence bit.
      address_ = 0L;

      pc_ = 0L;

      sp_ = 0L;

      functionName_ = "";

      offset_ = 0;

      libraryName_ = "";

      fileHash_ = "";
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    @Override
    public q.b_2
        getDescriptorForType() {
      return TombstoneOuterClass.stackFrameDescriptor;
    }

    @Override
    public StackFrame getDefaultInstanceForType() {
      return StackFrame.getDefaultInstance();
    }

    @Override
    public StackFrame build() {
      StackFrame result = buildPartial();
      if (!result.isInitialized()) {
        throw d.a.c.a.a_2.newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public StackFrame buildPartial() {
      StackFrame result = new StackFrame(this);
      // Only bit 0 exists, so it is the only bit carried across. Each string field is copied in
      // whatever form it is held, String or d.a.c.j.
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      result.address_ = address_;
      result.pc_ = pc_;
      result.sp_ = sp_;
      result.functionName_ = functionName_;
      result.offset_ = offset_;
      result.libraryName_ = libraryName_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        to_bitField0_ |= 0x00000001;
      }
      result.fileHash_ = fileHash_;
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    @Override
    public Builder clone() {
      return (Builder) super.clone();
    }
    @Override
    public Builder setField(
        q.g_2 field,
        Object value) {
      return (Builder) super.setField(field, value);
    }
    @Override
    public Builder clearField(
        q.g_2 field) {
      return (Builder) super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        q.l oneof) {
      return (Builder) super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        q.g_2 field,
        int index, Object value) {
      return (Builder) super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        q.g_2 field,
        Object value) {
      return (Builder) super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(d1 other) {
      if (other instanceof StackFrame) {
        return mergeFrom((StackFrame)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(StackFrame other) {
      // Merging the default instance changes nothing, so it returns early.
      if (other == StackFrame.getDefaultInstance()) return this;
      // Scalar and string fields overwrite this builder only when the other frame's value is
      // non-zero or non-empty. A merge therefore never resets a field to its default.
      if (other.getAddress() != 0L) {
        setAddress(other.getAddress());
      }
      if (other.getPc() != 0L) {
        setPc(other.getPc());
      }
      if (other.getSp() != 0L) {
        setSp(other.getSp());
      }
      if (!other.getFunctionName().isEmpty()) {
        functionName_ = other.functionName_;

        onChanged();
      }
      if (other.getOffset() != 0) {
        setOffset(other.getOffset());
      }
      if (!other.getLibraryName().isEmpty()) {
        libraryName_ = other.libraryName_;

        onChanged();
      }
      // The file hash is copied whenever the other frame marks it present, even if it is empty.
      if (other.hasFileHash()) {
        bitField0_ |= 0x00000001;
        fileHash_ = other.fileHash_;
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
        k input,
        x extensionRegistry)
        throws IOException {
      StackFrame parsedMessage = null;
      try {
        // If parsing fails, the partial frame is still merged in finally, and then the exception
        // is rethrown.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (m0 e) {
        parsedMessage = (StackFrame) e.a();
        throw e.n();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    // Bit 0 is set when the file hash is present.
    public int bitField0_;

    public long address_ ;
    @Override
    public long getAddress() {
      return address_;
    }
    public Builder setAddress(long value) {

      address_ = value;
      onChanged();
      return this;
    }
    public Builder clearAddress() {

      address_ = 0L;
      onChanged();
      return this;
    }

    public long pc_ ;
    @Override
    public long getPc() {
      return pc_;
    }
    public Builder setPc(long value) {

      pc_ = value;
      onChanged();
      return this;
    }
    public Builder clearPc() {

      pc_ = 0L;
      onChanged();
      return this;
    }

    public long sp_ ;
    @Override
    public long getSp() {
      return sp_;
    }
    public Builder setSp(long value) {

      sp_ = value;
      onChanged();
      return this;
    }
    public Builder clearSp() {

      sp_ = 0L;
      onChanged();
      return this;
    }

    public Object functionName_ = "";
    public String getFunctionName() {
      Object ref = functionName_;
      if (!(ref instanceof String)) {
        d.a.c.j bs =
            (d.a.c.j) ref;
        String s = bs.O();
        functionName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    public d.a.c.j
        getFunctionNameBytes() {
      Object ref = functionName_;
      if (ref instanceof String) {
        d.a.c.j b =
            d.a.c.j.r(
                (String) ref);
        functionName_ = b;
        return b;
      } else {
        return (d.a.c.j) ref;
      }
    }
    public Builder setFunctionName(
        String value) {
      // Null is rejected; use clearFunctionName to reset the field to "".
      if (value == null) { throw new NullPointerException(); }

      functionName_ = value;
      onChanged();
      return this;
    }
    public Builder clearFunctionName() {

      functionName_ = getDefaultInstance().getFunctionName();
      onChanged();
      return this;
    }
    public Builder setFunctionNameBytes(
        d.a.c.j value) {
      if (value == null) { throw new NullPointerException(); }
      // Bytes that are not valid UTF-8 are rejected before they are stored.
      checkByteStringIsUtf8(value);

      functionName_ = value;
      onChanged();
      return this;
    }

    public int offset_ ;
    @Override
    public int getOffset() {
      return offset_;
    }
    public Builder setOffset(int value) {

      offset_ = value;
      onChanged();
      return this;
    }
    public Builder clearOffset() {

      offset_ = 0;
      onChanged();
      return this;
    }

    public Object libraryName_ = "";
    public String getLibraryName() {
      Object ref = libraryName_;
      if (!(ref instanceof String)) {
        d.a.c.j bs =
            (d.a.c.j) ref;
        String s = bs.O();
        libraryName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    public d.a.c.j
        getLibraryNameBytes() {
      Object ref = libraryName_;
      if (ref instanceof String) {
        d.a.c.j b =
            d.a.c.j.r(
                (String) ref);
        libraryName_ = b;
        return b;
      } else {
        return (d.a.c.j) ref;
      }
    }
    public Builder setLibraryName(
        String value) {
      if (value == null) { throw new NullPointerException(); }

      libraryName_ = value;
      onChanged();
      return this;
    }
    public Builder clearLibraryName() {

      libraryName_ = getDefaultInstance().getLibraryName();
      onChanged();
      return this;
    }
    public Builder setLibraryNameBytes(
        d.a.c.j value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);

      libraryName_ = value;
      onChanged();
      return this;
    }

    public Object fileHash_ = "";
    public boolean hasFileHash() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    public String getFileHash() {
      Object ref = fileHash_;
      if (!(ref instanceof String)) {
        d.a.c.j bs =
            (d.a.c.j) ref;
        String s = bs.O();
        fileHash_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    public d.a.c.j
        getFileHashBytes() {
      Object ref = fileHash_;
      if (ref instanceof String) {
        d.a.c.j b =
            d.a.c.j.r(
                (String) ref);
        fileHash_ = b;
        return b;
      } else {
        return (d.a.c.j) ref;
      }
    }
    public Builder setFileHash(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      // Setting the hash to "" still marks it present, so it will be written.
      bitField0_ |= 0x00000001;
      fileHash_ = value;
      onChanged();
      return this;
    }
    public Builder clearFileHash() {
      // Clearing the bit also stops the hash from being written and leaves it out of equals and
      // hashCode.
      bitField0_ = (bitField0_ & ~0x00000001);
      fileHash_ = getDefaultInstance().getFileHash();
      onChanged();
      return this;
    }
    public Builder setFileHashBytes(
        d.a.c.j value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);

      bitField0_ |= 0x00000001;
      fileHash_ = value;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final o2 unknownFields) {
      return (Builder) super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final o2 unknownFields) {
      return (Builder) super.mergeUnknownFields(unknownFields);
    }

  }

  public static final StackFrame DEFAULT_INSTANCE;
  public static StackFrame getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final u1<StackFrame>
      PARSER = new d.a.c.c_2<StackFrame>() {
    @Override
    public StackFrame parsePartialFrom(
        k input,
        x extensionRegistry)
        throws m0 {
      return new StackFrame(input, extensionRegistry);
    }
  };

  public static u1<StackFrame> parser() {
    return PARSER;
  }

  @Override
  public u1<StackFrame> getParserForType() {
    return PARSER;
  }

  @Override
  public StackFrame getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  static {
    // The default instance is created once, when the class loads. newBuilder and toBuilder compare
    // against it.
    DEFAULT_INSTANCE = new StackFrame();
  }

}
