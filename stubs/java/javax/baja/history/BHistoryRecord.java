// Stand-in for the Niagara class of this name: one timestamped history record.
package javax.baja.history;

import javax.baja.sys.BAbsTime;

public abstract class BHistoryRecord {
    private final BAbsTime timestamp;

    protected BHistoryRecord(BAbsTime timestamp) {
        this.timestamp = timestamp;
    }

    public BAbsTime getTimestamp() {
        return timestamp;
    }
}
