/*
 * An immutable value for a subcontroller's connectivity at one moment, passed to the listener's
 * onSubcontrollerStatus and logged by the service through toString.
 */
package z9.open.niagara.evt;

/** A subcontroller's current connectivity, sent on start and on every change. */
public final class SubcontrollerStatusDef {
    private final String niagaraId;
    private final String name;
    /**
     * Unlike SubcontrollerEventDef, this carries the level rather than an edge, so it means
     * something even when nothing changed.
     */
    private final boolean online;
    private final long timeMillis;

    public SubcontrollerStatusDef(String niagaraId, String name, boolean online, long timeMillis) {
        this.niagaraId = niagaraId;
        this.name = name;
        this.online = online;
        this.timeMillis = timeMillis;
    }

    public String getNiagaraId() { return niagaraId; }
    public String getName() { return name; }
    public boolean isOnline() { return online; }
    public long getTimeMillis() { return timeMillis; }

    @Override
    public String toString() {
        return "subcontroller '" + niagaraId + "' status " + (online ? "online" : "offline") + " @" + timeMillis;
    }
}
