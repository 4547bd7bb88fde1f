package z9.open.niagara.evt;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z9.spcore.proto.SpCoreProtoEnums.EvtCode;

/**
 * Online/offline edge filter per id. An id not yet read counts as online, so only a change gives a
 * code. DoorStateTracker reuses it with the door codes.
 */
public final class SubcontrollerStateTracker {
    private final EvtCode offlineCode;
    private final EvtCode onlineCode;
    private final Map<String, Boolean> online = new HashMap<String, Boolean>();

    public SubcontrollerStateTracker() {
        this(EvtCode.EvtCode_SUBCONTROLLER_OFFLINE, EvtCode.EvtCode_SUBCONTROLLER_ONLINE);
    }

    SubcontrollerStateTracker(EvtCode offlineCode, EvtCode onlineCode) {
        this.offlineCode = offlineCode;
        this.onlineCode = onlineCode;
    }

    public synchronized List<EvtCode> onConnectivity(String id, boolean nowOnline) {
        boolean was = isOnline(id);
        online.put(id, Boolean.valueOf(nowOnline));
        if (was == nowOnline) return Collections.<EvtCode>emptyList();
        return Collections.singletonList(nowOnline ? onlineCode : offlineCode);
    }

    synchronized boolean isOnline(String id) {
        Boolean b = online.get(id);
        return b == null || b.booleanValue();
    }
}
