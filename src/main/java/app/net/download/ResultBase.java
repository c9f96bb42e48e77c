/*
 * Base result type carrying an optional Throwable in error for subclasses such as FileResult.
 */
package app.net.download;

public class ResultBase {
    public Throwable error;
}
