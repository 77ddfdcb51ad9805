/*
 * Drives one scan session as a Handler state machine, acting only while it is the owner's active
 * handler. Message 1 clears the kept result and falls through to message 2. While the owner is in
 * state 2, message 2 collects and refreshes the scanner and reposts itself every 600 ms. Message 5
 * stops that polling, moves the owner to state 3, reports the kept primary result and any
 * secondary result, and finishes the session. In state 1, message 10 compares the scanner's id
 * readings with the owner's previous ones to decide whether to poll again, finish with a reason,
 * or complete.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

final class WifiScanHandler extends Handler
{
    /**
     * Service whose state, scanner and stored ids drive every branch; handleMessage checks
     * owner.activeHandler against this so a replaced handler ignores its leftover messages.
     */
    WifiScanService owner;
    /**
     * Result kept since the last reset and reported by message 5; stays null until a poll returns
     * non-null results.
     */
    private JSONArray bestResult;
    /**
     * Metric of bestResult, reset to Float.MIN_VALUE, the smallest positive float, so any stored
     * metric beats it.
     */
    private float bestMetric;

    /**
     * Six strings filled in slot order 0 to 5; slots 0 and 3 are finish reasons, 2 and 4 separate
     * the counts in the change reason, 1 and 5 prefix log text.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        // Same scheme as in WifiAccessPoint: per-character XOR with five position-based keys,
        // interned, and slots filled 0 through 5 as step advances from -1 to 4.
        String[] table = new String[6];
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
                                key = 17;
                                break;
                            case 1:
                                key = 86;
                                break;
                            case 2:
                                key = 127;
                                break;
                            case 3:
                                key = 80;
                                break;
                            default:
                                key = 124;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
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
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            table[index] = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            table[index] = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            table[index] = decoded;
                            break outer;
                        default:
                            table[index] = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
        strings = table;
    }

    @Override
    public final void handleMessage(final Message message) {
        // Messages still queued on a handler the owner no longer uses are dropped here.
        if (this.owner.activeHandler != this) {
            return;
        }
        switch (message.what) {
            case 1: {
                this.bestResult = null;
                this.bestMetric = Float.MIN_VALUE;
            }
            // a reset also runs the polling step below
            case 2: {
                // Polling continues only in owner state 2; in any other state no message 2 is
                // reposted, so the loop ends.
                if (this.owner.state == 2) {
                    final JSONArray results = this.owner.scanner.collectResults();
                    this.owner.scanner.refresh();
                    // The compared metric is a fixed constant, so the first non-null result after
                    // a reset is stored and later ones are not, because the constant is not
                    // greater than itself; only message 1 reopens the slot.
                    if (results != null && 1.0653532E9f > this.bestMetric) {
                        this.bestResult = results;
                        this.bestMetric = 1.0653532E9f;
                    }
                    // Reposts the poll after 600 ms; message 5 removes pending 2 messages to stop
                    // it.
                    this.sendEmptyMessageDelayed(2, 600L);
                    return;
                }
                return;
            }
            case 5: {
                if (this.owner.state == 2) {
                    // Pending polls and id checks are removed before the state change, so none of
                    // them runs after the session ends.
                    this.removeMessages(2);
                    this.removeMessages(10);
                    WifiScanService.updateState(this.owner, 3);
                    if (this.owner.scanner.isActive()) {
                        this.owner.scanner.readIds();
                    }
                    this.owner.scanner.currentId();
                    // Slot 0 is the kept primary result, slot 1 the secondary source's results
                    // when it reports availability; each non-null slot is reported on its own.
                    final JSONArray[] array = { (null), null };
                    array[0] = this.bestResult;
                    if (this.owner.secondary.isAvailable()) {
                        array[1] = this.owner.secondary.collectResults();
                    }
                    if (array[0] != null) {
                        final String string = new StringBuilder(WifiScanHandler.strings[5]).append(array[0].toString()).toString();
                        LogUtil.debug();
                        this.owner.reportResults(array[0]);
                    }
                    if (array[1] != null) {
                        final String string2 = new StringBuilder(WifiScanHandler.strings[1]).append(array[1].toString()).toString();
                        LogUtil.debug();
                        this.owner.reportSecondaryResults(array[1]);
                    }
                    // Once state 2 has been left, the session always finishes with reason 3,
                    // whether or not anything was reported.
                    WifiScanService.finishWithReason(this.owner, WifiScanHandler.strings[3]);
                    return;
                }
                return;
            }
            case 10: {
                // Id checks run only in state 1 and only while the owner is not stopped; otherwise
                // nothing is rescheduled.
                if (this.owner.state != 1) {
                    return;
                }
                if (this.owner.stopped) {
                    return;
                }
                // Inactive scanner: a current id different from lastId means wait pollDelay and
                // check again, while a matching id falls through to complete.
                if (!this.owner.scanner.isActive()) {
                    if (this.owner.lastId != this.owner.scanner.currentId()) {
                        this.sendEmptyMessageDelayed(10, WifiScanService.pollDelay);
                        return;
                    }
                } else {
                    // Active scanner with no stored ids returns without rescheduling or
                    // completing.
                    if (this.owner.lastIds == null || this.owner.lastIds.length == 0) {
                        return;
                    }
                    final int[] ids = this.owner.scanner.readIds();
                    // A null or empty reading skips the comparison and goes straight to complete.
                    if (ids != null && ids.length != 0) {
                        // If the first entries differ, the session finishes with reason 0 and then
                        // still completes below.
                        if (this.owner.lastIds[0] == ids[0]) {
                            final ArrayList<Integer> previousIds = new ArrayList<Integer>(this.owner.lastIds.length / 2);
                            final ArrayList<Integer> currentIds = new ArrayList<Integer>(ids.length / 2);
                            // Only even positions are taken, so each reading is treated as pairs
                            // whose first element is the compared id; for example {5, a, 7, b}
                            // yields 5 and 7.
                            for (int length = this.owner.lastIds.length, i = 0; i < length; i += 2) {
                                previousIds.add(this.owner.lastIds[i]);
                            }
                            for (int length2 = ids.length, j = 0; j < length2; j += 2) {
                                currentIds.add(ids[j]);
                            }
                            // count the ids present in both readings
                            int common = 0;
                            final Iterator<Integer> iterator = previousIds.iterator();
                            while (iterator.hasNext()) {
                                if (currentIds.contains(iterator.next())) {
                                    ++common;
                                }
                            }
                            // For previous ids {1,2,3} and current {2,3,4,5}: common is 2, removed
                            // is 1, added is 2, and changed is 3.
                            int removed = previousIds.size() - common;
                            int size = currentIds.size();
                            int added = size - common;
                            final int changed = removed + size - common;
                            // Finishes only when more ids changed than stayed, as in the 3 > 2
                            // case; either way the method returns here without completing.
                            if (changed > common) {
                                WifiScanService.finishWithReason(this.owner, new StringBuilder().append(removed).append(WifiScanHandler.strings[4]).append(added).append(WifiScanHandler.strings[2]).append(common).toString());
                            }
                            return;
                        }
                        WifiScanService.finishWithReason(this.owner, WifiScanHandler.strings[0]);
                    }
                }
                this.owner.complete();
                return;
            }
            default:
                return;
        }
    }
}
