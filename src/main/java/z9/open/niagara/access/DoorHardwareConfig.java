package z9.open.niagara.access;

import z9.spcore.proto.SpCoreProtoData.DoorMode;
import z9.spcore.proto.SpCoreProtoEnums.DoorModeCredentialMode;

/** How a door's hardware maps onto the protocol's door settings. */
public final class DoorHardwareConfig {
    /** Indexed by the reader type ordinal: card only, card and PIN, card or PIN, PIN only. */
    private static final DoorModeCredentialMode[] MODES = {
        DoorModeCredentialMode.DoorModeCredentialMode_CARD_ONLY,
        DoorModeCredentialMode.DoorModeCredentialMode_CARD_AND_PIN,
        DoorModeCredentialMode.DoorModeCredentialMode_CARD_OR_PIN,
        DoorModeCredentialMode.DoorModeCredentialMode_PIN_ONLY,
    };

    private DoorHardwareConfig() {
    }

    /** The door mode for a reader type ordinal, or null for an ordinal this module does not know. */
    public static DoorMode doorMode(int readerTypeOrdinal) {
        if (readerTypeOrdinal < 0 || readerTypeOrdinal >= MODES.length) return null;
        return DoorMode.newBuilder().setCredentialMode(MODES[readerTypeOrdinal]).build();
    }
}
