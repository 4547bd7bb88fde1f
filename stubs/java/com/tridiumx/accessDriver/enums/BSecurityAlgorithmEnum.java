// Stand-in for the Niagara enum of this name: what an alarm source ext watches for.
package com.tridiumx.accessDriver.enums;

public enum BSecurityAlgorithmEnum {
    doorForced,
    doorHeldOpen
}
