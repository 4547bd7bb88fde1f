// Stand-in for the Niagara station root: start makes it Sys.getStation() and starts every service in
// its tree, stop stops them in reverse order.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BStation extends BComponent {
    public void start() throws Exception {
        Sys.station = this;
        for (BAbstractService s : services(this, new ArrayList<BAbstractService>())) s.serviceStarted();
    }

    public void stop() throws Exception {
        List<BAbstractService> all = services(this, new ArrayList<BAbstractService>());
        Collections.reverse(all);
        for (BAbstractService s : all) s.serviceStopped();
    }

    static List<BAbstractService> services(BComponent root, List<BAbstractService> acc) {
        for (BComponent c : root.getChildren(BComponent.class)) {
            if (c instanceof BAbstractService) acc.add((BAbstractService) c);
            services(c, acc);
        }
        return acc;
    }
}
