// Stand-in for Minecraft's SoundSource: plain, the members the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE, NEUTRAL, PLAYERS
}
