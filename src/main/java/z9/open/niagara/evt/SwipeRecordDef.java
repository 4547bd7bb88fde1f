/*
 * Holds one badge swipe as plain values: SwipeHistoryReader builds one from each swipe record it
 * reads. The class implements the cursor's Record, so SwipeHistoryCursor can filter and advance
 * over lists of these.
 */
package z9.open.niagara.evt;

/** One swipe history record: the reader's location, person id ("" for none), activity, badge and time. */
public final class SwipeRecordDef implements SwipeHistoryCursor.Record {
    private final String readerId;
    private final String personId;
    private final int activityOrdinal;
    private final String badge;
    private final long timeMillis;

    public SwipeRecordDef(String readerId, String personId, int activityOrdinal, String badge, long timeMillis) {
        this.readerId = readerId;
        this.personId = personId;
        this.activityOrdinal = activityOrdinal;
        this.badge = badge;
        this.timeMillis = timeMillis;
    }

    public String getReaderId() { return readerId; }
    public String getPersonId() { return personId; }
    public int getActivityOrdinal() { return activityOrdinal; }
    public String getBadge() { return badge; }
    /**
     * This is the only value SwipeHistoryCursor reads, so two swipes in the same millisecond are
     * told apart only by their order in the list.
     */
    public long getTimeMillis() { return timeMillis; }
}
