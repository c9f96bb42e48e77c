/*
 * Supplies one key fragment to CipherUtil; getPart returns a literal, not the field.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartD {

    public final String part;

    public KeyPartD() {
        part = "";
    }

    public String getPart(){
        return "";
    }
}
