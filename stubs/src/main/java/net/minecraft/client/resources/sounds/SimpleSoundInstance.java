// Stand-in for Minecraft's SimpleSoundInstance: plain, the members the mod calls.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
