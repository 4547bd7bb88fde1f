// Stand-in for the Niagara class of this name: the last alarm and normal times and the alarm count.
package javax.baja.alarm.ext;

import javax.baja.sys.BAbsTime;

public final class BAlarmTimestamps {
    private final BAbsTime alarmTime;
    private final BAbsTime normalTime;
    private final int count;

    public BAlarmTimestamps(BAbsTime alarmTime, BAbsTime normalTime, int count) {
        this.alarmTime = alarmTime;
        this.normalTime = normalTime;
        this.count = count;
    }

    public BAbsTime getAlarmTime() {
        return alarmTime;
    }

    public BAbsTime getNormalTime() {
        return normalTime;
    }

    public int getCount() {
        return count;
    }
}
