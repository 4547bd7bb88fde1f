package z9.open.niagara.access;

import java.util.List;
import java.util.UUID;

import z9.open.niagara.store.Z9LocalStore;

public interface AccessStore {
    // True if a person row exists for `personKey`.
    boolean personExists(UUID personKey);
    void putPerson(UUID personKey, String firstName, String lastName, String email, String phone, boolean enabled);
    void deletePerson(UUID personKey);
    void deleteOurPersons();

    void putBadge(String cardNumber, int credUnid, UUID personKey, boolean enabled,
                  long validFromMs, long validToMs, int nextIssueLevel, int maxUses, WiegandFormatDef format);
    void deleteBadgeForCred(int credUnid);
    void deleteOurBadges();

    boolean scheduleExists(UUID scheduleKey);
    void putSchedule(UUID scheduleKey, String name, List<ScheduleDef.WeeklyInterval> weeklyIntervals, boolean createBackfills);
    // Creates/overwrites a placeholder schedule that grants no access.
    void putDenyAllSchedulePlaceholder(UUID scheduleKey);
    void deleteSchedule(UUID scheduleKey);
    void deleteOurSchedules();

    void upsertHoliday(int holUnid, int startMonth, int startDay, int endMonth, int endDay, boolean inclFuture, int noAccessSchedUnid);
    void deleteHoliday(int holUnid);
    void deleteAllHolidays();

    void putRight(UUID rightKey, String name, int privUnid, UUID scheduleKey, String doorId);
    // Creates/overwrites a personal (per-person, not per-priv) access right bound to (personKey, doorId).
    void putPersonalRight(UUID rightKey, String name, UUID personKey, String doorId);
    // Right keys currently bound to `privUnid`.
    List<UUID> rightKeysForPriv(int privUnid);
    void deleteRight(UUID rightKey);
    void deleteRightsForPriv(int privUnid);
    void deleteOurRights();

    void addGrant(UUID personKey, UUID rightKey);
    void removeGrant(UUID personKey, UUID rightKey);
    List<UUID> rightsGrantedToPerson(UUID personKey);
    // Persons currently granted `rightKey` (the inverse of rightsGrantedToPerson).
    List<UUID> personsGrantedRight(UUID rightKey);
    // privUnid a right is bound to.
    int privOfRight(UUID rightKey);

    void putScheduledUnlock(UUID unlockKey, String doorId, UUID scheduleKey, boolean release);
    List<UUID> scheduledUnlockKeysForDoor(String doorId);
    void deleteScheduledUnlock(UUID unlockKey);
    void deleteOurScheduledUnlocks();

    // Sets the threat mode of `doorId`.
    void setDoorThreatMode(String doorId, ThreatMode mode);
    // Re-asserts the threat-level infrastructure for the given threat-capable doors.
    void reconcileThreatInfrastructure(List<String> threatCapableDoorIds);
    // Sets the lockdown exemption of `personKey`; `overrideLock` is the second, independent half of the exemption.
    void setPersonLockdownExempt(UUID personKey, boolean exempt, boolean overrideLock);

    // Sets the per-door lockdown exemption flag for `doorId`.
    void setDoorLockdownExempt(String doorId, boolean exempt);

    // Reconciles `doorId`'s event history settings to the `positionHistory` / `lockHistory` preferences.
    void reconcileDoorEventHistory(String doorId, boolean positionHistory, boolean lockHistory);

    // Sets or clears the per-door schedule-override latch.
    void setDoorScheduleOverride(String doorId, boolean active);

    // Anchor right plumbing: `anchorKey` maps an `anchorUnid` to the UUID of its anchor right.
    UUID anchorKey(int anchorUnid);
    // True if the anchor access right exists for `anchorUnid`.
    boolean anchorExists(int anchorUnid);
    // Ensures the anchor access right exists for `anchorUnid`.
    void ensureAnchorRight(int anchorUnid);
    // Removes the anchor access right for `anchorUnid`.
    void deleteAnchorRight(int anchorUnid);
    // Persons currently granted the anchor.
    List<UUID> personsGrantedAnchor(int anchorUnid);

    // Brackets an apply pass; no-ops by default.
    default void beginApply() {}
    default void endApply() {}

    // The FormatStore persistence sink; null by default.
    default Z9LocalStore.PersistenceSink formatStoreSink() { return null; }
}
