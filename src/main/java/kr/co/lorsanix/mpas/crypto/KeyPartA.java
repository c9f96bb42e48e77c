/*
 * Holds a final part set at construction; getPart returns a constant.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartA {

    public final String part;

    public KeyPartA() {
        part = "";
    }

    public String getPart(){
        return "";
    }
}
