// Stand-in for the Niagara class of this name: a component that the station starts and stops.
package javax.baja.sys;

public abstract class BAbstractService extends BComponent {
    public void serviceStarted() throws Exception {
    }

    public void serviceStopped() throws Exception {
    }
}
