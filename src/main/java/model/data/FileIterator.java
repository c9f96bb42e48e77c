package model.data;

import java.io.File;

import app.formula.TextUtil2;

/**
 * 디렉터리 읽기 유틸리티.
 */
public class FileIterator {

    /**
     * 최상위 경로
     */
    private String rootPath = "";

    /**
     * 현재 항목
     */
    private File current = null;

    /**
     * 파일 목록
     */
    private File[] files = null;

    /**
     * 현재 인덱스
     */
    private int index = 0;

    /**
     * 파일 삭제
     */
    public static boolean deleteFile(final String path) {
        final File file = new File(path);
        // Returns false when the file is missing or when it is a non-empty directory.
        return file.delete();
    }

    /**
     * Only the top level is listed. Subdirectories come back as entries and are not entered.
     */
    public boolean isRecursive() {
        return false;
    }

    /**
     * 경로 열기.
     */
    public boolean open(final String filePath) {
        // The second argument is never read.
        return open(filePath, 0);
    }

    /**
     * 경로 열기.
     */
    public boolean open(final String filePath, final double ignored) {
        // A null path, an empty path, or a path that is neither a file nor a directory returns
        // false and leaves the previous listing and index unchanged.
        if (filePath == null)
            return false;

        if (TextUtil2.isNullOrEmpty(filePath) == true)
            return false;

        // 폴더 정보 읽기 (파일 또는 디렉터리).
        final File file = new File(filePath);

        if (file.isDirectory() == true) {
            final File[] listed = file.listFiles();
            if (listed == null)
                return false;
            files = listed;
        } else if (file.isFile() == true) {
            // A single file becomes a one-entry listing, so next() behaves the same for files and
            // directories.
            files = new File[1];
            files[0] = file;
        } else {
            return false;
        }

        // 인덱스 값 초기화.
        index = 0;
        return true;
    }

    /**
     * 다음 파일을 읽는다.
     */
    public boolean next() {
        // 현재 인덱스 값으로 읽기.
        if (index < files.length) {
            current = files[index];
            index++;
        } else {
            return false;
        }

        return true;
    }

    /**
     * 현재 항목 이름 정보.
     */
    public String getName() {
        // Call this only after next() has returned true, because current is null until then.
        return current.getName();
    }

    /**
     * 현재 항목 전체 경로 정보.
     */
    public String getPath() {
        return current == null ? "" : current.getAbsolutePath();
    }

    /**
     * 디렉터리 인지 여부 판단.
     */
    public boolean isDirectory() {
        return current != null && current.isDirectory();
    }

}
