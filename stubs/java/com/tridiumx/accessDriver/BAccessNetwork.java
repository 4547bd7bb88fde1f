// Stand-in for the Niagara class of this name: the access driver network; its devices are its children.
package com.tridiumx.accessDriver;

import javax.baja.driver.BDevice;
import javax.baja.sys.BComponent;

public class BAccessNetwork extends BComponent {
    public BDevice[] getDevices() {
        return getChildren(BDevice.class);
    }
}
