/*
 * Relays access-control activity from a Niagara station to a NiagaraEventListener. start walks the
 * station for readers, doors and two-reader modules, subscribes to them through one Subscriber,
 * and keeps identity maps from each subscribed component to its DoorRef or SubRef. Live component
 * events only queue work on a single daemon worker, which re-reads door or module state and passes
 * it through DoorStateTracker or SubcontrollerStateTracker so that only edges are relayed. Swipes
 * and door position/lock transitions come from history instead: a timer and the event hooks queue
 * tail passes that relay records newer than a persisted watermark and then advance it. Forced/held
 * alarms are backfilled once at start; stop tears everything down, and start calls it first.
 */
package z9.open.niagara.evt;

import com.tridium.orion.OrionSession;
import com.tridiumx.accessDriver.BAccess2ReaderModule;
import com.tridiumx.accessDriver.BAccessAlarmSourceExt;
import com.tridiumx.accessDriver.BAccessDoor;
import com.tridiumx.accessDriver.BAccessNetwork;
import com.tridiumx.accessDriver.BAccessReader;
import com.tridiumx.accessDriver.BAccessRex;
import com.tridiumx.accessDriver.BAccessSdi;
import com.tridiumx.accessDriver.BAccessStrike;
import com.tridiumx.accessDriver.enums.BSecurityAlgorithmEnum;
import com.tridiumx.entsec.access.BAccessControlService;
import com.tridiumx.entsec.access.BMappedReaderExt;
import com.tridiumx.entsec.access.history.BBadgeSwipeRecord;
import com.tridiumx.entsec.access.orion.BAccReaderRec;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.baja.alarm.ext.BAlarmTimestamps;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.driver.BDevice;
import javax.baja.history.BHistoryId;
import javax.baja.history.ext.BBooleanCovHistoryExt;
import javax.baja.log.Log;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

import z9.open.niagara.BZ9OpenService;
import z9.open.niagara.access.DoorHardwareConfig;
import z9.spcore.proto.SpCoreProtoData.DoorMode;
import z9.spcore.proto.SpCoreProtoEnums.DoorModeStaticState;
import z9.spcore.proto.SpCoreProtoEnums.EvtCode;
import z9.spcore.proto.SpCoreProtoEnums.TamperState;

/**
 * {@code NiagaraEventSource} backed by the stock access driver: subscribes to
 * the station's readers, door state components and R2R subcontrollers, and
 * tails the access-control swipe history and the per-door COV histories.
 */
public final class OrionNiagaraEventSource implements NiagaraEventSource {

    private static final Log log = Log.getLog("z9open.events");

    /**
     * Null means detached. Every emitting path copies it to a local and returns early when it is
     * null, so a pass that is still queued or running when stop() clears it drops out quietly.
     */
    private NiagaraEventListener listener;
    private Subscriber subscriber;
    /**
     * Single-threaded, so tail passes and door/module re-reads run one at a time in the order they
     * were submitted. The initial swipe pass therefore always runs before any pass that the timer
     * queues.
     */
    private ExecutorService worker;
    /**
     * Kept so stop() unsubscribes exactly the set that start() subscribed. It is reset to an empty
     * array rather than null so stop() can test its length.
     */
    private BComponent[] subscribed = new BComponent[0];

    /**
     * Each door's state-bearing component (strike, sensor, forced/held alarm
     * extensions and the door itself) mapped to the {@link DoorRef} it belongs
     * to, so several keys share one DoorRef. Built in {@link #start}, cleared
     * in {@link #stop}.
     */
    private final Map<BComponent, DoorRef> doorByStateComp = new IdentityHashMap<>();
    /** Per-door composite state tracker. */
    private final DoorStateTracker doorStates = new DoorStateTracker();

    /**
     * Each discovered {@link BAccess2ReaderModule} mapped to its {@link SubRef}.
     * Built in {@link #start}, cleared in {@link #stop}.
     */
    private final Map<BComponent, SubRef> subByStateComp = new IdentityHashMap<>();
    /** Per-subcontroller on/off tracker (edge filter). */
    private final SubcontrollerStateTracker subStates = new SubcontrollerStateTracker();

    /**
     * Reader history location -> the door that owns the reader, for mapping
     * swipe history records onto door ids and door assignments.
     */
    private final Map<String, ReaderDoor> readerLocationToDoor = new HashMap<>();

    /** Reads the access-control swipe history. */
    private final SwipeHistoryReader swipeHistoryReader = new SwipeHistoryReader();

    /**
     * The last swipe relayed, so the tail relays only newer records. Loaded
     * from the persisted value and baselined past existing history on the
     * first run; see {@link #loadAndBaselineWatermark()}.
     */
    private SwipeHistoryCursor watermark = SwipeHistoryCursor.NONE;
    /**
     * Set once the loading pass has loaded {@link #watermark}; a swipe pass woken before that, by
     * a swipe during start, does nothing rather than read with the unloaded cursor.
     */
    private volatile boolean watermarkLoaded;
    /** Forced/held alarm backfill watermark, persisted on the service. */
    private AlarmTimeWatermark alarmWatermark = new AlarmTimeWatermark();

    /** Door position / lock COV-history watermark, persisted on the service. */
    private CovHistoryWatermark covWatermark = new CovHistoryWatermark();
    /** Reads the per-door position / lock COV histories. */
    private final DoorCovHistoryReader covHistoryReader = new DoorCovHistoryReader();

    /**
     * Periodically wakes the swipe and door-COV history tails; event hooks
     * wake them as well.
     */
    private ScheduledExecutorService tailTimer;
    /**
     * Delay between the end of one timer wake and the start of the next. A wake only queues
     * passes, so a slow history read holds up the worker, not the timer.
     */
    private static final long TAIL_INTERVAL_MS = 3_000L;

    /**
     * One tracked door: the door component, its canonical id
     * ({@code <station>/<assignment>}) and display name, the reader type
     * ordinal used for the door mode (null when unreadable), and its forced /
     * held alarm source extensions (null when absent).
     */
    private static final class DoorRef {
        final BAccessDoor door;
        final String niagaraId;
        final String doorName;
        /**
         * Passed to DoorHardwareConfig.doorMode by readDoorMode when the strike is not overridden;
         * a null here makes that mode null.
         */
        final Integer readerTypeOrdinal;
        /**
         * Also a key of doorByStateComp, and its alarm timestamps are tracked under the watermark
         * key niagaraId + "|F"; heldExt uses "|H".
         */
        final BAccessAlarmSourceExt forcedExt;
        final BAccessAlarmSourceExt heldExt;

        DoorRef(BAccessDoor door, String niagaraId, String doorName, Integer readerTypeOrdinal,
                BAccessAlarmSourceExt forcedExt,
                BAccessAlarmSourceExt heldExt) {
            this.door = door;
            this.niagaraId = niagaraId;
            this.doorName = doorName;
            this.readerTypeOrdinal = readerTypeOrdinal;
            this.forcedExt = forcedExt;
            this.heldExt = heldExt;
        }
    }

    /**
     * One discovered subcontroller. {@link #niagaraId} is the module's slot
     * path; {@link #name} is its display name carried on the events.
     */
    private static final class SubRef {
        final BAccess2ReaderModule module;
        /**
         * Also the key under which subStates tracks this module's connectivity edges.
         */
        final String niagaraId;
        final String name;

        SubRef(BAccess2ReaderModule module, String niagaraId, String name) {
            this.module = module;
            this.niagaraId = niagaraId;
            this.name = name;
        }
    }

    /**
     * The door owning a reader location: the canonical id
     * ({@code <station>/<assignment>}) and the bare assignment.
     */
    private static final class ReaderDoor {
        /**
         * Same form as DoorRef.niagaraId, so swipe events and door-state events for one door carry
         * the same id.
         */
        final String niagaraId;
        final String assignment;

        ReaderDoor(String niagaraId, String assignment) {
            this.niagaraId = niagaraId;
            this.assignment = assignment;
        }
    }

    @Override
    public void start(NiagaraEventListener listener) {
        // Clears any earlier worker, timer, subscription and maps, so calling start twice does not
        // leave two subscriptions feeding the listener.
        stop();
        this.listener = listener;
        // A daemon thread, so the worker never keeps the JVM alive on its own.
        worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "z9open-events");
                t.setDaemon(true);
                return t;
            }
        });
        subscriber = new AccessSubscriber();

        // Load the persisted forced/held alarm watermark.
        BZ9OpenService svc = service();
        // When the service is missing, null is passed to parse, and the watermark then lives in
        // memory only.
        alarmWatermark = AlarmTimeWatermark.parse(svc == null ? null : svc.getAlarmWatermark());
        // Door-COV history watermark (position / lock transitions).
        covWatermark = CovHistoryWatermark.parse(svc == null ? null : svc.getCovWatermark());
        // The swipe cursor is loaded on the worker; until then no swipe pass reads history.
        watermarkLoaded = false;

        List<BAccessReader> readers = new ArrayList<BAccessReader>();
        // Searches the whole station tree, so every reader is found wherever it sits.
        collectReaders(Sys.getStation(), readers);

        // Readers, door state components and subcontrollers share one subscription.
        Set<BComponent> toSubscribe = new LinkedHashSet<BComponent>(readers);
        buildDoorStateSubscriptions(readers, toSubscribe);
        buildSubcontrollerSubscriptions(toSubscribe);
        subscribed = toSubscribe.toArray(new BComponent[toSubscribe.size()]);
        // Subscribing an empty array is skipped; stop() uses the same length test before it
        // unsubscribes.
        if (subscribed.length > 0) {
            subscriber.subscribe(subscribed, 0, null);
        }
        log.message("subscribed to " + readers.size() + " reader(s), " + doorByStateComp.size()
            + " door state slot(s), and " + subByStateComp.size()
            + " R2R subcontroller(s) for live events");

        // Forced/held backfill, then the initial subcontroller and door states.
        backfillForcedHeld();
        emitInitialSubcontrollerStates();
        emitInitialDoorStates();

        // Map reader locations to doors, then start the swipe history tail
        // and the door-COV history tail.
        buildReaderLocationMap(readers);
        startSwipeHistoryTail();
        // Queues an immediate COV pass instead of waiting 3 s for the timer; on the worker it runs
        // after the initial swipe pass.
        wakeCovTail();
    }

    @Override
    public void stop() {
        // Stop the tail timer before its worker.
        if (tailTimer != null) {
            // The timer stops first so it cannot queue further passes while the worker shuts down.
            tailTimer.shutdownNow();
            tailTimer = null;
        }
        if (subscriber != null && subscribed.length > 0) {
            // A failed unsubscribe is ignored so the rest of the teardown still runs.
            try { subscriber.unsubscribe(subscribed, null); } catch (Exception ignored) { }
        }
        // shutdownNow drops queued passes and interrupts the running one. The field keeps the dead
        // executor, so a late wakeTail or wakeCovTail gets RejectedExecutionException, which those
        // methods catch.
        if (worker != null) worker.shutdownNow();
        subscriber = null;
        subscribed = new BComponent[0];
        // Emptying the maps means a late subscriber event finds no DoorRef or SubRef and does
        // nothing.
        doorByStateComp.clear();
        subByStateComp.clear();
        readerLocationToDoor.clear();
        listener = null;
    }

    /**
     * Map each reader's door state components (strike, sensor, forced/held
     * alarm extensions, door) to a {@link DoorRef} and add them to
     * {@code toSubscribe}. Reads the reader record through a short-lived
     * {@link OrionSession} for the canonical id. A door that fails to map is
     * skipped.
     */
    private void buildDoorStateSubscriptions(List<BAccessReader> readers, Set<BComponent> toSubscribe) {
        // Without the access-control service no reader record can be read, so no door is mapped
        // and only readers and modules are subscribed.
        BAccessControlService acs =
            (BAccessControlService) Sys.getService(BAccessControlService.TYPE);
        if (acs == null) return; // no access service => no doors to track
        // One session serves every reader in the loop; the finally block below always closes it.
        OrionSession session = acs.createSession(null);
        try {
            // An entry and an exit reader often share one door. Only the first reader that maps a
            // door is kept; later readers of that door are skipped here.
            Set<BAccessDoor> seenDoors = new LinkedHashSet<BAccessDoor>();
            for (BAccessReader reader : readers) {
                try {
                    Object parent = reader.getParent();
                    // Readers that are not direct children of a door have no door state to track.
                    if (!(parent instanceof BAccessDoor)) continue;
                    BAccessDoor door = (BAccessDoor) parent;
                    if (seenDoors.contains(door)) continue;
                    BAccessStrike strike = door.getStrike();
                    BAccessSdi sensor = door.getSensor();
                    // Only doors with a strike or a sensor have state to track.
                    if (strike == null && sensor == null) continue;
                    // Any failure here (a missing mix-in, a failed read) reaches the Throwable
                    // catch below, which skips just this door.
                    BUuid readerUuid = ((BMappedReaderExt)
                        reader.getMixIn(BMappedReaderExt.TYPE)).getUuid();
                    BAccReaderRec rec = (BAccReaderRec) session.read(BAccReaderRec.ORION_TYPE, readerUuid);
                    // The assignment forms the door id, so a record without one cannot be mapped.
                    if (rec == null || rec.getAssignment() == null || rec.getAssignment().length() == 0) continue;
                    // The reader type is optional; if it is unreadable the door is still mapped,
                    // and its mode falls back to null in readDoorMode.
                    Integer readerTypeOrdinal = null;
                    try {
                        if (reader.getReaderType() != null) {
                            readerTypeOrdinal = Integer.valueOf(reader.getReaderType().getOrdinal());
                        }
                    } catch (Exception e) {
                        log.message("door reader credential mode unreadable for '"
                            + rec.getAssignment() + "': " + e);
                    }
                    // Find the door's forced / held alarm source extensions,
                    // on the sensor (when present) and on the door.
                    BAccessAlarmSourceExt forcedExt = null;
                    BAccessAlarmSourceExt heldExt = null;
                    // The sensor is searched before the door, and only the first extension of each
                    // kind is kept, so a sensor's extension wins over one on the door.
                    BComponent[] extOwners = sensor != null
                        ? new BComponent[] { sensor, door }
                        : new BComponent[] { door };
                    for (int o = 0; o < extOwners.length; o++) {
                        BAccessAlarmSourceExt[] exts =
                            extOwners[o].getChildren(BAccessAlarmSourceExt.class);
                        for (int i = 0; exts != null && i < exts.length; i++) {
                            if (exts[i] == null) continue;
                            // else-if, so one extension fills at most one role, forced being
                            // checked first.
                            if (forcedExt == null && exts[i].getSecurityAlgorithm()
                                    == BSecurityAlgorithmEnum.doorForced) {
                                forcedExt = exts[i];
                            } else if (heldExt == null && exts[i].getSecurityAlgorithm()
                                    == BSecurityAlgorithmEnum.doorHeldOpen) {
                                heldExt = exts[i];
                            }
                        }
                    }

                    // A record with station name S1 and assignment D1 gives id "S1/D1" and door
                    // name "D1".
                    DoorRef ref = new DoorRef(door, rec.getStationName() + "/" + rec.getAssignment(),
                        rec.getAssignment(), readerTypeOrdinal, forcedExt, heldExt);
                    // Map each state-bearing component to its door, and subscribe it.
                    if (strike != null) {
                        doorByStateComp.put(strike, ref);
                        toSubscribe.add(strike);
                    }
                    if (sensor != null) {
                        doorByStateComp.put(sensor, ref);
                        toSubscribe.add(sensor);
                    }
                    if (forcedExt != null) {
                        doorByStateComp.put(forcedExt, ref);
                        toSubscribe.add(forcedExt);
                    }
                    if (heldExt != null) {
                        doorByStateComp.put(heldExt, ref);
                        toSubscribe.add(heldExt);
                    }
                    // Tell the tracker which alarm families have a real source.
                    doorStates.markAuthoritative(ref.niagaraId, forcedExt != null, heldExt != null);
                    // The door itself is always a key, so changes to its own properties (such as
                    // status) also trigger a re-read.
                    doorByStateComp.put(door, ref);
                    toSubscribe.add(door);
                    // Marked only now, so a reader that fails above leaves the door to the next one.
                    seenDoors.add(door);
                } catch (Throwable t) {
                    // One unreadable door must not stop the others.
                    log.warning("failed to map door state for a reader", t);
                }
            }
        } finally {
            try { session.close(); } catch (Exception ignored) { }
        }
    }

    /**
     * Map every reader's history location to its owning door, resolved through
     * the reader record the same way {@link #buildDoorStateSubscriptions} does.
     * A reader that fails to resolve is skipped.
     */
    private void buildReaderLocationMap(List<BAccessReader> readers) {
        // Rebuilt from scratch, so readers that are gone leave no stale locations behind.
        readerLocationToDoor.clear();
        BAccessControlService acs =
            (BAccessControlService) Sys.getService(BAccessControlService.TYPE);
        if (acs == null) return;
        OrionSession session = acs.createSession(null);
        try {
            for (BAccessReader reader : readers) {
                try {
                    BUuid readerUuid = ((BMappedReaderExt)
                        reader.getMixIn(BMappedReaderExt.TYPE)).getUuid();
                    BAccReaderRec rec = (BAccReaderRec) session.read(
                        BAccReaderRec.ORION_TYPE, readerUuid);
                    if (rec == null || rec.getAssignment() == null
                            || rec.getAssignment().length() == 0) continue;
                    // This key must equal SwipeRecordDef.getReaderId for the same reader, since
                    // tailAndRelay looks swipes up by that value.
                    String location = readerLocationKey(reader);
                    if (location == null || location.length() == 0) continue;
                    // If two readers yield the same key, the later reader overwrites the earlier
                    // one.
                    readerLocationToDoor.put(location,
                        new ReaderDoor(rec.getStationName() + "/" + rec.getAssignment(),
                            rec.getAssignment()));
                } catch (Throwable t) {
                    log.warning("failed to map a reader's history location", t);
                }
            }
        } finally {
            try { session.close(); } catch (Exception ignored) { }
        }
        // Logs every key so a skipped swipe's reader id can be compared against them.
        log.message("Z9-6629 reader-location map: " + readerLocationToDoor.size()
            + " reader(s) -> " + readerLocationToDoor.keySet());
    }

    /**
     * The history location key for a reader. Tries
     * {@code BBadgeSwipeRecord.getLocation} and the reader's
     * {@code getRecordDisplayName} reflectively, falling back to the display
     * name.
     */
    private static String readerLocationKey(BAccessReader reader) {
        try {
            // Looked up by name and called with a null receiver, so the call succeeds only if
            // getLocation(BComponent) exists and is static; otherwise the next source is tried.
            Method m = BBadgeSwipeRecord.class.getMethod(
                "getLocation",
                new Class[] { BComponent.class });
            Object v = m.invoke(null, new Object[] { reader });
            if (v instanceof String && ((String) v).length() > 0) {
                return (String) v;
            }
        } catch (Throwable ignored) { /* method unavailable */ }
        try {
            Method m = reader.getClass().getMethod(
                "getRecordDisplayName",
                new Class[] { Context.class });
            // Called with a null context.
            Object v = m.invoke(reader, new Object[] { null });
            if (v instanceof String && ((String) v).length() > 0) {
                return (String) v;
            }
        } catch (Throwable ignored) { /* fall through to display name */ }
        // Last resort: the display name, read with a null context.
        return reader.getDisplayName(null);
    }

    /**
     * Start the swipe-history tail: load (or baseline) the watermark and run a
     * first pass on the worker, then wake the swipe and door-COV tails on a
     * fixed delay.
     */
    private void startSwipeHistoryTail() {
        ExecutorService w = worker;
        if (w != null) {
            // Watermark loading runs on the worker, ahead of every timer-queued pass. A pass that a
            // swipe queued before it is skipped through watermarkLoaded, so no pass reads history
            // with the unloaded NONE cursor.
            w.submit(new Runnable() {
                public void run() {
                    try {
                        loadAndBaselineWatermark();
                        watermarkLoaded = true;
                        tailAndRelay();
                    } catch (Throwable t) {
                        log.warning("initial swipe-history tail failed", t);
                    }
                }
            });
        }
        tailTimer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "z9open-swipe-tail");
                t.setDaemon(true);
                return t;
            }
        });
        // First wake after 3 s, then 3 s after each wake returns. Each wake queues one swipe pass
        // and one COV pass on the worker.
        tailTimer.scheduleWithFixedDelay(new Runnable() {
            public void run() { wakeTail(); wakeCovTail(); }
        }, TAIL_INTERVAL_MS, TAIL_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /** Enqueue a swipe-history tail pass. No-op once the worker is down. */
    private void wakeTail() {
        ExecutorService w = worker;
        if (w == null) return;
        // Submitting after stop() throws RejectedExecutionException; it is ignored because the
        // source is detached.
        try {
            w.submit(new Runnable() {
                public void run() {
                    try {
                        tailAndRelay();
                    } catch (Throwable t) {
                        log.warning("swipe-history tail failed", t);
                    }
                }
            });
        } catch (RejectedExecutionException ignored) { }
    }

    /**
     * Load the persisted watermark. If none is saved, baseline past the
     * existing history (no replay of pre-existing swipes) and persist it;
     * otherwise the next tail relays everything since the saved watermark.
     */
    private void loadAndBaselineWatermark() {
        BZ9OpenService svc = service();
        // With no service the saved value is treated as empty, so the first run always baselines.
        String saved = svc == null ? "" : svc.getSwipeWatermark();
        if (saved != null && saved.length() > 0) {
            watermark = SwipeHistoryCursor.parse(saved);
            log.message("Z9-6629 swipe tail: resumed watermark " + watermark.serialize()
                + " -- backfilling any records since");
            return;
        }
        // Long.MIN_VALUE as the lower bound reads the whole existing history.
        List<SwipeRecordDef> all =
            swipeHistoryReader.readSince(Long.MIN_VALUE);
        // The cursor moves past every existing record, so only swipes made after this point are
        // relayed.
        watermark = SwipeHistoryCursor.NONE.advancedBy(all);
        persistWatermark();
        log.message("Z9-6629 swipe tail: first run -- baselined past " + all.size()
            + " existing record(s); tailing new swipes from here");
    }

    /**
     * Read swipe history since the watermark, relay each new record mapped to
     * a door as an access event, then advance and persist the watermark.
     */
    private void tailAndRelay() {
        NiagaraEventListener l = listener;
        if (l == null) return; // detached (stop()) mid-flight
        if (!watermarkLoaded) return;
        // queryFromMillis bounds the read and newRecords drops records the cursor already covers.
        List<SwipeRecordDef> fresh =
            watermark.newRecords(swipeHistoryReader.readSince(watermark.queryFromMillis()));
        // Nothing new: no session is opened and nothing is persisted.
        if (fresh.isEmpty()) return;

        // One short session to resolve every record.
        BAccessControlService acs =
            (BAccessControlService) Sys.getService(BAccessControlService.TYPE);
        // A null session means no record can be resolved; the batch is then deferred below rather
        // than advanced past.
        OrionSession session = acs == null ? null : acs.createSession(null);
        int relayed = 0;
        int unmapped = 0;
        try {
            for (SwipeRecordDef rec : fresh) {
                ReaderDoor door = readerLocationToDoor.get(rec.getReaderId());
                // A swipe from a reader that is in no map (no door, or not resolved) is counted
                // and skipped, but the watermark still moves past it.
                if (door == null) { unmapped++; continue; } // non-door record
                if (session == null) continue;
                // An empty person id becomes null, and a malformed one also becomes null through
                // safeUuid; either way the record is still resolved.
                BUuid personUuid = rec.getPersonId().length() == 0
                    ? null : safeUuid(rec.getPersonId());
                AccessEventDef ev = OrionEventResolver.resolveFromRecord(session,
                    rec.getActivityOrdinal(), door.niagaraId, door.assignment,
                    rec.getBadge(), personUuid, rec.getTimeMillis());
                // The resolver may return null; such a record is not relayed but is still covered
                // by the advance below.
                if (ev != null) {
                    l.onAccessEvent(ev);
                    relayed++;
                }
            }
        } finally {
            if (session != null) {
                try { session.close(); } catch (Exception ignored) { }
            }
        }
        if (session == null) {
            // Nothing resolved: keep the watermark so the batch is retried next tick.
            log.warning("Z9-6629 swipe tail: access service unavailable -- deferring "
                + fresh.size() + " record(s), watermark not advanced");
            return;
        }
        // The advance covers the whole batch, relayed or not, so skipped records are never read
        // again.
        watermark = watermark.advancedBy(fresh);
        persistWatermark();
        // Quiet ticks log nothing.
        if (relayed > 0 || unmapped > 0) {
            log.message("Z9-6629 swipe tail: relayed " + relayed
                + " access event(s), skipped " + unmapped
                + " non-door record(s); watermark now " + watermark.serialize());
        }
    }

    /**
     * Without the service the cursor stays in memory only, so the next start finds no saved value
     * and baselines again.
     */
    private void persistWatermark() {
        BZ9OpenService svc = service();
        if (svc != null) {
            try { svc.setSwipeWatermark(watermark.serialize()); }
            catch (Throwable t) { log.warning("could not persist the swipe watermark", t); }
        }
    }

    /** The installed Z9-Open service, or null (watermarks then don't persist). */
    private static BZ9OpenService service() {
        // Any lookup failure becomes null, so callers only need a null check.
        try {
            return (BZ9OpenService) Sys.getService(BZ9OpenService.TYPE);
        } catch (Throwable t) {
            return null;
        }
    }

    // -- door-COV history tail (open/close, lock/unlock) ---------------------

    /**
     * The {@link BHistoryId} of the {@code BBooleanCovHistoryExt} a door point
     * carries at {@code slot}, or null when there is none or it can't be read.
     */
    private static BHistoryId covHistoryId(BComponent point, String slot) {
        // A door with no sensor or no strike passes null here and gets no history id.
        if (point == null) return null;
        BValue child = point.get(slot);
        // Only a BBooleanCovHistoryExt at that exact slot counts; anything else yields null.
        if (!(child instanceof BBooleanCovHistoryExt)) return null;
        try {
            return ((BBooleanCovHistoryExt) child).getHistoryConfig().getId();
        } catch (Throwable t) {
            log.warning("door point COV history id unreadable (slot " + slot + ")", t);
            return null;
        }
    }

    /** Enqueue a door-COV history tail pass onto the worker. No-op once down. */
    private void wakeCovTail() {
        // Same contract as wakeTail: a no-op before start, and rejection after stop is ignored.
        ExecutorService w = worker;
        if (w == null) return;
        try {
            w.submit(new Runnable() {
                public void run() {
                    try {
                        covTailPass();
                    } catch (Throwable t) {
                        log.warning("COV-history tail failed", t);
                    }
                }
            });
        } catch (RejectedExecutionException ignored) { }
    }

    /**
     * Tail each door's position and lock COV history, relaying transitions at
     * the records' own timestamps, and persist the watermark if it changed.
     */
    private void covTailPass() {
        NiagaraEventListener l = listener;
        if (l == null) return; // detached (stop()) mid-flight
        boolean changed = false;
        // Several map keys share one DoorRef; visit each door once.
        Set<DoorRef> seen = Collections.newSetFromMap(new IdentityHashMap<DoorRef, Boolean>());
        for (DoorRef ref : doorByStateComp.values()) {
            if (!seen.add(ref)) continue;
            // Fixed slot names: position history on the sensor, lock history on the strike.
            BHistoryId positionId = covHistoryId(ref.door.getSensor(), "z9DoorPositionHistory");
            BHistoryId lockId = covHistoryId(ref.door.getStrike(), "z9DoorLockHistory");
            // Keys look like "S1/D1|P" and "S1/D1|L". The |= form calls tailCovAspect every time,
            // so the lock aspect is tailed even when position already changed.
            changed |= tailCovAspect(l, ref, positionId, ref.niagaraId + "|P", true);
            changed |= tailCovAspect(l, ref, lockId, ref.niagaraId + "|L", false);
        }
        // The watermark is persisted at most once per pass, covering all doors.
        if (changed) persistCovWatermark();
    }

    /**
     * Tail one aspect (position or lock) of one door. The first run baselines
     * past existing history; afterwards each new record is relayed -- position:
     * true = DOOR_OPENED, false = DOOR_CLOSED; lock: true = DOOR_UNLOCKED,
     * false = DOOR_LOCKED. Returns true iff the watermark changed.
     */
    private boolean tailCovAspect(NiagaraEventListener l, DoorRef ref, BHistoryId id,
            String key, boolean position) {
        // A missing history id means this aspect cannot be tailed this pass.
        if (id == null) {
            // No history ext: drop a stale mark so a re-enable baselines again.
            if (!covWatermark.isFresh(key)) {
                // Forgetting the mark makes the key fresh again, so a history added later is
                // baselined instead of replayed from an old mark.
                covWatermark.forget(key);
                return true;
            }
            return false;
        }
        List<CovRecordDef> all =
            covHistoryReader.readSince(id, covWatermark.queryFromMillis(key));
        // The fresh check uses the state from before the read; on a first run the records just
        // read are swallowed, not relayed.
        if (covWatermark.isFresh(key)) {
            // First run of this aspect: baseline past existing history.
            covWatermark.baselinePast(key, all);
            // Returns true even when the history is empty, so the new baseline is persisted.
            return true;
        }
        List<CovRecordDef> fresh = covWatermark.newRecords(key, all);
        if (fresh.isEmpty()) return false;
        for (CovRecordDef r : fresh) {
            // For example, a position record with value true at time T becomes DOOR_OPENED stamped
            // T; a lock record with value false becomes DOOR_LOCKED.
            EvtCode code = position
                ? (r.getValue() ? EvtCode.EvtCode_DOOR_OPENED : EvtCode.EvtCode_DOOR_CLOSED)
                : (r.getValue() ? EvtCode.EvtCode_DOOR_UNLOCKED : EvtCode.EvtCode_DOOR_LOCKED);
            l.onDoorStateEvent(new NiagaraEventDef(ref.niagaraId, ref.doorName,
                code, r.getTimeMillis()));
        }
        // Advanced only after every record has been handed to the listener.
        covWatermark.advance(key, fresh);
        return true;
    }

    private void persistCovWatermark() {
        BZ9OpenService svc = service();
        if (svc != null) {
            try { svc.setCovWatermark(covWatermark.serialize()); }
            catch (Throwable t) { log.warning("could not persist the door COV-history watermark", t); }
        }
    }

    /** True for the COV-history-derived position/lock codes {@link #emitDoorState} must not re-emit. */
    private static boolean isPositionOrLockCode(EvtCode code) {
        // These four are exactly the codes tailCovAspect produces.
        return code == EvtCode.EvtCode_DOOR_OPENED
            || code == EvtCode.EvtCode_DOOR_CLOSED
            || code == EvtCode.EvtCode_DOOR_UNLOCKED
            || code == EvtCode.EvtCode_DOOR_LOCKED;
    }

    /** {@link BUuid#make(String)} that returns null instead of throwing on a malformed id. */
    private static BUuid safeUuid(String s) {
        try {
            // Any Throwable from make, not only a parse failure, gives null.
            return BUuid.make(s);
        } catch (Throwable t) {
            return null;
        }
    }

    private static void collectReaders(BComponent root, List<BAccessReader> acc) {
        // Depth-first over the whole tree, descending into readers too, in child order.
        if (root == null) return;
        BComponent[] children = root.getChildren(BComponent.class);
        for (int i = 0; i < children.length; i++) {
            BComponent child = children[i];
            if (child instanceof BAccessReader) {
                acc.add((BAccessReader) child);
            }
            collectReaders(child, acc);
        }
    }

    /**
     * Find every {@link BAccess2ReaderModule} under the station and add it to
     * the subscription set and the {@link #subByStateComp} map.
     */
    private void buildSubcontrollerSubscriptions(Set<BComponent> toSubscribe) {
        List<BAccess2ReaderModule> modules = new ArrayList<BAccess2ReaderModule>();
        collectModules(Sys.getStation(), modules);
        for (BAccess2ReaderModule m : modules) {
            // The slot path identifies the module in subStates and on its events; the display name
            // is read with a null context.
            SubRef ref = new SubRef(m, m.getSlotPath().toString(), m.getDisplayName(null));
            subByStateComp.put(m, ref);
            toSubscribe.add(m);
        }
    }

    /** Recursively gather every {@link BAccess2ReaderModule} under the station. */
    private static void collectModules(BComponent root, List<BAccess2ReaderModule> acc) {
        if (root == null) return;
        // An access network lists its modules among its devices.
        if (root instanceof BAccessNetwork) {
            for (BDevice device : ((BAccessNetwork) root).getDevices()) {
                if (device instanceof BAccess2ReaderModule) {
                    acc.add((BAccess2ReaderModule) device);
                }
            }
            return;
        }
        BComponent[] children = root.getChildren(BComponent.class);
        for (int i = 0; i < children.length; i++) {
            collectModules(children[i], acc);
        }
    }

    /**
     * Read a subcontroller's connectivity from {@code isDown()}, emit each
     * edge-filtered state code and then its status.
     */
    private void emitSubcontrollerState(SubRef ref) {
        NiagaraEventListener l = listener;
        if (l == null) return;
        // Online is simply not down, read at the moment of the call.
        boolean online = !ref.module.isDown();
        long now = System.currentTimeMillis();
        // The tracker returns only the codes for a change since the last reading, possibly none.
        for (EvtCode code : subStates.onConnectivity(ref.niagaraId, online)) {
            l.onSubcontrollerStateEvent(
                new SubcontrollerEventDef(ref.niagaraId, ref.name, code, now));
        }
        // The status is sent on every call, even when no edge fired.
        l.onSubcontrollerStatus(new SubcontrollerStatusDef(ref.niagaraId, ref.name,
            online, now));
    }

    /** Emit each subcontroller's current state once on start. */
    private void emitInitialSubcontrollerStates() {
        // A failure on one module is logged and does not stop the rest.
        if (listener == null) return;
        for (SubRef ref : subByStateComp.values()) {
            try {
                emitSubcontrollerState(ref);
            } catch (Throwable t) {
                log.warning("initial subcontroller-state emit failed", t);
            }
        }
    }

    /** Emit each door's current state once on start. */
    private void emitInitialDoorStates() {
        if (listener == null) return;
        // Identity set so that each door is emitted once, not once per key.
        Set<DoorRef> seen = Collections.newSetFromMap(new IdentityHashMap<DoorRef, Boolean>());
        for (DoorRef ref : doorByStateComp.values()) {
            if (!seen.add(ref)) continue;
            try {
                emitDoorState(ref);
            } catch (Throwable t) {
                log.warning("initial door-state emit failed", t);
            }
        }
    }

    /**
     * Backfill forced/held alarm transitions from each door's alarm source
     * timestamps, bounded by the persisted alarm watermark, then persist it.
     */
    private void backfillForcedHeld() {
        NiagaraEventListener l = listener;
        if (l == null) return;
        Set<DoorRef> seen = Collections.newSetFromMap(new IdentityHashMap<DoorRef, Boolean>());
        for (DoorRef ref : doorByStateComp.values()) {
            if (!seen.add(ref)) continue;
            try {
                // Forced and held are backfilled independently under keys "<id>|F" and "<id>|H".
                backfillAspect(l, ref, ref.forcedExt, "F", true);
                backfillAspect(l, ref, ref.heldExt, "H", false);
            } catch (Throwable t) {
                log.warning("forced/held backfill failed for door '" + ref.niagaraId + "'", t);
            }
        }
        // Persisted once, after every door, including doors whose backfill threw.
        persistAlarmWatermark();
    }

    /**
     * Backfill one alarm aspect of a door from its to-offnormal timestamps.
     * {@link AlarmTimeWatermark#evaluate} decides onset / clear; edges are
     * emitted through the same {@link DoorStateTracker} the live path uses.
     * {@code isForced} picks forced or held.
     */
    private void backfillAspect(NiagaraEventListener l, DoorRef ref,
             BAccessAlarmSourceExt ext, String aspect, boolean isForced) {
        if (ext == null) return;
        BAlarmTimestamps ts = ext.getToOffnormalTimes();
        // Long.MIN_VALUE marks a timestamp that is missing or null.
        long alarmMillis = millisOrNone(ts == null ? null : ts.getAlarmTime());
        long normalMillis = millisOrNone(ts == null ? null : ts.getNormalTime());
        // With no timestamps object the count is 0 and both times are unset.
        int count = ts == null ? 0 : ts.getCount();
        boolean currentlyOffnormal = ext.getAlarmState() != null && ext.getAlarmState().isOffnormal();

        String key = ref.niagaraId + "|" + aspect;
        // The stored mark for this key is compared against the current times, count and alarm
        // state to decide which edges to replay and at which times.
        AlarmTimeWatermark.Backfill bf = alarmWatermark.evaluate(key, alarmMillis, normalMillis, count, currentlyOffnormal);
        // Advance the watermark before emitting.
        alarmWatermark.advance(key, alarmMillis, normalMillis, count);
        if (bf.isNothing()) return;

        // Seed the onset before the clear when asked, so the tracker
        // does not drop the clear as a repeat.
        if (bf.onset) emitAlarmEdge(l, ref, isForced, Boolean.TRUE, bf.onsetMillis);
        if (bf.seedBeforeClear) {
            // The seed sets only the family being backfilled; the other is passed as null.
            doorStates.seedAlarm(ref.niagaraId, isForced ? Boolean.TRUE : null,
                                                isForced ? null : Boolean.TRUE);
        }
        // The clear carries the recorded normal time, not the current time.
        if (bf.clear) emitAlarmEdge(l, ref, isForced, Boolean.FALSE, bf.clearMillis);
        log.message("forced/held backfill: door '" + ref.niagaraId + "' "
            + (isForced ? "FORCED" : "HELD")
            + (bf.onset ? " onset@" + bf.onsetMillis : "") + (bf.clear ? " clear@" + bf.clearMillis : ""));
    }

    /** Run one forced-or-held reading through the tracker and emit any code. */
    private void emitAlarmEdge(NiagaraEventListener l, DoorRef ref, boolean isForced,
                               Boolean inAlarm, long atMillis) {
        // Only the family being replayed gets a value; the other is passed as null.
        Boolean forced = isForced ? inAlarm : null;
        Boolean held = isForced ? null : inAlarm;
        for (EvtCode code : doorStates.onAlarmReading(ref.niagaraId, forced, held)) {
            l.onDoorStateEvent(new NiagaraEventDef(ref.niagaraId, ref.doorName, code, atMillis));
        }
    }

    /** A BAbsTime's millis, or Long.MIN_VALUE when null/unset. */
    private static long millisOrNone(BAbsTime t) {
        // A null or isNull time both give Long.MIN_VALUE; otherwise the value is epoch millis.
        return (t == null || t.isNull()) ? Long.MIN_VALUE : t.getMillis();
    }

    /** Advance both forced/held watermarks from the current timestamps and persist them. */
    private void advanceAlarmWatermark(DoorRef ref) {
        // Called from emitDoorState after live edges, so a later start does not backfill what was
        // already relayed live.
        advanceAlarmWatermarkAspect(ref.forcedExt, ref.niagaraId + "|F");
        advanceAlarmWatermarkAspect(ref.heldExt, ref.niagaraId + "|H");
        persistAlarmWatermark();
    }

    private void advanceAlarmWatermarkAspect(
            BAccessAlarmSourceExt ext, String key) {
        if (ext == null) return;
        BAlarmTimestamps ts = ext.getToOffnormalTimes();
        // The same inputs as the advance in backfillAspect, so live and backfill paths keep one
        // consistent mark per key.
        alarmWatermark.advance(key, millisOrNone(ts == null ? null : ts.getAlarmTime()),
            millisOrNone(ts == null ? null : ts.getNormalTime()), ts == null ? 0 : ts.getCount());
    }

    private void persistAlarmWatermark() {
        BZ9OpenService svc = service();
        if (svc != null) {
            try { svc.setAlarmWatermark(alarmWatermark.serialize()); }
            catch (Throwable t) { log.warning("could not persist the forced/held watermark", t); }
        }
    }

    /**
     * Wakes the swipe tail on a reader's {@code accessValidated} /
     * {@code accessDenied}, and re-reads door and subcontroller state when a
     * subscribed door or module component changes.
     */
    private final class AccessSubscriber extends Subscriber {
        /**
         * Only these two event ids reach event(); all other component changes are filtered out.
         */
        AccessSubscriber() {
            // Event ids 5 (topic fired) and 0 (property changed).
            setMask(BComponentEventMask.make(new int[] { 5, 0 }));
        }

        public void event(BComponentEvent e) {
            try {
                BComponent src = e.getSourceComponent();

                // A reader topic carries no state here; it only triggers an early swipe-history
                // read.
                if (e.getId() == 5 && src instanceof BAccessReader) {
                    Slot slot = e.getSlot();
                    // Slots are compared by identity against the reader type's own slot constants.
                    if (slot == BAccessReader.accessValidated || slot == BAccessReader.accessDenied) {
                        // A swipe happened; tail the history now rather than on the next tick.
                        wakeTail();
                    }
                } else if (e.getId() == 0) {
                    // Door state change: re-read the door on the worker and
                    // wake the COV tail.
                    DoorRef ref = doorByStateComp.get(src);
                    if (ref != null && worker != null) {
                        // The read and the listener calls run on the worker, off the event thread
                        // and in order with the tail passes.
                        worker.submit(new Runnable() {
                            public void run() {
                                try { emitDoorState(ref); }
                                catch (Throwable t) { log.warning("door-state emit failed", t); }
                            }
                        });
                        // Position and lock changes reach the listener through the COV history, so
                        // that tail is woken as well.
                        wakeCovTail();
                    }
                    // Subcontroller change: re-read its connectivity on the worker.
                    SubRef sub = subByStateComp.get(src);
                    if (sub != null && worker != null) {
                        worker.submit(new Runnable() {
                            public void run() {
                                try { emitSubcontrollerState(sub); }
                                catch (Throwable t) { log.warning("subcontroller-state emit failed", t); }
                            }
                        });
                    }
                }
            } catch (Throwable t) {
                // Any failure, including a submit rejected after stop, is logged and never returns
                // to the caller.
                log.warning("access event handler failed", t);
            }
        }
    }

    /**
     * Read one door's lock (strike), position (sensor), forced/held alarm and
     * connectivity, feed the tracker, relay each resulting event, then send
     * the door status.
     */
    private void emitDoorState(DoorRef ref) {
        NiagaraEventListener l = listener;
        if (l == null) return; // detached (stop())
        // Unlocked means the strike output is true; with no strike it reads false.
        boolean unlocked = ref.door.getStrike() != null
            && ref.door.getStrike().getOut().getValue();
        boolean open = ref.door.getSensor() != null
            && ref.door.getSensor().getOut().getValue();
        // A null status counts as offline.
        boolean online = ref.door.getStatus() != null && !ref.door.getStatus().isDown();
        long now = System.currentTimeMillis();
        // Other codes from the tracker still go out, stamped with the current time.
        for (EvtCode code : doorStates.onReading(ref.niagaraId, unlocked, open, now)) {
            // Position and lock transitions come from the COV history tail
            // with their own timestamps; don't emit them twice.
            if (isPositionOrLockCode(code)) continue;
            l.onDoorStateEvent(new NiagaraEventDef(ref.niagaraId, ref.doorName, code, now));
        }
        // Forced / held from the alarm source extensions; on any edge the
        // alarm watermark is advanced so it is not backfilled again.
        Boolean forcedInAlarm = ref.forcedExt != null
            ? Boolean.valueOf(ref.forcedExt.getAlarmState().isOffnormal()) : null;
        Boolean heldInAlarm = ref.heldExt != null
            ? Boolean.valueOf(ref.heldExt.getAlarmState().isOffnormal()) : null;
        List<EvtCode> alarmCodes = doorStates.onAlarmReading(ref.niagaraId,
            forcedInAlarm, heldInAlarm);
        for (EvtCode code : alarmCodes) {
            l.onDoorStateEvent(new NiagaraEventDef(ref.niagaraId, ref.doorName, code, now));
        }
        // The watermark is advanced and persisted only when an alarm edge was emitted.
        if (!alarmCodes.isEmpty()) {
            advanceAlarmWatermark(ref);
        }
        // Connectivity edges.
        for (EvtCode code : doorStates.onConnectivity(ref.niagaraId, online)) {
            l.onDoorStateEvent(new NiagaraEventDef(ref.niagaraId, ref.doorName, code, now));
        }
        // Door status: tracker snapshot, door mode and tamper.
        l.onDoorStatus(new NiagaraStatusDef(ref.niagaraId, ref.doorName,
            doorStates.snapshot(ref.niagaraId),
            readDoorMode(ref), readDoorTamper(ref), now));
    }

    /**
     * Roll up the door's tamper state from the position sensor and every
     * exit-request input: any faulted input -> TAMPER, otherwise NORMAL; null
     * when the door has no such input or they can't be read.
     */
    private static TamperState readDoorTamper(DoorRef ref) {
        boolean anyInput = false;
        boolean tamper = false;
        // For example, a normal sensor and one exit request whose output status is fault give
        // TAMPER.
        try {
            BAccessSdi sensor = ref.door.getSensor();
            if (sensor != null) {
                anyInput = true;
                if (isFault(sensor.getOut())) tamper = true;
            }
            BAccessRex[] rexes = ref.door.getExitRequests();
            if (rexes != null) {
                for (BAccessRex rex : rexes) {
                    if (rex != null) {
                        anyInput = true;
                        if (isFault(rex.getOut())) tamper = true;
                    }
                }
            }
        } catch (Throwable t) {
            log.warning("door '" + ref.niagaraId + "' tamper rollup unreadable", t);
            // Any read failure makes the whole rollup unknown rather than a partial answer.
            return null;
        }
        // A door with neither sensor nor exit request has no tamper state to report.
        if (!anyInput) return null;
        return tamper ? TamperState.TamperState_TAMPER : TamperState.TamperState_NORMAL;
    }

    /** True when the port's status is fault; a null port or status is not a fault. */
    private static boolean isFault(BStatusBoolean out) {
        // Only the fault flag counts; other status bits do not.
        return out != null
            && out.getStatus() != null
            && out.getStatus().isFault();
    }

    /**
     * The door's mode: when the strike's active priority level is not the
     * fallback level (ordinal 17), a static UNLOCKED/LOCKED mode from the
     * strike output; otherwise the mode derived from the reader type, or null
     * when that is unknown.
     */
    private static DoorMode readDoorMode(DoorRef ref) {
        BAccessStrike strike = ref.door.getStrike();
        if (strike == null) return null;
        boolean overridden;
        try {
            BPriorityLevel level = strike.getActiveLevel();
            // A null active level counts as not overridden.
            overridden = level != null && level.getOrdinal() != BPriorityLevel.fallback.getOrdinal();
        } catch (Throwable t) {
            log.warning("door '" + ref.niagaraId + "' active override level unreadable", t);
            return null;
        }
        if (!overridden) {
            // Not overridden: the mode comes from the reader type, or is null when that ordinal
            // was unreadable.
            return ref.readerTypeOrdinal == null ? null
                : DoorHardwareConfig.doorMode(ref.readerTypeOrdinal.intValue());
        }
        // A missing output reads as LOCKED.
        boolean unlocked = strike.getOut() != null && strike.getOut().getValue();
        return DoorMode.newBuilder()
            .setStaticState(unlocked
                ? DoorModeStaticState.DoorModeStaticState_UNLOCKED
                : DoorModeStaticState.DoorModeStaticState_LOCKED)
            .build();
    }

    /** Relay the events the door state tracker produces on a time tick. */
    public void tickDoorStates() {
        // Runs on the caller's thread, not on the worker.
        NiagaraEventListener l = listener;
        if (l == null) return;
        long now = System.currentTimeMillis();
        // The map's keys are door ids, each with the code that expired for it.
        Map<String, EvtCode> expired = doorStates.tick(now);
        for (Map.Entry<String, EvtCode> e : expired.entrySet()) {
            l.onDoorStateEvent(new NiagaraEventDef(
                e.getKey(), doorNameFor(e.getKey()), e.getValue(), now));
        }
    }

    /** Display name for a tracked door, falling back to the niagaraId. */
    private String doorNameFor(String niagaraId) {
        // A linear scan that meets each door up to five times; the first match wins.
        for (DoorRef ref : doorByStateComp.values()) {
            if (ref.niagaraId.equals(niagaraId)) return ref.doorName;
        }
        // An id matching no DoorRef, for example once stop() has cleared the map, is used as its
        // own name.
        return niagaraId;
    }
}
