/*
 * Tests the rule classes directly with fixed millisecond times, with no station and no threads.
 * The classes are the door and subcontroller trackers, the alarm watermark, the swipe cursor and
 * the cov watermark. Each test feeds in readings, times or records and checks the returned event
 * codes, backfill decisions or cursor positions. Several tests pass a value through serialize and
 * parse to show that it survives a round trip.
 */
package z9.open.niagara.evt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import z9.spcore.proto.SpCoreProtoEnums.EvtCode;

/** The rules the jobs rest on, with explicit times. */
class RulesTest {
    /**
     * Tests add small offsets to this base time so that each ordering is explicit.
     */
    private static final long T = 1_000_000L;
    /**
     * Stands for a missing time; it is the same value SwipeHistoryCursor.NONE starts from.
     */
    private static final long NONE = Long.MIN_VALUE;

    private static List<EvtCode> codes(EvtCode... c) {
        return Arrays.asList(c);
    }

    /**
     * Used as a cursor record; SwipeHistoryCursor reads only its time.
     */
    private static CovRecordDef rec(long t) {
        return new CovRecordDef(true, t);
    }

    @Test
    void connectivityAndAlarmReadingsGiveOnlyEdges() {
        DoorStateTracker doors = new DoorStateTracker();
        // A door's first reading of online gives no event; only the change to offline does, and
        // repeating offline gives nothing.
        assertEquals(codes(), doors.onConnectivity("d", true));
        assertEquals(codes(EvtCode.EvtCode_DOOR_OFFLINE), doors.onConnectivity("d", false));
        assertEquals(codes(), doors.onConnectivity("d", false));
        assertFalse(doors.snapshot("d").online);
        SubcontrollerStateTracker subs = new SubcontrollerStateTracker();
        // Unlike the door, a subcontroller whose first reading is offline already gives an edge.
        assertEquals(codes(EvtCode.EvtCode_SUBCONTROLLER_OFFLINE), subs.onConnectivity("m", false));
        assertEquals(codes(EvtCode.EvtCode_SUBCONTROLLER_ONLINE), subs.onConnectivity("m", true));

        // A clear of a door never seen in alarm is dropped, unless the onset was seeded.
        assertEquals(codes(), doors.onAlarmReading("d", Boolean.FALSE, null));
        // Seeding the onset lets the following clear give FORCED_OPEN_END, where the unseeded
        // clear just above gave nothing.
        doors.seedAlarm("d", Boolean.TRUE, null);
        assertEquals(codes(EvtCode.EvtCode_DOOR_FORCED_OPEN_END), doors.onAlarmReading("d", Boolean.FALSE, null));
        // The second argument carries the forced reading and the third the held reading, as the
        // returned codes show; a repeated held reading gives nothing.
        assertEquals(codes(EvtCode.EvtCode_DOOR_HELD_OPEN), doors.onAlarmReading("d", null, Boolean.TRUE));
        assertEquals(codes(), doors.onAlarmReading("d", null, Boolean.TRUE));
    }

    @Test
    void forcedAndHeldAreDerivedWithoutAlarmSource() {
        DoorStateTracker t = new DoorStateTracker();
        // Opening while locked at T gives OPENED and FORCED_OPEN together.
        assertEquals(codes(EvtCode.EvtCode_DOOR_OPENED, EvtCode.EvtCode_DOOR_FORCED_OPEN), t.onReading("d", false, true, T));
        // The held-open tick fires at exactly T + HELD_OPEN_MS, not one millisecond earlier, and
        // only once: the tick at twice the span gives nothing.
        assertTrue(t.tick(T + DoorStateTracker.HELD_OPEN_MS - 1).isEmpty());
        assertEquals(Collections.singletonMap("d", EvtCode.EvtCode_DOOR_HELD_OPEN), t.tick(T + DoorStateTracker.HELD_OPEN_MS));
        assertTrue(t.tick(T + 2 * DoorStateTracker.HELD_OPEN_MS).isEmpty());
        assertEquals(codes(EvtCode.EvtCode_DOOR_CLOSED, EvtCode.EvtCode_DOOR_FORCED_OPEN_END, EvtCode.EvtCode_DOOR_HELD_OPEN_END),
            t.onReading("d", false, false, T + 1));
        // Unlocked first: a valid entry, not forced.
        assertEquals(codes(EvtCode.EvtCode_DOOR_UNLOCKED, EvtCode.EvtCode_DOOR_OPENED), t.onReading("d", true, true, T + 2));

        // With both alarm sources present nothing is derived.
        t.markAuthoritative("a", true, true);
        // Door a opens while locked but gives OPENED alone. The later tick reports only door d,
        // which has stayed open since T + 2.
        assertEquals(codes(EvtCode.EvtCode_DOOR_OPENED), t.onReading("a", false, true, T));
        assertEquals(Collections.singleton("d"), t.tick(T + 3 * DoorStateTracker.HELD_OPEN_MS).keySet());
    }

    @Test
    void alarmWatermarkDecidesWhatToReplay() {
        AlarmTimeWatermark w = AlarmTimeWatermark.parse(null);
        // No mark: only an alarm still standing is replayed, and a missing time gives nothing.
        AlarmTimeWatermark.Backfill b = w.evaluate("k", T, NONE, 1, true);
        assertTrue(b.onset && !b.clear);
        assertEquals(T, b.onsetMillis);
        assertTrue(w.evaluate("k", T, T + 5, 1, false).isNothing());
        assertTrue(w.evaluate("k", NONE, NONE, 0, true).isNothing());

        // After advance marks this onset as relayed, and the mark survives serialize and parse,
        // the same values give nothing.
        w.advance("k", T, NONE, 1);
        w = AlarmTimeWatermark.parse(w.serialize());
        assertTrue(w.evaluate("k", T, NONE, 1, true).isNothing());
        // Came and went since the mark: onset and clear at their times.
        b = w.evaluate("k", T + 10, T + 20, 2, false);
        assertTrue(b.onset && b.clear && !b.seedBeforeClear);
        assertEquals(T + 20, b.clearMillis);
        // Onset already relayed, returned to normal since: the clear alone, seeded.
        b = w.evaluate("k", T, T + 30, 1, false);
        assertTrue(!b.onset && b.clear && b.seedBeforeClear);
        assertEquals(T + 30, b.clearMillis);
        assertTrue(AlarmTimeWatermark.parse("").evaluate("k", T, T + 30, 1, false).isNothing());
    }

    @Test
    void cursorCoversRecordsSharingAMillisecondOnce() {
        // Advancing NONE over records at T and T + 1 gives a cursor at T + 1 with one record
        // covered there, which serializes as 1000001:1.
        SwipeHistoryCursor c = SwipeHistoryCursor.NONE.advancedBy(Arrays.asList(rec(T), rec(T + 1)));
        c = SwipeHistoryCursor.parse(c.serialize());
        assertEquals(T + 1, c.queryFromMillis());
        // A second record at T + 1 arrived after the first was covered.
        CovRecordDef late = rec(T + 1);
        CovRecordDef next = rec(T + 2);
        // A read from T + 1 returns the covered record again. newRecords skips exactly one record
        // at T + 1, because countAtLast is 1, and keeps late and next.
        List<CovRecordDef> fresh = c.newRecords(Arrays.asList(rec(T + 1), late, next));
        assertEquals(Arrays.asList(late, next), fresh);
        // The cursor moves to T + 2 with a count of 1, so next is not returned again.
        c = c.advancedBy(fresh);
        assertTrue(c.newRecords(Collections.singletonList(next)).isEmpty());
    }

    @Test
    void covWatermarkFreshUntilBaselinedAndAgainWhenForgotten() {
        // A key stays fresh until baselinePast records it, even with an empty list, and becomes
        // fresh again after forget.
        CovHistoryWatermark w = CovHistoryWatermark.parse(null);
        assertTrue(w.isFresh("s/d|P"));
        w.baselinePast("s/d|P", Collections.<CovRecordDef>emptyList());
        w = CovHistoryWatermark.parse(w.serialize());
        assertFalse(w.isFresh("s/d|P"));
        w.forget("s/d|P");
        assertTrue(w.isFresh("s/d|P"));
    }
}
