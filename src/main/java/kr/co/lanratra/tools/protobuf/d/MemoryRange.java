/*
 * Holds one memory range record as a protocol buffer message with nine fields: start and end
 * addresses, size, permissions, optional offset, inode and devMajor, a file name and an optional
 * file hash. Bytes come in through the static parseFrom methods, which all go through PARSER into
 * the private stream constructor that decodes one tag at a time. Values built by hand go through
 * the nested Builder, whose buildPartial copies its fields into a new message. writeTo and
 * getSerializedSize must agree field by field, and message, builder and parser all use the same
 * bit layout in bitField0.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;

import com.google.protobuf.GeneratedMessageV3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Hash code and serialized size are memoized on first use, and fileName and fileHash are swapped
 * between String and ByteString by their getters, so the public fields must not be changed once a
 * message has been sized, hashed or shared.
 */
public final class MemoryRange extends GeneratedMessageV3 implements MemoryRangeOrBuilder {
	   /**
	    * Called in this file only by Builder.buildPartial, which fills the fields after this runs;
	    * the superclass constructor takes the builder's unknown fields.
	    */
	   private MemoryRange(GeneratedMessageV3.Builder<?> builder) {
	      super(builder);
	      this.memoizedIsInitialized = -1;
	   }

	   /**
	    * Starts every field at its proto default: numbers 0, strings empty and no presence bits.
	    * DEFAULT_INSTANCE and the parsing constructor both begin from here.
	    */
	   public MemoryRange() {
	      this.memoizedIsInitialized = -1;
	      this.fileName = "";
	      this.fileHash = "";
	   }

	   public static final Descriptors.Descriptor getDescriptor() {
	      return TombstoneOuterClass.memoryMapDescriptor;
	   }

	   /**
	    * Lets reflective access by field descriptor find this class's accessors; the table is
	    * filled lazily on the first call.
	    */
	   public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
	      return TombstoneOuterClass.memoryMapAccessorTable.ensureFieldAccessorsInitialized(MemoryRange.class, MemoryRange.Builder.class);
	   }

	   public final UnknownFieldSet getUnknownFields() {
	      return this.unknownFields;
	   }

	   public long getStart() {
	      return this.start;
	   }

	   public long getEnd() {
	      return this.end;
	   }

	   /**
	    * Holds a uint32 in a Java int, so wire values above 2147483647 read back as negative
	    * numbers here.
	    */
	   public int getSize() {
	      return this.size;
	   }

	   public int getPermissions() {
	      return this.permissions;
	   }

	   /**
	    * Reports presence, not value: an offset explicitly set to 0 reports true, while getOffset
	    * returns 0 either way.
	    */
	   public boolean hasOffset() {
	      return (this.bitField0 & 1) != 0;
	   }

	   public int getOffset() {
	      return this.offset;
	   }

	   public boolean hasInode() {
	      return (this.bitField0 & 2) != 0;
	   }

	   public int getInode() {
	      return this.inode;
	   }

	   public boolean hasDevMajor() {
	      return (this.bitField0 & 4) != 0;
	   }

	   public int getDevMajor() {
	      return this.devMajor;
	   }

	   /**
	    * fileName holds either a String or a ByteString. Bytes are decoded once, and the String is
	    * stored back so later calls skip the UTF-8 conversion.
	    */
	   public String getFileName() {
	      Object ref = this.fileName;
	      if (ref instanceof String) {
	         return (String)ref;
	      } else {
	         ByteString bs = (ByteString) ref;
	         String s = bs.toStringUtf8();
	         this.fileName = s;
	         return s;
	      }
	   }

	   /**
	    * Does the reverse of getFileName: it encodes once and caches the ByteString, so writeTo's
	    * emptiness check leaves the field in byte form.
	    */
	   public ByteString getFileNameBytes() {
	      Object ref = this.fileName;
	      if (ref instanceof String) {
	         ByteString b = ByteString.copyFromUtf8((String)ref);
	         this.fileName = b;
	         return b;
	      } else {
	         return (ByteString) ref;
	      }
	   }

	   public boolean hasFileHash() {
	      return (this.bitField0 & 8) != 0;
	   }

	   /**
	    * Uses the same String/ByteString caching as the file name; call hasFileHash to tell an
	    * empty hash from an absent one.
	    */
	   public String getFileHash() {
	      Object ref = this.fileHash;
	      if (ref instanceof String) {
	         return (String)ref;
	      } else {
	         ByteString bs = (ByteString) ref;
	         String s = bs.toStringUtf8();
	         this.fileHash = s;
	         return s;
	      }
	   }

	   public ByteString getFileHashBytes() {
	      Object ref = this.fileHash;
	      if (ref instanceof String) {
	         ByteString b = ByteString.copyFromUtf8((String)ref);
	         this.fileHash = b;
	         return b;
	      } else {
	         return (ByteString) ref;
	      }
	   }

	   /**
	    * With no required fields the check only remembers its result: -1 means not yet checked,
	    * after which 1 is stored and true is returned; only a stored 0 gives false.
	    */
	   public final boolean isInitialized() {
	      byte isInitialized = this.memoizedIsInitialized;
	      if (isInitialized == 1) {
	         return true;
	      } else if (isInitialized == 0) {
	         return false;
	      } else {
	         this.memoizedIsInitialized = 1;
	         return true;
	      }
	   }

	   /**
	    * Writes fields in ascending number order. start, end, size, permissions and fileName have
	    * no presence bit, so a zero or empty value is left out and reads back as the same default.
	    * offset, inode, devMajor and fileHash go out whenever their bit is set, even as 0 or
	    * empty, and unknown fields kept from parsing are written last.
	    */
	   public void writeTo(CodedOutputStream output) throws IOException {
	      if (this.start != 0L) {
	         output.writeUInt64(1, this.start);
	      }

	      if (this.end != 0L) {
	         output.writeUInt64(2, this.end);
	      }

	      if (this.size != 0) {
	         // writeUInt32 encodes the int as unsigned, so a negative Java value takes a 5-byte
	         // varint.
	         output.writeUInt32(3, this.size);
	      }

	      if (this.permissions != 0) {
	         output.writeUInt32(4, this.permissions);
	      }

	      if ((this.bitField0 & 1) != 0) {
	         output.writeUInt32(5, this.offset);
	      }

	      if ((this.bitField0 & 2) != 0) {
	         output.writeUInt32(6, this.inode);
	      }

	      if ((this.bitField0 & 4) != 0) {
	         output.writeUInt32(7, this.devMajor);
	      }

	      // Testing the byte form avoids decoding to a String; writeString accepts whichever form
	      // is stored.
	      if (!this.getFileNameBytes().isEmpty()) {
	         writeString(output, 8, this.fileName);
	      }

	      if ((this.bitField0 & 8) != 0) {
	         writeString(output, 9, this.fileHash);
	      }

	      this.unknownFields.writeTo(output);
	   }

	   /**
	    * The result is memoized in memoizedSize, where -1 means not computed. Each branch mirrors
	    * writeTo: start = 4096 costs 1 tag byte plus a 2-byte varint (4096 needs 13 bits at 7 bits
	    * per byte), 3 bytes in all, and an offset of 0 with its bit set still costs 2 bytes.
	    */
	   public int getSerializedSize() {
	      int size = this.memoizedSize;
	      if (size != -1) {
	         return size;
	      } else {
	         size = 0;
	         if (this.start != 0L) {
	            size += CodedOutputStream.computeUInt64Size(1, this.start);
	         }

	         if (this.end != 0L) {
	            size += CodedOutputStream.computeUInt64Size(2, this.end);
	         }

	         if (this.size != 0) {
	            size += CodedOutputStream.computeUInt32Size(3, this.size);
	         }

	         if (this.permissions != 0) {
	            size += CodedOutputStream.computeUInt32Size(4, this.permissions);
	         }

	         if ((this.bitField0 & 1) != 0) {
	            size += CodedOutputStream.computeUInt32Size(5, this.offset);
	         }

	         if ((this.bitField0 & 2) != 0) {
	            size += CodedOutputStream.computeUInt32Size(6, this.inode);
	         }

	         if ((this.bitField0 & 4) != 0) {
	            size += CodedOutputStream.computeUInt32Size(7, this.devMajor);
	         }

	         if (!this.getFileNameBytes().isEmpty()) {
	            size += GeneratedMessageV3.computeStringSize(8, this.fileName);
	         }

	         if ((this.bitField0 & 8) != 0) {
	            size += GeneratedMessageV3.computeStringSize(9, this.fileHash);
	         }

	         size += this.unknownFields.getSerializedSize();
	         this.memoizedSize = size;
	         return size;
	      }
	   }

	   /**
	    * Compares presence and then value for the optional fields, so a message with offset
	    * explicitly 0 differs from one with no offset, while values of absent optional fields are
	    * ignored. fileName is always compared as a String because it has no presence bit. Objects
	    * of other types fall back to the superclass comparison.
	    */
	   public boolean equals(Object obj) {
	      if (obj == this) {
	         return true;
	      } else if (!(obj instanceof MemoryRange)) {
	         return super.equals(obj);
	      } else {
	         MemoryRange other = (MemoryRange)obj;
	         if (this.getStart() != other.getStart()) {
	            return false;
	         } else if (this.getEnd() != other.getEnd()) {
	            return false;
	         } else if (this.getSize() != other.getSize()) {
	            return false;
	         } else if (this.getPermissions() != other.getPermissions()) {
	            return false;
	         } else if (this.hasOffset() != other.hasOffset()) {
	            return false;
	         } else if (this.hasOffset() && this.getOffset() != other.getOffset()) {
	            return false;
	         } else if (this.hasInode() != other.hasInode()) {
	            return false;
	         } else if (this.hasInode() && this.getInode() != other.getInode()) {
	            return false;
	         } else if (this.hasDevMajor() != other.hasDevMajor()) {
	            return false;
	         } else if (this.hasDevMajor() && this.getDevMajor() != other.getDevMajor()) {
	            return false;
	         } else if (!this.getFileName().equals(other.getFileName())) {
	            return false;
	         } else if (this.hasFileHash() != other.hasFileHash()) {
	            return false;
	         } else if (this.hasFileHash() && !this.getFileHash().equals(other.getFileHash())) {
	            return false;
	         } else {
	            return this.unknownFields.equals(other.unknownFields);
	         }
	      }
	   }

	   /**
	    * The hash is memoized with 0 meaning not computed, so a hash that happens to be 0 is
	    * recomputed on every call. Each included field mixes in its number (times 37) and then its
	    * value (times 53). Absent optional fields are skipped, just as equals ignores them, which
	    * keeps equal messages hashing alike.
	    */
	   public int hashCode() {
	      int hash = this.memoizedHashCode;
	      if (hash != 0) {
	         return hash;
	      } else {
	         hash = getDescriptor().hashCode() + 779;
	         hash = 37 * hash + 1;
	         // Internal.hashLong folds the 64-bit value into an int by XOR-ing its two halves.
	         hash = 53 * hash + Internal.hashLong(this.getStart());
	         hash = 37 * hash + 2;
	         hash = 53 * hash + Internal.hashLong(this.getEnd());
	         hash = 37 * hash + 3;
	         hash = 53 * hash + this.getSize();
	         hash = 37 * hash + 4;
	         hash = 53 * hash + this.getPermissions();
	         if (this.hasOffset()) {
	            hash = 37 * hash + 5;
	            hash = 53 * hash + this.getOffset();
	         }

	         if (this.hasInode()) {
	            hash = 37 * hash + 6;
	            hash = 53 * hash + this.getInode();
	         }

	         if (this.hasDevMajor()) {
	            hash = 37 * hash + 7;
	            hash = 53 * hash + this.getDevMajor();
	         }

	         // fileName is always mixed in, even when empty, because it has no presence bit.
	         hash = 37 * hash + 8;
	         hash = 53 * hash + this.getFileName().hashCode();
	         if (this.hasFileHash()) {
	            hash = 37 * hash + 9;
	            hash = 53 * hash + this.getFileHash().hashCode();
	         }

	         hash = 29 * hash + this.unknownFields.hashCode();
	         this.memoizedHashCode = hash;
	         return hash;
	      }
	   }

	   /**
	    * Every parseFrom form decodes through PARSER, and malformed bytes raise
	    * InvalidProtocolBufferException instead of returning a partial message.
	    */
	   public static MemoryRange parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
	      return (MemoryRange)PARSER.parseFrom(data);
	   }

	   public static MemoryRange parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	      return (MemoryRange)PARSER.parseFrom(data, extensionRegistry);
	   }

	   public static MemoryRange parseFrom(ByteString data) throws InvalidProtocolBufferException {
	      return (MemoryRange)PARSER.parseFrom(data);
	   }

	   public static MemoryRange parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	      return (MemoryRange)PARSER.parseFrom(data, extensionRegistry);
	   }

	   public static MemoryRange parseFrom(byte[] data) throws InvalidProtocolBufferException {
	      return (MemoryRange)PARSER.parseFrom(data);
	   }

	   public static MemoryRange parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	      return (MemoryRange)PARSER.parseFrom(data, extensionRegistry);
	   }

	   /**
	    * Stream forms rethrow underlying I/O errors as IOException instead of wrapping them.
	    */
	   public static MemoryRange parseFrom(InputStream input) throws IOException {
	      return (MemoryRange)GeneratedMessageV3.parseWithIOException(PARSER, input);
	   }

	   public static MemoryRange parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
	      return (MemoryRange)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
	   }

	   /**
	    * Reads a varint length prefix and then exactly that many bytes, so several messages can
	    * sit back to back in one stream. If the stream ends before any byte is read, it returns
	    * null.
	    */
	   public static MemoryRange parseDelimitedFrom(InputStream input) throws IOException {
	      return (MemoryRange)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
	   }

	   public static MemoryRange parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
	      return (MemoryRange)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
	   }

	   public static MemoryRange parseFrom(CodedInputStream input) throws IOException {
	      return (MemoryRange)GeneratedMessageV3.parseWithIOException(PARSER, input);
	   }

	   public static MemoryRange parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
	      return (MemoryRange)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
	   }

	   public MemoryRange.Builder newBuilderForType() {
	      return newBuilder();
	   }

	   /**
	    * The default instance's toBuilder gives a fresh empty Builder.
	    */
	   public static MemoryRange.Builder newBuilder() {
	      return DEFAULT_INSTANCE.toBuilder();
	   }

	   /**
	    * Copies the prototype onto an empty builder, following the rules of
	    * mergeFrom(MemoryRange).
	    */
	   public static MemoryRange.Builder newBuilder(MemoryRange prototype) {
	      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
	   }

	   public MemoryRange.Builder toBuilder() {
	      // The default instance needs no merge, because a new Builder already holds the defaults.
	      return this == DEFAULT_INSTANCE ? new MemoryRange.Builder() : (new MemoryRange.Builder()).mergeFrom(this);
	   }

	   /**
	    * Creates a builder nested under a parent, so its onChanged calls reach that parent.
	    */
	   public MemoryRange.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
	      MemoryRange.Builder builder = new MemoryRange.Builder(parent);
	      return builder;
	   }

	   /**
	    * Lets the protobuf runtime create empty instances reflectively.
	    */
	   public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
	      return new MemoryRange();
	   }

	   public MemoryRange getDefaultInstanceForType() {
	      return DEFAULT_INSTANCE;
	   }

	   public static MemoryRange getDefaultInstance() {
	      return DEFAULT_INSTANCE;
	   }

	   public static Parser<MemoryRange> parser() {
	      return PARSER;
	   }

	   public Parser<MemoryRange> getParserForType() {
	      return PARSER;
	   }

	   /**
	    * Mutable counterpart of the message, using the same presence bits as the message's
	    * bitField0. Setters return this for chaining and call onChanged so a parent builder learns
	    * of edits.
	    */
	   public static final class Builder extends GeneratedMessageV3.Builder<MemoryRange.Builder> implements MemoryRangeOrBuilder {
	      public int bitField0;
	      public long start;
	      public long end;
	      public int size;
	      public int permissions;
	      public int offset;
	      public int inode;
	      public int devMajor;
	      /**
	       * Each string field holds a String or a ByteString and is converted lazily by the
	       * getters, as in the message.
	       */
	      public Object fileName;
	      public Object fileHash;

	      public static final Descriptors.Descriptor getDescriptor() {
	         return TombstoneOuterClass.memoryMapDescriptor;
	      }

	      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
	         return TombstoneOuterClass.memoryMapAccessorTable.ensureFieldAccessorsInitialized(MemoryRange.class, MemoryRange.Builder.class);
	      }

	      /**
	       * Strings start empty rather than null because every getter casts and converts without a
	       * null check.
	       */
	      private Builder() {
	         this.fileName = "";
	         this.fileHash = "";
	         this.maybeForceBuilderInitialization();
	      }

	      private Builder(GeneratedMessageV3.BuilderParent parent) {
	         super(parent);
	         this.fileName = "";
	         this.fileHash = "";
	         this.maybeForceBuilderInitialization();
	      }

	      public final void maybeForceBuilderInitialization() {
	         if (MemoryRange.alwaysUseFieldBuilders) {
	            ;
	         }

	      }

	      /**
	       * The masks clear single bits: -2 is ~1 (offset), -3 is ~2 (inode), -5 is ~4 (devMajor)
	       * and -9 is ~8 (fileHash). The superclass clear also drops unknown fields.
	       */
	      public MemoryRange.Builder clear() {
	         super.clear();
	         this.start = 0L;
	         this.end = 0L;
	         this.size = 0;
	         this.permissions = 0;
	         this.offset = 0;
	         this.bitField0 &= -2;
	         this.inode = 0;
	         this.bitField0 &= -3;
	         this.devMajor = 0;
	         this.bitField0 &= -5;
	         this.fileName = "";
	         this.fileHash = "";
	         this.bitField0 &= -9;
	         return this;
	      }

	      public Descriptors.Descriptor getDescriptorForType() {
	         return TombstoneOuterClass.memoryMapDescriptor;
	      }

	      public MemoryRange getDefaultInstanceForType() {
	         return MemoryRange.getDefaultInstance();
	      }

	      /**
	       * buildPartial returns a fresh message whose check starts at -1, so the check passes and
	       * build returns what buildPartial gave.
	       */
	      public MemoryRange build() {
	         MemoryRange result = this.buildPartial();
	         if (!result.isInitialized()) {
	            throw newUninitializedMessageException(result);
	         } else {
	            return result;
	         }
	      }

	      /**
	       * Optional ints are copied only when their bit is set, so an absent one keeps the
	       * constructor's 0 whatever the builder field holds. Strings are copied by reference in
	       * either form, and bit 8 only decides whether fileHash counts as present. The result
	       * receives only bits 1, 2, 4 and 8, rebuilt one by one.
	       */
	      public MemoryRange buildPartial() {
	         MemoryRange result = new MemoryRange(this);
	         int from_bitField0_ = this.bitField0;
	         int to_bitField0_ = 0;
	         result.start = this.start;
	         result.end = this.end;
	         result.size = this.size;
	         result.permissions = this.permissions;
	         if ((from_bitField0_ & 1) != 0) {
	            result.offset = this.offset;
	            to_bitField0_ |= 1;
	         }

	         if ((from_bitField0_ & 2) != 0) {
	            result.inode = this.inode;
	            to_bitField0_ |= 2;
	         }

	         if ((from_bitField0_ & 4) != 0) {
	            result.devMajor = this.devMajor;
	            to_bitField0_ |= 4;
	         }

	         result.fileName = this.fileName;
	         if ((from_bitField0_ & 8) != 0) {
	            to_bitField0_ |= 8;
	         }

	         result.fileHash = this.fileHash;
	         result.bitField0 = to_bitField0_;
	         this.onBuilt();
	         return result;
	      }

	      public MemoryRange.Builder clone() {
	         return (MemoryRange.Builder)super.clone();
	      }

	      public MemoryRange.Builder setField(Descriptors.FieldDescriptor field, Object value) {
	         return (MemoryRange.Builder)super.setField(field, value);
	      }

	      public MemoryRange.Builder clearField(Descriptors.FieldDescriptor field) {
	         return (MemoryRange.Builder)super.clearField(field);
	      }

	      public MemoryRange.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
	         return (MemoryRange.Builder)super.clearOneof(oneof);
	      }

	      public MemoryRange.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
	         return (MemoryRange.Builder)super.setRepeatedField(field, index, value);
	      }

	      public MemoryRange.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
	         return (MemoryRange.Builder)super.addRepeatedField(field, value);
	      }

	      /**
	       * A message of the same type takes the field-by-field path below; any other Message is
	       * merged reflectively by descriptor.
	       */
	      public MemoryRange.Builder mergeFrom(Message other) {
	         if (other instanceof MemoryRange) {
	            return this.mergeFrom((MemoryRange)other);
	         } else {
	            super.mergeFrom(other);
	            return this;
	         }
	      }

	      /**
	       * Implicit fields are overwritten only when other holds a non-zero or non-empty value,
	       * so a merge can never reset them to zero. Optional fields are overwritten whenever
	       * present, even with 0. For example, a builder with start 100 merged with a message that
	       * has start 0 and offset set to 0 keeps start 100 and gains a present offset of 0.
	       */
	      public MemoryRange.Builder mergeFrom(MemoryRange other) {
	         if (other == MemoryRange.getDefaultInstance()) {
	            return this;
	         } else {
	            if (other.getStart() != 0L) {
	               this.setStart(other.getStart());
	            }

	            if (other.getEnd() != 0L) {
	               this.setEnd(other.getEnd());
	            }

	            if (other.getSize() != 0) {
	               this.setSize(other.getSize());
	            }

	            if (other.getPermissions() != 0) {
	               this.setPermissions(other.getPermissions());
	            }

	            if (other.hasOffset()) {
	               this.setOffset(other.getOffset());
	            }

	            if (other.hasInode()) {
	               this.setInode(other.getInode());
	            }

	            if (other.hasDevMajor()) {
	               this.setDevMajor(other.getDevMajor());
	            }

	            // The emptiness test goes through other's String getter, which may decode and
	            // cache other's name; the stored object is then shared as it is.
	            if (!other.getFileName().isEmpty()) {
	               this.fileName = other.fileName;
	               this.onChanged();
	            }

	            if (other.hasFileHash()) {
	               this.bitField0 |= 8;
	               this.fileHash = other.fileHash;
	               this.onChanged();
	            }

	            this.mergeUnknownFields(other.unknownFields);
	            this.onChanged();
	            return this;
	         }
	      }

	      public final boolean isInitialized() {
	         return true;
	      }

	      /**
	       * If parsing fails midway, the finally block merges the fields read so far before the
	       * exception leaves, so the builder keeps a partial state. unwrapIOException turns a
	       * wrapped stream error back into its original IOException.
	       */
	      public MemoryRange.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
	         MemoryRange parsedMessage = null;

	         try {
	            parsedMessage = (MemoryRange)MemoryRange.PARSER.parsePartialFrom(input, extensionRegistry);
	         } catch (InvalidProtocolBufferException e) {
	            parsedMessage = (MemoryRange)e.getUnfinishedMessage();
	            throw e.unwrapIOException();
	         } finally {
	            if (parsedMessage != null) {
	               this.mergeFrom(parsedMessage);
	            }

	         }

	         return this;
	      }

	      public long getStart() {
	         return this.start;
	      }

	      public MemoryRange.Builder setStart(long value) {
	         this.start = value;
	         this.onChanged();
	         return this;
	      }

	      public MemoryRange.Builder clearStart() {
	         this.start = 0L;
	         this.onChanged();
	         return this;
	      }

	      public long getEnd() {
	         return this.end;
	      }

	      public MemoryRange.Builder setEnd(long value) {
	         this.end = value;
	         this.onChanged();
	         return this;
	      }

	      public MemoryRange.Builder clearEnd() {
	         this.end = 0L;
	         this.onChanged();
	         return this;
	      }

	      public int getSize() {
	         return this.size;
	      }

	      public MemoryRange.Builder setSize(int value) {
	         this.size = value;
	         this.onChanged();
	         return this;
	      }

	      public MemoryRange.Builder clearSize() {
	         this.size = 0;
	         this.onChanged();
	         return this;
	      }

	      public int getPermissions() {
	         return this.permissions;
	      }

	      public MemoryRange.Builder setPermissions(int value) {
	         this.permissions = value;
	         this.onChanged();
	         return this;
	      }

	      public MemoryRange.Builder clearPermissions() {
	         this.permissions = 0;
	         this.onChanged();
	         return this;
	      }

	      public boolean hasOffset() {
	         return (this.bitField0 & 1) != 0;
	      }

	      public int getOffset() {
	         return this.offset;
	      }

	      /**
	       * Setting the value also sets presence, so setOffset(0) still puts the field on the
	       * wire.
	       */
	      public MemoryRange.Builder setOffset(int value) {
	         this.bitField0 |= 1;
	         this.offset = value;
	         this.onChanged();
	         return this;
	      }

	      public MemoryRange.Builder clearOffset() {
	         this.bitField0 &= -2;
	         this.offset = 0;
	         this.onChanged();
	         return this;
	      }

	      public boolean hasInode() {
	         return (this.bitField0 & 2) != 0;
	      }

	      public int getInode() {
	         return this.inode;
	      }

	      public MemoryRange.Builder setInode(int value) {
	         this.bitField0 |= 2;
	         this.inode = value;
	         this.onChanged();
	         return this;
	      }

	      public MemoryRange.Builder clearInode() {
	         this.bitField0 &= -3;
	         this.inode = 0;
	         this.onChanged();
	         return this;
	      }

	      public boolean hasDevMajor() {
	         return (this.bitField0 & 4) != 0;
	      }

	      public int getDevMajor() {
	         return this.devMajor;
	      }

	      public MemoryRange.Builder setDevMajor(int value) {
	         this.bitField0 |= 4;
	         this.devMajor = value;
	         this.onChanged();
	         return this;
	      }

	      public MemoryRange.Builder clearDevMajor() {
	         this.bitField0 &= -5;
	         this.devMajor = 0;
	         this.onChanged();
	         return this;
	      }

	      public String getFileName() {
	         Object ref = this.fileName;
	         if (!(ref instanceof String)) {
	            ByteString bs = (ByteString) ref;
	            String s = bs.toStringUtf8();
	            this.fileName = s;
	            return s;
	         } else {
	            return (String)ref;
	         }
	      }

	      public ByteString getFileNameBytes() {
	         Object ref = this.fileName;
	         if (ref instanceof String) {
	            ByteString b = ByteString.copyFromUtf8((String)ref);
	            this.fileName = b;
	            return b;
	         } else {
	            return (ByteString) ref;
	         }
	      }

	      /**
	       * fileName has no presence bit, so once the message is built or written, setting the
	       * empty string looks the same as never setting it.
	       */
	      public MemoryRange.Builder setFileName(String value) {
	         if (value == null) {
	            throw new NullPointerException();
	         } else {
	            this.fileName = value;
	            this.onChanged();
	            return this;
	         }
	      }

	      public MemoryRange.Builder clearFileName() {
	         // Resets to the default instance's value, the empty string.
	         this.fileName = MemoryRange.getDefaultInstance().getFileName();
	         this.onChanged();
	         return this;
	      }

	      public MemoryRange.Builder setFileNameBytes(ByteString value) {
	         if (value == null) {
	            throw new NullPointerException();
	         } else {
	            // Rejects bytes that are not valid UTF-8 here, so a bad name fails when it is set
	            // rather than later.
	            checkByteStringIsUtf8(value);
	            this.fileName = value;
	            this.onChanged();
	            return this;
	         }
	      }

	      public boolean hasFileHash() {
	         return (this.bitField0 & 8) != 0;
	      }

	      public String getFileHash() {
	         Object ref = this.fileHash;
	         if (!(ref instanceof String)) {
	            ByteString bs = (ByteString) ref;
	            String s = bs.toStringUtf8();
	            this.fileHash = s;
	            return s;
	         } else {
	            return (String)ref;
	         }
	      }

	      public ByteString getFileHashBytes() {
	         Object ref = this.fileHash;
	         if (ref instanceof String) {
	            ByteString b = ByteString.copyFromUtf8((String)ref);
	            this.fileHash = b;
	            return b;
	         } else {
	            return (ByteString) ref;
	         }
	      }

	      /**
	       * Unlike setFileName this marks presence, so an empty hash set here is still written and
	       * compared.
	       */
	      public MemoryRange.Builder setFileHash(String value) {
	         if (value == null) {
	            throw new NullPointerException();
	         } else {
	            this.bitField0 |= 8;
	            this.fileHash = value;
	            this.onChanged();
	            return this;
	         }
	      }

	      public MemoryRange.Builder clearFileHash() {
	         this.bitField0 &= -9;
	         this.fileHash = MemoryRange.getDefaultInstance().getFileHash();
	         this.onChanged();
	         return this;
	      }

	      public MemoryRange.Builder setFileHashBytes(ByteString value) {
	         if (value == null) {
	            throw new NullPointerException();
	         } else {
	            checkByteStringIsUtf8(value);
	            this.bitField0 |= 8;
	            this.fileHash = value;
	            this.onChanged();
	            return this;
	         }
	      }

	      public final MemoryRange.Builder setUnknownFields(UnknownFieldSet unknownFields) {
	         return (MemoryRange.Builder)super.setUnknownFields(unknownFields);
	      }

	      public final MemoryRange.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
	         return (MemoryRange.Builder)super.mergeUnknownFields(unknownFields);
	      }
	   }

	   // Presence bits: 1 offset, 2 inode, 4 devMajor, 8 fileHash
	   public int bitField0;
	   /**
	    * These are wire field numbers; the parser's tags are each number shifted left by 3, with
	    * the wire type in the low 3 bits.
	    */
	   public static final int START_FIELD_NUMBER = 1;
	   public long start;
	   public static final int END_FIELD_NUMBER = 2;
	   public long end;
	   public static final int SIZE_FIELD_NUMBER = 3;
	   public int size;
	   public static final int PERMISSIONS_FIELD_NUMBER = 4;
	   public int permissions;
	   public static final int OFFSET_FIELD_NUMBER = 5;
	   public int offset;
	   public static final int INODE_FIELD_NUMBER = 6;
	   public int inode;
	   public static final int DEV_MAJOR_FIELD_NUMBER = 7;
	   public int devMajor;
	   public static final int FILE_NAME_FIELD_NUMBER = 8;
	   /**
	    * volatile so that a form cached by one thread's getter is visible to other threads; both
	    * forms hold the same text.
	    */
	   public volatile Object fileName;
	   public static final int FILE_HASH_FIELD_NUMBER = 9;
	   public volatile Object fileHash;
	   /**
	    * -1 means not checked, 1 means initialized and 0 means not initialized; see isInitialized.
	    */
	   public byte memoizedIsInitialized;
	   public static final long ZERO_LONG = 0L;
	   /**
	    * A shared empty message that newBuilder, toBuilder and mergeFrom compare against by
	    * identity.
	    */
	   public static final MemoryRange DEFAULT_INSTANCE = new MemoryRange();
	   /**
	    * Every parse path ends in the private stream constructor below; the library's parseFrom
	    * also checks isInitialized on the result.
	    */
	   public static final Parser<MemoryRange> PARSER = new AbstractParser<MemoryRange>() {
	      public MemoryRange parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	         return new MemoryRange(input, extensionRegistry);
	      }
	   };

	/**
	 * Reads tag after tag until tag 0 (end of input) or an end-group tag. Each tag is the field
	 * number shifted left by 3, OR-ed with the wire type: 8 is field 1 as a varint, 66 is 8 << 3 |
	 * 2 for the length-delimited fileName, and 74 is 9 << 3 | 2. A scalar tag that appears again
	 * overwrites the earlier value, so the last one wins.
	 */
	private MemoryRange(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	      this();
	      // A null registry is refused before anything is read.
	      if (extensionRegistry == null) {
	         throw new NullPointerException();
	      } else {
	         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
	         boolean done = false;

	         try {
	            while(!done) {
	               int tag = input.readTag();
	               int value;
	               switch(tag) {
	               case 0:
	                  done = true;
	                  break;
	               case 8:
	                  this.start = input.readUInt64();
	                  break;
	               case 16:
	                  this.end = input.readUInt64();
	                  break;
	               case 24:
	                  this.size = input.readUInt32();
	                  break;
	               case 32:
	                  this.permissions = input.readUInt32();
	                  break;
	               case 40:
	                  // Presence is recorded even when the value read is 0, which matches what
	                  // writeTo emits for a field that is set but zero.
	                  this.bitField0 |= 1;
	                  this.offset = input.readUInt32();
	                  break;
	               case 48:
	                  this.bitField0 |= 2;
	                  this.inode = input.readUInt32();
	                  break;
	               case 56:
	                  this.bitField0 |= 4;
	                  this.devMajor = input.readUInt32();
	                  break;
	               case 66:
	                  // readStringRequireUtf8 fails the whole parse on invalid UTF-8 instead of
	                  // storing replacement characters.
	                  String s = input.readStringRequireUtf8();
	                  this.fileName = s;
	                  break;
	               case 74:
	                  s = input.readStringRequireUtf8();
	                  // Has the same effect as bitField0 |= 8, done through a temporary.
	                  value = this.bitField0 | 8;
	                  this.bitField0 = value;
	                  this.fileHash = s;
	                  break;
	               default:
	                  // Unrecognized tags are kept in unknownFields so they survive a round trip;
	                  // a false return signals an end-group tag and stops the loop.
	                  if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
	                     done = true;
	                  }
	               }
	            }
	         } catch (InvalidProtocolBufferException e) {
	            // The half-filled message travels on the exception, and
	            // mergeFrom(CodedInputStream) picks it up through getUnfinishedMessage.
	            throw e.setUnfinishedMessage(this);
	         } catch (IOException e) {
	            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
	         } finally {
	            // Runs on both success and failure, so even an unfinished message has its unknown
	            // fields built.
	            this.unknownFields = unknownFields.build();
	            this.makeExtensionsImmutable();
	         }

	      }
	   }
	}
