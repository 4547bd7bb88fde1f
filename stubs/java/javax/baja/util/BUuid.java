// Stand-in for the Niagara class of this name: a UUID value; make throws on a malformed string.
package javax.baja.util;

import java.util.UUID;

public final class BUuid {
    private final UUID uuid;

    private BUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public static BUuid make(String s) {
        return new BUuid(UUID.fromString(s));
    }

    public boolean equals(Object o) {
        return o instanceof BUuid && ((BUuid) o).uuid.equals(uuid);
    }

    public int hashCode() {
        return uuid.hashCode();
    }

    public String toString() {
        return uuid.toString();
    }
}
