// Stand-in for the Niagara class of this name: a door with its strike, sensor and exit requests
// among its children, and a status.
package com.tridiumx.accessDriver;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;

public class BAccessDoor extends BComponent {
    public static final Slot status = new Slot("status");

    private volatile BStatus statusValue = BStatus.ok;

    public BAccessStrike getStrike() {
        BAccessStrike[] s = getChildren(BAccessStrike.class);
        return s.length == 0 ? null : s[0];
    }

    public BAccessSdi getSensor() {
        BAccessSdi[] s = getChildren(BAccessSdi.class);
        return s.length == 0 ? null : s[0];
    }

    public BAccessRex[] getExitRequests() {
        return getChildren(BAccessRex.class);
    }

    public BStatus getStatus() {
        return statusValue;
    }

    public void setStatus(BStatus s) {
        statusValue = s;
        fire(0, status);
    }
}
