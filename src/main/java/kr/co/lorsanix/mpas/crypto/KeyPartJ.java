/*
 * Holds a final part set at construction; getPart returns a constant.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartJ {

    public final String part;

    public KeyPartJ() {
        part = "";
    }

    public String getPart(){
        return "";
    }
}
