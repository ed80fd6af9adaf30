// Stand-in for Minecraft's Cat: plain, the members the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.TamableAnimal;

public class Cat extends TamableAnimal {
}
