/*
 * Plain option record; priority and index start at -1, while flags start false and strings null.
 */
package model.data;

/**
 * 옵션 정보.
 */
public class Options {

    public String name = null;

    public String label = null;

    public String path = null;

    public int priority = -1;

    public boolean enabled = false;

    public boolean visible = false;

    public int offset = 0;

    public int index = -1;

    public boolean active = false;

}
