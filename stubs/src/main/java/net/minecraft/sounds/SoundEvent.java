// Stand-in for Minecraft's SoundEvent: plain, the members the mod calls.
package net.minecraft.sounds;

public class SoundEvent {
}
