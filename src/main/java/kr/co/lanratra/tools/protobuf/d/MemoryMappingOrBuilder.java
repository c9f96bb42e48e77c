package kr.co.lanratra.tools.protobuf.d;

import d.a.c.d1;
import d.a.c.j;
import d.a.c.j1;
import d.a.c.o2;
import d.a.c.q;

import java.util.List;
import java.util.Map;

/**
 * Read-only view implemented by both MemoryMapping and its Builder. Only size, shared and offset
 * expose has-methods. The rest read zero when absent.
 */
public interface MemoryMappingOrBuilder extends j1 {
    long getStartAddress();

    long getEndAddress();

    boolean hasSize();

    long getSize();

    int getPermissions();

    boolean hasShared();

    int getShared();

    boolean hasOffset();

    int getOffset();

    String getFilePath();

    j getFilePathBytes();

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
