package model.data;

/**
 * 단일 항목 정보.
 */
public class NamedKey {

    /**
     * 필드 이름
     */
    public String key = null;

    /**
     * 필드 값
     */
    public String value = null;

    /**
     * 생성자
     */
    public NamedKey() {
    }

    /**
     * 대표 키값 체크.
     */
    public boolean matchesKey(final String val) {
        // val must not be null. A null key never matches.
        return val.equals(this.key);
    }

    /**
     * key값 기준 비교
     */
    @Override
    public boolean equals(Object other) {
        // Equality compares only key, so two entries with different values are equal.
        if (!(other instanceof NamedKey)) {
            return false;
        }
        final String otherKey = ((NamedKey) other).key;
        return otherKey != null && otherKey.equals(this.key);
    }

}
