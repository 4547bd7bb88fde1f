// Stand-in for the Niagara class of this name: receives the events of the components it subscribes,
// filtered by its mask, on the thread that changed the component.
package javax.baja.sys;

public abstract class Subscriber {
    private BComponentEventMask mask = BComponentEventMask.make(new int[0]);

    public void setMask(BComponentEventMask mask) {
        this.mask = mask;
    }

    // depth and cx are taken as the host takes them; the stand-in subscribes the components themselves.
    public void subscribe(BComponent[] components, int depth, Context cx) {
        for (BComponent c : components) c.subscribers.add(this);
    }

    public void unsubscribe(BComponent[] components, Context cx) {
        for (BComponent c : components) c.subscribers.remove(this);
    }

    void deliver(BComponentEvent e) {
        if (mask.includes(e.getId())) event(e);
    }

    public abstract void event(BComponentEvent e);
}
