/*
 * In-memory DataFile that starts empty and open, with a block size of 1024 by default. Opening and
 * closing only log a warning. seek logs, returns 0 and leaves position as it was.
 */
package app.drawing;

import android.util.Log;
import app.draw.canvas.DataFile;

public class MemoryFile extends DataFile {
  protected byte[] data; // 데이터 블록 포인터
  protected long position; // 현재 위치
  protected long length; // 길이
  protected long mark; // 마크
  protected boolean open;
  protected int blockSize;

  public MemoryFile() {
    this(1024);
  }

  public MemoryFile(int block_size) {
    blockSize = block_size;
    position = 0;
    length = 0;
    mark = 0;
    data = null;
    open = true;
  }

  @Override
  public void onOpen() {
    onClose();
  }

  @Override
  public void onClose() {
    Log.w("lorsanix", "CMemFile.Close none");
  }

  @Override
  public long getOffset() {
    return position;
  }

  @Override
  public long seek(long lOffset, int lFrom) {
    Log.w("lorsanix", "CMemFile.Seek none");
    return 0;
  }
}
