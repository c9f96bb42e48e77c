/*
 * Describes a target with a label, host, path, kind, size, slot and separator. getHost derives a
 * host name, and isShort classifies the kind.
 */
package app.sheet2;

import app.formula.TextUtil2;
import app.util.TextUtils2;

public class Target {
    public String label;
    public String host;
    public String path;
    public String hostOverride;
    public short kind;
    public int size;
    public short slot;
    public char separator;

    public Target() {
        label = "";
        host = "";
        path = "";
        hostOverride = "";
        // The default kind of 51 makes isShort return 0.
        kind = 51;
        size = 0;
        slot = 0;
        separator = 1;
    }

    /**
     * A non-empty hostOverride wins, and the host field is not consulted. Otherwise a leading
     * "(...)" group is dropped from path, leading space is trimmed, and the text is cut at the
     * delimiter position from indexOfAnyString. For example, "(x) srv:80" becomes "srv:80" and
     * then "srv".
     */
    public String getHost() {
        if (!TextUtil2.isNullOrEmpty(hostOverride))
            return hostOverride;

        String hos = path;
        if (!TextUtil2.isNullOrEmpty(hos) && hos.charAt(0) == '(') {
            hos = TextUtil2.substringFrom(hos, 1);
            int ix = TextUtils2.indexOfChar(hos, ')');
            if (ix >= 0)
                hos = TextUtil2.substringFrom(hos, ix + 1);

            hos = TextUtil2.trimLeading(hos);
        }

        int ix = TextUtils2.indexOfAnyString(hos, ",;:(+-=/\\");
        // A delimiter at position 0 leaves the text uncut, so "/abc" is returned whole.
        if (ix > 0)
            hos = hos.substring(0, ix);

        return hos;
    }

    public int isShort() { return kind < 50 ? 1 : 0; }
}
