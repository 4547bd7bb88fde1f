package z9.open.niagara.evt;

import z9.spcore.proto.SpCoreProtoData.DoorMode;
import z9.spcore.proto.SpCoreProtoEnums.TamperState;

/**
 * A door's current status: the tracker's snapshot, its mode and tamper roll-up (each null when
 * unknown), sent on start and on every change.
 */
public final class NiagaraStatusDef {
    private final String niagaraId;
    private final String doorName;
    private final DoorStateTracker.Snapshot state;
    private final DoorMode mode;
    private final TamperState tamper;
    private final long timeMillis;

    public NiagaraStatusDef(String niagaraId, String doorName, DoorStateTracker.Snapshot state,
                            DoorMode mode, TamperState tamper, long timeMillis) {
        this.niagaraId = niagaraId;
        this.doorName = doorName;
        this.state = state;
        this.mode = mode;
        this.tamper = tamper;
        this.timeMillis = timeMillis;
    }

    public String getNiagaraId() { return niagaraId; }
    public String getDoorName() { return doorName; }
    public DoorStateTracker.Snapshot getState() { return state; }
    public DoorMode getMode() { return mode; }
    public TamperState getTamper() { return tamper; }
    public long getTimeMillis() { return timeMillis; }

    @Override
    public String toString() {
        // The mode is a protobuf message; its short form keeps the status on one log line.
        String m = mode == null ? "null"
            : com.google.protobuf.TextFormat.shortDebugString(mode);
        return "door '" + niagaraId + "' status " + state + " mode {" + m + "} tamper " + tamper + " @" + timeMillis;
    }
}
