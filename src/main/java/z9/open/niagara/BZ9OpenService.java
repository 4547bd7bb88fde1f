package z9.open.niagara;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.baja.log.Log;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Type;

import z9.open.niagara.evt.AccessEventDef;
import z9.open.niagara.evt.NiagaraEventDef;
import z9.open.niagara.evt.NiagaraEventListener;
import z9.open.niagara.evt.NiagaraStatusDef;
import z9.open.niagara.evt.OrionNiagaraEventSource;
import z9.open.niagara.evt.SubcontrollerEventDef;
import z9.open.niagara.evt.SubcontrollerStatusDef;

/**
 * The module's station service. When the station starts it, it starts an OrionNiagaraEventSource with
 * itself as the listener and ticks the source's door states about once a second; when the station
 * stops it, both stop. It holds the source's three watermarks, so they persist with the station. No
 * uplink exists in this module, so each relayed event and status is written as one line on its log.
 */
public class BZ9OpenService extends BAbstractService implements NiagaraEventListener {
    public static final Type TYPE = Type.make(BZ9OpenService.class);

    private static final Log log = Log.getLog("z9open");
    /** How often the derived held-open timers are checked. */
    private static final long TICK_INTERVAL_MS = 1_000L;

    // Written by the source's worker, read when the station starts the service again.
    private volatile String swipeWatermark = "";
    private volatile String alarmWatermark = "";
    private volatile String covWatermark = "";

    private OrionNiagaraEventSource source;
    private ScheduledExecutorService ticker;

    public String getSwipeWatermark() { return swipeWatermark; }
    public void setSwipeWatermark(String v) { swipeWatermark = v; }
    public String getAlarmWatermark() { return alarmWatermark; }
    public void setAlarmWatermark(String v) { alarmWatermark = v; }
    public String getCovWatermark() { return covWatermark; }
    public void setCovWatermark(String v) { covWatermark = v; }

    @Override
    public synchronized void serviceStarted() {
        source = new OrionNiagaraEventSource();
        source.start(this);
        final OrionNiagaraEventSource s = source;
        // A daemon thread, like the source's own, so the ticker never keeps the JVM alive on its own.
        ticker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "z9open-tick");
                t.setDaemon(true);
                return t;
            }
        });
        ticker.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                try { s.tickDoorStates(); }
                catch (Throwable t) { log.warning("door-state tick failed", t); }
            }
        }, TICK_INTERVAL_MS, TICK_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void serviceStopped() {
        // The ticker stops first so it cannot tick a source that is being torn down.
        if (ticker != null) ticker.shutdownNow();
        if (source != null) source.stop();
        ticker = null;
        source = null;
    }

    public void onAccessEvent(AccessEventDef ev) { log.message("access event " + ev); }
    public void onDoorStateEvent(NiagaraEventDef ev) { log.message("door event " + ev); }
    public void onDoorStatus(NiagaraStatusDef status) { log.message("door status " + status); }
    public void onSubcontrollerStateEvent(SubcontrollerEventDef ev) { log.message("subcontroller event " + ev); }
    public void onSubcontrollerStatus(SubcontrollerStatusDef status) { log.message("subcontroller status " + status); }
}
