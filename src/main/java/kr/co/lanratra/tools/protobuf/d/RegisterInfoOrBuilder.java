package kr.co.lanratra.tools.protobuf.d;

import d.a.c.j;
import d.a.c.j1;

/**
 * Read view shared by RegisterInfo and its Builder, so code can accept either.
 */
public interface RegisterInfoOrBuilder extends
    j1 {

  /**
   * <code>string name = 1;</code>
   * @return The name.
   */
  String getName();
  /**
   * <code>string name = 1;</code>
   * @return The bytes for name.
   */
  j
      getNameBytes();

  /**
   * @return The value.
   */
  long getValue();
}
