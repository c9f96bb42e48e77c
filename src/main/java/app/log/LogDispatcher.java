/*
 * Static front for logging: a caller installs one Logger2 through setLogger, and each write method
 * forwards to it, doing nothing while no logger is set.
 */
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
    public static void setLogger(final Logger2 newLogger) {
        logger = newLogger;
    }

    /**
     * 정보 로그 기록.
     */
    public static void writeInfo(final String text) {
        // The null check turns logging into a no-op before setLogger is called or after
        // setLogger(null).
        if (logger != null) {
            logger.WriteI(text);
        }
    }

    /**
     * 트레이스 로그 기록.
     */
    public static void writeTrace(final String text) {
        if (logger != null) {
            logger.WriteT(text);
        }
    }

    /**
     * 에러 로그 기록.
     */
    public static void writeError(final int code, final String message) {
        if (logger != null) {
            logger.WriteE(code, message);
        }
    }

}
