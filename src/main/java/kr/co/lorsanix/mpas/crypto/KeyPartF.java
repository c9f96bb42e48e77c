/*
 * Supplies a key fragment to CipherUtil; getPart returns its own literal, not part.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartF {

    public final String part;

    public KeyPartF() {
        part = "";
    }

    public String getPart(){
        return "";
    }

}
