// Stand-in for the Niagara class of this name: a component type, matched against instances of its class.
package javax.baja.sys;

public final class Type {
    private final Class<?> cls;

    private Type(Class<?> cls) {
        this.cls = cls;
    }

    public static Type make(Class<?> cls) {
        return new Type(cls);
    }

    public boolean is(Object o) {
        return cls.isInstance(o);
    }
}
