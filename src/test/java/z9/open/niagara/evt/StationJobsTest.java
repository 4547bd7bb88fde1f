/*
 * Runs the whole service against ExampleStation. Each test starts the station, then changes
 * points, alarm exts, readers or statuses and checks what RecordingService received. Changes made
 * after start arrive on other threads, so tests await events and settle before asserting that
 * nothing more came. Other tests stop the station, change it and start it again, to check that
 * what happened while it was stopped is replayed from the kept watermarks and cursors exactly
 * once.
 */
package z9.open.niagara.evt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BAlarmTimestamps;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.ext.BBooleanCovHistoryExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.util.BUuid;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.tridiumx.accessDriver.BAccessReader;
import com.tridiumx.accessDriver.enums.BReaderTypeEnum;
import com.tridiumx.entsec.access.BMappedReaderExt;
import com.tridiumx.entsec.access.orion.BAccReaderRec;

import station.ExampleStation;
import z9.spcore.proto.SpCoreProtoEnums.DoorModeCredentialMode;
import z9.spcore.proto.SpCoreProtoEnums.DoorModeStaticState;
import z9.spcore.proto.SpCoreProtoEnums.EvtCode;
import z9.spcore.proto.SpCoreProtoEnums.TamperState;

/** Each job from the start: the example station booting BZ9OpenService, which relays to itself. */
class StationJobsTest {
    private RecordingService svc;
    private ExampleStation ex;

    @BeforeEach
    void build() {
        // The service and station are built anew for each test, and the station relays to this
        // service.
        svc = new RecordingService();
        ex = new ExampleStation(svc);
    }

    @AfterEach
    void stop() throws Exception {
        ex.station.stop();
    }

    /**
     * restart stops and starts the same station and service, so anything kept in them, such as the
     * watermarks, carries over.
     */
    private void restart() throws Exception {
        ex.station.stop();
        ex.station.start();
    }

    private static BStatusBoolean on(boolean v) {
        return new BStatusBoolean(v);
    }

    // A booted station relays to the service; once it stops, nothing more comes.
    @Test
    void startRelaysAndStopEndsIt() throws Exception {
        // A subcontroller status is already present when start returns, so last needs no wait
        // here.
        ex.station.start();
        assertTrue(svc.last(SubcontrollerStatusDef.class).isOnline());
        ex.module.setStatus(BStatus.down);
        svc.await(EvtCode.EvtCode_SUBCONTROLLER_OFFLINE, 1);

        ex.station.stop();
        // Everything counted here arrived before stop; none of the module, door or swipe changes
        // that follow may add to it, even after settle.
        int before = svc.seen.size();
        ex.module.setStatus(BStatus.ok);
        ex.door.setStatus(BStatus.down);
        ex.reader.swipe("1001", ExampleStation.PERSON_UUID, true);
        RecordingService.settle();
        assertEquals(before, svc.seen.size());
    }

    // Door status on start and on change: mode, tamper, connectivity edges.
    @Test
    void doorStateAndStatus() throws Exception {
        ex.station.start();
        NiagaraStatusDef st = svc.last(NiagaraStatusDef.class);
        assertEquals("station/Door1", st.getNiagaraId());
        assertEquals(DoorModeCredentialMode.DoorModeCredentialMode_CARD_AND_PIN, st.getMode().getCredentialMode());
        assertEquals(TamperState.TamperState_NORMAL, st.getTamper());

        // Overridden at a level other than the fallback: a static mode from the strike's out.
        ex.strike.setActiveLevel(BPriorityLevel.make(8));
        ex.strike.setOut(on(true));
        ex.exitRequest.setOut(new BStatusBoolean(false, BStatus.fault));
        // These changes give a status but no event code to await, hence settle.
        RecordingService.settle();
        st = svc.last(NiagaraStatusDef.class);
        assertEquals(DoorModeStaticState.DoorModeStaticState_UNLOCKED, st.getMode().getStaticState());
        assertEquals(TamperState.TamperState_TAMPER, st.getTamper());
        assertTrue(st.getState().unlocked);

        ex.door.setStatus(BStatus.down);
        svc.await(EvtCode.EvtCode_DOOR_OFFLINE, 1);
        // The status that follows the OFFLINE event may arrive after it, so settle before reading
        // it.
        RecordingService.settle();
        assertFalse(svc.last(NiagaraStatusDef.class).getState().online);
        ex.door.setStatus(BStatus.ok);
        svc.await(EvtCode.EvtCode_DOOR_ONLINE, 1);
        // Going down once and up once must give exactly one OFFLINE edge.
        assertEquals(1, svc.with(EvtCode.EvtCode_DOOR_OFFLINE).size());

        // The door's first reader has no assignment: the door is mapped through its second reader.
        ex.station.stop();
        BUuid exitUuid = BUuid.make("00000000-0000-0000-0000-0000000000a2");
        // The first reader's record is replaced, and a second reader whose record names Door1 is
        // added; the door id must still come out as station/Door1.
        ex.access.putRecord(BAccReaderRec.ORION_TYPE, ExampleStation.READER_UUID, new BAccReaderRec("station", ""));
        ex.door.add("ExitReader", new BAccessReader(BReaderTypeEnum.cardOnly))
            .add("MappedReader", new BMappedReaderExt(exitUuid));
        ex.access.putRecord(BAccReaderRec.ORION_TYPE, exitUuid, new BAccReaderRec("station", "Door1"));
        svc.seen.clear();
        ex.station.start();
        assertEquals("station/Door1", svc.last(NiagaraStatusDef.class).getNiagaraId());
    }

    // The module's connectivity edges and status.
    @Test
    void subcontrollerState() throws Exception {
        ex.station.start();
        // A module that is online at start gives no OFFLINE event.
        assertTrue(svc.with(EvtCode.EvtCode_SUBCONTROLLER_OFFLINE).isEmpty());
        ex.module.setStatus(BStatus.down);
        SubcontrollerEventDef off = (SubcontrollerEventDef) svc.await(EvtCode.EvtCode_SUBCONTROLLER_OFFLINE, 1);
        assertEquals("Module1", off.getName());
        RecordingService.settle();
        assertFalse(svc.last(SubcontrollerStatusDef.class).isOnline());
        ex.module.setStatus(BStatus.ok);
        svc.await(EvtCode.EvtCode_SUBCONTROLLER_ONLINE, 1);
    }

    // Live forced and held edges from the alarm source exts, and the watermark they advance.
    @Test
    void forcedAndHeldLive() throws Exception {
        ex.station.start();
        ex.forcedAlarm.setAlarmState(BAlarmState.offnormal);
        svc.await(EvtCode.EvtCode_DOOR_FORCED_OPEN, 1);
        ex.forcedAlarm.setAlarmState(BAlarmState.normal);
        svc.await(EvtCode.EvtCode_DOOR_FORCED_OPEN_END, 1);
        ex.heldAlarm.setAlarmState(BAlarmState.offnormal);
        svc.await(EvtCode.EvtCode_DOOR_HELD_OPEN, 1);
        ex.heldAlarm.setAlarmState(BAlarmState.normal);
        svc.await(EvtCode.EvtCode_DOOR_HELD_OPEN_END, 1);
        // Relaying the live edges also advanced the alarm watermark, which now has an entry keyed
        // station/Door1|F.
        assertTrue(svc.getAlarmWatermark().contains("station/Door1|F="));

        // Without a forced alarm source, opening while locked is forced open.
        ex.station.stop();
        // With ForcedAlarm removed, forced open is derived from the sensor while the strike is
        // locked. The counts are 2 because the first part already gave one of each.
        ex.sensor.remove("ForcedAlarm");
        ex.station.start();
        ex.sensor.setOut(on(true));
        svc.await(EvtCode.EvtCode_DOOR_FORCED_OPEN, 2);
        ex.sensor.setOut(on(false));
        svc.await(EvtCode.EvtCode_DOOR_FORCED_OPEN_END, 2);
    }

    // Alarms while stopped are replayed at their recorded times on the next start, once.
    @Test
    void forcedHeldBackfill() throws Exception {
        ex.station.start();
        ex.heldAlarm.setAlarmState(BAlarmState.offnormal);
        svc.await(EvtCode.EvtCode_DOOR_HELD_OPEN, 1);
        // While the station is stopped, forced goes offnormal and back, and held, whose onset was
        // already relayed live, returns to normal.
        ex.station.stop();
        ex.forcedAlarm.setAlarmState(BAlarmState.offnormal);
        // The sleep places forced's normal time after its alarm time.
        Thread.sleep(5);
        ex.forcedAlarm.setAlarmState(BAlarmState.normal);
        ex.heldAlarm.setAlarmState(BAlarmState.normal);
        ex.station.start();

        BAlarmTimestamps forced = ex.forcedAlarm.getToOffnormalTimes();
        NiagaraEventDef onset = (NiagaraEventDef) svc.await(EvtCode.EvtCode_DOOR_FORCED_OPEN, 1);
        NiagaraEventDef clear = (NiagaraEventDef) svc.await(EvtCode.EvtCode_DOOR_FORCED_OPEN_END, 1);
        // Replayed events carry the times the ext recorded, not the time of the start.
        assertEquals(forced.getAlarmTime().getMillis(), onset.getTimeMillis());
        assertEquals(forced.getNormalTime().getMillis(), clear.getTimeMillis());
        // The held onset went out live: its clear alone is replayed.
        NiagaraEventDef heldEnd = (NiagaraEventDef) svc.await(EvtCode.EvtCode_DOOR_HELD_OPEN_END, 1);
        assertEquals(ex.heldAlarm.getToOffnormalTimes().getNormalTime().getMillis(), heldEnd.getTimeMillis());
        assertEquals(1, svc.with(EvtCode.EvtCode_DOOR_HELD_OPEN).size());

        // A restart with nothing new must replay nothing, so every count stays at one.
        restart();
        RecordingService.settle();
        assertEquals(1, svc.with(EvtCode.EvtCode_DOOR_FORCED_OPEN).size());
        assertEquals(1, svc.with(EvtCode.EvtCode_DOOR_HELD_OPEN_END).size());
    }

    // First run baselines, swipes become access events, a restart resumes, unmapped readers are skipped.
    @Test
    void swipesBecomeAccessEvents() throws Exception {
        // StrayReader is added to the station, not to a door, and its swipe below must give no
        // event.
        BAccessReader stray = ex.station.add("StrayReader", new BAccessReader(BReaderTypeEnum.cardOnly));
        // A swipe made before the first start lies in history that the first run baselines, so no
        // grant is relayed for it.
        ex.reader.swipe("0999", ExampleStation.PERSON_UUID, true);
        ex.station.start();
        RecordingService.settle();
        assertTrue(svc.with(EvtCode.EvtCode_ACCESS_GRANTED).isEmpty());

        ex.reader.swipe("1001", ExampleStation.PERSON_UUID, true);
        AccessEventDef granted = (AccessEventDef) svc.await(EvtCode.EvtCode_ACCESS_GRANTED, 1);
        assertEquals("station/Door1", granted.getNiagaraId());
        assertEquals("1001", granted.getBadge());
        assertEquals("Ada Lovelace", granted.getPersonName());
        ex.reader.swipe("2002", null, false);
        AccessEventDef denied = (AccessEventDef) svc.await(EvtCode.EvtCode_ACCESS_DENIED, 1);
        assertNull(denied.getPersonName());
        stray.swipe("3003", null, true);

        ex.station.stop();
        ex.reader.swipe("4004", ExampleStation.PERSON_UUID, true);
        ex.reader.swipe("5005", ExampleStation.PERSON_UUID, true);
        // A swipe made while the start is still relaying the door's first status.
        svc.onNextStatus = new Runnable() {
            public void run() { ex.reader.swipe("6006", ExampleStation.PERSON_UUID, true); }
        };
        ex.station.start();
        svc.await(EvtCode.EvtCode_ACCESS_GRANTED, 4);
        // The settle, followed by the exact count of four, checks that no swipe is relayed twice.
        RecordingService.settle();
        List<Object> all = svc.with(EvtCode.EvtCode_ACCESS_GRANTED);
        assertEquals(4, all.size());
        assertEquals("5005", ((AccessEventDef) all.get(2)).getBadge());
        assertEquals("6006", ((AccessEventDef) all.get(3)).getBadge());
    }

    // Position and lock history become door events at the records' times; a removed ext is forgotten.
    @Test
    void doorCovHistoryBecomesEvents() throws Exception {
        // These position changes happen before the first start, so they are baselined and not
        // relayed.
        ex.sensor.setOut(on(true));
        ex.sensor.setOut(on(false));
        ex.station.start();
        RecordingService.settle();
        assertTrue(svc.with(EvtCode.EvtCode_DOOR_OPENED).isEmpty());

        // The strike is unlocked first, so the opening is not forced.
        ex.strike.setOut(on(true));
        ex.sensor.setOut(on(true));
        NiagaraEventDef opened = (NiagaraEventDef) svc.await(EvtCode.EvtCode_DOOR_OPENED, 1);
        // Index 2 is the third position record: the two changes made before start, then this
        // opening.
        List<BHistoryRecord> position = ex.history.read(BHistoryId.make("/station/Door1_Position"), Long.MIN_VALUE);
        assertEquals(position.get(2).getTimestamp().getMillis(), opened.getTimeMillis());
        svc.await(EvtCode.EvtCode_DOOR_UNLOCKED, 1);

        ex.station.stop();
        ex.sensor.setOut(on(false));
        ex.strike.setOut(on(false));
        // The close and the lock made while stopped are read from history on start; OPENED stays
        // at one.
        ex.station.start();
        svc.await(EvtCode.EvtCode_DOOR_CLOSED, 1);
        svc.await(EvtCode.EvtCode_DOOR_LOCKED, 1);
        assertEquals(1, svc.with(EvtCode.EvtCode_DOOR_OPENED).size());

        // The ext is kept so that the same object can be added back.
        BBooleanCovHistoryExt ext = (BBooleanCovHistoryExt) ex.sensor.get("z9DoorPositionHistory");
        ex.sensor.remove("z9DoorPositionHistory");
        ex.sensor.setOut(on(true));
        RecordingService.settle();
        // Once the ext is gone, its key leaves the cov watermark.
        assertFalse(svc.getCovWatermark().contains("|P="));
        ex.sensor.add("z9DoorPositionHistory", ext);
        ex.sensor.setOut(on(false));
        RecordingService.settle();
        // Added back, the key is fresh again, so its history is baselined rather than replayed.
        // The key returns to the watermark, but CLOSED stays at one.
        assertTrue(svc.getCovWatermark().contains("|P="));
        assertEquals(1, svc.with(EvtCode.EvtCode_DOOR_CLOSED).size());
    }
}
