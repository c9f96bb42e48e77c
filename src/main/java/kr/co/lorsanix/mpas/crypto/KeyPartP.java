/*
 * Holds a final part set at construction; getPart returns a constant.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartP {

    public final String part;

    public KeyPartP() {
        part = "";
    }

    public String getPart(){
        return "";
    }
}
