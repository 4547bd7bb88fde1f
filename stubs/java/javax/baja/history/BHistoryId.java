// Stand-in for the Niagara class of this name: the id of one history.
package javax.baja.history;

public final class BHistoryId {
    private final String id;

    private BHistoryId(String id) {
        this.id = id;
    }

    public static BHistoryId make(String id) {
        return new BHistoryId(id);
    }

    public boolean equals(Object o) {
        return o instanceof BHistoryId && ((BHistoryId) o).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
