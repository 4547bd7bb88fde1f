// Stand-in for the Niagara class of this name: the access control service with an in-memory Orion
// database of records by type and uuid, and the id of its swipe history.
package com.tridiumx.entsec.access;

import java.util.HashMap;
import java.util.Map;

import javax.baja.history.BHistoryId;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.tridium.orion.OrionSession;

public class BAccessControlService extends BAbstractService {
    public static final Type TYPE = Type.make(BAccessControlService.class);
    public static final BHistoryId SWIPE_HISTORY = BHistoryId.make("/station/BadgeSwipeHistory");

    private final Map<Type, Map<BUuid, Object>> db = new HashMap<Type, Map<BUuid, Object>>();

    public void putRecord(Type type, BUuid uuid, Object rec) {
        synchronized (db) {
            Map<BUuid, Object> table = db.get(type);
            if (table == null) db.put(type, table = new HashMap<BUuid, Object>());
            table.put(uuid, rec);
        }
    }

    public OrionSession createSession(Context cx) {
        return new OrionSession(db);
    }
}
