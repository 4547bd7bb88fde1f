// Stand-in for the Niagara class of this name: a named property or topic, compared by identity.
package javax.baja.sys;

public final class Slot {
    // Kept for a reader of the stand-in in a debugger; slots are compared by identity.
    private final String name;

    public Slot(String name) {
        this.name = name;
    }
}
