// Stand-in for the Niagara alarm source state: normal or offnormal.
package javax.baja.alarm.ext;

public final class BAlarmState {
    public static final BAlarmState normal = new BAlarmState(false);
    public static final BAlarmState offnormal = new BAlarmState(true);

    private final boolean isOffnormal;

    private BAlarmState(boolean isOffnormal) {
        this.isOffnormal = isOffnormal;
    }

    public boolean isOffnormal() {
        return isOffnormal;
    }
}
