// Stand-in for NeoForge's RegisterKeyMappingsEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends net.neoforged.bus.api.Event implements IModBusEvent {
    public void register(KeyMapping key) {
        KeyMapping.ALL.put(key.name, key);
    }
}
