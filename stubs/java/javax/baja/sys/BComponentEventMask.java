// Stand-in for the Niagara class of this name: the set of event ids a Subscriber receives.
package javax.baja.sys;

public final class BComponentEventMask {
    private final int[] ids;

    private BComponentEventMask(int[] ids) {
        this.ids = ids.clone();
    }

    public static BComponentEventMask make(int[] ids) {
        return new BComponentEventMask(ids);
    }

    public boolean includes(int id) {
        for (int i : ids) {
            if (i == id) return true;
        }
        return false;
    }
}
