// Stand-in for the Niagara class of this name: a card reader. swipe plays what the station does on a
// swipe: it appends a badge swipe record to the swipe history, then fires accessValidated or accessDenied.
package com.tridiumx.accessDriver;

import javax.baja.history.BHistoryService;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

import com.tridiumx.accessDriver.enums.BReaderTypeEnum;
import com.tridiumx.entsec.access.BAccessControlService;
import com.tridiumx.entsec.access.history.BBadgeSwipeRecord;

public class BAccessReader extends BComponent {
    public static final Slot accessValidated = new Slot("accessValidated");
    public static final Slot accessDenied = new Slot("accessDenied");

    private final BReaderTypeEnum readerType;

    public BAccessReader(BReaderTypeEnum readerType) {
        this.readerType = readerType;
    }

    public BReaderTypeEnum getReaderType() {
        return readerType;
    }

    public void swipe(String badge, BUuid person, boolean granted) {
        BHistoryService db = (BHistoryService) Sys.getService(this, BHistoryService.TYPE);
        if (db != null) {
            db.append(BAccessControlService.SWIPE_HISTORY, new BBadgeSwipeRecord(BAbsTime.now(),
                BBadgeSwipeRecord.getLocation(this), badge, person,
                granted ? BBadgeSwipeRecord.ACCESS_GRANTED : BBadgeSwipeRecord.ACCESS_DENIED));
        }
        fire(5, granted ? accessValidated : accessDenied);
    }
}
