/*
 * Plain holder of three char codes, seven long counters and seven byte flags; it has no behavior,
 * and every numeric field starts at zero.
 */
package model.data;

/**
 * 서술자 정보.
 */
public class Descriptor {

    public char kind;

    public char mode;

    public char tag;

    public long offset = 0;

    public long size = 0;

    public long position = 0;

    public long length = 0;

    public long count = 0;

    public byte flagA = 0;

    public byte flagB = 0;

    public byte flagC = 0;

    public byte flagD = 0;

    public byte italic = 0;

    public byte underline = 0;

    public byte strikeOut = 0;

    /**
     * 생성자
     */
    public Descriptor() {
    }

}
