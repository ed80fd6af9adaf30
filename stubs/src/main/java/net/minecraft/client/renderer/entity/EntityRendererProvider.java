// Stand-in for Minecraft's EntityRendererProvider: plain, the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What renderers are built with. */
    class Context {
        private final ItemRenderer itemRenderer = new ItemRenderer();

        public ItemRenderer getItemRenderer() {
            return itemRenderer;
        }
    }
}
