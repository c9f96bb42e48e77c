package model.data;

/**
 * 텍스트 정보.
 */
public class Text {

    /**
     * 값
     */
    public String value = null;

    /**
     * 생성자
     */
    public Text() {
    }

}
