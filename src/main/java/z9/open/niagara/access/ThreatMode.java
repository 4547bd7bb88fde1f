package z9.open.niagara.access;

/** A door's threat mode, handed to the store; nothing in this module reads a member of it, so it has none. */
public final class ThreatMode {
}
