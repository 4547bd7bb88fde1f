// Stand-in for the Niagara class of this name: the door strike; out true is unlocked, and the
// active level is the priority it is written at (17, fallback, when not overridden).
package com.tridiumx.accessDriver;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.sys.Slot;

public class BAccessStrike extends BBooleanPoint {
    public static final Slot activeLevel = new Slot("activeLevel");

    private volatile BPriorityLevel level = BPriorityLevel.fallback;

    public BPriorityLevel getActiveLevel() {
        return level;
    }

    public void setActiveLevel(BPriorityLevel level) {
        this.level = level;
        fire(0, activeLevel);
    }
}
