// Stand-in for Minecraft's SoundEvents: plain, the members the mod calls.
package net.minecraft.sounds;

public class SoundEvents {
}
