package z9.open.niagara.access;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import z9.open.niagara.store.Z9LocalStore;

/**
 * Wraps a {@link NiagaraWriter} and downgrades every delete call to a logged no-op, while passing upserts straight
 * through.
 */
public final class SuppressDeletesWriter implements NiagaraWriter {
    private static final Logger log = LoggerFactory.getLogger(SuppressDeletesWriter.class);

    private final NiagaraWriter delegate;

    public SuppressDeletesWriter(NiagaraWriter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void upsertHolder(CredHolderDef holder, List<Integer> boundPrivUnids, List<PersonalAccessDef> personalAccess)
            throws Exception {
        delegate.upsertHolder(holder, boundPrivUnids, personalAccess);
    }

    @Override
    public void upsertCard(CardDef card) throws Exception {
        delegate.upsertCard(card);
    }

    @Override
    public void upsertSchedule(ScheduleDef sched) throws Exception {
        delegate.upsertSchedule(sched);
    }

    @Override
    public void upsertHoliday(HolidayDef holiday) throws Exception {
        delegate.upsertHoliday(holiday);
    }

    @Override
    public void upsertPrivRights(int privUnid, List<AccessRightDef> elements) throws Exception {
        delegate.upsertPrivRights(privUnid, elements);
    }

    @Override
    public void upsertDoorScheduledUnlocks(String doorNiagaraId, List<ScheduledUnlockDef> scheduledUnlocks)
            throws Exception {
        delegate.upsertDoorScheduledUnlocks(doorNiagaraId, scheduledUnlocks);
    }

    // The two door-flag writers are delegated like the upserts above, not suppressed like the deletes.
    @Override
    public void setDoorLockdownExempt(String doorNiagaraId, boolean exempt) throws Exception {
        delegate.setDoorLockdownExempt(doorNiagaraId, exempt);
    }

    @Override
    public void reconcileDoorEventHistory(String doorNiagaraId, boolean positionHistory, boolean lockHistory)
            throws Exception {
        delegate.reconcileDoorEventHistory(doorNiagaraId, positionHistory, lockHistory);
    }

    // ---- Deletes ----

    @Override
    public void deleteHolder(int holderUnid) {
        log.info("suppressDeletes: skipping deleteHolder unid={}", holderUnid);
    }

    @Override
    public void deleteAllHolders() {
        log.info("suppressDeletes: skipping deleteAllHolders");
    }

    @Override
    public void deleteCard(int credUnid) {
        log.info("suppressDeletes: skipping deleteCard cred unid={}", credUnid);
    }

    @Override
    public void deleteAllCards() {
        log.info("suppressDeletes: skipping deleteAllCards");
    }

    @Override
    public void deleteSchedule(int schedUnid) {
        log.info("suppressDeletes: skipping deleteSchedule unid={}", schedUnid);
    }

    @Override
    public void deleteAllSchedules() {
        log.info("suppressDeletes: skipping deleteAllSchedules");
    }

    @Override
    public void deleteHoliday(int holUnid) {
        log.info("suppressDeletes: skipping deleteHoliday unid={}", holUnid);
    }

    @Override
    public void deleteAllHolidays() {
        log.info("suppressDeletes: skipping deleteAllHolidays");
    }

    @Override
    public void deletePriv(int privUnid) {
        log.info("suppressDeletes: skipping deletePriv unid={}", privUnid);
    }

    @Override
    public void deleteAllAccessRights() {
        log.info("suppressDeletes: skipping deleteAllAccessRights");
    }

    @Override
    public void deleteDoorScheduledUnlocks(String doorNiagaraId) {
        log.info("suppressDeletes: skipping deleteDoorScheduledUnlocks door={}", doorNiagaraId);
    }

    @Override
    public void deleteAllScheduledUnlocks() {
        log.info("suppressDeletes: skipping deleteAllScheduledUnlocks");
    }

    // Apply bracketing is passed through to the delegate.
    @Override
    public void beginApply() {
        delegate.beginApply();
    }

    @Override
    public void endApply() {
        delegate.endApply();
    }

    // Only selects the persistence sink; nothing to suppress, so delegate straight through.
    @Override
    public Z9LocalStore.PersistenceSink formatStoreSink() {
        return delegate.formatStoreSink();
    }
}
