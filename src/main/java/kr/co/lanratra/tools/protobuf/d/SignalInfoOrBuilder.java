/*
 * Read-only view shared by SignalInfo and its Builder, so code can read the four fields from
 * either one. It re-declares the reflective MessageOrBuilder methods and adds a String and a
 * ByteString getter for each text field.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;


import java.util.List;
import java.util.Map;

public abstract interface SignalInfoOrBuilder extends
    MessageOrBuilder {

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

  /**
   * Returns 0 when the field was never set or was parsed as zero.
   */
  int getSignalNumber();

  java.lang.String getSignalName();
  ByteString
      getSignalNameBytes();

  long getErrorCode();

  java.lang.String getErrorDescription();
  ByteString
      getErrorDescriptionBytes();
}
