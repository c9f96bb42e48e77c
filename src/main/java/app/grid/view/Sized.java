/*
 * Declares one method that reports an integer size.
 */
package app.grid.view;

public interface Sized {
    int getSize();
}
