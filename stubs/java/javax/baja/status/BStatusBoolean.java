// Stand-in for the Niagara class of this name: a boolean with its status.
package javax.baja.status;

public final class BStatusBoolean {
    private final boolean value;
    private final BStatus status;

    public BStatusBoolean(boolean value) {
        this(value, BStatus.ok);
    }

    public BStatusBoolean(boolean value, BStatus status) {
        this.value = value;
        this.status = status;
    }

    public boolean getValue() {
        return value;
    }

    public BStatus getStatus() {
        return status;
    }
}
