/*
 * Holds a final part set at construction; getPart returns a constant.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartT {

    public final String part;

    public KeyPartT() {
        part = "";
    }

    public String getPart(){
        return "";
    }
}
