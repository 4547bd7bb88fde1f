package z9.open.niagara.access;

/** Handed through the writers and the store; nothing in this module reads a member of it, so it has none. */
public final class AccessRightDef {
}
