// Stand-in for the Niagara history database: in memory, histories by id, each appended in order.
package javax.baja.history;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Type;

public class BHistoryService extends BAbstractService {
    public static final Type TYPE = Type.make(BHistoryService.class);

    private final Map<BHistoryId, List<BHistoryRecord>> histories = new HashMap<BHistoryId, List<BHistoryRecord>>();

    public synchronized void append(BHistoryId id, BHistoryRecord rec) {
        List<BHistoryRecord> h = histories.get(id);
        if (h == null) histories.put(id, h = new ArrayList<BHistoryRecord>());
        h.add(rec);
    }

    // The records of one history at or after fromMillis, oldest first; empty for an unknown id.
    public synchronized List<BHistoryRecord> read(BHistoryId id, long fromMillis) {
        List<BHistoryRecord> out = new ArrayList<BHistoryRecord>();
        List<BHistoryRecord> h = histories.get(id);
        if (h == null) return out;
        for (BHistoryRecord r : h) {
            if (r.getTimestamp().getMillis() >= fromMillis) out.add(r);
        }
        return out;
    }
}
