package z9.open.niagara.evt;

import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.sys.Sys;

/** Reads one door point's boolean COV history from the station's history database. */
public final class DoorCovHistoryReader {
    /** The records at or after fromMillis (Long.MIN_VALUE: all), oldest first; empty when there is no history. */
    public List<CovRecordDef> readSince(BHistoryId id, long fromMillis) {
        List<CovRecordDef> out = new ArrayList<CovRecordDef>();
        BHistoryService db = (BHistoryService) Sys.getService(BHistoryService.TYPE);
        if (db == null) return out;
        for (BHistoryRecord r : db.read(id, fromMillis)) {
            if (r instanceof BBooleanTrendRecord) {
                out.add(new CovRecordDef(((BBooleanTrendRecord) r).getValue(), r.getTimestamp().getMillis()));
            }
        }
        return out;
    }
}
