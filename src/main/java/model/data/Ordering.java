package model.data;

/**
 * The decoder an ImageLoader may be given for its picture; while none is set, the first tracked
 * draw starts the load itself.
 */
public class Ordering {
}
