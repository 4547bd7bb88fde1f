package z9.open.niagara.evt;

/** A source of station access-control activity, relayed to one listener between start and stop. */
public interface NiagaraEventSource {
    void start(NiagaraEventListener listener);
    void stop();
}
