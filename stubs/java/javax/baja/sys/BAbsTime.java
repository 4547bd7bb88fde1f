// Stand-in for the Niagara class of this name: an absolute time in epoch millis, or the null time.
package javax.baja.sys;

public final class BAbsTime {
    public static final BAbsTime NULL = new BAbsTime(Long.MIN_VALUE);

    private final long millis;

    private BAbsTime(long millis) {
        this.millis = millis;
    }

    public static BAbsTime make(long millis) {
        return new BAbsTime(millis);
    }

    public static BAbsTime now() {
        return new BAbsTime(System.currentTimeMillis());
    }

    public boolean isNull() {
        return this == NULL;
    }

    public long getMillis() {
        return millis;
    }
}
