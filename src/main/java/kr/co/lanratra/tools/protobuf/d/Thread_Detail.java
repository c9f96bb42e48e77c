/*
 * Stores an unsigned 32-bit id, a UTF-8 name and two repeated nested message lists (RegisterInfo
 * and StackFrame) as an immutable protobuf message with a mutable Builder. Bytes come in through
 * the static parseFrom methods, which pass through PARSER to the private parsing constructor. A
 * message goes out through writeTo, whose byte count getSerializedSize computes and caches. A
 * Builder is made from DEFAULT_INSTANCE or from an existing message, edited, and then frozen by
 * build or buildPartial. In the Builder each repeated field lives either as a plain list guarded
 * by a bit in bitField0_ or inside a RepeatedFieldBuilderV3, and every accessor checks which form
 * is active.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;

import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.GeneratedMessageV3;

/**
 * After construction, field values are replaced only by the name getters' caching conversions and
 * by buildPartial filling a new instance. Size, hash and initialization results are memoized on
 * first use.
 */
public final class Thread_Detail     extends GeneratedMessageV3
    implements Thread_DetailOrBuilder {
  public static final long serialVersionUID = 0L;
  /**
   * Used by Builder.buildPartial. The fields keep their Java defaults (0 and null) until
   * buildPartial copies the builder's values in right after this call.
   */
  private Thread_Detail(
      GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets the proto3 defaults of zero, empty string and empty immutable lists. DEFAULT_INSTANCE,
   * newInstance and, through this(), the parsing constructor all use it, so fields absent from the
   * input read back as defaults.
   */
  public Thread_Detail() {
    tid_ = 0;
    threadName_ = "";
    registers_ = java.util.Collections.emptyList();
    stackTrace_ = java.util.Collections.emptyList();
  }

  /**
   * The protobuf runtime calls this when it needs a fresh instance; it returns an empty message,
   * not a copy of this one.
   */
  @java.lang.Override
  public java.lang.Object newInstance(
      GeneratedMessageV3.UnusedPrivateParameter unused) {
    return new Thread_Detail();
  }

  /**
   * Tags this class does not recognise end up here after parsing; writeTo writes them back out and
   * equals and hashCode include them.
   */
  @java.lang.Override
  public final UnknownFieldSet
      getUnknownFields() {
    return this.unknownFields;
  }

  // Reads fields from the wire until the end tag or an unparsable tag.
  private Thread_Detail(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any bytes are read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records that registers_ was replaced by a fresh ArrayList during this parse, and bit
    // 0x2 does the same for stackTrace_. The finally block freezes only the lists whose bit is
    // set.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // Each tag is the field number shifted left by three bits, ORed with the wire type.
        // readTag returns 0 when the input is exhausted, which ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 8 is field 1 with varint wire type (1 << 3 | 0). If the field appears more than
          // once in the input, the last value wins.
          case 8: {

            // uint32 values above 2147483647 land in a Java int as negative numbers; for example,
            // 4294967295 reads back as -1.
            tid_ = input.readUInt32();
            break;
          }
          // Tag 18 is field 2 with length-delimited wire type (2 << 3 | 2).
          case 18: {
            // The read fails with InvalidProtocolBufferException when the bytes are not valid
            // UTF-8, so threadName_ only ever receives a String here.
            java.lang.String s = input.readStringRequireUtf8();

            threadName_ = s;
            break;
          }
          // Tag 26 is field 3, length-delimited. Each occurrence appends one RegisterInfo, so two
          // entries on the wire give a list of two in wire order.
          case 26: {
            // The first occurrence swaps the shared empty list for a private ArrayList, and later
            // occurrences reuse it.
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              registers_ = new java.util.ArrayList<kr.co.lanratra.tools.protobuf.d.RegisterInfo>();
              mutable_bitField0_ |= 0x00000001;
            }
            registers_.add(
                input.readMessage(kr.co.lanratra.tools.protobuf.d.RegisterInfo.parser(), extensionRegistry));
            break;
          }
          // Tag 34 is field 4, handled like registers but with bit 0x2 and StackFrame elements.
          case 34: {
            if (!((mutable_bitField0_ & 0x00000002) != 0)) {
              stackTrace_ = new java.util.ArrayList<kr.co.lanratra.tools.protobuf.d.StackFrame>();
              mutable_bitField0_ |= 0x00000002;
            }
            stackTrace_.add(
                input.readMessage(kr.co.lanratra.tools.protobuf.d.StackFrame.parser(), extensionRegistry));
            break;
          }
          // Any other tag goes to the unknown-field set so it survives a round trip. This includes
          // a known field number sent with an unexpected wire type, such as tag 10 for field 1.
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
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        registers_ = java.util.Collections.unmodifiableList(registers_);
      }
      if (((mutable_bitField0_ & 0x00000002) != 0)) {
        stackTrace_ = java.util.Collections.unmodifiableList(stackTrace_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  /**
   * Returns the schema descriptor held in TombstoneOuterClass, which the descriptor-based
   * reflection operations of the base class work from.
   */
  public static final Descriptors.Descriptor
      getDescriptor() {
    return kr.co.lanratra.tools.protobuf.d.TombstoneOuterClass.threadDescriptor;
  }

  /**
   * The accessor table is initialized for this class and its Builder the first time it is needed
   * and returned as-is afterwards.
   */
  @java.lang.Override
  public GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return kr.co.lanratra.tools.protobuf.d.TombstoneOuterClass.threadAccessorTable
        .ensureFieldAccessorsInitialized(
            kr.co.lanratra.tools.protobuf.d.Thread_Detail.class, kr.co.lanratra.tools.protobuf.d.Thread_Detail.Builder.class);
  }

  /**
   * The field numbers match the wire tags read by the parsing constructor and are mixed into
   * hashCode.
   */
  public static final int TID_FIELD_NUMBER = 1;
  public int tid_;

  public int getTid() {
    return tid_;
  }

  public static final int THREAD_NAME_FIELD_NUMBER = 2;
  /**
   * Holds either a String or a UTF-8 ByteString. The two getters below convert between the two
   * forms on demand and store the result back, so the held type can change after construction.
   */
  public volatile java.lang.Object threadName_;

  /**
   * A ByteString is decoded once and replaced by the String, so later calls return that String
   * without decoding again.
   */
  public java.lang.String getThreadName() {
    java.lang.Object ref = threadName_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      threadName_ = s;
      return s;
    }
  }

  /**
   * Works the reverse way from getThreadName: a String is encoded once and the ByteString is
   * stored back. writeTo and getSerializedSize call this to test for an empty name.
   */
  public ByteString
      getThreadNameBytes() {
    java.lang.Object ref = threadName_;
    if (ref instanceof java.lang.String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (java.lang.String) ref);
      threadName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int REGISTERS_FIELD_NUMBER = 3;
  /**
   * The getters below hand out this list directly, without copying.
   */
  public java.util.List<kr.co.lanratra.tools.protobuf.d.RegisterInfo> registers_;

  public java.util.List<kr.co.lanratra.tools.protobuf.d.RegisterInfo> getRegistersList() {
    return registers_;
  }

  public java.util.List<? extends kr.co.lanratra.tools.protobuf.d.RegisterInfoOrBuilder> 
      getRegistersOrBuilderList() {
    return registers_;
  }

  public int getRegistersCount() {
    return registers_.size();
  }

  /**
   * Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
   */
  public kr.co.lanratra.tools.protobuf.d.RegisterInfo getRegisters(int index) {
    return registers_.get(index);
  }

  public kr.co.lanratra.tools.protobuf.d.RegisterInfoOrBuilder getRegistersOrBuilder(
      int index) {
    return registers_.get(index);
  }

  public static final int STACK_TRACE_FIELD_NUMBER = 4;
  public java.util.List<kr.co.lanratra.tools.protobuf.d.StackFrame> stackTrace_;

  public java.util.List<kr.co.lanratra.tools.protobuf.d.StackFrame> getStackTraceList() {
    return stackTrace_;
  }

  public java.util.List<? extends kr.co.lanratra.tools.protobuf.d.StackFrameOrBuilder> 
      getStackTraceOrBuilderList() {
    return stackTrace_;
  }

  public int getStackTraceCount() {
    return stackTrace_.size();
  }

  public kr.co.lanratra.tools.protobuf.d.StackFrame getStackTrace(int i) {
    return stackTrace_.get(i);
  }

  public kr.co.lanratra.tools.protobuf.d.StackFrameOrBuilder getStackTraceOrBuilder(
      int i) {
    return stackTrace_.get(i);
  }

  /**
   * The value -1 means not yet checked, 1 means initialized and 0 means not initialized.
   */
  public byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // There are no required fields to check, so the first call records 1 and every call returns
    // true.
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in ascending field-number order, then the unknown fields. A zero tid and an
   * empty name are left out entirely, so a default message writes no bytes beyond its unknown
   * fields.
   */
  @java.lang.Override
  public void writeTo(CodedOutputStream output)
                      throws java.io.IOException {
    if (tid_ != 0) {
      output.writeUInt32(1, tid_);
    }
    // After this test threadName_ holds the ByteString form, which writeString accepts as readily
    // as a String.
    if (!getThreadNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, threadName_);
    }
    // Each element is written as its own tagged, length-prefixed entry, matching the parser's
    // one-element-per-occurrence reading.
    for (int i = 0; i < registers_.size(); i++) {
      output.writeMessage(3, registers_.get(i));
    }
    for (int i = 0; i < stackTrace_.size(); i++) {
      output.writeMessage(4, stackTrace_.get(i));
    }
    unknownFields.writeTo(output);
  }

  /**
   * Makes the same include-or-skip decisions as writeTo and caches the total in memoizedSize,
   * where -1 means not computed. For tid 5 and name "main", the tid costs 2 bytes (tag plus
   * one-byte varint) and the name 6 (tag, length, four bytes), 8 in all.
   */
  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (tid_ != 0) {
      size += CodedOutputStream
        .computeUInt32Size(1, tid_);
    }
    if (!getThreadNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, threadName_);
    }
    for (int i = 0; i < registers_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, registers_.get(i));
    }
    for (int i = 0; i < stackTrace_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(4, stackTrace_.get(i));
    }
    size += unknownFields.getSerializedSize();
    // Later calls return the cached total without walking the lists again.
    memoizedSize = size;
    return size;
  }

  /**
   * Two messages are equal when the tid, the decoded name, both lists element by element and the
   * unknown fields all match. Because names are compared as Strings, a name held as a String and
   * one held as a ByteString with the same text count as equal.
   */
  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    // Objects of any other type are handed to the base class comparison.
    if (!(obj instanceof kr.co.lanratra.tools.protobuf.d.Thread_Detail)) {
      return super.equals(obj);
    }
    kr.co.lanratra.tools.protobuf.d.Thread_Detail other = (kr.co.lanratra.tools.protobuf.d.Thread_Detail) obj;

    if (getTid()
        != other.getTid()) return false;
    if (!getThreadName()
        .equals(other.getThreadName())) return false;
    if (!getRegistersList()
        .equals(other.getRegistersList())) return false;
    if (!getStackTraceList()
        .equals(other.getStackTraceList())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  /**
   * A value of 0 marks the hash as not yet computed. Starting from 41 and the descriptor's hash,
   * each included field mixes in its field number with multiplier 37 and its value with multiplier
   * 53.
   */
  @java.lang.Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TID_FIELD_NUMBER;
    hash = (53 * hash) + getTid();
    hash = (37 * hash) + THREAD_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getThreadName().hashCode();
    // Empty lists contribute nothing, while tid and name are mixed in even at their default
    // values.
    if (getRegistersCount() > 0) {
      hash = (37 * hash) + REGISTERS_FIELD_NUMBER;
      hash = (53 * hash) + getRegistersList().hashCode();
    }
    if (getStackTraceCount() > 0) {
      hash = (37 * hash) + STACK_TRACE_FIELD_NUMBER;
      hash = (53 * hash) + getStackTraceList().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands its input to PARSER; the overloads with an ExtensionRegistryLite
   * pass that registry through to nested reads.
   */
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream-based overloads go through parseWithIOException, so a failure caused by an
   * underlying IOException reaches the caller as that IOException rather than wrapped.
   */
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then exactly that many bytes as one message, so several
   * messages can follow each other on one stream.
   */
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * newBuilder starts from the default instance, which toBuilder turns into an empty Builder
   * without any merge.
   */
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies the prototype into a fresh Builder through mergeFrom, so the prototype's default-valued
   * fields leave the Builder's defaults untouched.
   */
  public static Builder newBuilder(kr.co.lanratra.tools.protobuf.d.Thread_Detail prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * The default instance has nothing to copy and gets a bare Builder; any other message is merged
   * into a new one.
   */
  @java.lang.Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * A Builder made with a parent notifies that parent through onChanged, which keeps a nested
   * builder inside an enclosing builder in step with it.
   */
  @java.lang.Override
  public Builder newBuilderForType(
      GeneratedMessageV3.BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  
  /**
   * The mutable counterpart of the message. tid_ and threadName_ are plain fields. Each repeated
   * field is held either in registers_ or stackTrace_, with ownership tracked in bitField0_, or,
   * once the matching field-builder getter runs, in a RepeatedFieldBuilderV3 while the list field
   * is set to null.
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      kr.co.lanratra.tools.protobuf.d.Thread_DetailOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return kr.co.lanratra.tools.protobuf.d.TombstoneOuterClass.threadDescriptor;
    }

    @java.lang.Override
    public GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return kr.co.lanratra.tools.protobuf.d.TombstoneOuterClass.threadAccessorTable
          .ensureFieldAccessorsInitialized(
              kr.co.lanratra.tools.protobuf.d.Thread_Detail.class, kr.co.lanratra.tools.protobuf.d.Thread_Detail.Builder.class);
    }

    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * When alwaysUseFieldBuilders is set, both repeated fields switch to field-builder form right
     * away; otherwise they stay plain lists until a nested builder is requested.
     */
    public final void maybeForceBuilderInitialization() {
      if (kr.co.lanratra.tools.protobuf.d.Thread_Detail.alwaysUseFieldBuilders) {
        getRegistersFieldBuilder();
        getStackTraceFieldBuilder();
      }
    }
    /**
     * Resets every field to its default but keeps whichever list form is active. Plain lists go
     * back to the shared empty list with their ownership bit cleared, and field builders are
     * emptied in place.
     */
    @java.lang.Override
    public Builder clear() {
      super.clear();
      tid_ = 0;

      threadName_ = "";

      if (registersBuilder_ == null) {
        registers_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        registersBuilder_.clear();
      }
      if (stackTraceBuilder_ == null) {
        stackTrace_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
      } else {
        stackTraceBuilder_.clear();
      }
      return this;
    }

    @java.lang.Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return kr.co.lanratra.tools.protobuf.d.TombstoneOuterClass.threadDescriptor;
    }

    @java.lang.Override
    public kr.co.lanratra.tools.protobuf.d.Thread_Detail getDefaultInstanceForType() {
      return kr.co.lanratra.tools.protobuf.d.Thread_Detail.getDefaultInstance();
    }

    /**
     * Fails with the uninitialized-message exception only if isInitialized is false, which does
     * not happen for this type because it has no required fields.
     */
    @java.lang.Override
    public kr.co.lanratra.tools.protobuf.d.Thread_Detail build() {
      kr.co.lanratra.tools.protobuf.d.Thread_Detail result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Copies the scalars across and hands each list over as it stands, or as its field builder
     * builds it.
     */
    @java.lang.Override
    public kr.co.lanratra.tools.protobuf.d.Thread_Detail buildPartial() {
      kr.co.lanratra.tools.protobuf.d.Thread_Detail result = new kr.co.lanratra.tools.protobuf.d.Thread_Detail(this);
      result.tid_ = tid_;
      result.threadName_ = threadName_;
      if (registersBuilder_ == null) {
        // Freezing the owned list and clearing its bit leaves the built message and this Builder
        // sharing one read-only list. The next edit in the Builder copies it first through
        // ensureRegistersIsMutable, so the built message does not see later changes.
        if (((bitField0_ & 0x00000001) != 0)) {
          registers_ = java.util.Collections.unmodifiableList(registers_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.registers_ = registers_;
      } else {
        result.registers_ = registersBuilder_.build();
      }
      if (stackTraceBuilder_ == null) {
        if (((bitField0_ & 0x00000002) != 0)) {
          stackTrace_ = java.util.Collections.unmodifiableList(stackTrace_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.stackTrace_ = stackTrace_;
      } else {
        result.stackTrace_ = stackTraceBuilder_.build();
      }
      onBuilt();
      return result;
    }

    @java.lang.Override
    public Builder clone() {
      return super.clone();
    }
    @java.lang.Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.setField(field, value);
    }
    @java.lang.Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @java.lang.Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @java.lang.Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, java.lang.Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @java.lang.Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.addRepeatedField(field, value);
    }
    /**
     * A message of this exact type takes the field-by-field path below; any other message goes
     * through the base class's descriptor-based merge.
     */
    @java.lang.Override
    public Builder mergeFrom(Message other) {
      if (other instanceof kr.co.lanratra.tools.protobuf.d.Thread_Detail) {
        return mergeFrom((kr.co.lanratra.tools.protobuf.d.Thread_Detail)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merges by proto3 rules: scalars are copied only when non-default in other, so a zero tid or
     * empty name does not overwrite a value already set, and list elements are appended after the
     * existing ones. For example, merging tid 0 and one register into a Builder with tid 7 and two
     * registers leaves tid 7 and three registers.
     */
    public Builder mergeFrom(kr.co.lanratra.tools.protobuf.d.Thread_Detail other) {
      // Merging the default instance changes nothing, so it returns before touching any state or
      // firing onChanged.
      if (other == kr.co.lanratra.tools.protobuf.d.Thread_Detail.getDefaultInstance()) return this;
      if (other.getTid() != 0) {
        setTid(other.getTid());
      }
      if (!other.getThreadName().isEmpty()) {
        // The raw field is copied, so it can arrive here as either a String or a ByteString.
        threadName_ = other.threadName_;
        onChanged();
      }
      if (registersBuilder_ == null) {
        if (!other.registers_.isEmpty()) {
          // When this Builder holds no registers, it adopts other's list without copying and
          // clears the ownership bit. A later edit then copies the list instead of changing
          // other's.
          if (registers_.isEmpty()) {
            registers_ = other.registers_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureRegistersIsMutable();
            registers_.addAll(other.registers_);
          }
          onChanged();
        }
      } else {
        // With a field builder active, an empty one is disposed of and replaced by other's list as
        // in the plain case, and it is recreated only when alwaysUseFieldBuilders requires it. A
        // non-empty one appends other's messages.
        if (!other.registers_.isEmpty()) {
          if (registersBuilder_.isEmpty()) {
            registersBuilder_.dispose();
            registersBuilder_ = null;
            registers_ = other.registers_;
            bitField0_ = (bitField0_ & ~0x00000001);
            registersBuilder_ = 
              kr.co.lanratra.tools.protobuf.d.Thread_Detail.alwaysUseFieldBuilders ?
                 getRegistersFieldBuilder() : null;
          } else {
            registersBuilder_.addAllMessages(other.registers_);
          }
        }
      }
      // Follows the same steps as for registers, using bit 0x2 and stackTraceBuilder_.
      if (stackTraceBuilder_ == null) {
        if (!other.stackTrace_.isEmpty()) {
          if (stackTrace_.isEmpty()) {
            stackTrace_ = other.stackTrace_;
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            ensureStackTraceIsMutable();
            stackTrace_.addAll(other.stackTrace_);
          }
          onChanged();
        }
      } else {
        if (!other.stackTrace_.isEmpty()) {
          if (stackTraceBuilder_.isEmpty()) {
            stackTraceBuilder_.dispose();
            stackTraceBuilder_ = null;
            stackTrace_ = other.stackTrace_;
            bitField0_ = (bitField0_ & ~0x00000002);
            stackTraceBuilder_ = 
              kr.co.lanratra.tools.protobuf.d.Thread_Detail.alwaysUseFieldBuilders ?
                 getStackTraceFieldBuilder() : null;
          } else {
            stackTraceBuilder_.addAllMessages(other.stackTrace_);
          }
        }
      }
      // Unknown fields from other are merged last, and onChanged fires even when only unknown
      // fields were merged.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    /**
     * Always true because the message has no required fields, so a Builder can be built in any
     * state.
     */
    @java.lang.Override
    public final boolean isInitialized() {
      return true;
    }

    // Whatever was parsed before a failure is still merged in.
    @java.lang.Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // If parsing fails with an error other than InvalidProtocolBufferException, parsedMessage stays null and nothing is
      // merged.
      kr.co.lanratra.tools.protobuf.d.Thread_Detail parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // unwrapIOException returns the underlying IOException when the parse failure was caused
        // by one, and otherwise the exception itself.
        parsedMessage = (kr.co.lanratra.tools.protobuf.d.Thread_Detail) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 set means registers_ is an ArrayList this Builder owns and may change in place; bit
     * 0x2 means the same for stackTrace_. A clear bit means the list may be shared and must be
     * copied before any change.
     */
    public int bitField0_;

    public int tid_ ;
    
    public int getTid() {
      return tid_;
    }
    
    /**
     * Any int is accepted; 0 is the default and is left out of the serialized form.
     */
    public Builder setTid(int value) {
      
      tid_ = value;
      onChanged();
      return this;
    }
    
    public Builder clearTid() {
      
      tid_ = 0;
      onChanged();
      return this;
    }

    /**
     * Like the message's field, this holds a String or a ByteString, and the two getters below
     * convert it on demand and store the result back.
     */
    public java.lang.Object threadName_ = "";
    
    public java.lang.String getThreadName() {
      java.lang.Object ref = threadName_;
      if (!(ref instanceof java.lang.String)) {
        ByteString bs =
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        threadName_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    
    public ByteString
        getThreadNameBytes() {
      java.lang.Object ref = threadName_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        threadName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    /**
     * Null is rejected with NullPointerException; any other String, including an empty one, is
     * stored as-is.
     */
    public Builder setThreadName(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      threadName_ = value;
      onChanged();
      return this;
    }
    
    /**
     * Restores the default instance's name, which is the empty string set by the no-argument
     * constructor.
     */
    public Builder clearThreadName() {
      
      threadName_ = getDefaultInstance().getThreadName();
      onChanged();
      return this;
    }
    
    /**
     * Null and bytes that are not valid UTF-8 are rejected before storing, the latter by
     * checkByteStringIsUtf8 throwing IllegalArgumentException.
     */
    public Builder setThreadNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      threadName_ = value;
      onChanged();
      return this;
    }

    /**
     * Starts as the shared immutable empty list and becomes null once getRegistersFieldBuilder
     * takes over the elements.
     */
    public java.util.List<kr.co.lanratra.tools.protobuf.d.RegisterInfo> registers_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write guard called before every in-place edit. The first call copies whatever list
     * is held, possibly one shared with a built or merged message, into a new ArrayList and sets
     * bit 0x1. Later calls do nothing until the bit is cleared again.
     */
    public final void ensureRegistersIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        registers_ = new java.util.ArrayList<kr.co.lanratra.tools.protobuf.d.RegisterInfo>(registers_);
        bitField0_ |= 0x00000001;
       }
    }

    /**
     * Stays null until a nested builder is requested or alwaysUseFieldBuilders is set; while it is
     * non-null it holds the elements and every accessor defers to it.
     */
    public RepeatedFieldBuilderV3<
        kr.co.lanratra.tools.protobuf.d.RegisterInfo, kr.co.lanratra.tools.protobuf.d.RegisterInfo.Builder, kr.co.lanratra.tools.protobuf.d.RegisterInfoOrBuilder> registersBuilder_;

    /**
     * Returns a read-only view of the plain list, or the field builder's message list when that
     * form is active.
     */
    public java.util.List<kr.co.lanratra.tools.protobuf.d.RegisterInfo> getRegistersList() {
      if (registersBuilder_ == null) {
        return java.util.Collections.unmodifiableList(registers_);
      } else {
        return registersBuilder_.getMessageList();
      }
    }
    public int getRegistersCount() {
      if (registersBuilder_ == null) {
        return registers_.size();
      } else {
        return registersBuilder_.getCount();
      }
    }
    public kr.co.lanratra.tools.protobuf.d.RegisterInfo getRegisters(int index) {
      if (registersBuilder_ == null) {
        return registers_.get(index);
      } else {
        return registersBuilder_.getMessage(index);
      }
    }
    /**
     * Replaces the element at index, which must already exist. In plain-list form a null value is
     * rejected before the list is copied.
     */
    public Builder setRegisters(
        int index, kr.co.lanratra.tools.protobuf.d.RegisterInfo value) {
      if (registersBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureRegistersIsMutable();
        registers_.set(index, value);
        onChanged();
      } else {
        registersBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * The given builder is built at call time, so later changes to that builder do not reach this
     * list.
     */
    public Builder setRegisters(
        int index, kr.co.lanratra.tools.protobuf.d.RegisterInfo.Builder builderForValue) {
      if (registersBuilder_ == null) {
        ensureRegistersIsMutable();
        registers_.set(index, builderForValue.build());
        onChanged();
      } else {
        registersBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addRegisters(kr.co.lanratra.tools.protobuf.d.RegisterInfo value) {
      if (registersBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureRegistersIsMutable();
        registers_.add(value);
        onChanged();
      } else {
        registersBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * Inserts at index and shifts later elements right; an index equal to the count appends.
     */
    public Builder addRegisters(
        int index, kr.co.lanratra.tools.protobuf.d.RegisterInfo value) {
      if (registersBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureRegistersIsMutable();
        registers_.add(index, value);
        onChanged();
      } else {
        registersBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addRegisters(
        kr.co.lanratra.tools.protobuf.d.RegisterInfo.Builder builderForValue) {
      if (registersBuilder_ == null) {
        ensureRegistersIsMutable();
        registers_.add(builderForValue.build());
        onChanged();
      } else {
        registersBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addRegisters(
        int index, kr.co.lanratra.tools.protobuf.d.RegisterInfo.Builder builderForValue) {
      if (registersBuilder_ == null) {
        ensureRegistersIsMutable();
        registers_.add(index, builderForValue.build());
        onChanged();
      } else {
        registersBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * Appends all values in iteration order, first making sure the plain list is owned.
     */
    public Builder addAllRegisters(
        java.lang.Iterable<? extends kr.co.lanratra.tools.protobuf.d.RegisterInfo> values) {
      if (registersBuilder_ == null) {
        ensureRegistersIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, registers_);
        onChanged();
      } else {
        registersBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * Drops all elements. In plain-list form it also clears bit 0x1, so the shared empty list is
     * not edited in place.
     */
    public Builder clearRegisters() {
      if (registersBuilder_ == null) {
        registers_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        registersBuilder_.clear();
      }
      return this;
    }
    /**
     * Removes the element at index and shifts later ones left, copying the list first if it is
     * shared.
     */
    public Builder removeRegisters(int index) {
      if (registersBuilder_ == null) {
        ensureRegistersIsMutable();
        registers_.remove(index);
        onChanged();
      } else {
        registersBuilder_.remove(index);
      }
      return this;
    }
    /**
     * Switches this field to field-builder form if needed and returns the nested builder at index;
     * edits made through it show up in this Builder's list.
     */
    public kr.co.lanratra.tools.protobuf.d.RegisterInfo.Builder getRegistersBuilder(
        int index) {
      return getRegistersFieldBuilder().getBuilder(index);
    }
    /**
     * Reads the element without switching forms, unlike getRegistersBuilder.
     */
    public kr.co.lanratra.tools.protobuf.d.RegisterInfoOrBuilder getRegistersOrBuilder(
        int index) {
      if (registersBuilder_ == null) {
        return registers_.get(index);  } else {
        return registersBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends kr.co.lanratra.tools.protobuf.d.RegisterInfoOrBuilder> 
         getRegistersOrBuilderList() {
      if (registersBuilder_ != null) {
        return registersBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(registers_);
      }
    }
    /**
     * Appends a new element started from RegisterInfo's default instance and returns its builder,
     * switching this field to field-builder form.
     */
    public kr.co.lanratra.tools.protobuf.d.RegisterInfo.Builder addRegistersBuilder() {
      return getRegistersFieldBuilder().addBuilder(
          kr.co.lanratra.tools.protobuf.d.RegisterInfo.getDefaultInstance());
    }
    public kr.co.lanratra.tools.protobuf.d.RegisterInfo.Builder addRegistersBuilder(
        int index) {
      return getRegistersFieldBuilder().addBuilder(
          index, kr.co.lanratra.tools.protobuf.d.RegisterInfo.getDefaultInstance());
    }
    public java.util.List<kr.co.lanratra.tools.protobuf.d.RegisterInfo.Builder> 
         getRegistersBuilderList() {
      return getRegistersFieldBuilder().getBuilderList();
    }
    /**
     * Creates the field builder once. It receives the current list, whether this Builder owns that
     * list, the parent to notify of changes and the current clean state. registers_ is then set to
     * null so the elements have a single holder.
     */
    public final RepeatedFieldBuilderV3<
        kr.co.lanratra.tools.protobuf.d.RegisterInfo, kr.co.lanratra.tools.protobuf.d.RegisterInfo.Builder, kr.co.lanratra.tools.protobuf.d.RegisterInfoOrBuilder> 
        getRegistersFieldBuilder() {
      if (registersBuilder_ == null) {
        registersBuilder_ = new RepeatedFieldBuilderV3<
            kr.co.lanratra.tools.protobuf.d.RegisterInfo, kr.co.lanratra.tools.protobuf.d.RegisterInfo.Builder, kr.co.lanratra.tools.protobuf.d.RegisterInfoOrBuilder>(
                registers_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        registers_ = null;
      }
      return registersBuilder_;
    }

    /**
     * Mirrors the registers handling, with bit 0x2, StackFrame elements and stackTraceBuilder_.
     */
    public java.util.List<kr.co.lanratra.tools.protobuf.d.StackFrame> stackTrace_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write guard for stackTrace_: it copies a possibly shared list into a new ArrayList
     * once and sets bit 0x2.
     */
    public final void ensureStackTraceIsMutable() {
      if (!((bitField0_ & 0x00000002) != 0)) {
        stackTrace_ = new java.util.ArrayList<kr.co.lanratra.tools.protobuf.d.StackFrame>(stackTrace_);
        bitField0_ |= 0x00000002;
       }
    }

    public RepeatedFieldBuilderV3<
        kr.co.lanratra.tools.protobuf.d.StackFrame, kr.co.lanratra.tools.protobuf.d.StackFrame.Builder, kr.co.lanratra.tools.protobuf.d.StackFrameOrBuilder> stackTraceBuilder_;

    public java.util.List<kr.co.lanratra.tools.protobuf.d.StackFrame> getStackTraceList() {
      if (stackTraceBuilder_ == null) {
        return java.util.Collections.unmodifiableList(stackTrace_);
      } else {
        return stackTraceBuilder_.getMessageList();
      }
    }
    public int getStackTraceCount() {
      if (stackTraceBuilder_ == null) {
        return stackTrace_.size();
      } else {
        return stackTraceBuilder_.getCount();
      }
    }
    public kr.co.lanratra.tools.protobuf.d.StackFrame getStackTrace(int index) {
      if (stackTraceBuilder_ == null) {
        return stackTrace_.get(index);
      } else {
        return stackTraceBuilder_.getMessage(index);
      }
    }
    public Builder setStackTrace(
        int index, kr.co.lanratra.tools.protobuf.d.StackFrame value) {
      if (stackTraceBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureStackTraceIsMutable();
        stackTrace_.set(index, value);
        onChanged();
      } else {
        stackTraceBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setStackTrace(
        int index, kr.co.lanratra.tools.protobuf.d.StackFrame.Builder builderForValue) {
      if (stackTraceBuilder_ == null) {
        ensureStackTraceIsMutable();
        stackTrace_.set(index, builderForValue.build());
        onChanged();
      } else {
        stackTraceBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addStackTrace(kr.co.lanratra.tools.protobuf.d.StackFrame value) {
      if (stackTraceBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureStackTraceIsMutable();
        stackTrace_.add(value);
        onChanged();
      } else {
        stackTraceBuilder_.addMessage(value);
      }
      return this;
    }
    public Builder addStackTrace(
        int index, kr.co.lanratra.tools.protobuf.d.StackFrame value) {
      if (stackTraceBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureStackTraceIsMutable();
        stackTrace_.add(index, value);
        onChanged();
      } else {
        stackTraceBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addStackTrace(
        kr.co.lanratra.tools.protobuf.d.StackFrame.Builder builderForValue) {
      if (stackTraceBuilder_ == null) {
        ensureStackTraceIsMutable();
        stackTrace_.add(builderForValue.build());
        onChanged();
      } else {
        stackTraceBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addStackTrace(
        int index, kr.co.lanratra.tools.protobuf.d.StackFrame.Builder builderForValue) {
      if (stackTraceBuilder_ == null) {
        ensureStackTraceIsMutable();
        stackTrace_.add(index, builderForValue.build());
        onChanged();
      } else {
        stackTraceBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addAllStackTrace(
        java.lang.Iterable<? extends kr.co.lanratra.tools.protobuf.d.StackFrame> values) {
      if (stackTraceBuilder_ == null) {
        ensureStackTraceIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, stackTrace_);
        onChanged();
      } else {
        stackTraceBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * In plain-list form it resets to the shared empty list and clears bit 0x2, so the next edit
     * copies before changing anything.
     */
    public Builder clearStackTrace() {
      if (stackTraceBuilder_ == null) {
        stackTrace_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        onChanged();
      } else {
        stackTraceBuilder_.clear();
      }
      return this;
    }
    public Builder removeStackTrace(int index) {
      if (stackTraceBuilder_ == null) {
        ensureStackTraceIsMutable();
        stackTrace_.remove(index);
        onChanged();
      } else {
        stackTraceBuilder_.remove(index);
      }
      return this;
    }
    /**
     * Forces field-builder form for stack frames and returns the nested builder at index.
     */
    public kr.co.lanratra.tools.protobuf.d.StackFrame.Builder getStackTraceBuilder(
        int index) {
      return getStackTraceFieldBuilder().getBuilder(index);
    }
    public kr.co.lanratra.tools.protobuf.d.StackFrameOrBuilder getStackTraceOrBuilder(
        int index) {
      if (stackTraceBuilder_ == null) {
        return stackTrace_.get(index);  } else {
        return stackTraceBuilder_.getMessageOrBuilder(index);
      }
    }
    public java.util.List<? extends kr.co.lanratra.tools.protobuf.d.StackFrameOrBuilder> 
         getStackTraceOrBuilderList() {
      if (stackTraceBuilder_ != null) {
        return stackTraceBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(stackTrace_);
      }
    }
    public kr.co.lanratra.tools.protobuf.d.StackFrame.Builder addStackTraceBuilder() {
      return getStackTraceFieldBuilder().addBuilder(
          kr.co.lanratra.tools.protobuf.d.StackFrame.getDefaultInstance());
    }
    public kr.co.lanratra.tools.protobuf.d.StackFrame.Builder addStackTraceBuilder(
        int index) {
      return getStackTraceFieldBuilder().addBuilder(
          index, kr.co.lanratra.tools.protobuf.d.StackFrame.getDefaultInstance());
    }
    public java.util.List<kr.co.lanratra.tools.protobuf.d.StackFrame.Builder> 
         getStackTraceBuilderList() {
      return getStackTraceFieldBuilder().getBuilderList();
    }
    /**
     * Creates the stack-frame field builder once from the current list and its ownership bit, then
     * sets stackTrace_ to null.
     */
    public final RepeatedFieldBuilderV3<
        kr.co.lanratra.tools.protobuf.d.StackFrame, kr.co.lanratra.tools.protobuf.d.StackFrame.Builder, kr.co.lanratra.tools.protobuf.d.StackFrameOrBuilder> 
        getStackTraceFieldBuilder() {
      if (stackTraceBuilder_ == null) {
        stackTraceBuilder_ = new RepeatedFieldBuilderV3<
            kr.co.lanratra.tools.protobuf.d.StackFrame, kr.co.lanratra.tools.protobuf.d.StackFrame.Builder, kr.co.lanratra.tools.protobuf.d.StackFrameOrBuilder>(
                stackTrace_,
                ((bitField0_ & 0x00000002) != 0),
                getParentForChildren(),
                isClean());
        stackTrace_ = null;
      }
      return stackTraceBuilder_;
    }
    /**
     * This override and mergeUnknownFields below only delegate to the base builder.
     */
    @java.lang.Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }
  }

  /**
   * Shared empty message built in the static block. newBuilder starts from this object and
   * toBuilder and mergeFrom compare against it by identity.
   */
  public static final kr.co.lanratra.tools.protobuf.d.Thread_Detail DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new kr.co.lanratra.tools.protobuf.d.Thread_Detail();
  }

  public static kr.co.lanratra.tools.protobuf.d.Thread_Detail getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * parsePartialFrom is the single path by which every parseFrom and parseDelimitedFrom call
   * builds a message through the parsing constructor. The base parser's non-partial methods also
   * check isInitialized, which always passes here.
   */
  public static final Parser<Thread_Detail>
      PARSER = new AbstractParser<Thread_Detail>() {
    @java.lang.Override
    public Thread_Detail parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new Thread_Detail(input, extensionRegistry);
    }
  };

  /**
   * Returns the same shared PARSER instance that getParserForType returns.
   */
  public static Parser<Thread_Detail> parser() {
    return PARSER;
  }

  @java.lang.Override
  public Parser<Thread_Detail> getParserForType() {
    return PARSER;
  }

  @java.lang.Override
  public kr.co.lanratra.tools.protobuf.d.Thread_Detail getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
