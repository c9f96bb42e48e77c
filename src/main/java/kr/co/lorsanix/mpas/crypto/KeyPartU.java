/*
 * Holds a final part set at construction; getLeadPart and getPart each return a constant.
 */
package kr.co.lorsanix.mpas.crypto;

public class KeyPartU {

    public final String part;

    public KeyPartU() {
        part = "";
    }

    public String getLeadPart(){
        return "";
    }

    public String getPart(){
        return "";
    }
}
