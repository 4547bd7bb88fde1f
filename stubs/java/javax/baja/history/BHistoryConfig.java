// Stand-in for the Niagara class of this name: the configuration of a history, here only its id.
package javax.baja.history;

public final class BHistoryConfig {
    private final BHistoryId id;

    public BHistoryConfig(BHistoryId id) {
        this.id = id;
    }

    public BHistoryId getId() {
        return id;
    }
}
