package z9.open.niagara.evt;

/** One boolean COV history record: the value and when it was recorded. */
public final class CovRecordDef implements SwipeHistoryCursor.Record {
    private final boolean value;
    private final long timeMillis;

    public CovRecordDef(boolean value, long timeMillis) {
        this.value = value;
        this.timeMillis = timeMillis;
    }

    public boolean getValue() { return value; }
    public long getTimeMillis() { return timeMillis; }
}
