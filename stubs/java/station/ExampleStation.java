// Stand-in for the host's part: a Niagara station as the module meets it, with one access network,
// one two-reader module and one door, the access control service, the history database and
// BZ9OpenService. main boots it, plays swipes and door changes, and stops it; tests build theirs here.
package station;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.ext.BBooleanCovHistoryExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.BUuid;

import com.tridiumx.accessDriver.BAccess2ReaderModule;
import com.tridiumx.accessDriver.BAccessAlarmSourceExt;
import com.tridiumx.accessDriver.BAccessDoor;
import com.tridiumx.accessDriver.BAccessNetwork;
import com.tridiumx.accessDriver.BAccessReader;
import com.tridiumx.accessDriver.BAccessRex;
import com.tridiumx.accessDriver.BAccessSdi;
import com.tridiumx.accessDriver.BAccessStrike;
import com.tridiumx.accessDriver.enums.BReaderTypeEnum;
import com.tridiumx.accessDriver.enums.BSecurityAlgorithmEnum;
import com.tridiumx.entsec.access.BAccessControlService;
import com.tridiumx.entsec.access.BMappedReaderExt;
import com.tridiumx.entsec.access.orion.BAccReaderRec;
import com.tridiumx.entsec.access.orion.BPersonRec;

import z9.open.niagara.BZ9OpenService;

/**
 * Builds one station tree: a Services folder with the access control service, the history database
 * and the given BZ9OpenService, and a driver network whose one module has a door with a strike, a
 * position sensor with forced and held-open alarm exts, an exit request and a card-and-PIN reader,
 * strike and sensor each recording changes into their own history. main starts the station, plays
 * swipes, door, status and alarm changes half a second apart, makes more changes while stopped,
 * then restarts and stops it.
 */
public final class ExampleStation {
    public static final BUuid READER_UUID = BUuid.make("00000000-0000-0000-0000-0000000000a1");
    public static final BUuid PERSON_UUID = BUuid.make("00000000-0000-0000-0000-0000000000b1");

    public final BStation station = new BStation();
    public final BAccessControlService access;
    public final BHistoryService history;
    public final BZ9OpenService service;
    public final BAccess2ReaderModule module;
    public final BAccessDoor door;
    public final BAccessStrike strike;
    public final BAccessSdi sensor;
    public final BAccessRex exitRequest;
    public final BAccessAlarmSourceExt forcedAlarm;
    public final BAccessAlarmSourceExt heldAlarm;
    public final BAccessReader reader;

    public ExampleStation(BZ9OpenService service) {
        BComponent services = station.add("Services", new BComponent());
        access = services.add("AccessControlService", new BAccessControlService());
        history = services.add("HistoryService", new BHistoryService());
        this.service = services.add("Z9OpenService", service);

        BAccessNetwork network = station.add("Drivers", new BComponent()).add("AccessNetwork", new BAccessNetwork());
        module = network.add("Module1", new BAccess2ReaderModule());
        door = module.add("Door1", new BAccessDoor());
        strike = door.add("Strike", new BAccessStrike());
        strike.add("z9DoorLockHistory", new BBooleanCovHistoryExt(BHistoryId.make("/station/Door1_Lock")));
        sensor = door.add("Sensor", new BAccessSdi());
        sensor.add("z9DoorPositionHistory", new BBooleanCovHistoryExt(BHistoryId.make("/station/Door1_Position")));
        forcedAlarm = sensor.add("ForcedAlarm", new BAccessAlarmSourceExt(BSecurityAlgorithmEnum.doorForced));
        heldAlarm = sensor.add("HeldAlarm", new BAccessAlarmSourceExt(BSecurityAlgorithmEnum.doorHeldOpen));
        exitRequest = door.add("ExitRequest", new BAccessRex());
        reader = door.add("EntryReader", new BAccessReader(BReaderTypeEnum.cardAndPin));
        // The reader's mix-in and the reader record put below share READER_UUID, which is how this
        // reader is matched to its record.
        reader.add("MappedReader", new BMappedReaderExt(READER_UUID));

        access.putRecord(BAccReaderRec.ORION_TYPE, READER_UUID, new BAccReaderRec("station", "Door1"));
        access.putRecord(BPersonRec.ORION_TYPE, PERSON_UUID, new BPersonRec("Ada Lovelace"));
    }

    public static void main(String[] args) throws Exception {
        ExampleStation ex = new ExampleStation(new BZ9OpenService());
        ex.station.start();
        step("granted swipe");
        ex.reader.swipe("1001", PERSON_UUID, true);
        step("denied swipe");
        ex.reader.swipe("2002", null, false);
        step("unlock");
        ex.strike.setOut(new BStatusBoolean(true));
        step("open");
        ex.sensor.setOut(new BStatusBoolean(true));
        step("close");
        ex.sensor.setOut(new BStatusBoolean(false));
        step("lock");
        ex.strike.setOut(new BStatusBoolean(false));
        step("forced open");
        ex.sensor.setOut(new BStatusBoolean(true));
        ex.forcedAlarm.setAlarmState(BAlarmState.offnormal);
        step("door closed, forced alarm back to normal");
        ex.sensor.setOut(new BStatusBoolean(false));
        ex.forcedAlarm.setAlarmState(BAlarmState.normal);
        step("strike overridden unlocked, exit request in fault");
        ex.strike.setActiveLevel(BPriorityLevel.make(8));
        ex.strike.setOut(new BStatusBoolean(true));
        ex.exitRequest.setOut(new BStatusBoolean(false, BStatus.fault));
        step("door down");
        ex.door.setStatus(BStatus.down);
        step("door up");
        ex.door.setStatus(BStatus.ok);
        step("module down");
        ex.module.setStatus(BStatus.down);
        step("module up");
        ex.module.setStatus(BStatus.ok);
        step("station stops; while stopped: a swipe, a forced alarm that comes and goes, the override released");
        ex.station.stop();
        ex.reader.swipe("1001", PERSON_UUID, true);
        ex.forcedAlarm.setAlarmState(BAlarmState.offnormal);
        Thread.sleep(20);
        ex.forcedAlarm.setAlarmState(BAlarmState.normal);
        ex.strike.setOut(new BStatusBoolean(false));
        ex.strike.setActiveLevel(BPriorityLevel.fallback);
        step("station starts again: what happened while stopped is relayed at its own times");
        ex.station.start();
        step("station stops");
        ex.station.stop();
    }

    // The source relays on its own worker: give it a moment before the next step.
    private static void step(String what) throws InterruptedException {
        Thread.sleep(500);
        System.out.println("--- " + what);
    }
}
