package com.jalbero.superenchantment;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

/** A sword that carries a {@link SwordQiElement}. All vanilla sword behaviour is inherited. */
public class SwordQiSwordItem extends SwordItem {

    private final SwordQiElement element;

    public SwordQiSwordItem(Tier tier, int attackDamage, float attackSpeed, SwordQiElement element,
                            Item.Properties props) {
        super(tier, props.attributes(SwordItem.createAttributes(tier, attackDamage, attackSpeed)));
        this.element = element;
    }

    public SwordQiElement getElement() {
        return element;
    }

    /** Releases sword qi (see {@link SwordQiEvents#tryReleaseQi}) whenever a player swings this sword. */
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        // Only players release qi. Other living entities swinging this sword do nothing extra.
        if (entity instanceof Player player) {
            SwordQiEvents.tryReleaseQi(player, stack, element);
        }
        // Returning false lets the normal swing proceed and animate.
        return false; // keep vanilla swing behaviour
    }
}
