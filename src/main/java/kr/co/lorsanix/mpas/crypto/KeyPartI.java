/*
 * Supplies one key fragment to CipherUtil; getPart ignores the part field entirely.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartI {

    public final String part;

    public KeyPartI() {
        part = "";
    }

    public String getPart(){
        return "";
    }
}
