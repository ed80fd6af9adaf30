// Stand-in for Minecraft's LocalPlayer: plain, the members the mod calls.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
}
