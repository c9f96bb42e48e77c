package model.data;

import app.file.FileManager;
import app.formula.BinaryReader;

/**
 * 플래그에 따라 스트림 데이터를 읽고 건너뛴다.
 */
public class FlagReader {

    /**
     * 비트 플래그 체크 후 파일 매니저로 읽는다.
     */
    public void applyFlags(final BinaryReader reader) {

        // 플래그 값을 읽고, 플래그에 따라서 데이터를 읽는다.
        final int flag = reader.readSignedShort();

        // The reads follow the stream layout: every string field comes first, including 0x200,
        // then the int fields. Reads are sequential, so changing this order misreads everything
        // after it.
        if ((flag & 0x1) > 0)
            FileManager.decodeStringFromStream(reader);

        if ((flag & 0x4) > 0)
            FileManager.decodeStringFromStream(reader);

        if ((flag & 0x8) > 0)
            FileManager.decodeStringFromStream(reader);

        if ((flag & 0x10) > 0)
            FileManager.decodeStringFromStream(reader);

        if ((flag & 0x200) > 0)
            FileManager.decodeStringFromStream(reader);

        // The int values are only skipped, and nothing is kept.
        if ((flag & 0x20) > 0)
            reader.readInt();

        if ((flag & 0x40) > 0)
            reader.readInt();

        if ((flag & 0x80) > 0)
            reader.readInt();

        if ((flag & 0x100) > 0)
            reader.readInt();

        if ((flag & 0x400) > 0)
            reader.readInt();
    }

}
