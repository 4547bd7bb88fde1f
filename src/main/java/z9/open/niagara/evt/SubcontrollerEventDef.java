/*
 * An immutable value for one subcontroller event, passed to the listener's
 * onSubcontrollerStateEvent, where the service logs its toString.
 */
package z9.open.niagara.evt;

import z9.spcore.proto.SpCoreProtoEnums.EvtCode;

/** One subcontroller (two-reader module) event: its id and name, the code and when it happened. */
public final class SubcontrollerEventDef {
    private final String niagaraId;
    private final String name;
    /**
     * A SubcontrollerStateTracker built with its no-argument constructor yields
     * SUBCONTROLLER_ONLINE or SUBCONTROLLER_OFFLINE, one per connectivity change.
     */
    private final EvtCode code;
    private final long timeMillis;

    public SubcontrollerEventDef(String niagaraId, String name, EvtCode code, long timeMillis) {
        this.niagaraId = niagaraId;
        this.name = name;
        this.code = code;
        this.timeMillis = timeMillis;
    }

    public String getNiagaraId() { return niagaraId; }
    public String getName() { return name; }
    public EvtCode getCode() { return code; }
    public long getTimeMillis() { return timeMillis; }

    @Override
    public String toString() {
        // The name is left out of the line; only the id, code and time show.
        return "subcontroller '" + niagaraId + "' " + code + " @" + timeMillis;
    }
}
