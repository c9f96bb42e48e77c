/*
 * Declares read access for a memory range message with start, end, permissions, offset, inode,
 * file name, file hash, size and dev major fields. It also restates the MessageOrBuilder
 * reflection methods.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;


import java.util.List;
import java.util.Map;

public interface MemoryRangeOrBuilder extends MessageOrBuilder {
    long getStart();

    long getEnd();

    int getPermissions();

    /**
     * Presence checks are declared only for offset, inode, file hash and dev major. Start, end,
     * permissions, file name and size have none.
     */
    boolean hasOffset();

    int getOffset();

    boolean hasInode();

    int getInode();

    /**
     * File name and file hash are each offered both as a String and as bytes, like the file path
     * in MemoryMappingOrBuilder.
     */
    String getFileName();

    ByteString getFileNameBytes();

    boolean hasFileHash();

    String getFileHash();

    ByteString getFileHashBytes();

    int getSize();

    boolean hasDevMajor();

    int getDevMajor();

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
