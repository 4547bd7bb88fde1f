package z9.open.niagara.evt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import z9.spcore.proto.SpCoreProtoEnums.EvtCode;

/**
 * Per-door composite state: lock, position, forced, held and connectivity. Each reading returns only
 * the codes of what changed. A door not yet read counts as locked, closed, online, not forced and not
 * held. Where a door has no alarm source for forced or held (not marked authoritative), that family is
 * derived here from position and lock: opening while locked is forced, open for HELD_OPEN_MS is held.
 * The worker and the service's tick thread both call in, so every method is synchronized.
 */
public final class DoorStateTracker {
    /** How long a door may stand open before a derived DOOR_HELD_OPEN. */
    static final long HELD_OPEN_MS = 30_000L;

    private static final class State {
        boolean unlocked;
        boolean open;
        boolean forced;
        boolean held;
        boolean forcedAuthoritative;
        boolean heldAuthoritative;
        /** When a derived held-open runs out; Long.MAX_VALUE when no timer runs. */
        long heldDeadline = Long.MAX_VALUE;
    }

    /** Snapshot of one door, carried by NiagaraStatusDef. */
    public static final class Snapshot {
        public final boolean unlocked;
        public final boolean open;
        public final boolean forced;
        public final boolean held;
        public final boolean online;

        Snapshot(boolean unlocked, boolean open, boolean forced, boolean held, boolean online) {
            this.unlocked = unlocked;
            this.open = open;
            this.forced = forced;
            this.held = held;
            this.online = online;
        }

        @Override
        public String toString() {
            return (unlocked ? "unlocked" : "locked") + "/" + (open ? "open" : "closed")
                + (forced ? "/forced" : "") + (held ? "/held" : "") + (online ? "/online" : "/offline");
        }
    }

    private final Map<String, State> states = new HashMap<String, State>();
    private final SubcontrollerStateTracker connectivity =
        new SubcontrollerStateTracker(EvtCode.EvtCode_DOOR_OFFLINE, EvtCode.EvtCode_DOOR_ONLINE);

    private State state(String id) {
        State s = states.get(id);
        if (s == null) states.put(id, s = new State());
        return s;
    }

    /** Which alarm families have a real source; those are then never derived. */
    public synchronized void markAuthoritative(String id, boolean forced, boolean held) {
        State s = state(id);
        s.forcedAuthoritative = forced;
        s.heldAuthoritative = held;
    }

    /** Lock and position edges, then the derived forced / held edges they imply. */
    public synchronized List<EvtCode> onReading(String id, boolean unlocked, boolean open, long now) {
        State s = state(id);
        List<EvtCode> codes = new ArrayList<EvtCode>();
        if (unlocked != s.unlocked) {
            codes.add(unlocked ? EvtCode.EvtCode_DOOR_UNLOCKED : EvtCode.EvtCode_DOOR_LOCKED);
        }
        boolean opened = open && !s.open;
        boolean closed = !open && s.open;
        if (opened) codes.add(EvtCode.EvtCode_DOOR_OPENED);
        if (closed) codes.add(EvtCode.EvtCode_DOOR_CLOSED);
        s.unlocked = unlocked;
        s.open = open;
        if (opened) {
            // Opened without the strike released: nobody was let in.
            if (!s.forcedAuthoritative && !unlocked && !s.forced) {
                s.forced = true;
                codes.add(EvtCode.EvtCode_DOOR_FORCED_OPEN);
            }
            if (!s.heldAuthoritative) s.heldDeadline = now + HELD_OPEN_MS;
        }
        if (closed) {
            if (!s.forcedAuthoritative && s.forced) {
                s.forced = false;
                codes.add(EvtCode.EvtCode_DOOR_FORCED_OPEN_END);
            }
            if (!s.heldAuthoritative) {
                s.heldDeadline = Long.MAX_VALUE;
                if (s.held) {
                    s.held = false;
                    codes.add(EvtCode.EvtCode_DOOR_HELD_OPEN_END);
                }
            }
        }
        return codes;
    }

    /** DOOR_HELD_OPEN, once, for each door whose derived held-open timer ran out by now. */
    public synchronized Map<String, EvtCode> tick(long now) {
        Map<String, EvtCode> expired = new LinkedHashMap<String, EvtCode>();
        for (Map.Entry<String, State> e : states.entrySet()) {
            State s = e.getValue();
            if (now >= s.heldDeadline) {
                s.heldDeadline = Long.MAX_VALUE;
                s.held = true;
                expired.put(e.getKey(), EvtCode.EvtCode_DOOR_HELD_OPEN);
            }
        }
        return expired;
    }

    /**
     * Forced / held readings from the alarm source extensions; null is no reading for that family.
     * Off to on gives the onset, on to off the _END code, a repeat nothing.
     */
    public synchronized List<EvtCode> onAlarmReading(String id, Boolean forced, Boolean held) {
        State s = state(id);
        List<EvtCode> codes = new ArrayList<EvtCode>();
        if (forced != null && forced.booleanValue() != s.forced) {
            s.forced = forced.booleanValue();
            codes.add(s.forced ? EvtCode.EvtCode_DOOR_FORCED_OPEN : EvtCode.EvtCode_DOOR_FORCED_OPEN_END);
        }
        if (held != null && held.booleanValue() != s.held) {
            s.held = held.booleanValue();
            codes.add(s.held ? EvtCode.EvtCode_DOOR_HELD_OPEN : EvtCode.EvtCode_DOOR_HELD_OPEN_END);
        }
        return codes;
    }

    /** Sets the non-null families without emitting, so that a following clear is an edge. */
    public synchronized void seedAlarm(String id, Boolean forced, Boolean held) {
        State s = state(id);
        if (forced != null) s.forced = forced.booleanValue();
        if (held != null) s.held = held.booleanValue();
    }

    public synchronized List<EvtCode> onConnectivity(String id, boolean online) {
        return connectivity.onConnectivity(id, online);
    }

    public synchronized Snapshot snapshot(String id) {
        State s = state(id);
        return new Snapshot(s.unlocked, s.open, s.forced, s.held, connectivity.isOnline(id));
    }
}
