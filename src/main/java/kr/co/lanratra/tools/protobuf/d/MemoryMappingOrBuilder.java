/*
 * Declares the read access shared by MemoryMapping and its Builder, so code can read a mapping
 * from a finished message or from a builder that is still being filled. It also restates the
 * MessageOrBuilder reflection methods.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;


import java.util.List;
import java.util.Map;

public interface MemoryMappingOrBuilder extends MessageOrBuilder {
    long getStartAddress();

    long getEndAddress();

    /**
     * Only size, shared and offset have has-methods. The other fields report 0 or an empty path
     * when unset.
     */
    boolean hasSize();

    long getSize();

    int getPermissions();

    boolean hasShared();

    int getShared();

    boolean hasOffset();

    int getOffset();

    String getFilePath();

    /**
     * Gives the same file path as getFilePath, encoded as UTF-8 bytes.
     */
    ByteString getFilePathBytes();

    List<String> findInitializationErrors();

    @Override
    Map<Descriptors.FieldDescriptor, Object> getAllFields();

    @Override
    Message getDefaultInstanceForType();

    @Override
    Descriptors.Descriptor getDescriptorForType();

    @Override
    Object getField(Descriptors.FieldDescriptor field);

    String getInitializationErrorString();

    Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

    Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

    int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

    @Override
    UnknownFieldSet getUnknownFields();

    @Override
    boolean hasField(Descriptors.FieldDescriptor field);

    boolean hasOneof(Descriptors.OneofDescriptor oneof);

    @Override
    boolean isInitialized();
}
