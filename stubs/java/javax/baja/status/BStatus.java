// Stand-in for the Niagara class of this name: the down and fault flags of a status.
package javax.baja.status;

public final class BStatus {
    public static final BStatus ok = new BStatus(false, false);
    public static final BStatus down = new BStatus(true, false);
    public static final BStatus fault = new BStatus(false, true);

    private final boolean isDown;
    private final boolean isFault;

    private BStatus(boolean isDown, boolean isFault) {
        this.isDown = isDown;
        this.isFault = isFault;
    }

    public boolean isDown() {
        return isDown;
    }

    public boolean isFault() {
        return isFault;
    }
}
