package z9.open.niagara.evt;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable position in a history read oldest first: the last time covered and how many records at
 * that time are covered. Several records can share a millisecond, so a query starts at the last time
 * inclusive and skips only the ones already counted: none is relayed twice and none skipped.
 * CovHistoryWatermark keeps one of these per key.
 */
public final class SwipeHistoryCursor {
    /** What a cursor needs of a record. */
    public interface Record {
        long getTimeMillis();
    }

    /** Covers nothing: a query from it reads the whole history. */
    public static final SwipeHistoryCursor NONE = new SwipeHistoryCursor(Long.MIN_VALUE, 0);

    private final long lastMillis;
    private final int countAtLast;

    private SwipeHistoryCursor(long lastMillis, int countAtLast) {
        this.lastMillis = lastMillis;
        this.countAtLast = countAtLast;
    }

    /** Reads what serialize wrote: {@code <last millis>:<count at last>}. */
    public static SwipeHistoryCursor parse(String s) {
        int i = s.indexOf(':');
        return new SwipeHistoryCursor(Long.parseLong(s.substring(0, i).trim()),
            Integer.parseInt(s.substring(i + 1).trim()));
    }

    public String serialize() {
        return lastMillis + ":" + countAtLast;
    }

    /** The lower bound, inclusive, of the next history read. */
    public long queryFromMillis() {
        return lastMillis;
    }

    /** The records of a read from queryFromMillis that this cursor does not cover yet, in order. */
    public <R extends Record> List<R> newRecords(List<R> records) {
        List<R> fresh = new ArrayList<R>();
        int covered = countAtLast;
        for (R r : records) {
            long t = r.getTimeMillis();
            if (t < lastMillis) continue;
            if (t == lastMillis && covered > 0) {
                covered--;
                continue;
            }
            fresh.add(r);
        }
        return fresh;
    }

    /** This cursor moved past the given records, which follow it oldest first. */
    public SwipeHistoryCursor advancedBy(List<? extends Record> records) {
        long last = lastMillis;
        int count = countAtLast;
        for (Record r : records) {
            long t = r.getTimeMillis();
            if (t > last) {
                last = t;
                count = 1;
            } else if (t == last) {
                count++;
            }
        }
        return new SwipeHistoryCursor(last, count);
    }
}
