/*
 * Read-only view of a thread detail message: a thread id, a thread name in String and ByteString
 * form, and two repeated fields, registers and stack trace. Each repeated field comes with a list,
 * a count, an indexed element and OrBuilder forms of the last two, matching the single-field
 * pattern in ThreadInfoOrBuilder. ThreadInfo.getThreadDetailOrBuilder returns this type, so
 * callers can read a detail without knowing whether it is a built message or a builder.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;


import java.util.List;
import java.util.Map;

public abstract interface Thread_DetailOrBuilder extends MessageOrBuilder {
    public abstract List<String> findInitializationErrors();

    @Override
    public abstract Map<Descriptors.FieldDescriptor, Object> getAllFields();

    @Override
    public abstract Message getDefaultInstanceForType();

    @Override
    public abstract Descriptors.Descriptor getDescriptorForType();

    @Override
    public abstract Object getField(Descriptors.FieldDescriptor field);

    public abstract String getInitializationErrorString();

    public abstract Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

    /**
     * Indexed access goes with getRegistersCount, which gives the number of elements to index.
     */
    public abstract RegisterInfo getRegisters(int i);

    public abstract int getRegistersCount();

    public abstract List<RegisterInfo> getRegistersList();

    public abstract RegisterInfoOrBuilder getRegistersOrBuilder(int i);

    /**
     * Elements typed RegisterInfoOrBuilder may be built messages or builders, so they can be read
     * without building.
     */
    public abstract List<? extends RegisterInfoOrBuilder> getRegistersOrBuilderList();

    public abstract Object getRepeatedField(Descriptors.FieldDescriptor field, int i);

    public abstract int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

    public abstract StackFrame getStackTrace(int i);

    public abstract int getStackTraceCount();

    public abstract List<StackFrame> getStackTraceList();

    public abstract StackFrameOrBuilder getStackTraceOrBuilder(int i);

    public abstract List<? extends StackFrameOrBuilder> getStackTraceOrBuilderList();

    /**
     * The String and ByteString forms both return the thread name, as text and as raw bytes.
     */
    public abstract String getThreadName();

    public abstract ByteString getThreadNameBytes();

    public abstract int getTid();

    @Override
    public abstract UnknownFieldSet getUnknownFields();

    @Override
    public abstract boolean hasField(Descriptors.FieldDescriptor field);

    public abstract boolean hasOneof(Descriptors.OneofDescriptor oneof);

    @Override
    public abstract boolean isInitialized();
}
