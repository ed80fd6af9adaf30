// Stand-in for Minecraft's SoundManager: plain, the members the mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Keeps every sound played, in order. */
public class SoundManager {
    public final List<SimpleSoundInstance> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        // Only records the sound; nothing is heard, unlike Minecraft, which plays it.
        played.add(sound);
    }
}
