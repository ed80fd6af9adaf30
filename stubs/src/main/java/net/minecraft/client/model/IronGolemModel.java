// Stand-in for Minecraft's IronGolemModel: plain, the members the mod calls.
package net.minecraft.client.model;

import net.minecraft.world.entity.animal.IronGolem;

public class IronGolemModel<T extends IronGolem> extends EntityModel<T> {
}
