// Stand-in for the Niagara class of this name: id 0 is a property change, id 5 a fired topic.
package javax.baja.sys;

public final class BComponentEvent {
    private final int id;
    private final BComponent source;
    private final Slot slot;

    public BComponentEvent(int id, BComponent source, Slot slot) {
        this.id = id;
        this.source = source;
        this.slot = slot;
    }

    public int getId() {
        return id;
    }

    public BComponent getSourceComponent() {
        return source;
    }

    public Slot getSlot() {
        return slot;
    }
}
