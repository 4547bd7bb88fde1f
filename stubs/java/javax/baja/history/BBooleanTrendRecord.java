// Stand-in for the Niagara class of this name: a boolean history record.
package javax.baja.history;

import javax.baja.sys.BAbsTime;

public final class BBooleanTrendRecord extends BHistoryRecord {
    private final boolean value;

    public BBooleanTrendRecord(BAbsTime timestamp, boolean value) {
        super(timestamp);
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
