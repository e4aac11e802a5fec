// Stand-in for Trinkets' TrinketInventory: the items worn in one trinket slot.
package eu.pb4.trinkets.api;

import net.minecraft.world.SimpleContainer;

public final class TrinketInventory extends SimpleContainer {
    public TrinketInventory() {
        super(1);
    }
}
