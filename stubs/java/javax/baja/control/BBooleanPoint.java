// Stand-in for the Niagara boolean point: an out value; when it changes, each COV history ext
// under the point records it before the change event goes out.
package javax.baja.control;

import javax.baja.history.ext.BBooleanCovHistoryExt;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;

public class BBooleanPoint extends BComponent {
    public static final Slot out = new Slot("out");

    private volatile BStatusBoolean outValue = new BStatusBoolean(false);

    public BStatusBoolean getOut() {
        return outValue;
    }

    public void setOut(BStatusBoolean v) {
        boolean changed = v.getValue() != outValue.getValue();
        outValue = v;
        if (changed) {
            for (BBooleanCovHistoryExt ext : getChildren(BBooleanCovHistoryExt.class)) ext.record(v.getValue());
        }
        fire(0, out);
    }
}
