/*
 * An immutable value for one door event, handed to the listener's onDoorStateEvent, where the
 * service logs its toString.
 */
package z9.open.niagara.evt;

import z9.spcore.proto.SpCoreProtoEnums.EvtCode;

/** One door event: the door's id and name, the code and when it happened. */
public final class NiagaraEventDef {
    private final String niagaraId;
    private final String doorName;
    private final EvtCode code;
    private final long timeMillis;

    public NiagaraEventDef(String niagaraId, String doorName, EvtCode code, long timeMillis) {
        this.niagaraId = niagaraId;
        this.doorName = doorName;
        this.code = code;
        this.timeMillis = timeMillis;
    }

    public String getNiagaraId() { return niagaraId; }
    public String getDoorName() { return doorName; }
    public EvtCode getCode() { return code; }
    public long getTimeMillis() { return timeMillis; }

    @Override
    public String toString() {
        // Only the id, code and time go into the line; doorName is left out.
        return "door '" + niagaraId + "' " + code + " @" + timeMillis;
    }
}
