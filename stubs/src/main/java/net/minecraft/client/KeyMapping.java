// Stand-in for Minecraft's KeyMapping: plain, the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    /** Registered mappings by name (RegisterKeyMappingsEvent.register fills it). */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    public final String name;
    private int key;
    private int clickCount;
    private boolean down;

    /**
     * Context, type and category are ignored here, unlike Minecraft, which keeps them.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return down;
    }

    public InputConstants.Key getKey() {
        return InputConstants.Type.KEYSYM.getOrCreate(key);
    }

    /** Binds the mapping to another key, as the controls screen does. */
    public void setKey(InputConstants.Key key) {
        this.key = key.getValue();
    }

    /** Host: the user presses the key (one click; the key is held until release). */
    public void press() {
        clickCount++;
        down = true;
        InputConstants.DOWN.add(key);
    }

    /** Host: the user lets the key go. */
    public void release() {
        down = false;
        InputConstants.DOWN.remove(key);
    }
}
