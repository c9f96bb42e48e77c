/*
 * Holds one memory mapping record as a protocol buffer message, with start and end addresses,
 * size, permissions, shared, offset and file path fields, and converts it to and from the wire
 * format. The private stream constructor is reached through PARSER and the static parseFrom
 * methods; it decodes tags into fields and keeps unrecognised ones in unknownFields. writeTo and
 * getSerializedSize encode the fields back in field-number order. Size, shared and offset carry
 * presence bits in bitField_0_, so they count whenever set, even at zero; the other fields count
 * only when non-zero or non-empty. The nested Builder holds mutable copies of the fields and
 * produces messages through buildPartial.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;

import com.google.protobuf.GeneratedMessageV3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class MemoryMapping extends GeneratedMessageV3 implements MemoryMappingOrBuilder {
    public static final long serialVersionUID = 0L;
    public static final int START_ADDRESS_FIELD_NUMBER = 1;
    public long startAddress_;
    public static final int END_ADDRESS_FIELD_NUMBER = 2;
    public long endAddress_;
    public static final int SIZE_FIELD_NUMBER = 3;
    public long size_;
    public static final int PERMISSIONS_FIELD_NUMBER = 4;
    public int permissions_;
    public static final int SHARED_FIELD_NUMBER = 5;
    public int shared_;
    public static final int OFFSET_FIELD_NUMBER = 6;
    public int offset_;
    public static final int FILE_PATH_FIELD_NUMBER = 7;
    /**
     * Holds either a String or a ByteString value. The two getters swap it between forms and cache
     * the result, and volatile makes that swap visible to other threads.
     */
    public volatile Object filePath_;
    /**
     * Presence bits for the optional fields: 1 is size, 2 is shared and 4 is offset. The parser
     * sets them, and Builder.buildPartial copies them.
     */
    public int bitField_0_;
    /**
     * Caches the isInitialized answer: -1 means not yet computed and 1 means initialized.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Shared empty message with every field at its default. toBuilder and Builder.mergeFrom
     * compare against it by identity to skip work.
     */
    public static final MemoryMapping DEFAULT_INSTANCE = new MemoryMapping();
    /**
     * Every static parse method goes through this parser, which builds the message with the
     * stream-reading constructor.
     */
    public static final Parser<MemoryMapping> PARSER = new AbstractParser<MemoryMapping>() {
        public MemoryMapping parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new MemoryMapping(input, extensionRegistry);
        }
    };

    /**
     * Reads tags until the end of input (tag 0) or an end-group tag, storing each known field and
     * collecting everything else in unknownFields. A tag is the field number shifted left three
     * bits plus the wire type, so 8 is field 1 as a varint and 58 is field 7 as length-delimited.
     * If a tag repeats, the later value overwrites the earlier one.
     */
    private MemoryMapping(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            // A null registry is rejected before any bytes are read.
            throw new NullPointerException();
        } else {
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;

            try {
                while(!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            continue;
                        case 8:
                            this.startAddress_ = input.readUInt64();
                            continue;
                        case 16:
                            this.endAddress_ = input.readUInt64();
                            continue;
                        case 24:
                            // Only size, shared and offset record presence, so a zero read for one
                            // of them still counts as set. Start address, end address and
                            // permissions have no bit.
                            this.bitField_0_ |= 1;
                            this.size_ = input.readUInt64();
                            continue;
                        case 32:
                            this.permissions_ = input.readInt32();
                            continue;
                        case 40:
                            this.bitField_0_ |= 2;
                            this.shared_ = input.readInt32();
                            continue;
                        case 48:
                            this.bitField_0_ |= 4;
                            this.offset_ = input.readInt32();
                            continue;
                        case 58:
                            // Bytes that are not valid UTF-8 fail with an
                            // InvalidProtocolBufferException, so the field holds a String right
                            // after parsing.
                            this.filePath_ = input.readStringRequireUtf8();
                            continue;
                        default:
                            // parseUnknownField returns false for an end-group tag, which ends
                            // this message. Any other unknown field is kept in unknownFields.
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching this partly filled message lets a caller such as Builder.mergeFrom
                // recover the fields read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Plain I/O failures are wrapped, so callers see one exception type that still
                // carries the partial message.
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so even an unfinished message carries the
                // unknown fields seen so far.
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }
    }

    /**
     * Used by Builder.buildPartial, which then copies the builder's field values into the new
     * message.
     */
    private MemoryMapping(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Sets every field to its default, which means zeros and an empty file path, with no presence
     * bits set.
     */
    public MemoryMapping() {
        this.startAddress_ = 0L;
        this.endAddress_ = 0L;
        this.size_ = 0L;
        this.permissions_ = 0;
        this.shared_ = 0;
        this.offset_ = 0;
        this.filePath_ = "";
    }

    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new MemoryMapping();
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return TombstoneOuterClass.memoryMappingDescriptor;
    }

    /**
     * Binds the reflection accessors held in TombstoneOuterClass to this class and its Builder.
     * Reflective getField and setField calls go through this table.
     */
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return TombstoneOuterClass.memoryMappingAccessorTable.ensureFieldAccessorsInitialized(MemoryMapping.class, Builder.class);
    }

    public long getStartAddress() {
        return this.startAddress_;
    }

    public long getEndAddress() {
        return this.endAddress_;
    }

    /**
     * True only after a size was parsed or set, so an explicitly set size of 0 can be told apart
     * from no size at all.
     */
    public boolean hasSize() {
        return (this.bitField_0_ & 1) != 0;
    }

    public long getSize() {
        return this.size_;
    }

    public int getPermissions() {
        return this.permissions_;
    }

    public boolean hasShared() {
        return (this.bitField_0_ & 2) != 0;
    }

    public int getShared() {
        return this.shared_;
    }

    public boolean hasOffset() {
        return (this.bitField_0_ & 4) != 0;
    }

    public int getOffset() {
        return this.offset_;
    }

    /**
     * Decodes a ByteString value to a String once and caches it in filePath_, so later calls
     * return the String without decoding again.
     */
    public String getFilePath() {
        Object ref = this.filePath_;
        if (ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.filePath_ = s;
            return s;
        }
    }

    /**
     * Works the opposite way from getFilePath: it encodes a cached String to UTF-8 bytes and keeps
     * the ByteString instead. writeTo and getSerializedSize call this, so serialising switches the
     * stored form to bytes.
     */
    public ByteString getFilePathBytes() {
        Object ref = this.filePath_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.filePath_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    /**
     * No field is required, so the first call records 1 and returns true, and later calls return
     * the cached answer.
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
     * Writes fields in field-number order and appends unknown fields last. Fields without presence
     * bits are skipped at zero or empty. For example, a message with only setSize(0) writes tag 24
     * followed by a single 0 byte, while a start address of 0 writes nothing.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.startAddress_ != 0L) {
            output.writeUInt64(1, this.startAddress_);
        }

        if (this.endAddress_ != 0L) {
            output.writeUInt64(2, this.endAddress_);
        }

        if ((this.bitField_0_ & 1) != 0) {
            output.writeUInt64(3, this.size_);
        }

        if (this.permissions_ != 0) {
            output.writeInt32(4, this.permissions_);
        }

        if ((this.bitField_0_ & 2) != 0) {
            output.writeInt32(5, this.shared_);
        }

        if ((this.bitField_0_ & 4) != 0) {
            output.writeInt32(6, this.offset_);
        }

        // The emptiness test goes through the byte form, which also leaves filePath_ holding a
        // ByteString. writeString accepts either form.
        if (!this.getFilePathBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 7, this.filePath_);
        }

        this.unknownFields.writeTo(output);
    }

    /**
     * Makes the same field choices as writeTo and caches the byte count in memoizedSize, where -1
     * means not yet computed. With only setSize(0), the result is 2: one tag byte and one value
     * byte.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (this.startAddress_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(1, this.startAddress_);
            }

            if (this.endAddress_ != 0L) {
                size += CodedOutputStream.computeUInt64Size(2, this.endAddress_);
            }

            if ((this.bitField_0_ & 1) != 0) {
                size += CodedOutputStream.computeUInt64Size(3, this.size_);
            }

            if (this.permissions_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, this.permissions_);
            }

            if ((this.bitField_0_ & 2) != 0) {
                size += CodedOutputStream.computeInt32Size(5, this.shared_);
            }

            if ((this.bitField_0_ & 4) != 0) {
                size += CodedOutputStream.computeInt32Size(6, this.offset_);
            }

            if (!this.getFilePathBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(7, this.filePath_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    /**
     * Fields with presence bits must first agree on presence, and their values matter only when
     * present. The other fields compare by value, so an unset start address equals an explicit 0.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof MemoryMapping)) {
            // Any other object is left to the superclass comparison.
            return super.equals(obj);
        } else {
            MemoryMapping other = (MemoryMapping)obj;
            if (this.getStartAddress() != other.getStartAddress()) {
                return false;
            } else if (this.getEndAddress() != other.getEndAddress()) {
                return false;
            } else if (this.hasSize() != other.hasSize()) {
                return false;
            } else if (this.hasSize() && this.getSize() != other.getSize()) {
                return false;
            } else if (this.getPermissions() != other.getPermissions()) {
                return false;
            } else if (this.hasShared() != other.hasShared()) {
                return false;
            } else if (this.hasShared() && this.getShared() != other.getShared()) {
                return false;
            } else if (this.hasOffset() != other.hasOffset()) {
                return false;
            } else if (this.hasOffset() && this.getOffset() != other.getOffset()) {
                return false;
            } else if (!this.getFilePath().equals(other.getFilePath())) {
                return false;
            } else {
                return this.unknownFields.equals(other.unknownFields) ;
            }
        }
    }

    /**
     * Mixes in the descriptor, then for each field its number (times 37) and its value (times 53),
     * and finally the unknown fields (times 29), and caches the result in memoizedHashCode.
     * Optional fields add nothing when unset, which matches equals.
     */
    public int hashCode() {
        // Zero means not yet computed, so a hash that happens to be 0 is recomputed on every call.
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + Internal.hashLong(this.getStartAddress());
            hash = 37 * hash + 2;
            hash = 53 * hash + Internal.hashLong(this.getEndAddress());
            if (this.hasSize()) {
                hash = 37 * hash + 3;
                hash = 53 * hash + Internal.hashLong(this.getSize());
            }

            hash = 37 * hash + 4;
            hash = 53 * hash + this.getPermissions();
            if (this.hasShared()) {
                hash = 37 * hash + 5;
                hash = 53 * hash + this.getShared();
            }

            if (this.hasOffset()) {
                hash = 37 * hash + 6;
                hash = 53 * hash + this.getOffset();
            }

            hash = 37 * hash + 7;
            hash = 53 * hash + this.getFilePath().hashCode();
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    /**
     * These overloads hand the data to PARSER, with or without an extension registry. The
     * constructor rejects a registry passed as null.
     */
    public static MemoryMapping parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (MemoryMapping)PARSER.parseFrom(data);
    }

    public static MemoryMapping parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MemoryMapping)PARSER.parseFrom(data, extensionRegistry);
    }

    public static MemoryMapping parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (MemoryMapping)PARSER.parseFrom(data);
    }

    public static MemoryMapping parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MemoryMapping)PARSER.parseFrom(data, extensionRegistry);
    }

    public static MemoryMapping parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (MemoryMapping)PARSER.parseFrom(data);
    }

    public static MemoryMapping parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MemoryMapping)PARSER.parseFrom(data, extensionRegistry);
    }

    public static MemoryMapping parseFrom(InputStream input) throws IOException {
        return (MemoryMapping)GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static MemoryMapping parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (MemoryMapping)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Expects a varint length before the message bytes, so several messages can be read one after
     * another from one stream.
     */
    public static MemoryMapping parseDelimitedFrom(InputStream input) throws IOException {
        return (MemoryMapping)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static MemoryMapping parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (MemoryMapping)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static MemoryMapping parseFrom(CodedInputStream input) throws IOException {
        return (MemoryMapping)GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static MemoryMapping parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (MemoryMapping)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from an empty builder and merges the prototype in, so only the prototype's
     * non-default and present fields are copied.
     */
    public static Builder newBuilder(MemoryMapping prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance holds nothing to copy, so it gets a fresh builder; any other message is
     * merged into a new one.
     */
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
    }

    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    public static MemoryMapping getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<MemoryMapping> parser() {
        return PARSER;
    }

    public Parser<MemoryMapping> getParserForType() {
        return PARSER;
    }

    public MemoryMapping getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Mutable counterpart of the message with the same fields and presence bits. Setters call
     * onChanged so that a parent builder learns of edits, and buildPartial copies the state into a
     * new message.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MemoryMappingOrBuilder {
        public int bitField_0_;
        public long startAddress_;
        public long endAddress_;
        public long size_;
        public int permissions_;
        public int shared_;
        public int offset_;
        public Object filePath_;

        public static final Descriptors.Descriptor getDescriptor() {
            return TombstoneOuterClass.memoryMappingDescriptor;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TombstoneOuterClass.memoryMappingAccessorTable.ensureFieldAccessorsInitialized(MemoryMapping.class, MemoryMapping.Builder.class);
        }

        private Builder() {
            this.filePath_ = "";
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.filePath_ = "";
            this.maybeForceBuilderInitialization();
        }

        public final void maybeForceBuilderInitialization() {
            if (MemoryMapping.alwaysUseFieldBuilders) {
            }

        }

        /**
         * Resets every field to its default and drops all three presence bits.
         */
        public Builder clear() {
            super.clear();
            this.startAddress_ = 0L;
            this.endAddress_ = 0L;
            this.size_ = 0L;
            this.permissions_ = 0;
            this.shared_ = 0;
            this.offset_ = 0;
            this.filePath_ = "";
            // -8 is ~7 in two's complement, so this clears bits 1, 2 and 4 (size, shared, offset)
            // and keeps any higher bits.
            this.bitField_0_ &= -8;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return TombstoneOuterClass.memoryMappingDescriptor;
        }

        public MemoryMapping getDefaultInstanceForType() {
            return MemoryMapping.getDefaultInstance();
        }

        /**
         * With no required fields to check, build returns what buildPartial produced.
         */
        public MemoryMapping build() {
            MemoryMapping result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Copies the fields into a new message and carries over presence bits only for the
         * optional fields set here. The builder keeps its own state, so it can still be edited
         * after building.
         */
        public MemoryMapping buildPartial() {
            MemoryMapping result = new MemoryMapping(this);
            int from_bitField0_ = this.bitField_0_;
            int to_bitField0_ = 0;
            result.startAddress_ = this.startAddress_;
            result.endAddress_ = this.endAddress_;
            if ((from_bitField0_ & 1) != 0) {
                result.size_ = this.size_;
                to_bitField0_ |= 1;
            }

            result.permissions_ = this.permissions_;
            if ((from_bitField0_ & 2) != 0) {
                result.shared_ = this.shared_;
                to_bitField0_ |= 2;
            }

            if ((from_bitField0_ & 4) != 0) {
                result.offset_ = this.offset_;
                to_bitField0_ |= 4;
            }

            // Shares the String or ByteString object itself; both types are immutable, so no copy
            // is needed.
            result.filePath_ = this.filePath_;
            // Built up from zero rather than copied, so only the three presence bits translated
            // above reach the message.
            result.bitField_0_ = to_bitField0_;
            this.onBuilt();
            return result;
        }

        public Builder clone() {
            return (Builder)super.clone();
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder)super.setField(field, value);
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder)super.clearField(field);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder)super.clearOneof(oneof);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder)super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder)super.addRepeatedField(field, value);
        }

        /**
         * Takes the typed path for another MemoryMapping and falls back to reflective
         * field-by-field merging for any other message type.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof MemoryMapping) {
                return this.mergeFrom((MemoryMapping)other);
            }
            super.mergeFrom(other);
            return this;
        }

        /**
         * Fields without presence are copied only when non-zero or non-empty, so merging cannot
         * reset them to 0. Size, shared and offset are copied whenever other has them set, even at
         * 0. Unknown fields are merged in at the end.
         */
        public Builder mergeFrom(MemoryMapping other) {
            // Merging the default instance changes nothing, so this returns at once without
            // calling onChanged.
            if (other == MemoryMapping.getDefaultInstance()) {
                return this;
            } else {
                if (other.getStartAddress() != 0L) {
                    this.setStartAddress(other.getStartAddress());
                }

                if (other.getEndAddress() != 0L) {
                    this.setEndAddress(other.getEndAddress());
                }

                if (other.hasSize()) {
                    this.setSize(other.getSize());
                }

                if (other.getPermissions() != 0) {
                    this.setPermissions(other.getPermissions());
                }

                if (other.hasShared()) {
                    this.setShared(other.getShared());
                }

                if (other.hasOffset()) {
                    this.setOffset(other.getOffset());
                }

                if (!other.getFilePath().isEmpty()) {
                    // Assigns the field directly. The getFilePath call above has already left
                    // other's value as a String.
                    this.filePath_ = other.filePath_;
                    this.onChanged();
                }

                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }
        }

        /**
         * No field is required, so a builder is always ready to build.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message from the stream and merges it into this builder, so fields
         * already set here are overwritten only by those present in the input.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            MemoryMapping parsedMessage = null;
            try {
                parsedMessage = (MemoryMapping)MemoryMapping.parser().parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // keep whatever was parsed before the failure
                parsedMessage = (MemoryMapping)e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing failed, so the partial message is merged before the
                // exception leaves this method.
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        public long getStartAddress() {
            return this.startAddress_;
        }

        /**
         * Start address has no presence bit. Setting 0 cannot be told apart from
         * clearStartAddress, and neither value is written to the wire.
         */
        public Builder setStartAddress(long value) {
            this.startAddress_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearStartAddress() {
            this.startAddress_ = 0L;
            this.onChanged();
            return this;
        }

        public long getEndAddress() {
            return this.endAddress_;
        }

        public Builder setEndAddress(long value) {
            this.endAddress_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearEndAddress() {
            this.endAddress_ = 0L;
            this.onChanged();
            return this;
        }

        public boolean hasSize() {
            return (this.bitField_0_ & 1) != 0;
        }

        public long getSize() {
            return this.size_;
        }

        /**
         * Also sets the presence bit, so even setSize(0) makes hasSize true and gets the size
         * serialised.
         */
        public Builder setSize(long value) {
            this.bitField_0_ |= 1;
            this.size_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearSize() {
            // -2 is ~1, so only the size bit is cleared.
            this.bitField_0_ &= -2;
            this.size_ = 0L;
            this.onChanged();
            return this;
        }

        public int getPermissions() {
            return this.permissions_;
        }

        public Builder setPermissions(int value) {
            this.permissions_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearPermissions() {
            this.permissions_ = 0;
            this.onChanged();
            return this;
        }

        public boolean hasShared() {
            return (this.bitField_0_ & 2) != 0;
        }

        public int getShared() {
            return this.shared_;
        }

        public Builder setShared(int value) {
            this.bitField_0_ |= 2;
            this.shared_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearShared() {
            // -3 is ~2, so only the shared bit is cleared.
            this.bitField_0_ &= -3;
            this.shared_ = 0;
            this.onChanged();
            return this;
        }

        public boolean hasOffset() {
            return (this.bitField_0_ & 4) != 0;
        }

        public int getOffset() {
            return this.offset_;
        }

        public Builder setOffset(int value) {
            this.bitField_0_ |= 4;
            this.offset_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearOffset() {
            // -5 is ~4, so only the offset bit is cleared.
            this.bitField_0_ &= -5;
            this.offset_ = 0;
            this.onChanged();
            return this;
        }

        /**
         * Same lazy String caching as the message's getFilePath, with the branches in the other
         * order.
         */
        public String getFilePath() {
            Object ref = this.filePath_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.filePath_ = s;
                return s;
            } else {
                return (String)ref;
            }
        }

        public ByteString getFilePathBytes() {
            Object ref = this.filePath_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.filePath_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        /**
         * Null is rejected. The empty string is accepted and acts the same as clearing, because an
         * empty path is never written.
         */
        public Builder setFilePath(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.filePath_ = value;
                this.onChanged();
                return this;
            }
        }

        public Builder clearFilePath() {
            // The default instance's path is the empty string set in its constructor.
            this.filePath_ = MemoryMapping.getDefaultInstance().getFilePath();
            this.onChanged();
            return this;
        }

        public Builder setFilePathBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                // Bytes that are not valid UTF-8 are rejected with an IllegalArgumentException,
                // the same guarantee the parser enforces.
                MemoryMapping.checkByteStringIsUtf8(value);
                this.filePath_ = value;
                this.onChanged();
                return this;
            }
        }

        /**
         * Returns Builder rather than the base type so that calls can be chained.
         */
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder)super.setUnknownFields(unknownFields);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder)super.mergeUnknownFields(unknownFields);
        }
    }
}
