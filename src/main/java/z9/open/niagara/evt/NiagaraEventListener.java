package z9.open.niagara.evt;

/** Receives what a {@link NiagaraEventSource} relays; called from the source's own threads. */
public interface NiagaraEventListener {
    void onAccessEvent(AccessEventDef ev);
    void onDoorStateEvent(NiagaraEventDef ev);
    void onDoorStatus(NiagaraStatusDef status);
    void onSubcontrollerStateEvent(SubcontrollerEventDef ev);
    void onSubcontrollerStatus(SubcontrollerStatusDef status);
}
