/*
 * Holds a final part set at construction; getPart returns a constant.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartL {

    public final String part;

    public KeyPartL() {
        part = "";
    }

    public String getPart(){
        return "";
    }
}
