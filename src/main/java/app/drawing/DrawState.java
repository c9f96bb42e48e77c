package app.drawing;

import app.formula.FormulaStack;

public class DrawState {
  public FormulaStack values = new FormulaStack();
  public FormulaStack savedValues = new FormulaStack();
  public int style, flags, dashStart, clipLimit, level, index;

  public DrawState() {
    values = new FormulaStack();
    savedValues = new FormulaStack();
    flags = 0;
    style = 0;
    dashStart = 0;
    // 32767 is the largest signed 16-bit value.
    clipLimit = 32767;
    level = 0;
    // -1 means no index. The copy constructor also resets index to -1 instead of copying it.
    index = -1;
  }

  // 복사 생성자
  public DrawState(DrawState other) {
    // 원본 객체의 멤버 변수를 복사합니다.
    values = other.values;
    savedValues = other.savedValues;
    flags = other.flags;
    style = other.style;
    dashStart = other.dashStart;
    clipLimit = other.clipLimit;
    level = other.level;
    index = -1;

    // 레퍼런스 타입은 깊은 복사
    if (values != null) {
      // A null source stack stays null. Otherwise the copy gets its own stack, so the two states
      // never share one.
      FormulaStack newExecuter = new FormulaStack();
      newExecuter.copyFrom(values);
      values = newExecuter;
    }
    if (savedValues != null) {
      FormulaStack newExecuter = new FormulaStack();
      newExecuter.copyFrom(savedValues);
      savedValues = newExecuter;
    }
  }

  public boolean isClipped() {
    return (flags & 0x40) != 0;
  }

  public boolean isVisible() {
    return (flags & 0x2) != 0;
  }

  public void setDirection(int dir) {
    // Flag 0x80 or 0x100 locks bit 0x1, and direction changes are then ignored.
    if ((flags & 0x80) != 0) {
      return;
    }
    if ((flags & 0x100) != 0) {
      return;
    }
    // Reads as dir == 1 || (dir == 2 && !set). So 1 sets bit 0x1, 2 toggles it, and any other
    // value clears it.
    boolean set = (flags & 0x1) != 0;
    // 1: 설정, 2: 토글, 그 외: 해제
    if (dir == 1 || dir == 2 && !set) {
      flags |= 0x1;
    } else {
      // Clears only bit 0x1.
      flags &= 0xFFFFFFFE;
    }
  }
}
