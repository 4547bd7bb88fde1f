// Stand-in for the Niagara class of this name: a door alarm source. Going offnormal records the alarm
// time and counts it; returning to normal records the normal time.
package com.tridiumx.accessDriver;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BAlarmTimestamps;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;

import com.tridiumx.accessDriver.enums.BSecurityAlgorithmEnum;

public class BAccessAlarmSourceExt extends BComponent {
    public static final Slot alarmState = new Slot("alarmState");

    private final BSecurityAlgorithmEnum algorithm;
    private volatile BAlarmState state = BAlarmState.normal;
    private volatile BAlarmTimestamps toOffnormal = new BAlarmTimestamps(BAbsTime.NULL, BAbsTime.NULL, 0);

    public BAccessAlarmSourceExt(BSecurityAlgorithmEnum algorithm) {
        this.algorithm = algorithm;
    }

    public BSecurityAlgorithmEnum getSecurityAlgorithm() {
        return algorithm;
    }

    public BAlarmState getAlarmState() {
        return state;
    }

    public BAlarmTimestamps getToOffnormalTimes() {
        return toOffnormal;
    }

    public void setAlarmState(BAlarmState s) {
        BAlarmTimestamps t = toOffnormal;
        if (s.isOffnormal() && !state.isOffnormal()) {
            toOffnormal = new BAlarmTimestamps(BAbsTime.now(), t.getNormalTime(), t.getCount() + 1);
        } else if (!s.isOffnormal() && state.isOffnormal()) {
            toOffnormal = new BAlarmTimestamps(t.getAlarmTime(), BAbsTime.now(), t.getCount());
        }
        state = s;
        fire(0, alarmState);
    }
}
