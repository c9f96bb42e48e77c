package app.engine.core.layout;

/** A screen (or root view) size in pixels, as InlineEditor measures it when an editor opens. */
public class ScreenSize {
    public final int width;
    public final int height;

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
