package z9.open.niagara.evt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One SwipeHistoryCursor per COV history key ({@code <door id>|P} for position, {@code |L} for lock),
 * persisted on the service as one {@code key=value} line per key. A key with no mark is fresh: its
 * next read only baselines.
 */
public final class CovHistoryWatermark {
    private final Map<String, SwipeHistoryCursor> marks = new TreeMap<String, SwipeHistoryCursor>();

    /** Null or "" is an empty watermark. */
    public static CovHistoryWatermark parse(String s) {
        CovHistoryWatermark w = new CovHistoryWatermark();
        for (Map.Entry<String, String> e : entries(s).entrySet()) {
            w.marks.put(e.getKey(), SwipeHistoryCursor.parse(e.getValue()));
        }
        return w;
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, SwipeHistoryCursor> e : marks.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue().serialize()).append('\n');
        }
        return sb.toString();
    }

    public boolean isFresh(String key) {
        return !marks.containsKey(key);
    }

    public void forget(String key) {
        marks.remove(key);
    }

    public long queryFromMillis(String key) {
        return cursor(key).queryFromMillis();
    }

    /** Marks past every given record; an empty history still leaves a mark. */
    public void baselinePast(String key, List<CovRecordDef> records) {
        marks.put(key, SwipeHistoryCursor.NONE.advancedBy(records));
    }

    public List<CovRecordDef> newRecords(String key, List<CovRecordDef> records) {
        return cursor(key).newRecords(records);
    }

    public void advance(String key, List<CovRecordDef> records) {
        marks.put(key, cursor(key).advancedBy(records));
    }

    private SwipeHistoryCursor cursor(String key) {
        SwipeHistoryCursor c = marks.get(key);
        return c == null ? SwipeHistoryCursor.NONE : c;
    }

    /**
     * The {@code key=value} lines of a persisted watermark. Keys are door ids, which may hold '=', so
     * the value starts after the last one.
     */
    static Map<String, String> entries(String s) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (s == null) return out;
        for (String line : s.split("\n")) {
            int i = line.lastIndexOf('=');
            if (i > 0) out.put(line.substring(0, i), line.substring(i + 1));
        }
        return out;
    }
}
