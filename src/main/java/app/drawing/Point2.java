/*
 * Mutable integer x/y pair. It can be built from ints, from doubles, from another point, or from
 * two numbers read from a BinaryReader. It has setters, moves and three equality checks that all
 * compare both coordinates.
 */
package app.drawing;

import app.host.TempFiles;
import app.device.NumberUtil;
import app.formula.BinaryReader;

public class Point2 {
  public int x;
  public int y;

  public Point2() {
    x = 0;
    y = 0;
  }

  public Point2(int xPoint, int yPoint) {
    x = xPoint;
    y = yPoint;
  }

  public Point2(Point2 xPoint) {
    this(xPoint.x, xPoint.y);
  }

  public Point2(double xPoint, double yPoint) {
    // The casts truncate toward zero, so (2.7, -2.7) gives (2, -2).
    this((int) xPoint, (int) yPoint);
  }

  public Point2(BinaryReader inFile) {
    // x is read first, then y. If either read throws, the exception is logged and any field not
    // yet read stays 0.
    try {
      x = (int) NumberUtil.toNumber(inFile.readUnsignedIntLE());
      y = (int) NumberUtil.toNumber(inFile.readUnsignedIntLE());
    } catch (Exception ex) {
      TempFiles.logException(ex);
    }
  }

  public void reset() {
    x = 0;
    y = 0;
  }

  public void set(int xPoint, int yPoint) {
    x = xPoint;
    y = yPoint;
  }

  public void copyFrom(Point2 other) {
    x = other.x;
    y = other.y;
  }

  public void moveX(int dx) {
    x = x + dx;
  }

  public void moveY(int dy) {
    y = y + dy;
  }

  public boolean equalsPoint(Point2 other) {
    return (x == other.x && y == other.y);
  }

  public boolean matches(Point2 other) {
    return equalsPoint(other);
  }

  public boolean sameAs(Point2 other) {
    return equalsPoint(other);
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public void setX(int xPoint) {
    x = xPoint;
  }

  public void setY(int yPoint) {
    y = yPoint;
  }
}
