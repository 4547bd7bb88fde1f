package z9.open.niagara.evt;

import javax.baja.util.BUuid;

import com.tridium.orion.OrionSession;
import com.tridiumx.entsec.access.history.BBadgeSwipeRecord;
import com.tridiumx.entsec.access.orion.BPersonRec;

import z9.spcore.proto.SpCoreProtoEnums.EvtCode;

/** Turns a swipe history record into an access event, reading the person through the Orion database. */
public final class OrionEventResolver {
    private OrionEventResolver() {
    }

    /**
     * ACCESS_GRANTED or ACCESS_DENIED at the door, or null for an activity that is no access decision.
     * The person's name is null when the person id is null or has no record.
     */
    public static AccessEventDef resolveFromRecord(OrionSession session, int activityOrdinal,
            String niagaraId, String doorName, String badge, BUuid personUuid, long timeMillis) {
        EvtCode code;
        if (activityOrdinal == BBadgeSwipeRecord.ACCESS_GRANTED) code = EvtCode.EvtCode_ACCESS_GRANTED;
        else if (activityOrdinal == BBadgeSwipeRecord.ACCESS_DENIED) code = EvtCode.EvtCode_ACCESS_DENIED;
        else return null;
        BPersonRec person = personUuid == null ? null
            : (BPersonRec) session.read(BPersonRec.ORION_TYPE, personUuid);
        return new AccessEventDef(niagaraId, doorName, code, badge,
            personUuid == null ? null : personUuid.toString(),
            person == null ? null : person.getName(), timeMillis);
    }
}
