package z9.open.niagara.evt;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import z9.open.niagara.BZ9OpenService;
import z9.spcore.proto.SpCoreProtoEnums.EvtCode;

/** BZ9OpenService that also keeps what it receives, so tests see what the station relays to it. */
class RecordingService extends BZ9OpenService {
    final List<Object> seen = new CopyOnWriteArrayList<Object>();

    @Override public void onAccessEvent(AccessEventDef ev) { seen.add(ev); super.onAccessEvent(ev); }
    @Override public void onDoorStateEvent(NiagaraEventDef ev) { seen.add(ev); super.onDoorStateEvent(ev); }
    /** Run once on the next door status, on the thread that relays it: during start, the station's own. */
    volatile Runnable onNextStatus;

    @Override public void onDoorStatus(NiagaraStatusDef s) {
        seen.add(s);
        Runnable r = onNextStatus;
        onNextStatus = null;
        if (r != null) r.run();
        super.onDoorStatus(s);
    }
    @Override public void onSubcontrollerStateEvent(SubcontrollerEventDef ev) { seen.add(ev); super.onSubcontrollerStateEvent(ev); }
    @Override public void onSubcontrollerStatus(SubcontrollerStatusDef s) { seen.add(s); super.onSubcontrollerStatus(s); }

    static EvtCode codeOf(Object o) {
        if (o instanceof NiagaraEventDef) return ((NiagaraEventDef) o).getCode();
        if (o instanceof SubcontrollerEventDef) return ((SubcontrollerEventDef) o).getCode();
        if (o instanceof AccessEventDef) return ((AccessEventDef) o).getCode();
        return null;
    }

    /** What arrived with this code, in order. */
    List<Object> with(EvtCode code) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : seen) if (codeOf(o) == code) out.add(o);
        return out;
    }

    /** Waits until n events with this code have arrived; returns the n-th. */
    Object await(EvtCode code, int n) throws InterruptedException {
        for (int i = 0; i < 100 && with(code).size() < n; i++) Thread.sleep(50);
        List<Object> got = with(code);
        if (got.size() < n) fail("expected " + n + " x " + code + ", saw " + seen);
        return got.get(n - 1);
    }

    /** The last status of this type that arrived. */
    <T> T last(Class<T> type) {
        for (int j = seen.size() - 1; j >= 0; j--) {
            if (type.isInstance(seen.get(j))) return type.cast(seen.get(j));
        }
        fail("no " + type.getSimpleName() + ": " + seen);
        return null;
    }

    /** Lets queued worker passes finish before a test checks that nothing more came. */
    static void settle() throws InterruptedException {
        Thread.sleep(500);
    }
}
