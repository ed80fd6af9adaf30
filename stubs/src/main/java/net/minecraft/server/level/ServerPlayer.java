// Stand-in for Minecraft's ServerPlayer: plain, the members the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
}
