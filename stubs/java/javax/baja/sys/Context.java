// Stand-in for the Niagara class of this name: the context of a read; the stand-in ignores it.
package javax.baja.sys;

public class Context {
}
