/*
 * Protobuf message with a thread id (field 1, varint) and an optional nested Thread_Detail (field
 * 2), plus the mutable Builder that produces it. Bytes enter through PARSER, which runs the
 * private stream constructor to read tags until input ends, and
 * Builder.mergeFrom(CodedInputStream) uses the same parser and then merges the result into the
 * builder. The Builder keeps the detail either as a plain message or, once a nested builder is
 * requested, inside a SingleFieldBuilderV3, and the detail methods check which of the two is
 * active. Output writes only non-default fields and caches the serialized size and hash code.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.SingleFieldBuilderV3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ThreadInfo extends GeneratedMessageV3 implements ThreadInfoOrBuilder {
    /**
     * Assigned in the static block below; it has tid 0 and no detail, and mergeFrom and toBuilder
     * compare against it by identity to skip needless copying.
     */
    public static final ThreadInfo DEFAULT_INSTANCE;
    public static final int THREAD_DETAIL_FIELD_NUMBER = 2;
    /**
     * These numbers match the tags the parser tests: (1 << 3) | 0 = 8 for the varint tid, and (2
     * << 3) | 2 = 18 for the length-delimited detail.
     */
    public static final int TID_FIELD_NUMBER = 1;
    /**
     * Every parseFrom overload, newBuilder path and Builder.mergeFrom(CodedInputStream) goes
     * through this parser, which only calls the stream constructor and does no initialization
     * check.
     */
    public static final Parser<ThreadInfo> PARSER = new AbstractParser<ThreadInfo>() {
        @Override
        public ThreadInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new ThreadInfo(input, extensionRegistry);
        }
    };
    public static final long ZERO = 0;
    /**
     * -1 means not yet checked, 1 means initialized and 0 means not; this class itself only ever
     * stores 1.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Null means field 2 is absent; getters substitute the default instance, so hasThreadDetail is
     * the only way to tell absence from an empty detail.
     */
    public Thread_Detail threadDetail;
    /**
     * Holds an unsigned 32-bit value in a signed int, so a wire value of 4294967295 reads back as
     * -1; 0 counts as unset and is never written.
     */
    public int tid;

    /**
     * Holds at most one live form of the detail: getThreadDetailFieldBuilder moves threadDetail
     * into threadDetailBuilder and nulls the plain field, and clear or clearThreadDetail drops
     * both.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ThreadInfoOrBuilder {
        public SingleFieldBuilderV3<Thread_Detail, Thread_Detail.Builder, Thread_DetailOrBuilder> threadDetailBuilder;
        public Thread_Detail threadDetail;
        public int tid;

        public static final Descriptors.Descriptor getDescriptor() {
            return TombstoneOuterClass.threadDetailDescriptor;
        }

        /**
         * Created lazily and seeded with the current detail or the default instance; the parent
         * link lets edits to the nested builder mark this builder changed. Once it exists,
         * hasThreadDetail reports true even if nothing was set in it.
         */
        public final SingleFieldBuilderV3<Thread_Detail, Thread_Detail.Builder, Thread_DetailOrBuilder> getThreadDetailFieldBuilder() {
            if (this.threadDetailBuilder == null) {
                this.threadDetailBuilder = new SingleFieldBuilderV3<>(getThreadDetail(), getParentForChildren(), isClean());
                this.threadDetail = null;
            }
            return this.threadDetailBuilder;
        }

        private Builder() {
            maybeForceBuilders();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilders();
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        public final void maybeForceBuilders() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                // singular message fields are not forced into field builders
            }
        }

        /**
         * Differs from buildPartial only by the isInitialized check; ThreadInfo has no required
         * fields, and its isInitialized stores and returns only true.
         */
        @Override
        public ThreadInfo build() {
            ThreadInfo result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException(result);
        }

        @Override
        public ThreadInfo buildPartial() {
            ThreadInfo result = new ThreadInfo(this);
            result.tid = this.tid;
            // With a field builder, build() yields the current nested message; otherwise the
            // stored reference is handed over as is, null included, which keeps the field absent.
            if (this.threadDetailBuilder == null) {
                result.threadDetail = this.threadDetail;
            } else {
                result.threadDetail = this.threadDetailBuilder.build();
            }
            onBuilt();
            return result;
        }

        /**
         * Discarding the nested field builder, not just its contents, makes hasThreadDetail false
         * again after a clear.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.tid = 0;
            if (this.threadDetailBuilder == null) {
                this.threadDetail = null;
            } else {
                this.threadDetail = null;
                this.threadDetailBuilder = null;
            }
            return this;
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }

        @Override
        public Builder clone() {
            return (Builder) super.clone();
        }

        @Override
        public ThreadInfo getDefaultInstanceForType() {
            return ThreadInfo.getDefaultInstance();
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return TombstoneOuterClass.threadDetailDescriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TombstoneOuterClass.threadDetailAccessorTable.ensureFieldAccessorsInitialized(ThreadInfo.class, Builder.class);
        }

        /**
         * Never returns null: absent gives the default instance, and builder mode returns the
         * nested builder's current message.
         */
        @Override
        public Thread_Detail getThreadDetail() {
            if (this.threadDetailBuilder == null) {
                return this.threadDetail == null ? Thread_Detail.getDefaultInstance() : this.threadDetail;
            } else {
                return this.threadDetailBuilder.getMessage();
            }
        }

        /**
         * A null value throws NullPointerException here only on the plain path; in builder mode
         * the null is passed to setMessage.
         */
        public Builder setThreadDetail(Thread_Detail value) {
            if (this.threadDetailBuilder != null) {
                this.threadDetailBuilder.setMessage(value);
            } else if (value != null) {
                this.threadDetail = value;
                onChanged();
            } else {
                throw new NullPointerException();
            }
            return this;
        }

        /**
         * Stores the message returned by builderForValue.build(), not the builder passed in.
         */
        public Builder setThreadDetail(Thread_Detail.Builder builderForValue) {
            if (this.threadDetailBuilder == null) {
                this.threadDetail = builderForValue.build();
                onChanged();
            } else {
                this.threadDetailBuilder.setMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * An existing detail has value's set fields merged over it through a temporary builder and
         * buildPartial, so no initialization check runs; with no detail yet, value is stored
         * directly.
         */
        public Builder mergeThreadDetail(Thread_Detail value) {
            if (this.threadDetailBuilder == null) {
                if (this.threadDetail != null) {
                    this.threadDetail = Thread_Detail.newBuilder(this.threadDetail).mergeFrom(value).buildPartial();
                } else {
                    this.threadDetail = value;
                }
                onChanged();
            } else {
                this.threadDetailBuilder.mergeFrom(value);
            }
            return this;
        }

        public Builder clearThreadDetail() {
            if (this.threadDetailBuilder == null) {
                this.threadDetail = null;
                onChanged();
            } else {
                this.threadDetail = null;
                this.threadDetailBuilder = null;
            }
            return this;
        }

        /**
         * Forces builder mode, so the detail becomes present; edits on the returned builder reach
         * buildPartial through threadDetailBuilder.
         */
        public Thread_Detail.Builder getThreadDetailBuilder() {
            onChanged();
            return (Thread_Detail.Builder) getThreadDetailFieldBuilder().getBuilder();
        }

        /**
         * Lets callers read the detail without building it: in builder mode this returns the
         * nested builder's view rather than a new message.
         */
        @Override
        public Thread_DetailOrBuilder getThreadDetailOrBuilder() {
            if (this.threadDetailBuilder != null) {
                return this.threadDetailBuilder.getMessageOrBuilder();
            }
            return this.threadDetail == null ? Thread_Detail.getDefaultInstance() : this.threadDetail;
        }

        @Override
        public boolean hasThreadDetail() {
            return (this.threadDetailBuilder == null && this.threadDetail == null) ? false : true;
        }

        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof ThreadInfo) {
                return mergeFrom((ThreadInfo) other);
            }
            super.mergeFrom(other);
            return this;
        }

        /**
         * Zero counts as unset, so tid is copied only when non-zero: a builder holding tid 7 keeps
         * 7 when merged with tid 0 and takes 12 from tid 12. A present detail is merged field by
         * field, not replaced.
         */
        public Builder mergeFrom(ThreadInfo other) {
            if (other == ThreadInfo.getDefaultInstance()) {
                return this;
            }
            if (other.getTid() != 0) {
                setTid(other.getTid());
            }
            if (other.hasThreadDetail()) {
                mergeThreadDetail(other.getThreadDetail());
            }
            mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses the whole input into a separate message first; on failure, the finally block
         * still merges whatever was read before the underlying IOException is rethrown, so the
         * builder can hold partial data.
         */
        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            ThreadInfo parsedMessage = null;
            try {
                parsedMessage = (ThreadInfo) ThreadInfo.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (ThreadInfo) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.setField(field, value);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFields(unknownFields);
        }

        @Override
        public int getTid() {
            return this.tid;
        }

        public Builder setTid(int value) {
            this.tid = value;
            onChanged();
            return this;
        }

        /**
         * Clearing to 0 gives the same result as never setting tid, since 0 is neither serialized
         * nor copied by mergeFrom.
         */
        public Builder clearTid() {
            this.tid = 0;
            onChanged();
            return this;
        }
    }

    /**
     * readTag returns 0 at end of input, which ends the loop. A second field-2 record is merged
     * into the first, so two records setting different detail fields yield one detail with both.
     * Other tags go to parseUnknownField, and a false return there also stops the loop.
     */
    private ThreadInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        boolean done = false;
        while (!done) {
            try {
                try {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 8) {
                            this.tid = input.readUInt32();
                            // continue skips the done flag, so the loop goes on reading tags; only
                            // end of input or a stop from parseUnknownField reaches it.
                            continue;
                        } else if (tag == 18) {
                            Thread_Detail.Builder subBuilder = null;
                            if (this.threadDetail != null) {
                                subBuilder = this.threadDetail.toBuilder();
                            }
                            this.threadDetail = input.readMessage(Thread_Detail.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.threadDetail);
                                this.threadDetail = subBuilder.buildPartial();
                            }
                            continue;
                        } else if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            continue;
                        }
                    }
                    done = true;
                } catch (InvalidProtocolBufferException e) {
                    // The partly filled message rides on the exception, which Builder.mergeFrom
                    // reads through getUnfinishedMessage.
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                }
            } catch (Throwable t) {
                // Runs on every failure so that the unfinished message carried by the exception
                // still has the unknown fields read up to that point.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
                throw t;
            }
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
    }

    private ThreadInfo(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and by newInstance; it leaves tid at 0 and the detail absent.
     */
    public ThreadInfo() {
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return TombstoneOuterClass.threadDetailDescriptor;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return TombstoneOuterClass.threadDetailAccessorTable.ensureFieldAccessorsInitialized(ThreadInfo.class, Builder.class);
    }

    @Override
    public int getTid() {
        return this.tid;
    }

    /**
     * Only field 2 has presence; for tid, 0 and unset look the same.
     */
    @Override
    public boolean hasThreadDetail() {
        return this.threadDetail != null;
    }

    @Override
    public Thread_Detail getThreadDetail() {
        return this.threadDetail == null ? Thread_Detail.getDefaultInstance() : this.threadDetail;
    }

    @Override
    public Thread_DetailOrBuilder getThreadDetailOrBuilder() {
        return getThreadDetail();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * There are no required fields to check, so the first call caches 1 and every later call
     * returns from the memo.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == (byte) 1) {
            return true;
        }
        if (isInitialized == (byte) 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    /**
     * Field order and the skip rules must stay in step with getSerializedSize; a message with tid
     * 0 and no detail writes only its unknown fields.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.tid != 0) {
            output.writeUInt32(1, this.tid);
        }
        if (this.threadDetail != null) {
            output.writeMessage(2, getThreadDetail());
        }
        this.unknownFields.writeTo(output);
    }

    /**
     * Size is a one-byte tag plus the unsigned varint: tid 5 gives 2 bytes, tid 300 gives 3, and
     * tid -1, taken as 4294967295, gives 1 + 5 = 6.
     */
    @Override
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (this.tid != 0) {
            size2 = 0 + CodedOutputStream.computeUInt32Size(1, this.tid);
        }
        if (this.threadDetail != null) {
            size2 += CodedOutputStream.computeMessageSize(2, getThreadDetail());
        }
        size2 += this.unknownFields.getSerializedSize();
        this.memoizedSize = size2;
        return size2;
    }

    /**
     * Absent detail and an empty detail compare unequal, because presence is checked before the
     * detail values; unknown fields must match too.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ThreadInfo)) {
            return super.equals(obj);
        }
        ThreadInfo other = (ThreadInfo) obj;
        if (getTid() != other.getTid() || (hasThreadDetail() != other.hasThreadDetail())) {
            return false;
        }
        if ((hasThreadDetail() && !getThreadDetail().equals(other.getThreadDetail())) || !this.unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    /**
     * 0 means not yet computed; tid is mixed in on every call with field number 1, the detail only
     * when present, with field number 2.
     */
    @Override
    public int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        i = ((779 + getDescriptor().hashCode()) * 37) + 1;
        i = (i * 53) + getTid();
        if (hasThreadDetail()) {
            i = (((i * 37) + 2) * 53) + getThreadDetail().hashCode();
        }
        i = (i * 29) + this.unknownFields.hashCode();
        this.memoizedHashCode = i;
        return i;
    }

    /**
     * All overloads delegate to PARSER; the InputStream and CodedInputStream forms go through
     * parseWithIOException, so a plain I/O failure reaches the caller as IOException.
     */
    public static ThreadInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ThreadInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ThreadInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ThreadInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ThreadInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ThreadInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ThreadInfo parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ThreadInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix before the message, so several messages can be read one after
     * another from the same stream.
     */
    public static ThreadInfo parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static ThreadInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static ThreadInfo parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ThreadInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies through mergeFrom, so a prototype with tid 0 leaves the new builder's tid at 0 and
     * only a present detail is carried over.
     */
    public static Builder newBuilder(ThreadInfo prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance holds nothing to copy, so an empty Builder is returned without merging.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Gives a builder attached to a parent builder, so its changes can be reported upward.
     */
    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new ThreadInfo();
    }

    static {
        // PARSER is initialized earlier in the class body, so it is ready before DEFAULT_INSTANCE
        // exists.
        DEFAULT_INSTANCE = new ThreadInfo();
    }

    public static ThreadInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ThreadInfo> parser() {
        return PARSER;
    }

    @Override
    public Parser<ThreadInfo> getParserForType() {
        return PARSER;
    }

    @Override
    public ThreadInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
