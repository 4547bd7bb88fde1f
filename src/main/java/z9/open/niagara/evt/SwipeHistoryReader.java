package z9.open.niagara.evt;

import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.sys.Sys;

import com.tridiumx.entsec.access.BAccessControlService;
import com.tridiumx.entsec.access.history.BBadgeSwipeRecord;

/** Reads the access control service's swipe history from the station's history database. */
public final class SwipeHistoryReader {
    /** The swipes at or after fromMillis (Long.MIN_VALUE: all), oldest first; empty when there is no history. */
    public List<SwipeRecordDef> readSince(long fromMillis) {
        List<SwipeRecordDef> out = new ArrayList<SwipeRecordDef>();
        BHistoryService db = (BHistoryService) Sys.getService(BHistoryService.TYPE);
        if (db == null) return out;
        for (BHistoryRecord r : db.read(BAccessControlService.SWIPE_HISTORY, fromMillis)) {
            if (!(r instanceof BBadgeSwipeRecord)) continue;
            BBadgeSwipeRecord s = (BBadgeSwipeRecord) r;
            out.add(new SwipeRecordDef(s.getLocation(), s.getPerson() == null ? "" : s.getPerson().toString(),
                s.getActivity(), s.getBadge(), s.getTimestamp().getMillis()));
        }
        return out;
    }
}
