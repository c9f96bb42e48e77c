package kr.co.lanratra.tools.protobuf.d;

import d.a.c.d1;
import d.a.c.j1;
import d.a.c.o2;
import d.a.c.q;

import java.util.List;
import java.util.Map;

/**
 * Read view shared by SignalInfo and its Builder, so code can read a signal's fields from either
 * without building a message first.
 */
public abstract interface SignalInfoOrBuilder extends
    j1 {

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

  int getSignalNumber();

  java.lang.String getSignalName();
  d.a.c.j
      getSignalNameBytes();

  long getErrorCode();

  java.lang.String getErrorDescription();
  d.a.c.j
      getErrorDescriptionBytes();
}
