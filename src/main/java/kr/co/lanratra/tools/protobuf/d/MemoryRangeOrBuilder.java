package kr.co.lanratra.tools.protobuf.d;

import d.a.c.d1;
import d.a.c.j;
import d.a.c.j1;
import d.a.c.o2;
import d.a.c.q;

import java.util.List;
import java.util.Map;

/**
 * Read-only view of a memory range. Only offset, inode, fileHash and devMajor expose has-methods.
 * The other getters give no way to tell absent from zero.
 */
public interface MemoryRangeOrBuilder extends j1 {
    long getStart();

    long getEnd();

    int getPermissions();

    boolean hasOffset();

    int getOffset();

    boolean hasInode();

    int getInode();

    String getFileName();

    j getFileNameBytes();

    boolean hasFileHash();

    String getFileHash();

    j getFileHashBytes();

    int getSize();

    boolean hasDevMajor();

    int getDevMajor();

    List<String> findInitializationErrors();

    @Override
    Map<q.g_2, Object> getAllFields();

    @Override
    d1 getDefaultInstanceForType();

    @Override
    q.b_2 getDescriptorForType();

    @Override
    Object getField(q.g_2 field);

    String getInitializationErrorString();

    q.g_2 getOneofFieldDescriptor(q.l oneof);

    Object getRepeatedField(q.g_2 field, int index);

    int getRepeatedFieldCount(q.g_2 field);

    @Override
    o2 getUnknownFields();

    @Override
    boolean hasField(q.g_2 field);

    boolean hasOneof(q.l oneof);

    @Override
    boolean isInitialized();
}
