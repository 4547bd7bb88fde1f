// Stand-in for the Niagara person record of the Orion database.
package com.tridiumx.entsec.access.orion;

import javax.baja.sys.Type;

public final class BPersonRec {
    public static final Type ORION_TYPE = Type.make(BPersonRec.class);

    private final String name;

    public BPersonRec(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
