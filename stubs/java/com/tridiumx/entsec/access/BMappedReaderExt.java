// Stand-in for the Niagara class of this name: the mix-in that ties a reader to its Orion record.
package com.tridiumx.entsec.access;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

public class BMappedReaderExt extends BComponent {
    public static final Type TYPE = Type.make(BMappedReaderExt.class);

    private final BUuid uuid;

    public BMappedReaderExt(BUuid uuid) {
        this.uuid = uuid;
    }

    public BUuid getUuid() {
        return uuid;
    }
}
