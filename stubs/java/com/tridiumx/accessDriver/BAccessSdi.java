// Stand-in for the Niagara class of this name: the door position sensor; out true is open.
package com.tridiumx.accessDriver;

import javax.baja.control.BBooleanPoint;

public class BAccessSdi extends BBooleanPoint {
}
