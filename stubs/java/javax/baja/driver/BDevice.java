// Stand-in for the Niagara class of this name: a driver device with a status.
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;

public class BDevice extends BComponent {
    public static final Slot status = new Slot("status");

    private volatile BStatus statusValue = BStatus.ok;

    public BStatus getStatus() {
        return statusValue;
    }

    public void setStatus(BStatus s) {
        statusValue = s;
        fire(0, status);
    }

    public boolean isDown() {
        return statusValue.isDown();
    }
}
