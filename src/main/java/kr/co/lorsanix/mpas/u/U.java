package kr.co.lorsanix.mpas.u;

public class U {

    /** True when version is at least minimum, comparing dotted numbers part by part ("1.10.0" > "1.9.9"). */
    public static boolean isVersionAtLeast(String version, String minimum) {
        String[] a = version.split("\\.");
        String[] b = minimum.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return true;
    }
}
