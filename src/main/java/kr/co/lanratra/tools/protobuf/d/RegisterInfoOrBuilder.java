package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;


/**
 * Read view shared by RegisterInfo and its Builder, so code can accept either.
 */
public interface RegisterInfoOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>string name = 1;</code>
   * @return The name.
   */
  String getName();
  /**
   * <code>string name = 1;</code>
   * @return The bytes for name.
   */
  ByteString
      getNameBytes();

  /**
   * @return The value.
   */
  long getValue();
}
