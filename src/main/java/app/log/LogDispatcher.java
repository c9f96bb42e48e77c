package app.log;

/**
 * 로그 전달.
 */
public class LogDispatcher {

    /**
     * 로거
     */
    private static Logger2 logger = null;

    /**
     * 로거 설정
     */
    public static void setLogger(final Logger2 l) {
        // Passing null turns every write into a no-op.
        logger = l;
    }

    /**
     * 정보 로그 기록.
     */
    public static void writeInfo(final String s) {
        // Writes made before setLogger are dropped, not buffered.
        if (logger != null) {
            logger.WriteI(s);
        }
    }

    /**
     * 트레이스 로그 기록.
     */
    public static void writeTrace(final String s) {
        if (logger != null) {
            logger.WriteT(s);
        }
    }

    /**
     * 에러 로그 기록.
     */
    public static void writeError(final int e, final String s) {
        if (logger != null) {
            logger.WriteE(e, s);
        }
    }

}
