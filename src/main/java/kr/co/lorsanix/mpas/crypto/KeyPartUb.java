/*
 * Holds a final part set at construction; getPart returns a constant.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartUb {

    public final String part;

    public KeyPartUb() {
        part = "";
    }

    public String getPart(){
        return "";
    }
}
