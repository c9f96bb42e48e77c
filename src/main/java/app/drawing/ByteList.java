/*
 * A growable list of Byte values built on Vector. Its helpers box ints as bytes, resize with zero
 * fill, copy another list slot by slot and read entries back as byte.
 */
package app.drawing;

import java.util.Vector;

public class ByteList extends Vector {

  // 데이터 복사
  public void copyFrom(ByteList lList) {
    int count = lList.size();
    setSize(count);

    for (int i = 0; i < count; i++) {
      set(i, lList.elementAt(i));
    }
  }

  // 요소 설정
  public void setByte(int index, int value) {
    set(index, (byte)value);
  }

  // 길이 설정
  public void setLength(int len) {
    super.setSize(len);

    // Every slot is zeroed, the old ones included, so setLength(3) on [5, 6] gives [0, 0, 0].
    for (int i = 0; i < size(); i++) {
      set(i, (byte)0);
    }
  }

  // 요소 가져오기
  public byte getByte(int lnIndex) {
    return (Byte)elementAt(lnIndex);
  }

  // 요소 길이
  public int byteCount() {
    return elementCount;
  }

  // 리셋
  public void reset() {
    removeAllElements();
  }

  // 특정 요소 삭제
  public void removeAt(int index) {
    remove(index);
  }

  // 요소 추가
  public void addByte(byte vgByte) {
    addElement(vgByte);
  }

  public void addValue(int lnValue) {
    // Only the low 8 bits are kept, so 200 is stored as -56.
    addByte((byte)lnValue);
  }
}
