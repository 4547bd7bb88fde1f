// Stand-in for the Niagara reader type enum: how a reader takes credentials.
package com.tridiumx.accessDriver.enums;

public enum BReaderTypeEnum {
    cardOnly,
    cardAndPin,
    cardOrPin,
    pinOnly;

    public int getOrdinal() {
        return ordinal();
    }
}
