// Stand-in for Trinkets' TrinketsApi: each player's trinket attachment.
package eu.pb4.trinkets.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public final class TrinketsApi {
    private static final Map<Player, TrinketAttachment> ATTACHMENTS = new WeakHashMap<>();

    private TrinketsApi() {
    }

    public static TrinketAttachment getAttachment(Player player) {
        return ATTACHMENTS.computeIfAbsent(player, unused -> new TrinketAttachment());
    }
}
