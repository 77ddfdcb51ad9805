/*
 * Holds one Wi-Fi scan entry (BSSID, signal level, SSID), built either from raw values or from an
 * Android ScanResult. It serializes to a JSON object whose keys come from a string table filled
 * once at class load. compareTo orders entries by level, strongest first, so sorting a list puts
 * the best signal at the front. equals and hashCode use level and BSSID together and ignore SSID
 * and the scanner reference.
 */
package unnamed;

import android.net.wifi.ScanResult;

import org.json.JSONObject;

import cn.jpush.android.b.i;

public final class WifiAccessPoint implements Comparable
{
    public final String bssid;
    public final int level;
    public final String ssid;
    final i scanner;

    /**
     * Three JSON keys, filled in slot order 0, 1, 2 by the static initializer; toJson reads them
     * by index, so that order fixes which key carries which value.
     */
    private static final String[] strings;

    public WifiAccessPoint(final i scanner, final String bssid, final int level, final String ssid) {
        this.scanner = scanner;
        this.bssid = bssid;
        this.level = level;
        this.ssid = ssid;
    }

    public WifiAccessPoint(final i scanner, final ScanResult scanResult) {
        this.scanner = scanner;
        this.bssid = scanResult.BSSID;
        this.level = scanResult.level;
        this.ssid = scanResult.SSID;
    }

    /**
     * Writes bssid, level and a fixed 0 under the three table keys; SSID is not written. If put
     * throws, the error is logged and the partly filled object is still returned, so callers never
     * receive null.
     */
    public final JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(WifiAccessPoint.strings[0], this.bssid);
            jsonObject.put(WifiAccessPoint.strings[1], this.level);
            jsonObject.put(WifiAccessPoint.strings[2], 0);
            return jsonObject;
        }
        catch (Exception ex) {
            LogUtil.error();
            return jsonObject;
        }
    }

    @Override
    public final int compareTo(final Object o) {
        // Subtracting this level from the other's sorts in descending order: with this at -40 and
        // the other at -70, the result is -70 - (-40) = -30, so the -40 entry sorts first.
        return ((WifiAccessPoint)o).level - this.level;
    }

    @Override
    public final boolean equals(final Object o) {
        // True for the same instance, or for another WifiAccessPoint with equal level and equal
        // BSSID; any other type, including null, gives false.
        boolean b = true;
        if (o != this) {
            final boolean b2 = o instanceof WifiAccessPoint;
            b = false;
            if (b2) {
                final WifiAccessPoint wifiAccessPoint = (WifiAccessPoint)o;
                b = (wifiAccessPoint.level == this.level && wifiAccessPoint.bssid.equals(this.bssid));
            }
        }
        return b;
    }

    @Override
    public final int hashCode() {
        // Mixes the same two fields equals compares, so equal entries always hash alike.
        return this.level ^ this.bssid.hashCode();
    }

    // Decodes the obfuscated string table
    static {
        // Fills the table one string at a time: each character is XORed with one of five keys
        // chosen by its position mod 5, the result is interned, and step picks the slot (-1 fills
        // 0, 0 fills 1, 1 fills 2 and ends the loop).
        String[] table = new String[3];
        int index = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int mode;
            if (length <= 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 73;
                                break;
                            case 1:
                                key = 70;
                                break;
                            case 2:
                                key = 38;
                                break;
                            case 3:
                                key = 46;
                                break;
                            default:
                                key = 43;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        // With a nonzero length the inner loop handles one character per pass,
                        // then control goes back to the length check, which either completes the
                        // string or returns here for the next character.
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    mode = 1;
                    continue;
                }
                if (length <= pos) {
                    // Reached once pos has passed the last character, so the whole buffer has been
                    // decoded before it is stored.
                    String decoded = new String(chars).intern();
                    switch (step) {
                        case 0:
                            table[index] = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            table[index] = decoded;
                            break outer;
                        default:
                            table[index] = decoded;
                            encoded = "";
                            index = 1;
                            step = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
        strings = table;
    }
}
