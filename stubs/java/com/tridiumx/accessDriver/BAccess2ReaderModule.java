// Stand-in for the Niagara class of this name: a two-reader module, a device of the access network.
package com.tridiumx.accessDriver;

import javax.baja.driver.BDevice;

public class BAccess2ReaderModule extends BDevice {
}
