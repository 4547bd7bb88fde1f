package z9.open.niagara.access;

/** Handed through the writers and the store; nothing in this module reads a member of it, so it has none. */
public final class ScheduleDef {
    /** One weekly interval of a schedule, as the store takes them. */
    public static final class WeeklyInterval {
    }
}
