/*
 * Holds a final part set at construction; getPart returns a constant.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartO {

    public final String part;

    public KeyPartO() {
        part = "";
    }

    public String getPart(){
        return "";
    }
}
