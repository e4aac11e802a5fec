// Stand-in for Trinkets' TrinketAttachment: a player's trinket slots by id, such as chest/back.
package eu.pb4.trinkets.api;

import java.util.HashMap;
import java.util.Map;

public final class TrinketAttachment {
    private final Map<String, TrinketInventory> inventories = new HashMap<>();

    /** The player's inventory for the slot, null where the player has none. */
    public TrinketInventory getInventory(String slotId) {
        return inventories.get(slotId);
    }

    /** Host: gives the player the slot. */
    public TrinketInventory addSlot(String slotId) {
        return inventories.computeIfAbsent(slotId, unused -> new TrinketInventory());
    }
}
