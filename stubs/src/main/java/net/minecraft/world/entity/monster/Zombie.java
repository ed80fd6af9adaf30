// Stand-in for Minecraft's Zombie: plain, the members the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Zombie extends PathfinderMob implements Enemy {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        xpReward = 5;
    }

    @Override
    public boolean isInvertedHealAndHarm() {
        return true;
    }
}
