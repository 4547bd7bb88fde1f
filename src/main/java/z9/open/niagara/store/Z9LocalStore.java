package z9.open.niagara.store;

/** The module's local store; writers hand out its persistence sink. */
public final class Z9LocalStore {
    private Z9LocalStore() {
    }

    /** Where the FormatStore persists what it learns; a writer selects it through formatStoreSink. */
    public interface PersistenceSink {
    }
}
