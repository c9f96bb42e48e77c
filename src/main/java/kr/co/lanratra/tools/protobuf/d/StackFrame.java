/*
 * Holds a message with address, pc, sp, function name, offset, library name and an optional file
 * hash, as an immutable message with a mutable Builder. Bytes come in through the static parseFrom
 * methods, which go through PARSER to the private stream constructor that fills fields tag by tag.
 * Bytes go out through writeTo, whose per-field tests match those in getSerializedSize. Builder
 * holds the same fields: buildPartial copies them into a new message, and mergeFrom copies in only
 * non-default values. Both classes keep string fields as either String or ByteString and convert
 * them lazily on access, and the message caches its size and hash after the first computation.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;

import com.google.protobuf.GeneratedMessageV3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Instances are filled by the parsing constructor or by Builder.buildPartial, then read through
 * the StackFrameOrBuilder getters, which Builder also implements.
 */
public final class StackFrame extends GeneratedMessageV3
    implements
    StackFrameOrBuilder {
  public static final long serialVersionUID = 0L;
  // Use StackFrame.newBuilder() to construct.
  private StackFrame(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets the three string fields to empty strings so the getters never see null. Numeric fields
   * start at Java's zero. Builder's clearFunctionName, clearLibraryName and clearFileHash copy
   * these empty values back from DEFAULT_INSTANCE.
   */
  public StackFrame() {
    functionName_ = "";
    libraryName_ = "";
    fileHash_ = "";
  }

  /**
   * Returns a fresh empty message on each call, with empty strings and zero numbers.
   */
  @Override
  public Object newInstance(
      GeneratedMessageV3.UnusedPrivateParameter unused) {
    return new StackFrame();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  // Reads fields by wire tag until the end of input or an unhandled tag.
  private StackFrame(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Runs the public constructor first, so any field missing from the input keeps its
    // empty-string or zero default.
    this();
    // The registry must be non-null; this check fires before any byte is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Collects fields whose tags are not listed below, so writeTo can emit them again and equals
    // can compare them.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is the field number times 8 plus the wire type. So 8 is field 1 as a varint, 34 is
        // field 4 length-delimited (4*8+2) and 66 is field 8 length-delimited. readTag returns 0
        // at the end of input, which ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 8: {

            // An unsigned 64-bit value is kept in a signed long, so values above Long.MAX_VALUE
            // read back as negative.
            address_ = input.readUInt64();
            break;
          }
          case 16: {

            pc_ = input.readUInt64();
            break;
          }
          case 24: {

            sp_ = input.readUInt64();
            break;
          }
          case 34: {
            // readStringRequireUtf8 fails the parse with InvalidProtocolBufferException if the
            // bytes are not valid UTF-8.
            String s = input.readStringRequireUtf8();

            functionName_ = s;
            break;
          }
          case 40: {

            // A uint32 is kept in a Java int, so values of 2^31 and above read back as negative.
            offset_ = input.readUInt32();
            break;
          }
          case 50: {
            String s = input.readStringRequireUtf8();

            libraryName_ = s;
            break;
          }
          case 66: {
            String s = input.readStringRequireUtf8();
            // Only the file hash records presence. An empty string read here still sets bit 0,
            // whereas an empty function or library name counts as unset.
            bitField0_ |= 0x00000001;
            fileHash_ = s;
            break;
          }
          // Any tag not listed above goes to parseUnknownField. A false return stops the loop,
          // just as tag 0 does.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching the partly filled message lets callers such as Builder.mergeFrom keep the fields
      // read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O errors are wrapped, so the constructor throws only
      // InvalidProtocolBufferException, still carrying the partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so an unfinished message attached to an exception also
      // holds the unknown fields collected so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  /**
   * Schema descriptor, held as a field on TombstoneOuterClass; Builder.getDescriptor returns the
   * same one and hashCode mixes it in.
   */
  public static final Descriptors.Descriptor
      getDescriptor() {
    return TombstoneOuterClass.stackFrameDescriptor;
  }

  /**
   * Lets reflective access such as Builder.setField map descriptor fields onto this class and
   * Builder; the accessors are set up on first use.
   */
  @Override
  public GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return TombstoneOuterClass.stackFrameAccessorTable
        .ensureFieldAccessorsInitialized(
            StackFrame.class, Builder.class);
  }

  // Bit 0 is set when the file hash is present.
  public int bitField0_;
  /**
   * These field numbers match the tags in the parsing loop and the numbers passed to writeTo, and
   * hashCode mixes them in.
   */
  public static final int ADDRESS_FIELD_NUMBER = 1;
  /**
   * Field 1 as an unsigned 64-bit value; zero counts as unset and is not written.
   */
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
   * Holds either a String or a ByteString. Each getter swaps in the form it converted to, so repeated
   * calls of the same kind skip the conversion.
   */
  public volatile Object functionName_;
  @Override
  public String getFunctionName() {
    Object ref = functionName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      functionName_ = s;
      return s;
    }
  }
  @Override
  public ByteString
      getFunctionNameBytes() {
    Object ref = functionName_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      functionName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int OFFSET_FIELD_NUMBER = 5;
  public int offset_;
  @Override
  public int getOffset() {
    return offset_;
  }

  public static final int LIBRARY_NAME_FIELD_NUMBER = 6;
  /**
   * Uses the same String or ByteString caching as functionName_.
   */
  public volatile Object libraryName_;
  @Override
  public String getLibraryName() {
    Object ref = libraryName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      libraryName_ = s;
      return s;
    }
  }
  @Override
  public ByteString
      getLibraryNameBytes() {
    Object ref = libraryName_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      libraryName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int FILE_HASH_FIELD_NUMBER = 8;
  /**
   * Defaults to empty. Whether it was set is tracked by bit 0 of bitField0_, not by whether it is
   * empty.
   */
  public volatile Object fileHash_;
  @Override
  public boolean hasFileHash() {
    // True after the hash was parsed or set, even when set to an empty string.
    return ((bitField0_ & 0x00000001) != 0);
  }
  @Override
  public String getFileHash() {
    Object ref = fileHash_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      fileHash_ = s;
      return s;
    }
  }
  @Override
  public ByteString
      getFileHashBytes() {
    Object ref = fileHash_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      fileHash_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Cache for isInitialized: -1 means not checked yet, 1 means initialized and 0 means not.
   */
  public byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field is required, so the first call stores 1 and returns true.
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in ascending field number. Each test here must match getSerializedSize, or the
   * precomputed length will disagree with the bytes written.
   */
  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    // Zero numbers and empty strings are skipped, so a default field costs no bytes and reads back
    // as its default.
    if (address_ != 0L) {
      output.writeUInt64(1, address_);
    }
    if (pc_ != 0L) {
      output.writeUInt64(2, pc_);
    }
    if (sp_ != 0L) {
      output.writeUInt64(3, sp_);
    }
    // getFunctionNameBytes also swaps functionName_ to its ByteString form, so writeString can
    // then write those bytes without encoding again.
    if (!getFunctionNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 4, functionName_);
    }
    if (offset_ != 0) {
      output.writeUInt32(5, offset_);
    }
    if (!getLibraryNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 6, libraryName_);
    }
    // Unlike fields 4 and 6, the hash is written whenever bit 0 is set, even if it is empty. For
    // example, setFileHash("") yields tag 66 plus a zero length byte, two bytes in all.
    if (((bitField0_ & 0x00000001) != 0)) {
      GeneratedMessageV3.writeString(output, 8, fileHash_);
    }
    // Unknown fields kept from parsing are written after the known ones.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // A memoizedSize of -1 means no cached value; otherwise later calls return the first result.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (address_ != 0L) {
      // Each entry counts the tag plus the value. For example, address 300 costs one tag byte and
      // two varint bytes, 3 in all.
      size += CodedOutputStream.computeUInt64Size(1, address_);
    }
    if (pc_ != 0L) {
      size += CodedOutputStream.computeUInt64Size(2, pc_);
    }
    if (sp_ != 0L) {
      size += CodedOutputStream.computeUInt64Size(3, sp_);
    }
    // Must use the same conditions as writeTo, and string sizes come from the cached bytes form.
    if (!getFunctionNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(4, functionName_);
    }
    if (offset_ != 0) {
      size += CodedOutputStream.computeUInt32Size(5, offset_);
    }
    if (!getLibraryNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(6, libraryName_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      size += GeneratedMessageV3.computeStringSize(8, fileHash_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Compares field by field through the getters, so a String and a ByteString holding the same
   * text compare equal.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof StackFrame)) {
      // For an object of another type, falls back to the base-class comparison.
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
    // Presence must match on both sides, and the hash values are compared only when both messages
    // have one.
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
    // A cached value of 0 means not computed, so a hash that works out to 0 is recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field adds its number times 37 and its value times 53, so the same value in different
    // fields hashes differently. The file hash enters only when present, which matches equals.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ADDRESS_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getAddress());
    hash = (37 * hash) + PC_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getPc());
    hash = (37 * hash) + SP_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getSp());
    hash = (37 * hash) + FUNCTION_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getFunctionName().hashCode();
    hash = (37 * hash) + OFFSET_FIELD_NUMBER;
    hash = (53 * hash) + getOffset();
    hash = (37 * hash) + LIBRARY_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getLibraryName().hashCode();
    if (hasFileHash()) {
      hash = (37 * hash) + FILE_HASH_FIELD_NUMBER;
      hash = (53 * hash) + getFileHash().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload goes through PARSER, which runs the private stream constructor and its
   * tag loop.
   */
  public static StackFrame parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StackFrame parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StackFrame parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StackFrame parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StackFrame parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StackFrame parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The InputStream overloads report stream errors as IOException rather than wrapping them.
   */
  public static StackFrame parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static StackFrame parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then that many bytes, so several messages can follow one
   * another in one stream.
   */
  public static StackFrame parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static StackFrame parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static StackFrame parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static StackFrame parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from the default instance, which toBuilder turns into an empty Builder without merging.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies the prototype's non-default fields into a new Builder through mergeFrom(StackFrame).
   */
  public static Builder newBuilder(StackFrame prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Merging from DEFAULT_INSTANCE would copy nothing, so a plain new Builder is returned for it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Used when this message sits inside another builder; onChanged reports edits to that parent.
   */
  @Override
  public Builder newBuilderForType(
      GeneratedMessageV3.BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Mutable counterpart with the same fields. Setters return this for chaining, and build or
   * buildPartial copy the current values into a new StackFrame.
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder
      implements
      StackFrameOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return TombstoneOuterClass.stackFrameDescriptor;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return TombstoneOuterClass.stackFrameAccessorTable
          .ensureFieldAccessorsInitialized(
              StackFrame.class, Builder.class);
    }

    // Construct using kr.co.lanratra.tools.protobuf.d.StackFrame.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    public final void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    /**
     * Resets every field to its default and drops the file hash presence bit; super.clear also
     * clears unknown fields.
     */
    @Override
    public Builder clear() {
      super.clear();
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
    public Descriptors.Descriptor
        getDescriptorForType() {
      return TombstoneOuterClass.stackFrameDescriptor;
    }

    @Override
    public StackFrame getDefaultInstanceForType() {
      return StackFrame.getDefaultInstance();
    }

    /**
     * A fresh message's isInitialized returns true, so this check does not throw for this type.
     */
    @Override
    public StackFrame build() {
      StackFrame result = buildPartial();
      if (!result.isInitialized()) {
        throw AbstractMessage.Builder.newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public StackFrame buildPartial() {
      // The private constructor takes base-class state, such as unknown fields, from this builder.
      StackFrame result = new StackFrame(this);
      // Only bit 0 exists, so it is the only bit carried across. Each string field is copied in
      // whatever form it is held, String or ByteString.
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
      // fileHash_ is copied even when bit 0 is clear; the result's hasFileHash then decides
      // whether the value is written, hashed or compared.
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
        Descriptors.FieldDescriptor field,
        Object value) {
      return (Builder) super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return (Builder) super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return (Builder) super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return (Builder) super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return (Builder) super.addRepeatedField(field, value);
    }
    /**
     * Sends a StackFrame to the typed merge below; any other message type goes through the
     * reflective base merge.
     */
    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof StackFrame) {
        return mergeFrom((StackFrame)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Copies only non-default values. For example, if other has address 0 and this builder has 5,
     * the result keeps 5, so a merge never resets a field to zero or empty. The file hash differs:
     * it is copied whenever other has it, even when it is empty.
     */
    public Builder mergeFrom(StackFrame other) {
      // Merging the default instance changes nothing, so the method returns early.
      if (other == StackFrame.getDefaultInstance()) return this;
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
        // Copies the raw field, String or ByteString, instead of the getter's result; the
        // getFunctionName call above has already cached the String form in other.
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
      if (other.hasFileHash()) {
        bitField0_ |= 0x00000001;
        fileHash_ = other.fileHash_;
        onChanged();
      }
      // Combines the unknown fields of both sides rather than replacing this builder's set.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Parses a whole message, then merges it. On failure the finally block still merges the
     * partial message, so fields read before the error stay in this builder while the exception
     * propagates.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      StackFrame parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (StackFrame) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying IOException if there is one, and otherwise
        // this exception.
        throw e.unwrapIOException();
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
    /**
     * Accepts any long, so unsigned values above Long.MAX_VALUE are passed as negatives. A value
     * of 0 is left out when written.
     */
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
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        functionName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    public ByteString
        getFunctionNameBytes() {
      Object ref = functionName_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        functionName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Rejects null straight away, so the field always holds a String or ByteString for writeTo.
     */
    public Builder setFunctionName(
        String value) {
      if (value == null) { throw new NullPointerException(); }

      functionName_ = value;
      onChanged();
      return this;
    }
    public Builder clearFunctionName() {

      // Restores the empty default taken from the default instance.
      functionName_ = getDefaultInstance().getFunctionName();
      onChanged();
      return this;
    }
    public Builder setFunctionNameBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Rejects bytes that are not valid UTF-8, the same rule the parser applies through
      // readStringRequireUtf8.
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
    /**
     * Written as a uint32, so a negative int goes out as its unsigned 32-bit value.
     */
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
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        libraryName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    public ByteString
        getLibraryNameBytes() {
      Object ref = libraryName_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        libraryName_ = b;
        return b;
      } else {
        return (ByteString) ref;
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
        ByteString value) {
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
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        fileHash_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    public ByteString
        getFileHashBytes() {
      Object ref = fileHash_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        fileHash_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Setting the hash, even to an empty string, marks it present; only clearFileHash removes
     * presence.
     */
    public Builder setFileHash(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      bitField0_ |= 0x00000001;
      fileHash_ = value;
      onChanged();
      return this;
    }
    /**
     * Clears bit 0 before restoring the empty default, so hasFileHash returns false afterwards.
     */
    public Builder clearFileHash() {
      bitField0_ = (bitField0_ & ~0x00000001);
      fileHash_ = getDefaultInstance().getFileHash();
      onChanged();
      return this;
    }
    public Builder setFileHashBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);

      bitField0_ |= 0x00000001;
      fileHash_ = value;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return (Builder) super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return (Builder) super.mergeUnknownFields(unknownFields);
    }

  }

  /**
   * Shared empty message assigned in the static block; getDefaultInstance, toBuilder and mergeFrom
   * compare against it by identity.
   */
  public static final StackFrame DEFAULT_INSTANCE;
  public static StackFrame getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Backs every parseFrom method and Builder.mergeFrom; parsePartialFrom runs the tag loop in the
   * private stream constructor.
   */
  public static final Parser<StackFrame>
      PARSER = new AbstractParser<StackFrame>() {
    @Override
    public StackFrame parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new StackFrame(input, extensionRegistry);
    }
  };

  public static Parser<StackFrame> parser() {
    return PARSER;
  }

  @Override
  public Parser<StackFrame> getParserForType() {
    return PARSER;
  }

  @Override
  public StackFrame getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  static {
    // Built with the public constructor, so every field holds its empty or zero default.
    DEFAULT_INSTANCE = new StackFrame();
  }

}
