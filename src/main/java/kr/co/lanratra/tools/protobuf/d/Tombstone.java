/*
 * Holds one protocol buffer message made of int32 values, UTF-8 strings, an optional nested
 * SignalInfo and two repeated lists, ThreadInfo and MemoryMapping, and converts it to and from the
 * wire format. Bytes come in through the static parseFrom methods, which hand them to PARSER,
 * whose parsePartialFrom runs the tag-reading constructor; bytes go out through writeTo, with
 * getSerializedSize measuring the same fields under the same conditions. A message exposes only
 * getters, so values are set on the nested Builder, and buildPartial moves them into a fresh
 * instance through the static assign helpers. String fields hold either a String or a ByteString
 * and switch form lazily in whichever getter is called. Reflective access goes through the
 * descriptor and accessor table kept in TombstoneOuterClass.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;

import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.GeneratedMessageV3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tombstone extends GeneratedMessageV3
  implements TombstoneOrBuilder
{
  /**
   * Java serialization version marker. Serialization itself goes through the base class and never
   * reads this value directly.
   */
  public static final long serialVersionUID = 0L;
  /**
   * Each constant is a wire field number. A tag on the wire is (number << 3) | wire type, so
   * SEPARATE_FIELD_NUMBER 1 with varint type 0 gives tag 8, the case label in the parsing
   * constructor.
   */
  public static final int SEPARATE_FIELD_NUMBER = 1;
  public int separate_;
  /**
   * Each string field holds either a String or a ByteString. The getters replace the stored form with
   * the one they return, so even readers write to the field. volatile makes each swap visible to
   * other threads.
   */
  public volatile Object buildIdentifier_;
  public static final int BUILD_IDENTIFIER_FIELD_NUMBER = 2;
  public volatile Object revision_;
  public static final int REVISION_FIELD_NUMBER = 3;
  public volatile Object time_;
  public static final int TIME_FIELD_NUMBER = 4;
  public static final int PID_FIELD_NUMBER = 5;
  public int pid_;
  public static final int TID_FIELD_NUMBER = 6;
  public int tid_;
  public static final int PPID_FIELD_NUMBER = 7;
  public int ppid_;
  public volatile Object processName_;
  /**
   * No field here uses numbers 8, 11 to 13 or 15. Tags carrying those numbers fall to
   * parseUnknownField, are kept in unknownFields and are written back unchanged at the end of
   * writeTo.
   */
  public static final int PROCESS_NAME_FIELD_NUMBER = 9;
  /**
   * A null value means the field is absent. hasSignalInfo tests for null, and getSignalInfo
   * substitutes SignalInfo.getDefaultInstance(), so callers of the getter never receive null.
   */
  public SignalInfo signalInfo_;
  public static final int SIGNAL_INFO_FIELD_NUMBER = 10;
  public volatile Object abortMessage_;
  public static final int ABORT_MESSAGE_FIELD_NUMBER = 14;
  /**
   * In a built or parsed message this list is only read. The parser and buildPartial wrap it
   * unmodifiable, and the constructor starts it as the shared empty list, so writes to it are
   * rejected.
   */
  public List<ThreadInfo> threads_;
  public static final int THREADS_FIELD_NUMBER = 16;
  public List<MemoryMapping> memoryMappings_;
  public static final int MEMORY_MAPPING_FIELD_NUMBER = 17;
  /**
   * Cache for isInitialized. -1 means not yet computed, 1 means true and 0 means false; this class
   * only ever stores 1.
   */
  public byte memoizedIsInitialized = -1;
  /**
   * Instance holding every field at its default. The static block creates it. toBuilder compares
   * against it by identity, and Builder.mergeFrom skips it outright.
   */
  public static final Tombstone DEFAULT_INSTANCE;
  public static final Parser<Tombstone> PARSER;

  /**
   * Sets every string to "" and both lists to the shared empty list. The int fields keep Java's
   * zero default and signalInfo_ stays null, which are the same values writeTo leaves out.
   */
  public Tombstone() {
    this.buildIdentifier_ = "";

    this.revision_ = "";

    this.time_ = "";

    this.processName_ = "";

    this.abortMessage_ = "";

    this.threads_ = Collections.emptyList();
    this.memoryMappings_ = Collections.emptyList();
  }

  /**
   * The base constructor takes the builder's unknown fields. Every declared field is filled
   * afterwards by Builder.buildPartial through the assign helpers, so this constructor is only
   * meaningful when called from there.
   */
  private Tombstone(GeneratedMessageV3.Builder<?> builder)
  {
    super(builder);
  }
  /**
   * Reads one message from input field by field until the end tag. Fields that never appear keep
   * the defaults that this() set up.
   */
  private Tombstone(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
    this();
    try {
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      // Bit 0 records that threads_ has become a private ArrayList, and bit 1 records the same for
      // memoryMappings_. They stop later elements from allocating a new list, and they tell the
      // finally block which lists to freeze.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
      try
      {
        boolean done = false;
        while (!done) {
          // readTag returns 0 once the input or the current length-limited section ends, and case
          // 0 then ends the loop.
          int tag = input.readTag();
          switch (tag)
          {
          case 0:
            done = true;
            break;
          // Tag 8 is (1 << 3) | 0, field 1 as a varint. A repeated tag simply overwrites, so for
          // every scalar and string field the last occurrence wins.
          case 8:
            this.separate_ = input.readInt32();
            break;
          // 18 is (2 << 3) | 2, a length-delimited field 2. readStringRequireUtf8 throws
          // InvalidProtocolBufferException on bytes that are not valid UTF-8, and that exception
          // leaves through the catch below with the partly filled message attached.
          case 18:
            this.buildIdentifier_ = input.readStringRequireUtf8();
            break;
          case 26:
            this.revision_ = input.readStringRequireUtf8();
            break;
          case 34:
            this.time_ = input.readStringRequireUtf8();
            break;
          case 40:
            this.pid_ = input.readInt32();
            break;
          case 48:
            this.tid_ = input.readInt32();
            break;
          case 56:
            this.ppid_ = input.readInt32();
            break;
          case 74:
            this.processName_ = input.readStringRequireUtf8();
            break;
          case 82:
            // If field 10 appears twice, the second record is merged into the first instead of
            // replacing it. A value parsed earlier is turned into a builder, the new record is
            // read and merged on top, and the combined message is stored. For example, one record
            // that sets only one field followed by another that sets only a different field ends
            // with both set.
            SignalInfo.Builder subBuilder = null;
            if (this.signalInfo_ != null) {
              subBuilder = this.signalInfo_.toBuilder();
            }
            this.signalInfo_ = ((SignalInfo)input.readMessage(SignalInfo.parser(), extensionRegistry));
            if (subBuilder == null) break;
            subBuilder.mergeFrom(this.signalInfo_);
            this.signalInfo_ = subBuilder.buildPartial(); break;
          case 114:
            this.abortMessage_ = input.readStringRequireUtf8();
            break;
          // 130 is (16 << 3) | 2 and 138 is (17 << 3) | 2. Both exceed 127, so each takes two
          // varint bytes on the wire. Every occurrence appends one element, which keeps wire
          // order.
          case 130:
            // The first element replaces the shared immutable empty list with a new ArrayList and
            // sets the bit, so later elements go into the same list.
            if (((mutable_bitField0_ & 0x1) == 0)) {
              this.threads_ = new ArrayList();
              mutable_bitField0_ |= 1;
            }
            this.threads_.add((ThreadInfo)input.readMessage(ThreadInfo.parser(), extensionRegistry));
            break;
          case 138:
            if (((mutable_bitField0_ & 0x2) == 0)) {
              this.memoryMappings_ = new ArrayList();
              mutable_bitField0_ |= 2;
            }
            this.memoryMappings_.add((MemoryMapping)input.readMessage(MemoryMapping.parser(), extensionRegistry));
            break;
          // Any other tag is stored in unknownFields. parseUnknownField returns false only for an
          // end-group tag, which closes this message, so the loop stops there.
          default:
            if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) break;
            done = true;
          }
        }
      }
      catch (InvalidProtocolBufferException e)
      {
        // The partly filled message travels with the exception. mergeFrom reads it back with getUnfinishedMessage()
        // and merges it before rethrowing.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Any other read failure, such as the stream ending early, is wrapped so callers see one
        // exception type that still carries the partial message.
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike, so even an unfinished message handed out with an
        // exception holds unmodifiable lists and a built unknown-field set.
        if (((mutable_bitField0_ & 0x1) != 0)) {
          this.threads_ = Collections.unmodifiableList(this.threads_);
        }
        if (((mutable_bitField0_ & 0x2) != 0)) {
          this.memoryMappings_ = Collections.unmodifiableList(this.memoryMappings_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    } catch (Throwable undeclared) {
      // Sends any throwable, including the checked InvalidProtocolBufferException, out of a
      // constructor that declares none. PARSER callers still receive the original exception
      // object.
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Each assign helper writes one field of an existing message and returns the value it stored.
   * buildPartial uses them to fill the fresh message it has just created.
   */
  public static int assignPpid(Tombstone tombstone, int ppid) {
    tombstone.ppid_ = ppid;
    return ppid;
  }

  /**
   * Returns the stored object as it is, String or ByteString, without the conversion and caching
   * that getProcessName performs.
   */
  public static Object processNameOf(Tombstone tombstone) {
    return tombstone.processName_;
  }

  public static Object assignProcessName(Tombstone tombstone, Object processName) {
    tombstone.processName_ = processName;
    return processName;
  }

  public static List assignThreads(Tombstone tombstone, List threads) {
    tombstone.threads_ = threads;
    return threads;
  }

  public static SignalInfo assignSignalInfo(Tombstone tombstone, SignalInfo signalInfo) {
    tombstone.signalInfo_ = signalInfo;
    return signalInfo;
  }

  /**
   * AbstractMessageLite.checkByteStringIsUtf8 throws IllegalArgumentException on invalid UTF-8.
   * The builder's setBuildIdentifierBytes calls this before storing, so bad bytes never reach the
   * field.
   */
  public static void checkBuildIdentifierUtf8(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
  }

  /**
   * Returns the library-wide alwaysUseFieldBuilders flag. The builder reads the same flag to
   * decide whether to create its list field builders eagerly.
   */
  public static boolean useFieldBuildersForThreads() {
    return GeneratedMessageV3.alwaysUseFieldBuilders;
  }

  public static int assignSeparate(Tombstone tombstone, int separate) {
    tombstone.separate_ = separate;
    return separate;
  }

  public static Object abortMessageOf(Tombstone tombstone) {
    return tombstone.abortMessage_;
  }

  public static Object assignAbortMessage(Tombstone tombstone, Object abortMessage) {
    tombstone.abortMessage_ = abortMessage;
    return abortMessage;
  }

  public static List assignMemoryMappings(Tombstone tombstone, List memoryMappings) {
    tombstone.memoryMappings_ = memoryMappings;
    return memoryMappings;
  }

  public static void checkRevisionUtf8(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
  }

  public static boolean useFieldBuildersForMemoryMapping() {
    return GeneratedMessageV3.alwaysUseFieldBuilders;
  }

  public static int assignPid(Tombstone tombstone, int pid) {
    tombstone.pid_ = pid;
    return pid;
  }

  /**
   * Returns the same PARSER as parser(), but typed as a raw Parser.
   */
  public static Parser rawParser() {
    return PARSER;
  }

  public static Object assignBuildIdentifier(Tombstone tombstone, Object buildIdentifier) {
    tombstone.buildIdentifier_ = buildIdentifier;
    return buildIdentifier;
  }

  public static List threadsOf(Tombstone tombstone) {
    return tombstone.threads_;
  }

  public static void checkTimeUtf8(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
  }

  public static int assignTid(Tombstone tombstone, int tid) {
    tombstone.tid_ = tid;
    return tid;
  }

  public static Object assignRevision(Tombstone tombstone, Object revision) {
    tombstone.revision_ = revision;
    return revision;
  }

  public static List memoryMappingsOf(Tombstone tombstone) {
    return tombstone.memoryMappings_;
  }

  public static void checkProcessNameUtf8(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
  }

  public static boolean useFieldBuildersInBuilder() {
    return GeneratedMessageV3.alwaysUseFieldBuilders;
  }

  /**
   * Returns the unknown-field set built during parsing, or the one taken from the builder in the
   * private constructor.
   */
  public static UnknownFieldSet unknownFieldsOf(Tombstone tombstone) {
    return tombstone.unknownFields;
  }

  public static Object assignTime(Tombstone tombstone, Object time) {
    tombstone.time_ = time;
    return time;
  }

  public static void checkAbortMessageUtf8(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
  }

  public static Object buildIdentifierOf(Tombstone tombstone) {
    return tombstone.buildIdentifier_;
  }

  public static Object revisionOf(Tombstone tombstone) {
    return tombstone.revision_;
  }

  public static Object timeOf(Tombstone tombstone) {
    return tombstone.time_;
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return TombstoneOuterClass.tombstoneDescriptor;
  }

  /**
   * Prepares the reflection table the first time it is asked for and binds it to this class and
   * its Builder. The inherited getField, setField and similar methods use it.
   */
  public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return TombstoneOuterClass.tombstoneAccessorTable
      .ensureFieldAccessorsInitialized(Tombstone.class, Builder.class);
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  public int getSeparate()
  {
    return this.separate_;
  }

  /**
   * A ByteString from the parser is decoded with toStringUtf8 on the first call and the String is
   * kept. After that, each call returns the same String without decoding again.
   */
  public String getBuildIdentifier()
  {
    Object ref = this.buildIdentifier_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString ref1 = (ByteString)ref;
    String s = ref1.toStringUtf8();
    this.buildIdentifier_ = s;
    return s;
  }

  /**
   * The reverse of getBuildIdentifier: a String is encoded to UTF-8 once and the ByteString is
   * kept, so writeTo and getSerializedSize do not encode again.
   */
  public ByteString getBuildIdentifierBytes()
  {
    Object ref = this.buildIdentifier_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.buildIdentifier_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  public String getRevision()
  {
    Object ref = this.revision_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString ref1 = (ByteString)ref;
    String s = ref1.toStringUtf8();
    this.revision_ = s;
    return s;
  }

  public ByteString getRevisionBytes()
  {
    Object ref = this.revision_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.revision_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  public String getTime()
  {
    Object ref = this.time_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString ref1 = (ByteString)ref;
    String s = ref1.toStringUtf8();
    this.time_ = s;
    return s;
  }

  public ByteString getTimeBytes()
  {
    Object ref = this.time_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.time_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  public int getPid()
  {
    return this.pid_;
  }

  public int getTid()
  {
    return this.tid_;
  }

  public int getPpid()
  {
    return this.ppid_;
  }

  public String getProcessName()
  {
    Object ref = this.processName_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString ref1 = (ByteString)ref;
    String s = ref1.toStringUtf8();
    this.processName_ = s;
    return s;
  }

  public ByteString getProcessNameBytes()
  {
    Object ref = this.processName_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.processName_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  /**
   * Presence is tracked only by null. A SignalInfo whose own fields are all defaults still counts
   * as present and is still written.
   */
  public boolean hasSignalInfo()
  {
    return this.signalInfo_ != null;
  }

  public SignalInfo getSignalInfo()
  {
    return this.signalInfo_ == null ? SignalInfo.getDefaultInstance() : this.signalInfo_;
  }

  public SignalInfoOrBuilder getSignalInfoOrBuilder()
  {
    return getSignalInfo();
  }

  public String getAbortMessage()
  {
    Object ref = this.abortMessage_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString ref1 = (ByteString)ref;
    String s = ref1.toStringUtf8();
    this.abortMessage_ = s;
    return s;
  }

  public ByteString getAbortMessageBytes()
  {
    Object ref = this.abortMessage_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.abortMessage_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  /**
   * Returns the stored list itself. It cannot be modified, as described at threads_.
   */
  public List<ThreadInfo> getThreadsList()
  {
    return this.threads_;
  }

  public List<? extends ThreadInfoOrBuilder> getThreadsOrBuilderList() {
    return this.threads_;
  }

  public int getThreadsCount() {
    return this.threads_.size();
  }

  /**
   * index must lie in 0 to getThreadsCount()-1. Otherwise the list's get throws
   * IndexOutOfBoundsException.
   */
  public ThreadInfo getThreads(int index) {
    return (ThreadInfo)this.threads_.get(index);
  }

  public ThreadInfoOrBuilder getThreadsOrBuilder(int index) {
    return (ThreadInfoOrBuilder)this.threads_.get(index);
  }

  public List<MemoryMapping> getMemoryMappingList()
  {
    return this.memoryMappings_;
  }

  public List<? extends MemoryMappingOrBuilder> getMemoryMappingOrBuilderList() {
    return this.memoryMappings_;
  }

  public int getMemoryMappingCount() {
    return this.memoryMappings_.size();
  }

  public MemoryMapping getMemoryMapping(int index) {
    return (MemoryMapping)this.memoryMappings_.get(index);
  }

  public MemoryMappingOrBuilder getMemoryMappingOrBuilder(int index) {
    return (MemoryMappingOrBuilder)this.memoryMappings_.get(index);
  }

  /**
   * No field is required, so nothing can fail this check. The first call stores 1, and each later
   * call returns true straight from the cache.
   */
  public final boolean isInitialized()
  {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    this.memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in ascending field number. Int fields equal to 0 and empty strings are skipped,
   * so parsing the output gives back the same defaults. For example, pid_ = 0 writes nothing for
   * field 5.
   */
  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    if (this.separate_ != 0) {
      output.writeInt32(1, this.separate_);
    }
    // getBuildIdentifierBytes also caches the ByteString form in buildIdentifier_, and writeString
    // then receives that cached form.
    if (!getBuildIdentifierBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, this.buildIdentifier_);
    }
    if (!getRevisionBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 3, this.revision_);
    }
    if (!getTimeBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 4, this.time_);
    }
    if (this.pid_ != 0) {
      output.writeInt32(5, this.pid_);
    }
    if (this.tid_ != 0) {
      output.writeInt32(6, this.tid_);
    }
    if (this.ppid_ != 0) {
      output.writeInt32(7, this.ppid_);
    }
    if (!getProcessNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 9, this.processName_);
    }
    // The nested message is written whenever it is set, even if all of its fields are defaults, in
    // which case it takes two bytes: the tag 82 and a length of 0.
    if (this.signalInfo_ != null) {
      output.writeMessage(10, getSignalInfo());
    }
    if (!getAbortMessageBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 14, this.abortMessage_);
    }
    // Each element is written as its own field-16 record in list order, and the parser appends
    // them back in that order.
    for (int i = 0; i < this.threads_.size(); i++) {
      output.writeMessage(16, (MessageLite)this.threads_.get(i));
    }
    for (int i = 0; i < this.memoryMappings_.size(); i++) {
      output.writeMessage(17, (MessageLite)this.memoryMappings_.get(i));
    }
    // Unknown fields go last, after all known fields, whatever numbers they carry.
    this.unknownFields.writeTo(output);
  }

  /**
   * Must apply the same skip conditions as writeTo, or the size computed before writing would not
   * match the bytes written. The result is cached in memoizedSize, where -1 means not yet
   * computed. For example, separate_ = 5 adds computeInt32Size(1, 5) = 1 tag byte + 1 value byte =
   * 2, while a negative int32 takes a 10-byte varint, giving 11.
   */
  public int getSerializedSize() {
    int size = this.memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (this.separate_ != 0) {
      size += CodedOutputStream.computeInt32Size(1, this.separate_);
    }

    if (!getBuildIdentifierBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, this.buildIdentifier_);
    }

    if (!getRevisionBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(3, this.revision_);
    }

    if (!getTimeBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(4, this.time_);
    }

    if (this.pid_ != 0) {
      size += CodedOutputStream.computeInt32Size(5, this.pid_);
    }

    if (this.tid_ != 0) {
      size += CodedOutputStream.computeInt32Size(6, this.tid_);
    }

    if (this.ppid_ != 0) {
      size += CodedOutputStream.computeInt32Size(7, this.ppid_);
    }

    if (!getProcessNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(9, this.processName_);
    }

    if (this.signalInfo_ != null) {
      size += CodedOutputStream.computeMessageSize(10, getSignalInfo());
    }

    if (!getAbortMessageBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(14, this.abortMessage_);
    }

    for (int i = 0; i < this.threads_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(16, (MessageLite)this.threads_.get(i));
    }

    for (int i = 0; i < this.memoryMappings_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(17, (MessageLite)this.memoryMappings_.get(i));
    }

    size += this.unknownFields.getSerializedSize();
    this.memoizedSize = size;
    return size;
  }

  /**
   * Compares field values, not stored forms. The string getters decode first, so a ByteString
   * field equals a String field with the same text. Any other object is handed to the base class's
   * reflective comparison.
   */
  public boolean equals(Object obj)
  {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof Tombstone)) {
      return super.equals(obj);
    }
    Tombstone other = (Tombstone)obj;

    boolean result = true;
    result = (result) && (getSeparate() == other.getSeparate());
    result = (result) && (getBuildIdentifier().equals(other.getBuildIdentifier()));

    result = (result) && (getRevision().equals(other.getRevision()));

    result = (result) && (getTime().equals(other.getTime()));

    result = (result) && (getPid() == other.getPid());
    result = (result) && (getTid() == other.getTid());
    result = (result) && (getPpid() == other.getPpid());
    result = (result) && (getProcessName().equals(other.getProcessName()));

    // Both sides must agree on presence before the contents are compared. An absent field and a
    // present all-default SignalInfo are therefore unequal.
    result = (result) && (hasSignalInfo() == other.hasSignalInfo());
    if (hasSignalInfo()) {
      result = (result) && (getSignalInfo().equals(other.getSignalInfo()));
    }
    result = (result) && (getAbortMessage().equals(other.getAbortMessage()));

    // List equality is element by element and in order, so the same elements in a different order
    // make the messages unequal.
    result = (result) && (getThreadsList().equals(other.getThreadsList()));

    result = (result) && (getMemoryMappingList().equals(other.getMemoryMappingList()));

    result = (result) && (this.unknownFields.equals(other.unknownFields));
    return result;
  }

  /**
   * Mixes in each field's number and then its value. The int arithmetic wraps on overflow. An
   * absent SignalInfo and empty lists add nothing, just as they are left out of equals-relevant
   * output. The result is cached in memoizedHashCode, where 0 means not yet computed.
   */
  public int hashCode()
  {
    if (this.memoizedHashCode != 0) {
      return this.memoizedHashCode;
    }
    int hash = 41;
    hash = 19 * hash + getDescriptor().hashCode();
    hash = 37 * hash + 1;
    hash = 53 * hash + getSeparate();
    hash = 37 * hash + 2;
    hash = 53 * hash + getBuildIdentifier().hashCode();

    hash = 37 * hash + 3;
    hash = 53 * hash + getRevision().hashCode();

    hash = 37 * hash + 4;
    hash = 53 * hash + getTime().hashCode();

    hash = 37 * hash + 5;
    hash = 53 * hash + getPid();
    hash = 37 * hash + 6;
    hash = 53 * hash + getTid();
    hash = 37 * hash + 7;
    hash = 53 * hash + getPpid();
    hash = 37 * hash + 9;
    hash = 53 * hash + getProcessName().hashCode();

    if (hasSignalInfo()) {
      hash = 37 * hash + 10;
      hash = 53 * hash + getSignalInfo().hashCode();
    }
    hash = 37 * hash + 14;
    hash = 53 * hash + getAbortMessage().hashCode();

    if (getThreadsCount() > 0) {
      hash = 37 * hash + 16;
      hash = 53 * hash + getThreadsList().hashCode();
    }
    if (getMemoryMappingCount() > 0) {
      hash = 37 * hash + 17;
      hash = 53 * hash + getMemoryMappingList().hashCode();
    }
    hash = 29 * hash + this.unknownFields.hashCode();
    this.memoizedHashCode = hash;
    return hash;
  }

  /**
   * PARSER.parseFrom parses and then checks isInitialized, which always passes here. Malformed
   * input throws InvalidProtocolBufferException.
   */
  public static Tombstone parseFrom(ByteBuffer data) throws InvalidProtocolBufferException
  {
    return (Tombstone)PARSER.parseFrom(data);
  }

  public static Tombstone parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return (Tombstone)PARSER.parseFrom(data, extensionRegistry);
  }

  public static Tombstone parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return (Tombstone)PARSER.parseFrom(data);
  }

  public static Tombstone parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return (Tombstone)PARSER.parseFrom(data, extensionRegistry);
  }

  public static Tombstone parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (Tombstone)PARSER.parseFrom(data);
  }

  public static Tombstone parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
  {
    return (Tombstone)PARSER.parseFrom(data, extensionRegistry);
  }

  /**
   * parseWithIOException unwraps an IOException that the parser wrapped, so stream failures reach
   * the caller as the original IOException.
   */
  public static Tombstone parseFrom(InputStream input) throws IOException {
    return (Tombstone)GeneratedMessageV3.parseWithIOException(PARSER, input);
  }

  public static Tombstone parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (Tombstone)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix and then exactly that many bytes, so several messages can follow
   * one another on one stream. At end of stream before any prefix byte, the library returns null.
   */
  public static Tombstone parseDelimitedFrom(InputStream input) throws IOException
  {
    return (Tombstone)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static Tombstone parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (Tombstone)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static Tombstone parseFrom(CodedInputStream input) throws IOException {
    return (Tombstone)GeneratedMessageV3.parseWithIOException(PARSER, input);
  }

  public static Tombstone parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (Tombstone)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  public Builder newBuilderForType()
  {
    return newBuilder();
  }
  /**
   * Starting from DEFAULT_INSTANCE takes the toBuilder fast path, which is an empty Builder with
   * no merge.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Tombstone prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Any instance other than DEFAULT_INSTANCE is copied by mergeFrom, which copies only non-default
   * values. That gives the same result, because the builder already starts at the defaults.
   */
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * The parent receives change notifications from this builder through onChanged. The base class
   * uses this when Tombstone is nested inside another message's builder.
   */
  public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent)
  {
    Builder builder = new Builder(parent);
    return builder;
  }

  public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused)
  {
    return new Tombstone();
  }

  public static Tombstone getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser<Tombstone> parser() {
    return PARSER;
  }

  public Parser<Tombstone> getParserForType()
  {
    return PARSER;
  }

  public Tombstone getDefaultInstanceForType()
  {
    return DEFAULT_INSTANCE;
  }


  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * DEFAULT_INSTANCE must be created first, because newBuilder and toBuilder read it. PARSER's
   * only job is to run the private parsing constructor.
   */
  static
  {
    DEFAULT_INSTANCE = new Tombstone();

    PARSER = new AbstractParser<Tombstone>()
    {
      public Tombstone parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      {
        return new Tombstone(input, extensionRegistry);
      }
    };
  }

  /**
   * Mutable counterpart of the message. Setters change its fields in place, and buildPartial
   * copies them into a new Tombstone. Each nested field is kept either as a plain value or inside
   * a library field builder, never both at once. Every accessor checks the field builder first.
   */
  public static final class Builder extends GeneratedMessageV3.Builder
    implements TombstoneOrBuilder
  {
    /**
     * Bit 0 set means threads_ is an ArrayList this builder owns and may change. Bit 1 means the
     * same for memoryMappings_. A clear bit means the list may be shared with a built message or
     * be the shared empty list, and it must be copied before any write.
     */
    public int bitField0_;
    public int separate_;
    public Object buildIdentifier_ = "";

    public Object revision_ = "";

    public Object time_ = "";

    public int pid_;
    public int tid_;
    public int ppid_;
    public Object processName_ = "";

    /**
     * signalInfo_ and signalInfoBuilder_ are alternatives. Once getSignalInfoFieldBuilder has run,
     * signalInfo_ is set to null and the value lives only in the field builder.
     */
    public SignalInfo signalInfo_;
    public SingleFieldBuilderV3<SignalInfo, SignalInfo.Builder, SignalInfoOrBuilder> signalInfoBuilder_;

    public Object abortMessage_ = "";

    public List<ThreadInfo> threads_ = Collections.emptyList();

    /**
     * Null until getThreadsFieldBuilder is first called. After that, threads_ is null and every
     * threads method goes through this object instead.
     */
    public RepeatedFieldBuilderV3<ThreadInfo, ThreadInfo.Builder, ThreadInfoOrBuilder> threadsBuilder_;

    public List<MemoryMapping> memoryMappings_ = Collections.emptyList();

    public RepeatedFieldBuilderV3<MemoryMapping, MemoryMapping.Builder, MemoryMappingOrBuilder> memoryMappingBuilder_;

    public static final Descriptors.Descriptor getDescriptor()
    {
      return TombstoneOuterClass.tombstoneDescriptor;
    }

    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable()
    {
      return TombstoneOuterClass.tombstoneAccessorTable
        .ensureFieldAccessorsInitialized(Tombstone.class, Builder.class);
    }

    private Builder()
    {
      maybeForceBuilders();
    }

    private Builder(GeneratedMessageV3.BuilderParent parent)
    {
      super(parent);
      maybeForceBuilders();
    }
    /**
     * With the library flag set, both list field builders are created at construction, so every
     * list access takes the field-builder branch from the start.
     */
    public final void maybeForceBuilders() {
      if (GeneratedMessageV3.alwaysUseFieldBuilders) {
        getThreadsFieldBuilder();
        getMemoryMappingFieldBuilder();
      }
    }



    /**
     * Resets each field to the value the message constructor uses. Lists held in field builders
     * are emptied in place, while plain lists are replaced by the shared empty list with their
     * mutability bit cleared. -2 is ~1 and -3 is ~2, so each mask clears exactly one bit.
     */
    public Builder clear() {
      super.clear();
      this.separate_ = 0;

      this.buildIdentifier_ = "";

      this.revision_ = "";

      this.time_ = "";

      this.pid_ = 0;

      this.tid_ = 0;

      this.ppid_ = 0;

      this.processName_ = "";

      // Both branches set signalInfo_ to null. The field builder, when present, is also dropped,
      // so hasSignalInfo reports false afterwards.
      if (this.signalInfoBuilder_ == null) {
        this.signalInfo_ = null;
      } else {
        this.signalInfo_ = null;
        this.signalInfoBuilder_ = null;
      }

      this.abortMessage_ = "";

      if (this.threadsBuilder_ == null) {
        this.threads_ = Collections.emptyList();
        this.bitField0_ &= -2;
      } else {
        this.threadsBuilder_.clear();
      }

      if (this.memoryMappingBuilder_ == null) {
        this.memoryMappings_ = Collections.emptyList();
        this.bitField0_ &= -3;
      } else {
        this.memoryMappingBuilder_.clear();
      }
      return this;
    }

    public Descriptors.Descriptor getDescriptorForType()
    {
      return TombstoneOuterClass.tombstoneDescriptor;
    }

    public Tombstone getDefaultInstanceForType()
    {
      return Tombstone.getDefaultInstance();
    }


    /**
     * Builds and then checks isInitialized, which always passes here. build therefore never throws
     * UninitializedMessageException for this type.
     */
    public Tombstone build() {
      Tombstone result = buildPartial();
      if (!result.isInitialized()) {
        throw AbstractMessage.Builder.newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Strings and nested messages are shared with the new message rather than copied. A plain list
     * is wrapped unmodifiable and its bit cleared, so later edits on this builder copy it first.
     * For example, addThreads(a), then buildPartial, then addThreads(b) leaves the built message
     * holding [a] while the builder holds [a, b].
     */
    public Tombstone buildPartial() {
      Tombstone result = new Tombstone(this);

      Tombstone.assignSeparate(result, this.separate_);
      Tombstone.assignBuildIdentifier(result, this.buildIdentifier_);
      Tombstone.assignRevision(result, this.revision_);
      Tombstone.assignTime(result, this.time_);
      Tombstone.assignPid(result, this.pid_);
      Tombstone.assignTid(result, this.tid_);
      Tombstone.assignPpid(result, this.ppid_);
      Tombstone.assignProcessName(result, this.processName_);
      if (this.signalInfoBuilder_ == null) {
        Tombstone.assignSignalInfo(result, this.signalInfo_);
      } else {
        Tombstone.assignSignalInfo(result, (SignalInfo)this.signalInfoBuilder_.build());
      }
      Tombstone.assignAbortMessage(result, this.abortMessage_);
      List threads;
      // Without a field builder the plain list is handed over. With one, its build() produces the
      // list.
      if (this.threadsBuilder_ == null) {
        if ((this.bitField0_ & 0x1) != 0) {
          this.threads_ = Collections.unmodifiableList(this.threads_);
          this.bitField0_ &= -2;
        }
        threads = this.threads_;
      } else {
        threads = (List)this.threadsBuilder_.build();
      }
      Tombstone.assignThreads(result, threads);
      List memoryMappings;
      if (this.memoryMappingBuilder_ == null) {
        if ((this.bitField0_ & 0x2) != 0) {
          this.memoryMappings_ = Collections.unmodifiableList(this.memoryMappings_);
          this.bitField0_ &= -3;
        }
        memoryMappings = this.memoryMappings_;
      } else {
        memoryMappings = (List)this.memoryMappingBuilder_.build();
      }
      Tombstone.assignMemoryMappings(result, memoryMappings);
      // onBuilt is the library hook run after each build of this builder.
      onBuilt();
      return result;
    }

    public Builder clone() {
      return (Builder)super.clone();
    }
    public Builder setField(Descriptors.FieldDescriptor FieldDescriptor, Object value) {
      return (Builder)super.setField(FieldDescriptor, value);
    }
    public Builder clearField(Descriptors.FieldDescriptor FieldDescriptor) {
      return (Builder)super.clearField(FieldDescriptor);
    }
    public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
      return (Builder)super.clearOneof(oneof);
    }
    public Builder setRepeatedField(Descriptors.FieldDescriptor FieldDescriptor, int index, Object value) {
      return (Builder)super.setRepeatedField(FieldDescriptor, index, value);
    }
    public Builder addRepeatedField(Descriptors.FieldDescriptor FieldDescriptor, Object value) {
      return (Builder)super.addRepeatedField(FieldDescriptor, value);
    }
    /**
     * A Tombstone takes the typed merge below. Any other Message goes to the base class's
     * descriptor-driven merge.
     */
    public Builder mergeFrom(Message other) {
      if ((other instanceof Tombstone)) {
        return mergeFrom((Tombstone)other);
      }
      super.mergeFrom(other);
      return this;
    }

    /**
     * Scalars and strings from other overwrite this builder's values only when they are non-zero
     * or non-empty, so other cannot clear a field. For example, with this pid_ = 7 and other pid
     * 0, pid_ stays 7. SignalInfo is merged field by field, lists are appended, and unknown fields
     * are merged.
     */
    public Builder mergeFrom(Tombstone other)
    {
      // An identity check only. An instance that is equal to the default but is a different object
      // still goes through every step, which then change nothing.
      if (other == Tombstone.getDefaultInstance()) return this;
      if (other.getSeparate() != 0) {
        setSeparate(other.getSeparate());
      }
      // getBuildIdentifier may decode and cache on other. The stored object, String or ByteString,
      // is then copied as it is, with no further conversion.
      if (!other.getBuildIdentifier().isEmpty()) {
        this.buildIdentifier_ = other.buildIdentifier_;
        onChanged();
      }

      if (!other.getRevision().isEmpty()) {
        this.revision_ = other.revision_;
        onChanged();
      }

      if (!other.getTime().isEmpty()) {
        this.time_ = other.time_;
        onChanged();
      }

      if (other.getPid() != 0) {
        setPid(other.getPid());
      }
      if (other.getTid() != 0) {
        setTid(other.getTid());
      }
      if (other.getPpid() != 0) {
        setPpid(other.getPpid());
      }
      if (!other.getProcessName().isEmpty()) {
        this.processName_ = other.processName_;
        onChanged();
      }

      // Merges rather than replaces, so fields already set in this builder's SignalInfo survive
      // unless other's SignalInfo sets them.
      if (other.hasSignalInfo()) {
        mergeSignalInfo(other.getSignalInfo());
      }
      if (!other.getAbortMessage().isEmpty()) {
        this.abortMessage_ = other.abortMessage_;
        onChanged();
      }

      // When this list is empty, other's list is adopted by reference with bit 0 cleared, so the
      // first later write copies it instead of changing other. A non-empty list is made private
      // first and then extended.
      if (this.threadsBuilder_ == null) {
        if (!other.threads_.isEmpty()) {
          if (this.threads_.isEmpty()) {
            this.threads_ = other.threads_;
            this.bitField0_ &= -2;
          } else {
            ensureThreadsIsMutable();
            this.threads_.addAll(other.threads_);
          }
          onChanged();
        }
      }
      else if (!other.threads_.isEmpty()) {
        // An empty field builder is thrown away so that other's list can be adopted by reference
        // as in the plain case. A new field builder is created again only if the library flag
        // requires field builders.
        if (this.threadsBuilder_.isEmpty()) {
          this.threadsBuilder_.dispose();
          this.threadsBuilder_ = null;
          this.threads_ = other.threads_;
          this.bitField0_ &= -2;
          this.threadsBuilder_ = (Tombstone.alwaysUseFieldBuilders ? 
            getThreadsFieldBuilder() : null);
        } else {
          this.threadsBuilder_.addAllMessages(other.threads_);
        }
      }

      if (this.memoryMappingBuilder_ == null) {
        if (!other.memoryMappings_.isEmpty()) {
          if (this.memoryMappings_.isEmpty()) {
            this.memoryMappings_ = other.memoryMappings_;
            this.bitField0_ &= -3;
          } else {
            ensureMemoryMappingsIsMutable();
            this.memoryMappings_.addAll(other.memoryMappings_);
          }
          onChanged();
        }
      }
      else if (!other.memoryMappings_.isEmpty()) {
        if (this.memoryMappingBuilder_.isEmpty()) {
          this.memoryMappingBuilder_.dispose();
          this.memoryMappingBuilder_ = null;
          this.memoryMappings_ = other.memoryMappings_;
          this.bitField0_ &= -3;
          this.memoryMappingBuilder_ = (Tombstone.alwaysUseFieldBuilders ? 
            getMemoryMappingFieldBuilder() : null);
        } else {
          this.memoryMappingBuilder_.addAllMessages(other.memoryMappings_);
        }
      }

      // Merges unknown fields by field number, adding other's records to this builder's set.
      // onChanged then notifies any parent builder once for the whole merge.
      mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    /**
     * No field is required, so a builder is always ready to build.
     */
    public final boolean isInitialized() {
      return true;
    }



    /**
     * Parses a whole message from input and merges it in. If parsing fails, the finally block
     * still merges whatever the exception carried before it goes on, so fields read before the
     * error stay in this builder.
     */
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    {
      try {
        Tombstone parsedMessage = null;
        try {
          // Lets the catch below compile; the parser throws it undeclared.
          if (false) {
            throw (InvalidProtocolBufferException) null;
          }
          parsedMessage = (Tombstone)Tombstone.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // getUnfinishedMessage is the partly filled Tombstone attached by the parsing
          // constructor. unwrapIOException returns the underlying IOException when the failure
          // came from the stream, and the exception itself otherwise.
          parsedMessage = (Tombstone)e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      } catch (Throwable undeclared) {
        throw sneakyThrow(undeclared);
      }
    }

    public int getSeparate()
    {
      return this.separate_;
    }
    /**
     * Each setter notifies any parent builder through onChanged. The message form of a nested
     * builder then reflects the new value.
     */
    public Builder setSeparate(int value) {
      this.separate_ = value;
      onChanged();
      return this;
    }
    public Builder clearSeparate() {
      this.separate_ = 0;
      onChanged();
      return this;
    }

    /**
     * Same lazy decoding as the message's getter: a ByteString set through setBuildIdentifierBytes
     * or copied by mergeFrom is decoded once and kept as a String.
     */
    public String getBuildIdentifier()
    {
      Object ref = this.buildIdentifier_;
      if (!(ref instanceof String)) {
        ByteString ref1 = (ByteString)ref;
        String s = ref1.toStringUtf8();
        this.buildIdentifier_ = s;
        return s;
      }
      return (String)ref;
    }

    public ByteString getBuildIdentifierBytes()
    {
      Object ref = this.buildIdentifier_;
      if ((ref instanceof String)) {
        ByteString b = ByteString.copyFromUtf8((String)ref);
        this.buildIdentifier_ = b;
        return b;
      }
      return (ByteString)ref;
    }

    /**
     * null throws NullPointerException, so the field holds a String or a ByteString at all times,
     * which the getters' casts depend on.
     */
    public Builder setBuildIdentifier(String value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.buildIdentifier_ = value;
      onChanged();
      return this;
    }

    /**
     * Resets to the default instance's value, which is "" as set by the message constructor.
     */
    public Builder clearBuildIdentifier() {
      this.buildIdentifier_ = Tombstone.getDefaultInstance().getBuildIdentifier();
      onChanged();
      return this;
    }

    /**
     * Checks the bytes for valid UTF-8 before storing, so getBuildIdentifier can decode them later
     * without error. Invalid bytes throw IllegalArgumentException and leave the field unchanged.
     */
    public Builder setBuildIdentifierBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      Tombstone.checkBuildIdentifierUtf8(value);

      this.buildIdentifier_ = value;
      onChanged();
      return this;
    }

    public String getRevision()
    {
      Object ref = this.revision_;
      if (!(ref instanceof String)) {
        ByteString ref1 = (ByteString)ref;
        String s = ref1.toStringUtf8();
        this.revision_ = s;
        return s;
      }
      return (String)ref;
    }

    public ByteString getRevisionBytes()
    {
      Object ref = this.revision_;
      if ((ref instanceof String)) {
        ByteString b = ByteString.copyFromUtf8((String)ref);
        this.revision_ = b;
        return b;
      }
      return (ByteString)ref;
    }

    public Builder setRevision(String value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.revision_ = value;
      onChanged();
      return this;
    }

    public Builder clearRevision() {
      this.revision_ = Tombstone.getDefaultInstance().getRevision();
      onChanged();
      return this;
    }

    public Builder setRevisionBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      Tombstone.checkRevisionUtf8(value);

      this.revision_ = value;
      onChanged();
      return this;
    }

    public String getTime()
    {
      Object ref = this.time_;
      if (!(ref instanceof String)) {
        ByteString ref1 = (ByteString)ref;
        String s = ref1.toStringUtf8();
        this.time_ = s;
        return s;
      }
      return (String)ref;
    }

    public ByteString getTimeBytes()
    {
      Object ref = this.time_;
      if ((ref instanceof String)) {
        ByteString b = ByteString.copyFromUtf8((String)ref);
        this.time_ = b;
        return b;
      }
      return (ByteString)ref;
    }

    public Builder setTime(String value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.time_ = value;
      onChanged();
      return this;
    }

    public Builder clearTime() {
      this.time_ = Tombstone.getDefaultInstance().getTime();
      onChanged();
      return this;
    }

    public Builder setTimeBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      Tombstone.checkTimeUtf8(value);

      this.time_ = value;
      onChanged();
      return this;
    }

    public int getPid()
    {
      return this.pid_;
    }
    public Builder setPid(int value) {
      this.pid_ = value;
      onChanged();
      return this;
    }
    public Builder clearPid() {
      this.pid_ = 0;
      onChanged();
      return this;
    }

    public int getTid()
    {
      return this.tid_;
    }
    public Builder setTid(int value) {
      this.tid_ = value;
      onChanged();
      return this;
    }
    public Builder clearTid() {
      this.tid_ = 0;
      onChanged();
      return this;
    }

    public int getPpid()
    {
      return this.ppid_;
    }
    public Builder setPpid(int value) {
      this.ppid_ = value;
      onChanged();
      return this;
    }
    public Builder clearPpid() {
      this.ppid_ = 0;
      onChanged();
      return this;
    }

    public String getProcessName()
    {
      Object ref = this.processName_;
      if (!(ref instanceof String)) {
        ByteString ref1 = (ByteString)ref;
        String s = ref1.toStringUtf8();
        this.processName_ = s;
        return s;
      }
      return (String)ref;
    }

    public ByteString getProcessNameBytes()
    {
      Object ref = this.processName_;
      if ((ref instanceof String)) {
        ByteString b = ByteString.copyFromUtf8((String)ref);
        this.processName_ = b;
        return b;
      }
      return (ByteString)ref;
    }

    public Builder setProcessName(String value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.processName_ = value;
      onChanged();
      return this;
    }

    public Builder clearProcessName() {
      this.processName_ = Tombstone.getDefaultInstance().getProcessName();
      onChanged();
      return this;
    }

    public Builder setProcessNameBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      Tombstone.checkProcessNameUtf8(value);

      this.processName_ = value;
      onChanged();
      return this;
    }

    /**
     * True once a value has been set or a field builder exists. Calling getSignalInfoBuilder alone
     * therefore makes the field present.
     */
    public boolean hasSignalInfo()
    {
      return (this.signalInfoBuilder_ != null) || (this.signalInfo_ != null);
    }

    /**
     * The field builder, when present, holds the current value. Otherwise an unset field yields
     * the default instance, never null.
     */
    public SignalInfo getSignalInfo() {
      if (this.signalInfoBuilder_ == null) {
        return this.signalInfo_ == null ? SignalInfo.getDefaultInstance() : this.signalInfo_;
      }
      return (SignalInfo)this.signalInfoBuilder_.getMessage();
    }

    /**
     * Replaces the whole value. On the plain path null throws NullPointerException; when a field
     * builder exists, the value goes to it instead.
     */
    public Builder setSignalInfo(SignalInfo value) { if (this.signalInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.signalInfo_ = value;
        onChanged();
      } else {
        this.signalInfoBuilder_.setMessage(value);
      }

      return this;
    }

    /**
     * builderForValue is built at once, so later changes to it do not reach this builder.
     */
    public Builder setSignalInfo(SignalInfo.Builder builderForValue) { if (this.signalInfoBuilder_ == null) {
        this.signalInfo_ = ((SignalInfo)builderForValue.build());
        onChanged();
      } else {
        this.signalInfoBuilder_.setMessage((SignalInfo)builderForValue.build());
      }

      return this;
    }

    /**
     * With an existing value, both are combined through a SignalInfo builder, with value's
     * non-default fields overwriting. Without one, value is stored as it is.
     */
    public Builder mergeSignalInfo(SignalInfo value) {
      if (this.signalInfoBuilder_ == null) {
        if (this.signalInfo_ != null)
          this.signalInfo_ = ((SignalInfo)SignalInfo.newBuilder(this.signalInfo_).mergeFrom(value).buildPartial());
        else {
          this.signalInfo_ = value;
        }
        onChanged();
      } else {
        this.signalInfoBuilder_.mergeFrom(value);
      }

      return this;
    }

    /**
     * Dropping the field builder also cuts off any SignalInfo.Builder handed out earlier by
     * getSignalInfoBuilder. Edits through it no longer reach this builder.
     */
    public Builder clearSignalInfo() {
      if (this.signalInfoBuilder_ == null) {
        this.signalInfo_ = null;
        onChanged();
      } else {
        this.signalInfo_ = null;
        this.signalInfoBuilder_ = null;
      }

      return this;
    }

    /**
     * Edits made through the returned builder appear in getSignalInfo and in the next
     * buildPartial, because the field builder keeps it connected to this one.
     */
    public SignalInfo.Builder getSignalInfoBuilder() {
      onChanged();
      return (SignalInfo.Builder)getSignalInfoFieldBuilder().getBuilder();
    }

    public SignalInfoOrBuilder getSignalInfoOrBuilder() {
      if (this.signalInfoBuilder_ != null) {
        return (SignalInfoOrBuilder)this.signalInfoBuilder_.getMessageOrBuilder();
      }
      return this.signalInfo_ == null ? 
        SignalInfo.getDefaultInstance() : this.signalInfo_;
    }

    /**
     * getSignalInfo must be read before signalInfo_ is set to null. It seeds the field builder
     * with the current value, or with the default instance when unset.
     */
    public final SingleFieldBuilderV3<SignalInfo, SignalInfo.Builder, SignalInfoOrBuilder> getSignalInfoFieldBuilder()
    {
      if (this.signalInfoBuilder_ == null) {
        this.signalInfoBuilder_ = new SingleFieldBuilderV3(getSignalInfo(), getParentForChildren(), isClean());

        this.signalInfo_ = null;
      }
      return this.signalInfoBuilder_;
    }

    public String getAbortMessage()
    {
      Object ref = this.abortMessage_;
      if (!(ref instanceof String)) {
        ByteString ref1 = (ByteString)ref;
        String s = ref1.toStringUtf8();
        this.abortMessage_ = s;
        return s;
      }
      return (String)ref;
    }

    public ByteString getAbortMessageBytes()
    {
      Object ref = this.abortMessage_;
      if ((ref instanceof String)) {
        ByteString b = ByteString.copyFromUtf8((String)ref);
        this.abortMessage_ = b;
        return b;
      }
      return (ByteString)ref;
    }

    public Builder setAbortMessage(String value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.abortMessage_ = value;
      onChanged();
      return this;
    }

    public Builder clearAbortMessage() {
      this.abortMessage_ = Tombstone.getDefaultInstance().getAbortMessage();
      onChanged();
      return this;
    }

    public Builder setAbortMessageBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      Tombstone.checkAbortMessageUtf8(value);

      this.abortMessage_ = value;
      onChanged();
      return this;
    }

    /**
     * Copy-on-write step. A list that is shared or immutable is copied into a new ArrayList once,
     * and the bit makes later writes reuse that copy.
     */
    public final void ensureThreadsIsMutable()
    {
      if ((this.bitField0_ & 0x1) == 0) {
        this.threads_ = new ArrayList(this.threads_);
        this.bitField0_ |= 1;
      }
    }

    /**
     * Returns a read-only view. On the plain path it follows later changes to threads_ until that
     * field is replaced by a copy.
     */
    public List<ThreadInfo> getThreadsList() {
      if (this.threadsBuilder_ == null) {
        return Collections.unmodifiableList(this.threads_);
      }
      return (List)this.threadsBuilder_.getMessageList();
    }

    public int getThreadsCount() {
      if (this.threadsBuilder_ == null) {
        return this.threads_.size();
      }
      return this.threadsBuilder_.getCount();
    }

    public ThreadInfo getThreads(int index) {
      if (this.threadsBuilder_ == null) {
        return (ThreadInfo)this.threads_.get(index);
      }
      return (ThreadInfo)this.threadsBuilder_.getMessage(index);
    }

    /**
     * index must already exist, since List.set does not grow the list. An out-of-range index
     * throws IndexOutOfBoundsException.
     */
    public Builder setThreads(int index, ThreadInfo value) {
      if (this.threadsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureThreadsIsMutable();
        this.threads_.set(index, value);
        onChanged();
      } else {
        this.threadsBuilder_.setMessage(index, value);
      }
      return this;
    }

    public Builder setThreads(int index, ThreadInfo.Builder builderForValue) {
      if (this.threadsBuilder_ == null) {
        ensureThreadsIsMutable();
        this.threads_.set(index, (ThreadInfo)builderForValue.build());
        onChanged();
      } else {
        this.threadsBuilder_.setMessage(index, (ThreadInfo)builderForValue.build());
      }

      return this;
    }

    public Builder addThreads(ThreadInfo value) {
      if (this.threadsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureThreadsIsMutable();
        this.threads_.add(value);
        onChanged();
      } else {
        this.threadsBuilder_.addMessage(value);
      }
      return this;
    }

    public Builder addThreads(int index, ThreadInfo value) {
      if (this.threadsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureThreadsIsMutable();
        this.threads_.add(index, value);
        onChanged();
      } else {
        this.threadsBuilder_.addMessage(index, value);
      }
      return this;
    }

    public Builder addThreads(ThreadInfo.Builder builderForValue) {
      if (this.threadsBuilder_ == null) {
        ensureThreadsIsMutable();
        this.threads_.add((ThreadInfo)builderForValue.build());
        onChanged();
      } else {
        this.threadsBuilder_.addMessage((ThreadInfo)builderForValue.build());
      }

      return this;
    }

    public Builder addThreads(int index, ThreadInfo.Builder builderForValue) {
      if (this.threadsBuilder_ == null) {
        ensureThreadsIsMutable();
        this.threads_.add(index, (ThreadInfo)builderForValue.build());
        onChanged();
      } else {
        this.threadsBuilder_.addMessage(index, (ThreadInfo)builderForValue.build());
      }

      return this;
    }

    /**
     * On the plain path the list is made private and then extended by the library helper.
     * Otherwise the field builder takes every element.
     */
    public Builder addAllThreads(Iterable<? extends ThreadInfo> values) {
      if (this.threadsBuilder_ == null) {
        ensureThreadsIsMutable();
        AbstractMessageLite.Builder.addAll(values, this.threads_);
        onChanged();
      } else {
        this.threadsBuilder_.addAllMessages(values);
      }
      return this;
    }

    /**
     * The plain path swaps in the shared empty list rather than emptying the old one, because that
     * list may belong to a built message.
     */
    public Builder clearThreads() {
      if (this.threadsBuilder_ == null) {
        this.threads_ = Collections.emptyList();
        this.bitField0_ &= -2;
        onChanged();
      } else {
        this.threadsBuilder_.clear();
      }
      return this;
    }

    /**
     * Removal shifts later elements down by one, so an index held from before the call may now
     * refer to a different element.
     */
    public Builder removeThreads(int index) {
      if (this.threadsBuilder_ == null) {
        ensureThreadsIsMutable();
        this.threads_.remove(index);
        onChanged();
      } else {
        this.threadsBuilder_.remove(index);
      }
      return this;
    }

    /**
     * Forces the field builder into existence. From then on threads_ is null, and every threads
     * method uses the field builder.
     */
    public ThreadInfo.Builder getThreadsBuilder(int index) {
      return (ThreadInfo.Builder)getThreadsFieldBuilder().getBuilder(index);
    }

    public ThreadInfoOrBuilder getThreadsOrBuilder(int index) {
      if (this.threadsBuilder_ == null) {
        return (ThreadInfoOrBuilder)this.threads_.get(index);
      }
      return (ThreadInfoOrBuilder)this.threadsBuilder_.getMessageOrBuilder(index);
    }

    public List<? extends ThreadInfoOrBuilder> getThreadsOrBuilderList() {
      if (this.threadsBuilder_ != null) {
        return this.threadsBuilder_.getMessageOrBuilderList();
      }
      return Collections.unmodifiableList(this.threads_);
    }

    /**
     * Appends a default ThreadInfo and returns its live builder. Edits through that builder change
     * the element in place.
     */
    public ThreadInfo.Builder addThreadsBuilder() {
      return (ThreadInfo.Builder)getThreadsFieldBuilder().addBuilder(ThreadInfo.getDefaultInstance());
    }

    public ThreadInfo.Builder addThreadsBuilder(int index) {
      return (ThreadInfo.Builder)getThreadsFieldBuilder().addBuilder(index, ThreadInfo.getDefaultInstance());
    }

    public List<ThreadInfo.Builder> getThreadsBuilderList() {
      return getThreadsFieldBuilder().getBuilderList();
    }

    /**
     * Hands the current list over together with its ownership bit, so the field builder copies it
     * only if this builder did not own it. threads_ is then set to null, so any later code reading
     * it directly would fail.
     */
    public final RepeatedFieldBuilderV3<ThreadInfo, ThreadInfo.Builder, ThreadInfoOrBuilder> getThreadsFieldBuilder()
    {
      if (this.threadsBuilder_ == null) {
        this.threadsBuilder_ = new RepeatedFieldBuilderV3(this.threads_, (this.bitField0_ & 0x1) != 0, getParentForChildren(), isClean());

        this.threads_ = null;
      }
      return this.threadsBuilder_;
    }

    /**
     * Copy-on-write step for memoryMappings_, the same as ensureThreadsIsMutable but using bit 1.
     */
    public final void ensureMemoryMappingsIsMutable()
    {
      if ((this.bitField0_ & 0x2) == 0) {
        this.memoryMappings_ = new ArrayList(this.memoryMappings_);
        this.bitField0_ |= 2;
      }
    }

    public List<MemoryMapping> getMemoryMappingList() {
      if (this.memoryMappingBuilder_ == null) {
        return Collections.unmodifiableList(this.memoryMappings_);
      }
      return (List)this.memoryMappingBuilder_.getMessageList();
    }

    public int getMemoryMappingCount() {
      if (this.memoryMappingBuilder_ == null) {
        return this.memoryMappings_.size();
      }
      return this.memoryMappingBuilder_.getCount();
    }

    public MemoryMapping getMemoryMapping(int index) {
      if (this.memoryMappingBuilder_ == null) {
        return (MemoryMapping)this.memoryMappings_.get(index);
      }
      return (MemoryMapping)this.memoryMappingBuilder_.getMessage(index);
    }

    public Builder setMemoryMapping(int index, MemoryMapping value) {
      if (this.memoryMappingBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMemoryMappingsIsMutable();
        this.memoryMappings_.set(index, value);
        onChanged();
      } else {
        this.memoryMappingBuilder_.setMessage(index, value);
      }
      return this;
    }

    public Builder setMemoryMapping(int index, MemoryMapping.Builder builderForValue) {
      if (this.memoryMappingBuilder_ == null) {
        ensureMemoryMappingsIsMutable();
        this.memoryMappings_.set(index, (MemoryMapping)builderForValue.build());
        onChanged();
      } else {
        this.memoryMappingBuilder_.setMessage(index, (MemoryMapping)builderForValue.build());
      }

      return this;
    }

    public Builder addMemoryMapping(MemoryMapping value) {
      if (this.memoryMappingBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMemoryMappingsIsMutable();
        this.memoryMappings_.add(value);
        onChanged();
      } else {
        this.memoryMappingBuilder_.addMessage(value);
      }
      return this;
    }

    public Builder addMemoryMapping(int index, MemoryMapping value) {
      if (this.memoryMappingBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMemoryMappingsIsMutable();
        this.memoryMappings_.add(index, value);
        onChanged();
      } else {
        this.memoryMappingBuilder_.addMessage(index, value);
      }
      return this;
    }

    public Builder addMemoryMapping(MemoryMapping.Builder builderForValue) {
      if (this.memoryMappingBuilder_ == null) {
        ensureMemoryMappingsIsMutable();
        this.memoryMappings_.add((MemoryMapping)builderForValue.build());
        onChanged();
      } else {
        this.memoryMappingBuilder_.addMessage((MemoryMapping)builderForValue.build());
      }

      return this;
    }

    public Builder addMemoryMapping(int index, MemoryMapping.Builder builderForValue) {
      if (this.memoryMappingBuilder_ == null) {
        ensureMemoryMappingsIsMutable();
        this.memoryMappings_.add(index, (MemoryMapping)builderForValue.build());
        onChanged();
      } else {
        this.memoryMappingBuilder_.addMessage(index, (MemoryMapping)builderForValue.build());
      }

      return this;
    }

    public Builder addAllMemoryMapping(Iterable<? extends MemoryMapping> values) {
      if (this.memoryMappingBuilder_ == null) {
        ensureMemoryMappingsIsMutable();
        AbstractMessageLite.Builder.addAll(values, this.memoryMappings_);
        onChanged();
      } else {
        this.memoryMappingBuilder_.addAllMessages(values);
      }
      return this;
    }

    public Builder clearMemoryMapping() {
      if (this.memoryMappingBuilder_ == null) {
        this.memoryMappings_ = Collections.emptyList();
        this.bitField0_ &= -3;
        onChanged();
      } else {
        this.memoryMappingBuilder_.clear();
      }
      return this;
    }

    public Builder removeMemoryMapping(int index) {
      if (this.memoryMappingBuilder_ == null) {
        ensureMemoryMappingsIsMutable();
        this.memoryMappings_.remove(index);
        onChanged();
      } else {
        this.memoryMappingBuilder_.remove(index);
      }
      return this;
    }

    public MemoryMapping.Builder getMemoryMappingBuilder(int index) {
      return (MemoryMapping.Builder)getMemoryMappingFieldBuilder().getBuilder(index);
    }

    public MemoryMappingOrBuilder getMemoryMappingOrBuilder(int index) {
      if (this.memoryMappingBuilder_ == null) {
        return (MemoryMappingOrBuilder)this.memoryMappings_.get(index);
      }
      return (MemoryMappingOrBuilder)this.memoryMappingBuilder_.getMessageOrBuilder(index);
    }

    public List<? extends MemoryMappingOrBuilder> getMemoryMappingOrBuilderList() {
      if (this.memoryMappingBuilder_ != null) {
        return this.memoryMappingBuilder_.getMessageOrBuilderList();
      }
      return Collections.unmodifiableList(this.memoryMappings_);
    }

    public MemoryMapping.Builder addMemoryMappingBuilder() {
      return (MemoryMapping.Builder)getMemoryMappingFieldBuilder().addBuilder(MemoryMapping.getDefaultInstance());
    }

    public MemoryMapping.Builder addMemoryMappingBuilder(int index) {
      return (MemoryMapping.Builder)getMemoryMappingFieldBuilder().addBuilder(index, MemoryMapping.getDefaultInstance());
    }

    public List<MemoryMapping.Builder> getMemoryMappingBuilderList() {
      return getMemoryMappingFieldBuilder().getBuilderList();
    }

    /**
     * Same hand-over as getThreadsFieldBuilder, with bit 1 as the ownership flag. memoryMappings_
     * is set to null afterwards.
     */
    public final RepeatedFieldBuilderV3<MemoryMapping, MemoryMapping.Builder, MemoryMappingOrBuilder> getMemoryMappingFieldBuilder()
    {
      if (this.memoryMappingBuilder_ == null) {
        this.memoryMappingBuilder_ = new RepeatedFieldBuilderV3(this.memoryMappings_, (this.bitField0_ & 0x2) != 0, getParentForChildren(), isClean());

        this.memoryMappings_ = null;
      }
      return this.memoryMappingBuilder_;
    }

    /**
     * Replaces the whole unknown-field set. mergeUnknownFields below adds to it instead.
     */
    public final Builder setUnknownFields(UnknownFieldSet unknownFields)
    {
      return (Builder)super.setUnknownFields(unknownFields);
    }


    public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
      return (Builder)super.mergeUnknownFields(unknownFields);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Same undeclared rethrow as the message's helper, used by mergeFrom(CodedInputStream) to
      // pass parse errors through without a throws clause.
      throw (T) thrown;
    }
  }
}
