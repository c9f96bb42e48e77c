package kr.co.lanratra.tools.protobuf.d;

import d.a.c.j;
import d.a.c.j1;

/**
 * Read-only accessors shared by StackFrame and its Builder.
 */
public interface StackFrameOrBuilder extends
    j1 {

  long getAddress();

  long getPc();

  long getSp();

  String getFunctionName();
  j
      getFunctionNameBytes();

  int getOffset();

  String getLibraryName();
  j
      getLibraryNameBytes();

  boolean hasFileHash();
  String getFileHash();
  j
      getFileHashBytes();
}
