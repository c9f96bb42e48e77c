/*
 * Holds a final part set at construction; getPart returns a constant.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartN {

    public final String part;

    public KeyPartN() {
        part = "";
    }

    public String getPart(){
        return "";
    }
}
