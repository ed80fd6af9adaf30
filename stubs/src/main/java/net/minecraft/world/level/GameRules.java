// Stand-in for Minecraft's GameRules: plain, the members the mod calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key RULE_KEEPINVENTORY = new Key("keepInventory", false);
    /** Rule values the host has set; unset rules keep their default. */
    public final Map<Key, Boolean> values = new HashMap<>();

    public record Key(String id, boolean defaultValue) {
    }

    public boolean getBoolean(Key key) {
        return values.getOrDefault(key, key.defaultValue());
    }
}
