package model.data;

/**
 * 토큰 정보.
 */
public class Token {

    /**
     * 시작 위치
     */
    public int start = 0;

    /**
     * 끝 위치
     */
    public int end = 0;

    /**
     * 문자열
     */
    public String text = null;

    /**
     * 종류.
     */
    public byte type = 0;

    /**
     * 생성자.
     */
    public Token(final int start, final int end, final String text, final byte kind) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.type = kind;
    }

    /**
     * 생성자 (int 종류를 byte로 변환).
     */
    public Token(final int start, final int end, final String text, final int x) {
        // The cast keeps only the low 8 bits, for example 200 becomes -56 and 256 becomes 0.
        this(start, end, text, (byte) x);
    }

}
