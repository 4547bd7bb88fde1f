// Stand-in for the Niagara class of this name: the base of every value a component holds.
package javax.baja.sys;

public class BValue {
}
