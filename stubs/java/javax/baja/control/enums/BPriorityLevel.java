// Stand-in for the Niagara class of this name: a write priority; ordinal 17 is the fallback level.
package javax.baja.control.enums;

public final class BPriorityLevel {
    public static final BPriorityLevel fallback = new BPriorityLevel(17);

    private final int ordinal;

    private BPriorityLevel(int ordinal) {
        this.ordinal = ordinal;
    }

    public static BPriorityLevel make(int ordinal) {
        return ordinal == 17 ? fallback : new BPriorityLevel(ordinal);
    }

    public int getOrdinal() {
        return ordinal;
    }
}
