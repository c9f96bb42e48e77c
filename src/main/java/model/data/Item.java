/*
 * Holds an item's title, summary, width and a flag word whose bit 0x1 marks it disabled; read
 * parses a flag-driven record from a BinaryReader, storing title, summary, extra and width and
 * reading past the other present fields.
 */
package model.data;

import app.file.FileManager;
import app.formula.BinaryReader;

/**
 * 항목 정보
 */
public class Item {

    /**
     * 버전
     */
    public final int version = 1;

    /**
     * 제목
     */
    public String title = null;

    /**
     * 요약
     */
    public String summary = null;

    /**
     * 너비
     */
    public int width = 0;

    /**
     * 상태 플래그
     */
    public int flags = 0;

    /**
     * 부가 정보
     */
    public String extra = null;

    /**
     * 생성자
     */
    public Item() {
    }

    /**
     * 비활성화 플래그가 없으면 활성 상태.
     */
    public boolean isEnabled() {
        // Bit 0x1 set means disabled, so flags 3 yields false and flags 2 yields true.
        return ((flags & 0x1) == 0);
    }

    /**
     * 비활성화 플래그 설정.
     *
     * @param enabled boolean
     */
    public void setEnabled(final boolean enabled) {

        // false sets the disabled bit and true clears it. For example, flags 0 becomes 1 after
        // setEnabled(false).
        if (enabled == false)
            flags |= 0x1;
        else
            flags &= ~0x1;
    }

    /**
     * 원본 데이터 읽기.
     *
     * @param reader BinaryReader
     */
    public void read(final BinaryReader reader) {
        // The local flags shadows the field, so reading never changes the enable state in
        // this.flags.
        int flags = reader.readSignedShort();

        // A second short is read and discarded so the fields after it start at the right place.
        reader.readSignedShort();

        if ((flags & 0x1) > 0) {
            title = FileManager.decodeStringFromStream(reader);
        }

        if ((flags & 0x2) > 0) {
            summary = FileManager.decodeStringFromStream(reader);
        }

        if ((flags & 0x4) > 0) {
            // Fields that are not kept are still read, so the reader advances past them in this
            // fixed order.
            reader.readSignedShort();
        }

        if ((flags & 0x40) > 0) {
            reader.readSignedShort();
        }

        if ((flags & 0x400) > 0) {
            FileManager.decodeStringFromStream(reader);
        }

        if ((flags & 0x800) > 0) {
            FileManager.decodeStringFromStream(reader);
        }

        if ((flags & 0x8) > 0) {
            FileManager.decodeStringFromStream(reader);
        }

        if ((flags & 0x20) > 0) {
            FileManager.decodeStringFromStream(reader);
        }

        if ((flags & 0x100) > 0) {
            FileManager.decodeStringFromStream(reader);
        }

        if ((flags & 0x1000) > 0) {
            extra = FileManager.decodeStringFromStream(reader);
        }

        if ((flags & 0x2000) > 0) {
            width = reader.readSignedShort();
        }

        if ((flags & 0x200) > 0) {
            reader.readSignedShort();
        }

        // A FileManager is built from the reader after all flagged fields, and the new object is
        // not kept.
        new FileManager(reader);
    }

}
