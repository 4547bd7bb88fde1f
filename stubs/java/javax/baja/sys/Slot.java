// Stand-in for the Niagara class of this name: a named property or topic, compared by identity.
package javax.baja.sys;

public final class Slot {
    private final String name;

    public Slot(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
