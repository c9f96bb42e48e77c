/*
 * Reads a name, value and length from a BinaryReader, each present only when its bit in a leading
 * 16-bit flag word is set, and keeps that word's high byte.
 */
package model.data;

import app.file.FileManager;
import app.formula.BinaryReader;

/**
 * 헤더 정보.
 */
public class Header {

    /**
     * 이름
     */
    public String name = "";

    /**
     * 값
     */
    public String value = "";

    /**
     * 길이
     */
    public int length = 0;

    /**
     * 상위 바이트 플래그.
     */
    public int flags = 0;

    /**
     * 생성자
     */
    public Header() {
        length = 0;
        flags = 0;
    }

    /**
     * 생성자
     */
    public Header(final Header h) {
        this.name = h.name;
        this.value = h.value;
        this.length = h.length;
        this.flags = h.flags;
    }

    /**
     * 값 읽기.
     *
     * @param reader BinaryReader
     */
    public void read(final BinaryReader reader) {
        int flags = reader.readSignedShort();
        // Only the high byte survives; for example 0xFF05 stores 0xFF00, while bits 0x1 and 0x4
        // still trigger the reads below.
        this.flags = flags & 0xff00;

        // A field whose bit is clear keeps its earlier value.
        if ((flags & 0x1) > 0)
            name = FileManager.decodeStringFromStream(reader);
        if ((flags & 0x4) > 0)
            value = FileManager.decodeStringFromStream(reader);
        if ((flags & 0x8) > 0)
            length = reader.readSignedShort();
    }

}
