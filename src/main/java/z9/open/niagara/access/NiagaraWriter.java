/*
 * Declares the writes that put access-control configuration into the station: upserts of holders,
 * cards, schedules, holidays, privilege rights and door scheduled unlocks, two per-door settings,
 * and deletes either by unid or of a whole kind. Records are addressed by an int unid, doors by
 * their String station id, and any write may throw.
 */
package z9.open.niagara.access;

import java.util.List;

import z9.open.niagara.store.Z9LocalStore;

/** Writes access-control configuration into the station: upserts, the door flags and deletes. */
public interface NiagaraWriter {
    /**
     * The holder arrives together with the privilege unids bound to it and its personal access
     * entries, all in one call.
     */
    void upsertHolder(CredHolderDef holder, List<Integer> boundPrivUnids, List<PersonalAccessDef> personalAccess)
            throws Exception;
    void upsertCard(CardDef card) throws Exception;
    void upsertSchedule(ScheduleDef sched) throws Exception;
    void upsertHoliday(HolidayDef holiday) throws Exception;
    void upsertPrivRights(int privUnid, List<AccessRightDef> elements) throws Exception;
    void upsertDoorScheduledUnlocks(String doorNiagaraId, List<ScheduledUnlockDef> scheduledUnlocks) throws Exception;

    void setDoorLockdownExempt(String doorNiagaraId, boolean exempt) throws Exception;
    /**
     * The two flags select the door's position history and its lock history.
     */
    void reconcileDoorEventHistory(String doorNiagaraId, boolean positionHistory, boolean lockHistory)
            throws Exception;

    void deleteHolder(int holderUnid) throws Exception;
    void deleteAllHolders() throws Exception;
    void deleteCard(int credUnid) throws Exception;
    void deleteAllCards() throws Exception;
    void deleteSchedule(int schedUnid) throws Exception;
    void deleteAllSchedules() throws Exception;
    void deleteHoliday(int holUnid) throws Exception;
    void deleteAllHolidays() throws Exception;
    void deletePriv(int privUnid) throws Exception;
    void deleteAllAccessRights() throws Exception;
    void deleteDoorScheduledUnlocks(String doorNiagaraId) throws Exception;
    void deleteAllScheduledUnlocks() throws Exception;

    // Brackets an apply pass; no-ops by default.
    default void beginApply() {}
    default void endApply() {}

    // The FormatStore persistence sink; null by default.
    default Z9LocalStore.PersistenceSink formatStoreSink() { return null; }
}
