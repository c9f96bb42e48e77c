/*
 * Read-only view shared by ThreadInfo and ThreadInfo.Builder, so code can read the thread id and
 * the thread detail from either a finished message or one still being built. It re-declares the
 * reflective MessageOrBuilder methods next to the field accessors.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;


import java.util.List;
import java.util.Map;

public abstract interface ThreadInfoOrBuilder extends MessageOrBuilder {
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

    public abstract Object getRepeatedField(Descriptors.FieldDescriptor field, int i);

    public abstract int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

    /**
     * In both shown implementations this never returns null; an absent detail comes back as the
     * default instance.
     */
    public abstract Thread_Detail getThreadDetail();

    public abstract Thread_DetailOrBuilder getThreadDetailOrBuilder();

    /**
     * No has-method exists for tid; 0 stands for unset.
     */
    public abstract int getTid();

    @Override
    public abstract UnknownFieldSet getUnknownFields();

    @Override
    public abstract boolean hasField(Descriptors.FieldDescriptor field);

    public abstract boolean hasOneof(Descriptors.OneofDescriptor oneof);

    /**
     * The only accessor that tells an absent detail from an empty one; on a builder it turns true
     * once a nested builder has been requested.
     */
    public abstract boolean hasThreadDetail();

    @Override
    public abstract boolean isInitialized();
}
