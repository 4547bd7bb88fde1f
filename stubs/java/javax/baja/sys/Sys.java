// Stand-in for the Niagara class of this name: the running station and its service lookup.
package javax.baja.sys;

public final class Sys {
    static volatile BStation station;

    private Sys() {
    }

    public static BStation getStation() {
        return station;
    }

    // The first service of that type in the running station, or null.
    public static BComponent getService(Type type) {
        BStation s = station;
        return s == null ? null : getService(s, type);
    }

    // The first service of that type in the tree that holds c, running or not: the station's own
    // parts record into their own station's history.
    public static BComponent getService(BComponent c, Type type) {
        while (c.getParent() != null) c = c.getParent();
        for (BAbstractService svc : BStation.services(c, new java.util.ArrayList<BAbstractService>())) {
            if (type.is(svc)) return svc;
        }
        return null;
    }
}
