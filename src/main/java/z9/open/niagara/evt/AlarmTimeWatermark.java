package z9.open.niagara.evt;

import java.util.Map;
import java.util.TreeMap;

/**
 * Per alarm key ({@code <door id>|F} forced, {@code |H} held) the alarm time, normal time and alarm
 * count last seen, persisted on the service. On start, evaluate compares a door's current alarm
 * timestamps with the mark to decide which edges happened while the source was stopped.
 * Long.MIN_VALUE is a missing time and never gives an edge.
 */
public final class AlarmTimeWatermark {
    private static final class Mark {
        final long alarmMillis;
        final long normalMillis;
        final int count;

        Mark(long alarmMillis, long normalMillis, int count) {
            this.alarmMillis = alarmMillis;
            this.normalMillis = normalMillis;
            this.count = count;
        }
    }

    /** What to replay for one key: an onset, a clear, or both, at their recorded times. */
    public static final class Backfill {
        public final boolean onset;
        public final long onsetMillis;
        public final boolean clear;
        public final long clearMillis;
        /** The clear's onset went out before the mark: seed it so the tracker sees the clear as an edge. */
        public final boolean seedBeforeClear;

        Backfill(boolean onset, long onsetMillis, boolean clear, long clearMillis, boolean seedBeforeClear) {
            this.onset = onset;
            this.onsetMillis = onsetMillis;
            this.clear = clear;
            this.clearMillis = clearMillis;
            this.seedBeforeClear = seedBeforeClear;
        }

        public boolean isNothing() {
            return !onset && !clear;
        }
    }

    private static final Backfill NOTHING = new Backfill(false, 0L, false, 0L, false);

    private final Map<String, Mark> marks = new TreeMap<String, Mark>();

    /** Null or "" is an empty watermark. */
    public static AlarmTimeWatermark parse(String s) {
        AlarmTimeWatermark w = new AlarmTimeWatermark();
        for (Map.Entry<String, String> e : CovHistoryWatermark.entries(s).entrySet()) {
            String[] f = e.getValue().split(",");
            w.marks.put(e.getKey(), new Mark(Long.parseLong(f[0]), Long.parseLong(f[1]), Integer.parseInt(f[2])));
        }
        return w;
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Mark> e : marks.entrySet()) {
            Mark m = e.getValue();
            sb.append(e.getKey()).append('=').append(m.alarmMillis).append(',').append(m.normalMillis)
                .append(',').append(m.count).append('\n');
        }
        return sb.toString();
    }

    public Backfill evaluate(String key, long alarmMillis, long normalMillis, int count, boolean offnormal) {
        Mark m = marks.get(key);
        boolean hasAlarm = alarmMillis != Long.MIN_VALUE;
        boolean hasNormal = normalMillis != Long.MIN_VALUE;
        if (m == null) {
            // Nothing was relayed for this key yet: only an alarm still standing is news.
            return offnormal && hasAlarm ? new Backfill(true, alarmMillis, false, 0L, false) : NOTHING;
        }
        boolean newerAlarm = count != m.count || alarmMillis != m.alarmMillis;
        if (newerAlarm && hasAlarm) {
            // It may have come and gone while the source was stopped.
            boolean cleared = !offnormal && hasNormal && normalMillis >= alarmMillis;
            return new Backfill(true, alarmMillis, cleared, cleared ? normalMillis : 0L, false);
        }
        if (!newerAlarm && !offnormal && hasNormal && normalMillis > m.normalMillis) {
            return new Backfill(false, 0L, true, normalMillis, true);
        }
        return NOTHING;
    }

    public void advance(String key, long alarmMillis, long normalMillis, int count) {
        marks.put(key, new Mark(alarmMillis, normalMillis, count));
    }
}
