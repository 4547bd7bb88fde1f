// Stand-in for the Niagara class of this name: a reader's Orion record.
package com.tridiumx.entsec.access.orion;

import javax.baja.sys.Type;

public final class BAccReaderRec {
    public static final Type ORION_TYPE = Type.make(BAccReaderRec.class);

    private final String stationName;
    private final String assignment;

    public BAccReaderRec(String stationName, String assignment) {
        this.stationName = stationName;
        this.assignment = assignment;
    }

    public String getStationName() {
        return stationName;
    }

    public String getAssignment() {
        return assignment;
    }
}
