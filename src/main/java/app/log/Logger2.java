package app.log;

/**
 * 로그 구현.
 */
public abstract class Logger2 {

    /**
     * 로그 레벨 설정값
     */
    protected int m_nType = 0;

    /**
     * 생성자
     */
    public Logger2(int type) {
        // This class only stores and returns the level and never compares against it.
        m_nType = type;
    }

    /**
     * 로그 레벨 설정.
     *
     * @param type int
     */
    public void LogLevel(int type) {
        m_nType = type;
    }

    public abstract void WriteE(int iCode, String sMessage);

    public abstract void WriteI(String sContents);

    public abstract void WriteT(String sContents);

    public abstract void DeleteLogFile(String strDate);

    /**
     * 로그 레벨 설정 정보
     */
    public int getLogLevel() {
        return m_nType;
    }

}
