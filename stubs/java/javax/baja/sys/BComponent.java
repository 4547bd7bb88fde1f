// Stand-in for the Niagara class of this name: a node of the station tree with named children.
// Setters of subclasses call fire, which hands the event to this component's subscribers.
package javax.baja.sys;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps named children in insertion order with a parent link and hands each fired event to its
 * subscribers on the calling thread; adding a name already in use replaces that child, where
 * Niagara throws.
 */
public class BComponent extends BValue {
    private final Map<String, BComponent> children = new LinkedHashMap<String, BComponent>();
    final List<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();
    private BComponent parent;
    private String name = "";

    public synchronized <T extends BComponent> T add(String name, T child) {
        BComponent c = child;
        c.parent = this;
        c.name = name;
        children.put(name, c);
        return child;
    }

    public synchronized void remove(String name) {
        BComponent child = children.remove(name);
        if (child != null) child.parent = null;
    }

    public synchronized BValue get(String name) {
        return children.get(name);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T[] getChildren(Class<T> cls) {
        List<T> found = new ArrayList<T>();
        for (BComponent c : children.values()) {
            if (cls.isInstance(c)) found.add((T) c);
        }
        return found.toArray((T[]) Array.newInstance(cls, found.size()));
    }

    public BComponent getMixIn(Type type) {
        for (BComponent c : getChildren(BComponent.class)) {
            if (type.is(c)) return c;
        }
        return null;
    }

    public BComponent getParent() {
        return parent;
    }

    public String getDisplayName(Context cx) {
        return name;
    }

    public String getSlotPath() {
        return parent == null ? "slot:" : parent.getSlotPath() + "/" + name;
    }

    protected void fire(int id, Slot slot) {
        BComponentEvent e = new BComponentEvent(id, this, slot);
        for (Subscriber s : subscribers) s.deliver(e);
    }
}
