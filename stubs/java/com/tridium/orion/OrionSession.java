// Stand-in for the Niagara class of this name: a session on the access control service's Orion database.
package com.tridium.orion;

import java.util.Map;

import javax.baja.sys.Type;
import javax.baja.util.BUuid;

public final class OrionSession {
    private final Map<Type, Map<BUuid, Object>> db;

    public OrionSession(Map<Type, Map<BUuid, Object>> db) {
        this.db = db;
    }

    // The record of that type and uuid, or null.
    public Object read(Type type, BUuid uuid) {
        synchronized (db) {
            Map<BUuid, Object> table = db.get(type);
            return table == null ? null : table.get(uuid);
        }
    }

    public void close() {
    }
}
