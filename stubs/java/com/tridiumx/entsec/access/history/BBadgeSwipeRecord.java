// Stand-in for the Niagara class of this name: one swipe in the swipe history. A reader's location
// is its slot path.
package com.tridiumx.entsec.access.history;

import javax.baja.history.BHistoryRecord;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.util.BUuid;

public final class BBadgeSwipeRecord extends BHistoryRecord {
    // Activity ordinals.
    public static final int ACCESS_GRANTED = 0;
    public static final int ACCESS_DENIED = 1;

    private final String location;
    private final String badge;
    private final BUuid person;
    private final int activity;

    public BBadgeSwipeRecord(BAbsTime timestamp, String location, String badge, BUuid person, int activity) {
        super(timestamp);
        this.location = location;
        this.badge = badge;
        this.person = person;
        this.activity = activity;
    }

    public static String getLocation(BComponent reader) {
        return reader.getSlotPath();
    }

    public String getLocation() {
        return location;
    }

    public String getBadge() {
        return badge;
    }

    public BUuid getPerson() {
        return person;
    }

    public int getActivity() {
        return activity;
    }
}
