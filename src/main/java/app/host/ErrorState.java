package app.host;

/**
 * The code of the last tree operation's outcome (0 done, 2 failed), kept for whoever asks next.
 */
public class ErrorState {
    private static int code = 0;

    public static void setCode(int value) {
        code = value;
    }

    public static int getCode() {
        return code;
    }
}
