/*
 * Its constructor accepts a name and two numbers but stores nothing.
 */
package app.draw.canvas;

public class PageSize {

    public PageSize(String s, double d1, double d2) {
    }
}
