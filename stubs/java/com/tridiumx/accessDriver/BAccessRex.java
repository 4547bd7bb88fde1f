// Stand-in for the Niagara class of this name: an exit request input.
package com.tridiumx.accessDriver;

import javax.baja.control.BBooleanPoint;

public class BAccessRex extends BBooleanPoint {
}
