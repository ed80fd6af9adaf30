// Stand-in for Minecraft's EnderDragon: plain, the members the mod calls.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    /** Ring buffer of past (yaw, y) for the body segments. */
    public final double[][] positions = new double[64][3];
    public int posPointer = -1;
    public float oFlapTime, flapTime;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 200.0);
    }
}
