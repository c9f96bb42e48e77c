/*
 * Read-only view of these fields, implemented by both the immutable message and its Builder, so
 * code can read either one the same way.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;


public interface StackFrameOrBuilder extends
    MessageOrBuilder {

  long getAddress();

  long getPc();

  long getSp();

  String getFunctionName();
  ByteString
      getFunctionNameBytes();

  int getOffset();

  String getLibraryName();
  ByteString
      getLibraryNameBytes();

  boolean hasFileHash();
  String getFileHash();
  ByteString
      getFileHashBytes();
}
