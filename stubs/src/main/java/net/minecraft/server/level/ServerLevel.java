// Stand-in for Minecraft's ServerLevel: plain, the members the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
}
