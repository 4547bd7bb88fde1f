/*
 * An immutable value for one access decision, built by OrionEventResolver from a swipe record and
 * handed to the listener's onAccessEvent, where the service writes its toString as one log line.
 */
package z9.open.niagara.evt;

import z9.spcore.proto.SpCoreProtoEnums.EvtCode;

/** One access decision at a door: the badge, the person (id and name, null when unknown) and when. */
public final class AccessEventDef {
    private final String niagaraId;
    private final String doorName;
    /**
     * The resolver only ever sets ACCESS_GRANTED or ACCESS_DENIED here.
     */
    private final EvtCode code;
    private final String badge;
    /**
     * The person uuid as a string; when the record had none, this is null and personName is null
     * too.
     */
    private final String personId;
    private final String personName;
    private final long timeMillis;

    public AccessEventDef(String niagaraId, String doorName, EvtCode code, String badge,
                          String personId, String personName, long timeMillis) {
        this.niagaraId = niagaraId;
        this.doorName = doorName;
        this.code = code;
        this.badge = badge;
        this.personId = personId;
        this.personName = personName;
        this.timeMillis = timeMillis;
    }

    public String getNiagaraId() { return niagaraId; }
    public String getDoorName() { return doorName; }
    public EvtCode getCode() { return code; }
    public String getBadge() { return badge; }
    public String getPersonId() { return personId; }
    public String getPersonName() { return personName; }
    public long getTimeMillis() { return timeMillis; }

    @Override
    public String toString() {
        // doorName is left out of the line, and null fields print as "null".
        return "door '" + niagaraId + "' " + code + " badge " + badge + " person " + personId
            + " (" + personName + ") @" + timeMillis;
    }
}
