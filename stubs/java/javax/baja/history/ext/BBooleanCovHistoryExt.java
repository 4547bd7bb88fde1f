// Stand-in for the Niagara class of this name: records its point's out value on each change into
// the station's history database.
package javax.baja.history.ext;

import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

public class BBooleanCovHistoryExt extends BComponent {
    private final BHistoryConfig config;

    public BBooleanCovHistoryExt(BHistoryId id) {
        config = new BHistoryConfig(id);
    }

    public BHistoryConfig getHistoryConfig() {
        return config;
    }

    public void record(boolean value) {
        BHistoryService db = (BHistoryService) Sys.getService(this, BHistoryService.TYPE);
        if (db != null) db.append(config.getId(), new BBooleanTrendRecord(BAbsTime.now(), value));
    }
}
