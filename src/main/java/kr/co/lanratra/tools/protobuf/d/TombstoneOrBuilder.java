/*
 * Read-only view of a tombstone message: process ids (pid, ppid, tid), text fields each offered as
 * both String and ByteString, an optional SignalInfo with a has-method, and two repeated fields,
 * threads and memory mappings. The threads are ThreadInfo messages, so each entry exposes the
 * thread id and optional Thread_Detail defined in the other files. Repeated fields follow one
 * pattern: a list, a count, an indexed element and OrBuilder forms of the last two. The reflective
 * MessageOrBuilder methods are declared again next to these field accessors.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;


import java.util.List;
import java.util.Map;

public abstract interface TombstoneOrBuilder extends MessageOrBuilder {
    public abstract List<String> findInitializationErrors();

    /**
     * Each text field here has a String getter paired with a Bytes getter that returns the same
     * field as raw bytes.
     */
    public abstract String getAbortMessage();

    public abstract ByteString getAbortMessageBytes();

    @Override
    public abstract Map<Descriptors.FieldDescriptor, Object> getAllFields();

    public abstract String getBuildIdentifier();

    public abstract ByteString getBuildIdentifierBytes();

    @Override
    public abstract Message getDefaultInstanceForType();

    @Override
    public abstract Descriptors.Descriptor getDescriptorForType();

    @Override
    public abstract Object getField(Descriptors.FieldDescriptor field);

    public abstract String getInitializationErrorString();

    public abstract MemoryMapping getMemoryMapping(int i);

    public abstract int getMemoryMappingCount();

    public abstract List<MemoryMapping> getMemoryMappingList();

    public abstract MemoryMappingOrBuilder getMemoryMappingOrBuilder(int i);

    public abstract List<? extends MemoryMappingOrBuilder> getMemoryMappingOrBuilderList();

    public abstract Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

    public abstract int getPid();

    public abstract int getPpid();

    public abstract String getProcessName();

    public abstract ByteString getProcessNameBytes();

    public abstract Object getRepeatedField(Descriptors.FieldDescriptor field, int i);

    public abstract int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

    public abstract String getRevision();

    public abstract ByteString getRevisionBytes();

    /**
     * Declared next to the numeric id getters; the name is used as it stands.
     */
    public abstract int getSeparate();

    /**
     * Paired with hasSignalInfo, which tells an absent signal info from an empty one.
     */
    public abstract SignalInfo getSignalInfo();

    public abstract SignalInfoOrBuilder getSignalInfoOrBuilder();

    /**
     * Valid indexes run from 0 to getThreadsCount() - 1.
     */
    public abstract ThreadInfo getThreads(int i);

    public abstract int getThreadsCount();

    public abstract List<ThreadInfo> getThreadsList();

    public abstract ThreadInfoOrBuilder getThreadsOrBuilder(int i);

    /**
     * Both ThreadInfo and ThreadInfo.Builder implement ThreadInfoOrBuilder, so entries in this
     * list may be either.
     */
    public abstract List<? extends ThreadInfoOrBuilder> getThreadsOrBuilderList();

    public abstract int getTid();

    public abstract String getTime();

    public abstract ByteString getTimeBytes();

    @Override
    public abstract UnknownFieldSet getUnknownFields();

    @Override
    public abstract boolean hasField(Descriptors.FieldDescriptor field);

    public abstract boolean hasOneof(Descriptors.OneofDescriptor oneof);

    /**
     * The only presence check in this view; the numeric and text fields have no has-method.
     */
    public abstract boolean hasSignalInfo();

    @Override
    public abstract boolean isInitialized();
}
