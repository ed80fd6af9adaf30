/*
 * Decides what the anvil produces when mod books or enchanted books are combined with gear, and
 * launches sword qi projectiles when a player swings or lands a melee hit. Anvil updates flow from
 * onAnvilUpdate through handleAnvilUpdateSafely into handleAnvil or handleBowAnvil. Those pick one
 * branch by the right-hand item, build the output through applyEnchantLevel or a direct enchant,
 * and then applyVanillaAnvilCost rewrites the price. The registry access for each anvil pass is
 * kept in a thread-local that is set before the handlers run and cleared after them. Sword qi goes
 * through tryReleaseQi or onLivingHurt into releaseSwordQi, which shares a per-player swing
 * counter and one item cooldown to cycle a three-slash combo.
 */
package com.jalbero.superenchantment;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class SwordQiEvents {

    /**
     * Flat experience price for a combination whose right item yields no readable enchantment in
     * bookEnchantOf. Most handleAnvil branches also set it, but applyVanillaAnvilCost then
     * replaces that value.
     */
    public static final int ANVIL_COST = 3;
    /**
     * Base projectile speed, multiplied by SwordQiEnchantment.speedMultiplier for the qi level
     * before it is handed to SwordQiEntity.
     */
    private static final double BASE_SPEED = 0.425;
    private static final double HIT_HALF_WIDTH = 0.85;
    private static final double HIT_HALF_HEIGHT = 0.7;
    private static final int FLAME_IGNITE_SECONDS = 4;
    /**
     * Running swing count per player, used to pick the next slash of the combo. As a WeakHashMap
     * it holds players weakly, so an entry goes away once nothing else references that Player
     * object. It is an unsynchronized map and releaseSwordQi is the only code that touches it.
     */
    private static final Map<Player, Integer> SWING_COUNT = new WeakHashMap<>();

    private static final double ARC_HALF_SPAN = 0.6;
    /**
     * Number of slashes in one combo cycle. slashFor, cooldownForNext and the sound pitch all
     * reduce the swing index modulo this value, and their switch cases cover 0, 1 and 2.
     */
    private static final int COMBO_LENGTH = 3;

    /**
     * Tilt of the diagonal slashes, 45 degrees given in radians because releaseSwordQi passes it
     * straight to Math.cos and Math.sin.
     */
    private static final double DIAGONAL_ANGLE = Math.toRadians(45.0);

    /**
     * Immutable pair of a slash's tilt angle in radians and its display label. The tilt rotates
     * the qi's side vector toward world up.
     */
    private static final class Slash {
        final double tilt;
        final String name;

        Slash(double tilt, String name) {
            this.tilt = tilt;
            this.name = name;
        }
    }

    /**
     * Maps a swing index to its slash with Math.floorMod, which keeps the result in 0..2 even when
     * the index is negative. Indices 0, 3, 6 and so on give +45 degrees, indices 1, 4 and so on
     * give −45 degrees, and indices 2, 5 and so on give a flat horizontal slash with tilt 0.
     */
    private static Slash slashFor(int index) {
        return switch (Math.floorMod(index, COMBO_LENGTH)) {
            case 1 -> new Slash(-DIAGONAL_ANGLE, "左上→右下");
            case 2 -> new Slash(0.0, "横劈");
            default -> new Slash(DIAGONAL_ANGLE, "右上→左下");
        };
    }

    /**
     * Cooldown in ticks placed on the qi cooldown item after the slash with this index. It is 6
     * after the first slash, 12 after the second and 20 after the third. A full cycle therefore
     * takes at least 6 + 12 + 20 = 38 ticks before the first slash comes round again.
     */
    private static int cooldownForNext(int index) {
        return switch (Math.floorMod(index, COMBO_LENGTH)) {
            case 0 -> 6;
            case 1 -> 12;
            default -> 20;
        };
    }
    /**
     * Re-entry guard read by onLivingHurt: while it is true, incoming damage never starts another
     * qi release.
     */
    private static boolean dealingQiDamage = false;

    /**
     * Registry access of the player's level for the anvil event being handled on this thread. When
     * it is absent, holder lookups fall back to ModEnchantments.holder(key) without an explicit
     * registry.
     */
    private static final ThreadLocal<RegistryAccess> ANVIL_ACCESS = new ThreadLocal<>();

    /**
     * Read once from the JVM system property when the class loads, so turning anvil logging on
     * needs a restart with the property set to true.
     */
    private static final boolean DEBUG_ANVIL = Boolean.getBoolean("superenchantment.debugAnvil");

    private static final String TNT_ARROW_ID = "superenchantment:tnt_arrow";

    private SwordQiEvents() {
    }

    /**
     * Resolves the holder through the anvil thread-local when it is set, otherwise through the
     * registry-less lookup, and enchants the given stack in place. A null holder leaves the stack
     * as it was and gives no signal. Unlike applyEnchantLevel, this method runs no canEnchant or
     * exclusivity check. Every caller passes a fresh copy, so the item in the slot is not changed.
     */
    private static void enchantWithAnvilAccess(ItemStack stack, ResourceKey<Enchantment> key, int level) {
        RegistryAccess access = ANVIL_ACCESS.get();
        Holder<Enchantment> holder = access != null
                ? ModEnchantments.holder(access, key)
                : ModEnchantments.holder(key);
        if (holder != null) {
            stack.enchant(holder, level);
        }
    }

    /** 铁砧调试日志（默认静默，需 -Dsuperenchantment.debugAnvil=true 才输出）。 */
    private static void dbg(String msg) {
        // The caller has already built the message string; this check only decides whether it
        // reaches the logger.
        if (DEBUG_ANVIL) {
            SuperEnchantment.LOGGER.info("[剑气-铁砧] {}", msg);
        }
    }

    /**
     * Entry point for every anvil update. It stores the player's registry access for the nested
     * helpers, then delegates. Any exception is logged and turned into an empty, uncanceled
     * result, so no half-built output stays in the slot.
     */
    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        try {
            // With no player, the thread-local stays unset and the lookups use the registry-less
            // fallback.
            if (event.getPlayer() != null) {
                ANVIL_ACCESS.set(event.getPlayer().level().registryAccess());
            }
            handleAnvilUpdateSafely(event);
        } catch (Exception e) {
            SuperEnchantment.LOGGER.warn("[铁砧] 处理异常，已忽略本次结果", e);
            event.setOutput(net.minecraft.world.item.ItemStack.EMPTY);
            event.setCanceled(false);
        } finally {
            // Removed in finally so the access never carries over into a later event or other work
            // on the same thread.
            ANVIL_ACCESS.remove();
        }
    }

    /**
     * Screens the slot pair before handleAnvil runs. A vanilla enchanted book that carries a mod
     * enchantment is swapped for an equivalent mod book, so the same handleAnvil rules apply to
     * it. A vanilla Fire Aspect book is refused on frost-blade gear. Every path that produces an
     * output ends in applyVanillaAnvilCost.
     */
    private static void handleAnvilUpdateSafely(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        // An empty slot leaves nothing to combine, so the event is returned untouched.
        if (left.isEmpty() || right.isEmpty()) {
            return;
        }

        // Only the right slot is converted. When ModBookConverter gives an empty stack, no single
        // equivalent book exists, and the combination is canceled outright.
        if (right.is(Items.ENCHANTED_BOOK) && containsModEnchantment(right)) {
            ItemStack equivalent = ModBookConverter.toModBook(right);
            if (equivalent.isEmpty()) {
                event.setCanceled(true);
                dbg("拦截：无法转换的原版附魔书（含多个本模组附魔）");
                return;
            }
            handleAnvil(event, left, equivalent);
            // The price is computed from event.getRight(), which is still the original vanilla
            // book rather than the converted stack.
            applyVanillaAnvilCost(event);
            // If handleAnvil refused the converted book, it left no output. Canceling then blocks
            // the combination instead of leaving the mod-enchanted vanilla book to other handling.
            if (event.getOutput().isEmpty() && !event.isCanceled()) {
                event.setCanceled(true);
            }
            return;
        }

        // Frost blade and Fire Aspect are kept apart in both directions. This check blocks a
        // vanilla Fire Aspect book on a frost-blade item, and the frost-blade branch in
        // handleAnvil refuses items that already have Fire Aspect.
        if (right.is(Items.ENCHANTED_BOOK)
                && containsVanillaFireAspect(right)
                && enchantmentLevel(left, "superenchantment:frost_blade") > 0) {
            event.setCanceled(true);
            dbg("拦截：寒霜之刃与火焰附加互斥（原版火焰附加书）");
            return;
        }

        handleAnvil(event, left, right);
        applyVanillaAnvilCost(event);
    }

    /**
     * Id and level read from the right-hand stack; used only to set the price.
     */
    private record BookEnchant(String id, int level) {
    }

    /**
     * Whenever there is an output, this replaces any cost handleAnvil set. Books whose id is
     * activation or iron guardian get fixed prices of 5 and 10. Otherwise the price is both
     * inputs' repair costs plus 2 per resulting level. Example: left repair cost 1, right 0 and
     * result level 3 give 1 + 0 + 2·3 = 7, and the output's new repair cost becomes max(1, 0)·2 +
     * 1 = 3.
     */
    private static void applyVanillaAnvilCost(AnvilUpdateEvent event) {
        ItemStack out = event.getOutput();
        if (out.isEmpty()) {
            return;
        }
        BookEnchant book = bookEnchantOf(event.getRight());
        // A right item that is neither a mod book nor carries a stored enchantment with a registry
        // key gets the flat ANVIL_COST.
        if (book == null) {
            event.setCost(ANVIL_COST);
            return;
        }
        if ("superenchantment:activation".equals(book.id())) {
            event.setCost(5L);
            return;
        }
        if ("superenchantment:iron_guardian".equals(book.id())) {
            event.setCost(10L);
            return;
        }

        final int costPerLevel = 2;
        // Level of the book's enchantment on the finished output, floored at 1. Every priced
        // combination therefore costs at least 2 levels on top of the repair costs, even when the
        // id is not found on the output.
        int resultLevel = Math.max(1, enchantmentLevelOn(out, book.id()));

        ItemStack left = event.getLeft();
        int cost = ItemStackCompat.getRepairCost(left)
                + ItemStackCompat.getRepairCost(event.getRight())
                + costPerLevel * resultLevel;

        event.setCost(cost);

        // The output's repair cost grows from the higher of the two inputs. Doubling and adding
        // one gives the sequence 0 → 1 → 3 → 7, so each further anvil use on the same item costs
        // more.
        int maxRepairCost = Math.max(
                ItemStackCompat.getRepairCost(left),
                ItemStackCompat.getRepairCost(event.getRight()));
        ItemStackCompat.setRepairCost(out, maxRepairCost * 2 + 1);
    }

    /**
     * Returns the first enchantment found. A mod book reports its own id and level, floored at 1.
     * Any other stack reports the first stored enchantment that has a resolvable key, in whatever
     * order the enchantment map yields them. Null means nothing usable was found, including for an
     * empty stack.
     */
    private static BookEnchant bookEnchantOf(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        if (stack.getItem() instanceof QiBookItem book) {
            return new BookEnchant(book.enchantmentId(), Math.max(1, book.enchantmentLevel()));
        }
        ItemEnchantments stored = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS,
                ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : stored.entrySet()) {
            // Holders without a registry key have no id to report and are skipped.
            ResourceKey<Enchantment> key = entry.getKey().unwrapKey().orElse(null);
            if (key != null) {
                return new BookEnchant(key.location().toString(), entry.getIntValue());
            }
        }
        return null;
    }

    /**
     * Returns the level from enchantmentLevel, with any non-positive value mapped to 0.
     */
    private static int enchantmentLevelOn(ItemStack stack, String enchId) {
        int level = enchantmentLevel(stack, enchId);
        if (level > 0) {
            return level;
        }
        return 0;
    }


    /**
     * Chooses exactly one rule from the right-hand item's type and returns. Once a type matches,
     * the branch either sets output and cost or leaves the output empty, and later branches are
     * never tried. The activation book is the exception: it falls through to the other checks when
     * the left stack holds more than one item or ActivationRecipes gives no result. The qi-book
     * merge, the sword branch and handleBowAnvil are reached only when no specific book type
     * matched.
     */
    private static void handleAnvil(AnvilUpdateEvent event, ItemStack left, ItemStack right) {
        // Activation turns the left item into a different item instead of enchanting it. Stacks of
        // more than one item skip this branch.
        if (right.getItem() instanceof ActivationBookItem && left.getCount() == 1) {
            ItemStack activated = ActivationRecipes.activate(left);
            if (!activated.isEmpty()) {
                event.setOutput(activated);
                event.setCost(5);
                dbg("放行：活化 " + left.getItem() + " -> " + activated.getItem() + "（5 级经验）");
                return;
            }
        }

        // Computed before the type checks because the qi-book merge and the sword branches at the
        // end of this method use them.
        int leftQi = qiBookLevel(left);
        int rightQi = qiBookLevel(right);
        boolean leftFlame = isFlameQiBook(left);
        boolean rightFlame = isFlameQiBook(right);

        // Most single-level branches below follow one pattern. They check what kind of item is on
        // the left, refuse if the enchantment is already there or a named partner conflicts, then
        // call applyEnchantLevel. An empty result from that call also means refusal.
        if (right.getItem() instanceof OrbitBookItem) {
            if (!OrbitEnchantment.canOrbit(left)) {
                dbg("环身：左槽不是武器（" + left.getItem() + "）");
                return;
            }
            if (enchantmentLevel(left, "superenchantment:orbit") > 0) {
                dbg("环身：已附过该附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.ORBIT, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：武器 + 环身书 -> " + left.getItem());
            return;
        }

        // Boots only. Burst step and sticky soles exclude each other; the sticky soles branch
        // checks the same pair the other way round. applyEnchantLevel still checks the exclusive
        // sets of the enchantment definitions on top of this.
        if (right.getItem() instanceof BurstStepBookItem) {
            if (left.getItem() instanceof ArmorItem armor
                    && armor.getEquipmentSlot() == EquipmentSlot.FEET) {
                if (enchantmentLevel(left, "superenchantment:burst_step") > 0) {
                    dbg("爆裂踏步：已附过该附魔");
                    return;
                }
                if (enchantmentLevel(left, "superenchantment:sticky_soles") > 0) {
                    dbg("爆裂踏步：与黏性鞋底互斥，拒绝");
                    return;
                }
                ItemStack out = applyEnchantLevel(left, ModEnchantments.BURST_STEP, 1);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("放行：鞋子 + 爆裂踏步书");
                return;
            }
            dbg("爆裂踏步：左槽不是鞋子（" + left.getItem() + "）");
            return;
        }

        // Chestplates only. Burst dash and ender dash exclude each other, and the ender dash
        // branch repeats the check the other way round.
        if (right.getItem() instanceof BurstDashBookItem) {
            if (left.getItem() instanceof ArmorItem armor
                    && armor.getEquipmentSlot() == EquipmentSlot.CHEST) {
                if (enchantmentLevel(left, "superenchantment:burst_dash") > 0) {
                    dbg("爆裂突进：已附过该附魔");
                    return;
                }
                if (enchantmentLevel(left, "superenchantment:ender_dash") > 0) {
                    dbg("爆裂突进：与末影冲刺互斥，拒绝");
                    return;
                }
                ItemStack out = applyEnchantLevel(left, ModEnchantments.BURST_DASH, 1);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("放行：胸甲 + 爆裂突进书");
                return;
            }
            dbg("爆裂突进：左槽不是胸甲（" + left.getItem() + "）");
            return;
        }

        if (right.getItem() instanceof EnderDashBookItem) {
            if (left.getItem() instanceof ArmorItem armor
                    && armor.getEquipmentSlot() == EquipmentSlot.CHEST) {
                if (enchantmentLevel(left, "superenchantment:ender_dash") > 0) {
                    dbg("末影冲刺：已附过该附魔");
                    return;
                }
                if (enchantmentLevel(left, "superenchantment:burst_dash") > 0) {
                    dbg("末影冲刺：与爆裂突进互斥，拒绝");
                    return;
                }
                ItemStack out = applyEnchantLevel(left, ModEnchantments.ENDER_DASH, 1);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("放行：胸甲 + 末影冲刺书");
                return;
            }
            dbg("末影冲刺：左槽不是胸甲（" + left.getItem() + "）");
            return;
        }

        // SwordArrayEnchantment.isArraySword decides which swords qualify.
        if (right.getItem() instanceof SwordArrayBookItem) {
            if (!SwordArrayEnchantment.isArraySword(left)) {
                dbg("剑阵：左槽不是可附魔的那四把剑（" + left.getItem() + "）");
                return;
            }
            if (enchantmentLevel(left, "superenchantment:sword_array") > 0) {
                dbg("剑阵：已附过该附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.SWORD_ARRAY, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：剑阵书 -> " + left.getItem());
            return;
        }

        if (right.getItem() instanceof SuperArmorBookItem) {
            if (left.getItem() instanceof ArmorItem armor
                    && armor.getEquipmentSlot() == EquipmentSlot.CHEST) {
                if (enchantmentLevel(left, "superenchantment:super_armor") > 0) {
                    dbg("霸体：已附过该附魔");
                    return;
                }
                ItemStack out = applyEnchantLevel(left, ModEnchantments.SUPER_ARMOR, 1);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("放行：霸体书 -> " + left.getItem());
                return;
            }
            dbg("霸体：左槽不是胸甲（" + left.getItem() + "）");
            return;
        }

        if (right.getItem() instanceof BlessingBookItem blessing) {
            // ModEnchantments.canEnchant decides which items take blessing; applyEnchantLevel
            // checks it again on the resolved holder.
            if (!ModEnchantments.canEnchant(ModEnchantments.BLESSING, left)) {
                dbg("护佑：左槽不是盔甲或不可附魔（" + left.getItem() + "）");
                return;
            }
            int want = blessing.enchantmentLevel();
            int have = enchantmentLevel(left, "superenchantment:blessing");
            // Blessing takes the book's level only when that level is strictly higher. A level 2
            // book upgrades level 1, but a level 2 book on level 2 is refused, so two equal levels
            // never combine upward here.
            if (have >= want) {
                dbg("护佑：已有 " + have + " 级 >= 书的 " + want + " 级");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.BLESSING, want);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：护佑书 " + want + " 级 -> " + left.getItem() + "（原 " + have + " 级）");
            return;
        }

        if (right.getItem() instanceof LightBookItem) {
            if (!(left.getItem() instanceof ArmorItem)) {
                dbg("光明：左槽不是盔甲（" + left.getItem() + "）");
                return;
            }
            if (enchantmentLevel(left, "superenchantment:light") > 0) {
                dbg("光明：已附过该附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.LIGHT, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：盔甲 + 光明书 -> " + left.getItem());
            return;
        }

        if (right.getItem() instanceof StickySolesBookItem) {
            if (left.getItem() instanceof ArmorItem armor
                    && armor.getEquipmentSlot() == EquipmentSlot.FEET) {
                if (enchantmentLevel(left, "superenchantment:sticky_soles") > 0) {
                    dbg("黏性鞋底：已附过该附魔");
                    return;
                }
                if (enchantmentLevel(left, "superenchantment:burst_step") > 0) {
                    dbg("黏性鞋底：与爆裂踏步互斥，拒绝");
                    return;
                }
                ItemStack out = applyEnchantLevel(left, ModEnchantments.STICKY_SOLES, 1);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("放行：鞋子 + 黏性鞋底书 -> " + left.getItem());
                return;
            }
            dbg("黏性鞋底：左槽不是鞋子（" + left.getItem() + "）");
            return;
        }

        if (right.getItem() instanceof BleedingCurseBookItem) {
            if (!(left.getItem() instanceof ArmorItem)) {
                dbg("流血诅咒：左槽不是盔甲（" + left.getItem() + "）");
                return;
            }
            if (enchantmentLevel(left, "superenchantment:bleeding_curse") > 0) {
                dbg("流血诅咒：已附过该附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.BLEEDING_CURSE, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：盔甲 + 流血诅咒书 -> " + left.getItem());
            return;
        }

        // Axes only, as decided by DeathDashEnchantment.isAxe.
        if (right.getItem() instanceof DeathDashBookItem) {
            if (!DeathDashEnchantment.isAxe(left)) {
                dbg("死亡冲刺：左槽不是斧子（" + left.getItem() + "）");
                return;
            }
            if (enchantmentLevel(left, "superenchantment:death_dash") > 0) {
                dbg("死亡冲刺：已附过该附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.DEATH_DASH, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(10);
            dbg("放行：斧子 + 死亡冲刺书 -> " + left.getItem());
            return;
        }

        if (right.getItem() instanceof EchoBookItem) {
            if (left.getItem() instanceof ArmorItem armor
                    && armor.getEquipmentSlot() == EquipmentSlot.CHEST) {
                if (enchantmentLevel(left, "superenchantment:echo") > 0) {
                    dbg("绝响：已附过该附魔");
                    return;
                }
                ItemStack out = applyEnchantLevel(left, ModEnchantments.ECHO, 1);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(20);
                dbg("放行：胸甲 + 绝响书 -> " + left.getItem());
                return;
            }
            dbg("绝响：左槽不是胸甲（" + left.getItem() + "）");
            return;
        }

        // Intimidate, frost blade, light arrow, overcharge and rapid fire use mergeLevel, so equal
        // levels combine into the next one and a higher book jumps straight to its own level.
        // Example with a maximum of 3: having 2 plus a level 2 book gives 3; having 3 plus a level
        // 3 book gives −1 and is refused.
        int intimidateLevel = intimidateBookLevel(right);
        if (intimidateLevel > 0) {
            // canOrbit is reused here as the weapon test.
            if (!OrbitEnchantment.canOrbit(left)) {
                dbg("震慑：左槽不是武器（" + left.getItem() + "）");
                return;
            }
            int have = enchantmentLevel(left, "superenchantment:intimidate");
            int target = mergeLevel(have, intimidateLevel, IntimidateEnchantment.MAX_LEVEL);
            if (target <= 0) {
                dbg("拒绝：铁砧无法提升震慑（已有 " + have + " 级 + 书 " + intimidateLevel + " 级）");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.INTIMIDATE, target);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：武器 + 震慑书" + intimidateLevel + "（已有 " + have + " -> " + target + "）");
            return;
        }

        int frostLevel = frostBladeBookLevel(right);
        if (frostLevel > 0) {
            if (!FrostBladeEnchantment.canUseOn(left)) {
                dbg("寒霜之刃：左槽不是可附魔武器（" + left.getItem() + "）");
                return;
            }
            // Refuses items that already have Fire Aspect; the reverse case, a Fire Aspect book on
            // a frost-blade item, is blocked in handleAnvilUpdateSafely.
            if (ModEnchantments.has(left, Enchantments.FIRE_ASPECT)) {
                dbg("寒霜之刃：与火焰附加互斥，拒绝");
                return;
            }
            int have = enchantmentLevel(left, "superenchantment:frost_blade");
            int target = mergeLevel(have, frostLevel, FrostBladeEnchantment.MAX_LEVEL);
            if (target <= 0) {
                dbg("拒绝：铁砧无法提升寒霜之刃（已有 " + have + " 级 + 书 " + frostLevel + " 级）");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.FROST_BLADE, target);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：武器 + 寒霜之刃书" + frostLevel + "（已有 " + have + " -> " + target + "）");
            return;
        }

        if (right.getItem() instanceof ChainLightningBookItem) {
            if (!OrbitEnchantment.canOrbit(left)) {
                dbg("连锁闪电：左槽不是武器（" + left.getItem() + "）");
                return;
            }
            int have = enchantmentLevel(left, "superenchantment:chain_lightning");
            if (have > 0) {
                dbg("连锁闪电：该物品已经有连锁闪电附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.CHAIN_LIGHTNING, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：武器 + 连锁闪电书");
            return;
        }

        if (right.getItem() instanceof BloodthirstBookItem) {
            if (left.getItem() instanceof ArmorItem armorItem
                    && armorItem.getType() == ArmorItem.Type.HELMET) {
                if (enchantmentLevel(left, "superenchantment:bloodthirst") > 0) {
                    dbg("嗜血：该头盔已经有嗜血附魔");
                    return;
                }
                ItemStack out = applyEnchantLevel(left, ModEnchantments.BLOODTHIRST, 1);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("放行：头盔 + 嗜血书");
                return;
            }
            dbg("嗜血：只能附在头盔上（" + left.getItem() + "）");
            return;
        }

        if (right.getItem() instanceof UndeadBookItem) {
            if (left.getItem() instanceof ArmorItem armorItem
                    && armorItem.getType() == ArmorItem.Type.HELMET) {
                if (enchantmentLevel(left, "superenchantment:undead") > 0) {
                    dbg("亡灵化：该头盔已经有亡灵化附魔");
                    return;
                }
                ItemStack out = applyEnchantLevel(left, ModEnchantments.UNDEAD, 1);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("放行：头盔 + 亡灵化书");
                return;
            }
            dbg("亡灵化：只能附在头盔上（" + left.getItem() + "）");
            return;
        }

        if (right.getItem() instanceof ExperienceGamblerBookItem) {
            if (!ExperienceGamblerEnchantment.canUseOn(left)) {
                dbg("经验赌徒：左槽不是武器（" + left.getItem() + "）");
                return;
            }
            if (enchantmentLevel(left, "superenchantment:experience_gambler") > 0) {
                dbg("经验赌徒：该武器已经有经验赌徒附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.EXPERIENCE_GAMBLER, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：武器 + 经验赌徒书");
            return;
        }

        if (right.getItem() instanceof SwordSpiritBookItem) {
            if (!(left.getItem() instanceof SwordItem)) {
                dbg("剑灵：只能附在剑上（" + left.getItem() + "）");
                return;
            }
            if (enchantmentLevel(left, "superenchantment:sword_spirit") > 0) {
                dbg("剑灵：该武器已经有剑灵附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.SWORD_SPIRIT, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：剑 + 剑灵书");
            return;
        }

        // Rapid fire is checked before the bow or crossbow test. The rapid fire branch in
        // handleBowAnvil refuses items with homing arrow, which keeps the two apart in both
        // directions.
        if (right.getItem() instanceof HomingArrowBookItem) {
            if (hasEnchantment(left, "superenchantment:rapid_fire")) {
                dbg("追踪箭：与连射互斥，拒绝");
                return;
            }
            if (!(left.getItem() instanceof BowItem)
                    && !(left.getItem() instanceof CrossbowItem)) {
                dbg("追踪箭：只能附在弓/弩上（" + left.getItem() + "）");
                return;
            }
            if (enchantmentLevel(left, "superenchantment:homing_arrow") > 0) {
                dbg("追踪箭：该武器已经有追踪箭附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.HOMING_ARROW, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：弓/弩 + 追踪箭书");
            return;
        }

        if (right.getItem() instanceof IronGuardianBookItem) {
            // IronGuardianEnchantment.isRefinedSteelArmor decides which armor qualifies.
            if (!IronGuardianEnchantment.isRefinedSteelArmor(left)) {
                dbg("钢铁护佑：只能附在精钢甲上（" + left.getItem() + "）");
                return;
            }
            if (enchantmentLevel(left, "superenchantment:iron_guardian") > 0) {
                dbg("钢铁护佑：已附过该附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.IRON_GUARDIAN, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(10);
            dbg("放行：盔甲 + 钢铁护佑书 -> " + left.getItem() + "（10 级经验）");
            return;
        }

        if (right.getItem() instanceof CounterattackBookItem) {
            if (!left.is(Items.SHIELD)) {
                dbg("反击：左槽不是盾牌（" + left.getItem() + "）");
                return;
            }
            // Counterattack works like blessing: the shield takes the book's level only when it is
            // strictly higher than the level it already has.
            int want = ((CounterattackBookItem) right.getItem()).enchantmentLevel();
            int have = enchantmentLevel(left, "superenchantment:counterattack");
            if (have >= want) {
                dbg("反击：已有 " + have + " 级 >= 书的 " + want + " 级");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.COUNTERATTACK, want);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：反击书 " + want + " 级 -> " + left.getItem() + "（原 " + have + " 级）");
            return;
        }

        if (right.getItem() instanceof SummonBookItem) {
            if (!ModEnchantments.canEnchant(ModEnchantments.SUMMON, left)) {
                dbg("召唤：左槽不是龙之剑（" + left.getItem() + "）");
                return;
            }
            if (enchantmentLevel(left, "superenchantment:summon") > 0) {
                dbg("召唤：已附过该附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.SUMMON, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：召唤书 -> " + left.getItem());
            return;
        }

        if (right.getItem() instanceof FeatherFallBookItem) {
            if (!ModEnchantments.canEnchant(ModEnchantments.FEATHER_FALL, left)) {
                dbg("轻盈：左槽不是鞋子（" + left.getItem() + "）");
                return;
            }
            if (enchantmentLevel(left, "superenchantment:feather_fall") > 0) {
                dbg("轻盈：已附过该附魔");
                return;
            }
            ItemStack out = applyEnchantLevel(left, ModEnchantments.FEATHER_FALL, 1);
            if (out.isEmpty()) {
                return;
            }
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：轻盈书 -> " + left.getItem());
            return;
        }

        // Two sword qi books of the same level below 5 merge into a fresh book one level higher;
        // for example, two level 2 books give a level 3 book. Unequal levels, or two level 5
        // books, end here with no output.
        if (leftQi > 0 && rightQi > 0) {
            if (leftQi == rightQi && leftQi < 5) {
                int next = leftQi + 1;
                ItemStack out = bookItemFor(next);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("书+书：等级 " + leftQi + " + " + rightQi + " -> " + next);
                return;
            }
            dbg("书+书：等级不等或已满级 -> 不处理（交给原版）");
            return;
        }

        // Any item outside the swords tag goes to the bow and crossbow handler, which ignores
        // every other kind of item.
        if (!left.is(ItemTags.SWORDS)) {
            handleBowAnvil(event, left, right);
            return;
        }

        // Items of the mod's own sword class may hold both sword qi and flame sword qi; other
        // swords may hold only one of the two.
        boolean customSword = left.getItem() instanceof SwordQiSwordItem;
        int swordQiLevel = qiLevelOf(left);
        boolean swordFlame = hasEnchantment(left, "superenchantment:flame_sword_qi");

        if (rightQi > 0) {
            // The book must be strictly higher than the qi already on the sword, so a same-level
            // book never upgrades a sword. A higher level comes from merging books first.
            if (swordQiLevel >= rightQi) {
                dbg("拒绝：剑上剑气等级 " + swordQiLevel + " 已 >= 书 " + rightQi);
                return;
            }
            if (!customSword && swordFlame) {
                dbg("拒绝：原版剑与火焰剑气互斥");
                return;
            }
            // The copy is enchanted through enchantWithAnvilAccess, so this path skips the
            // canEnchant and exclusivity checks of applyEnchantLevel.
            ItemStack out = left.copy();
            enchantWithAnvilAccess(out, ModEnchantments.SWORD_QI, rightQi);
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：剑 + 剑气书" + rightQi + "（自定义剑=" + customSword + "）");
            return;
        }

        if (rightFlame) {
            if (swordFlame) {
                dbg("拒绝：已附火焰剑气");
                return;
            }
            // On a vanilla sword, sword qi of any level blocks flame sword qi, just as flame
            // blocks sword qi in the branch above.
            if (!customSword && swordQiLevel > 0) {
                dbg("拒绝：原版剑与剑气互斥");
                return;
            }
            ItemStack out = left.copy();
            enchantWithAnvilAccess(out, ModEnchantments.FLAME_SWORD_QI, 1);
            event.setOutput(out);
            event.setCost(ANVIL_COST);
            dbg("放行：剑 + 火焰剑气书（自定义剑=" + customSword + "）");
            return;
        }

        // A sword with any other right item gets no output from this handler.
        dbg("放弃：右槽既不是剑气书也不是火焰剑气书（" + right.getItem() + "）");
    }

    /**
     * Acts only on bows and crossbows. The right items it handles are tnt arrow, light arrow,
     * overcharge and rapid fire books, and overcharge and rapid fire apply to bows only. Sword qi
     * and flame qi books produce no output here.
     */
    private static void handleBowAnvil(AnvilUpdateEvent event, ItemStack left, ItemStack right) {
        boolean isBow = left.getItem() instanceof BowItem;
        boolean isCrossbow = left.getItem() instanceof CrossbowItem;
        if (!isBow && !isCrossbow) {
            return;
        }

        // The book kinds are tested in a fixed order: tnt arrow, then light arrow, then
        // overcharge, then rapid fire. A later kind is tried only when the earlier ones did not
        // match.
        if (!isFlameQiBook(right) && qiBookLevel(right) <= 0) {
            if (right.getItem() instanceof EnchantedBookItem) {
            }
            if (isBow && isCrossbow) {
                return;
            }

            // ---- 爆炸箭 ----
            if (isTntArrowBook(right)) {
                // Tnt arrow is single level. An item that already has it gets no output, and tnt
                // arrow and light arrow exclude each other in both directions.
                if (hasEnchantment(left, "superenchantment:tnt_arrow")) {
                    return;
                }
                if (hasEnchantment(left, "superenchantment:light_arrow")) {
                    dbg("爆炸箭：与光明箭矢互斥，拒绝");
                    return;
                }
                // As in the sword qi branch, the copy is enchanted directly, without the conflict
                // checks of applyEnchantLevel.
                ItemStack out = left.copy();
                enchantWithAnvilAccess(out, ModEnchantments.TNT_ARROW, 1);
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("放行：弓/弩 + 爆炸箭书");
                return;
            }

            // ---- 光明箭矢 ----
            int laLevel = lightArrowBookLevel(right);
            if (laLevel > 0) {
                if (!isBow && !isCrossbow) {
                    dbg("光明箭矢：只能附在弓/弩上");
                    return;
                }
                if (hasEnchantment(left, "superenchantment:tnt_arrow")) {
                    dbg("光明箭矢：与爆炸箭互斥，拒绝");
                    return;
                }
                int have = enchantmentLevel(left, "superenchantment:light_arrow");
                // Light arrow levels combine through mergeLevel up to
                // LightArrowEnchantment.MAX_LEVEL.
                int target = mergeLevel(have, laLevel, LightArrowEnchantment.MAX_LEVEL);
                if (target <= 0) {
                    dbg("拒绝：铁砧无法提升光明箭矢（已有 " + have + " 级 + 书 " + laLevel + " 级）");
                    return;
                }
                ItemStack out = applyEnchantLevel(left, ModEnchantments.LIGHT_ARROW, target);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("放行：弓 + 光明箭矢书" + laLevel + "（已有 " + have + " -> " + target + "）");
                return;
            }

            // ---- 过蓄 ----
            int ocLevel = overchargeBookLevel(right);
            // Overcharge needs a bow. A crossbow with an overcharge book goes on to the rapid fire
            // check.
            if (ocLevel > 0 && isBow) {
                int have = enchantmentLevel(left, "superenchantment:overcharge");
                int target = mergeLevel(have, ocLevel, OverchargeEnchantment.MAX_LEVEL);
                if (target <= 0) {
                    dbg("拒绝：铁砧无法提升过蓄（已有 " + have + " 级 + 书 " + ocLevel + " 级）");
                    return;
                }
                ItemStack out = applyEnchantLevel(left, ModEnchantments.OVERCHARGE, target);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("放行：弓 + 过蓄书" + ocLevel + "（已有 " + have + " -> " + target + "）");
                return;
            }

            // ---- 连射 ----
            int rfLevel = rapidFireBookLevel(right);
            // Rapid fire needs a bow and is refused when homing arrow is present.
            if (rfLevel > 0 && isBow) {
                if (hasEnchantment(left, "superenchantment:homing_arrow")) {
                    dbg("连射：与追踪箭互斥，拒绝");
                    return;
                }
                int have = enchantmentLevel(left, "superenchantment:rapid_fire");
                int target = mergeLevel(have, rfLevel, RapidFireEnchantment.MAX_LEVEL);
                if (target <= 0) {
                    dbg("拒绝：铁砧无法提升连射（已有 " + have + " 级 + 书 " + rfLevel + " 级）");
                    return;
                }
                ItemStack out = applyEnchantLevel(left, ModEnchantments.RAPID_FIRE, target);
                if (out.isEmpty()) {
                    return;
                }
                event.setOutput(out);
                event.setCost(ANVIL_COST);
                dbg("放行：弓 + 连射书" + rfLevel + "（已有 " + have + " -> " + target + "）");
            }
            // Every non-qi book ends here, whether or not an output was set.
            return;
        }

        // 剑气类书（剑气/火焰剑气）不适用于远程武器
        dbg("弓/弩：剑气类书不适用于远程武器");
    }

    /** 物品是否携带任一本模组附魔。 */
    private static boolean containsModEnchantment(ItemStack stack) {
        // Goes through the enchantments that ItemStackCompat reports for the stack and matches on
        // the namespace of each id. Ids that cannot be resolved are skipped.
        for (Holder<Enchantment> enchantment
                : ItemStackCompat.getCraftingEnchantments(stack).keySet()) {
            ResourceLocation id = ModEnchantments.idOf(enchantment);
            if (id != null && "superenchantment".equals(id.getNamespace())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 铁砧合并：同级 +1（上限 maxLevel），高级书覆盖（上限 maxLevel），低级书忽略（返回 -1）。
     */
    private static int mergeLevel(int have, int bookLevel, int maxLevel) {
        // Example with maxLevel 5: have 0 and book 3 gives 3; have 2 and book 4 gives 4; have 4
        // and book 4 gives 5; have 5 and book 5 gives −1; have 4 and book 2 gives −1. Callers
        // treat any result of 0 or below as refusal.
        if (have <= 0) {
            return Math.min(bookLevel, maxLevel);
        }
        if (bookLevel > have) {
            return Math.min(bookLevel, maxLevel);
        }
        if (bookLevel == have) {
            int up = have + 1;
            return up <= maxLevel ? up : -1;
        }
        return -1;
    }

    /**
     * 把指定等级的本模组附魔给物品（含可附魔、冲突校验）；失败返回空（拒绝该合成）。
     */
    private static ItemStack applyEnchantLevel(ItemStack stack,
            ResourceKey<Enchantment> key, int level) {
        // Same lookup order as enchantWithAnvilAccess: the thread-local registry during an anvil
        // event, otherwise the registry-less fallback.
        RegistryAccess anvilAccess = ANVIL_ACCESS.get();
        Holder<Enchantment> holder = anvilAccess != null
                ? ModEnchantments.holder(anvilAccess, key)
                : ModEnchantments.holder(key);
        if (holder == null) {
            dbg("拒绝：找不到附魔 " + key.location());
            return ItemStack.EMPTY;
        }
        // The canEnchant check runs on the original stack, before it is copied.
        if (!ModEnchantments.canEnchant(holder, stack)) {
            dbg("拒绝：" + key.location() + " 不允许附在 " + stack.getItem());
            return ItemStack.EMPTY;
        }
        ItemStack out = stack.copy();
        ItemEnchantments current = ItemStackCompat.getCraftingEnchantments(out);
        // Exclusivity is tested both ways because either enchantment's exclusive set may name the
        // other. A single conflict refuses the whole combination.
        for (Object2IntMap.Entry<Holder<Enchantment>> existingEntry
                : current.entrySet()) {
            Holder<Enchantment> other = existingEntry.getKey();
            if (holder.value().exclusiveSet().contains(other)
                    || other.value().exclusiveSet().contains(holder)) {
                dbg("拒绝：与已有附魔互斥 " + other.unwrapKey().map(k -> k.location().toString()).orElse("?"));
                return ItemStack.EMPTY;
            }
        }
        // Setting the level on a mutable copy replaces any existing level of the same enchantment,
        // which is how leveled upgrades take effect; the item's other enchantments are copied over
        // with it.
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(current);
        mutable.set(holder, level);
        EnchantmentHelper.setEnchantments(out,
                mutable.toImmutable());
        return out;
    }

    /**
     * 获取光明箭矢附魔书的等级，非法书返回 0。
     */
    private static int lightArrowBookLevel(ItemStack stack) {
        // Reads the level only when the stack is the light arrow book class; any other stack
        // counts as 0, even if it carries the enchantment.
        if (stack.getItem() instanceof LightArrowBookItem) {
            return enchantmentLevel(stack, "superenchantment:light_arrow");
        }
        return 0;
    }

    /**
     * 获取寒霜之刃附魔书的等级，非法书返回 0。
     */
    private static int frostBladeBookLevel(ItemStack stack) {
        if (stack.getItem() instanceof FrostBladeBookItem) {
            return enchantmentLevel(stack, "superenchantment:frost_blade");
        }
        return 0;
    }

    /**
     * Matches holders by registry key against vanilla Fire Aspect. A holder without a key counts
     * as no match.
     */
    private static boolean containsVanillaFireAspect(ItemStack book) {
        for (Holder<Enchantment> e
                : ItemStackCompat.getCraftingEnchantments(book).keySet()) {
            if (e.unwrapKey().map(k -> k.equals(Enchantments.FIRE_ASPECT)).orElse(false)) {
                return true;
            }
        }
        return false;
    }

    private static int intimidateBookLevel(ItemStack stack) {
        // Both the intimidate book class and the intimidate enchantment are required; otherwise
        // the level is 0.
        if (stack.getItem() instanceof IntimidateBookItem) {
            return enchantmentLevel(stack, "superenchantment:intimidate");
        }
        return 0;
    }

    private static int rapidFireBookLevel(ItemStack stack) {
        // Both the rapid fire book class and the rapid fire enchantment are required; otherwise
        // the level is 0.
        if (stack.getItem() instanceof RapidFireBookItem) {
            return enchantmentLevel(stack, "superenchantment:rapid_fire");
        }
        return 0;
    }

    private static boolean isTntArrowBook(ItemStack stack) {
        // Any mod book that carries the tnt arrow enchantment counts; no dedicated book class is
        // checked.
        return stack.getItem() instanceof QiBookItem && hasEnchantment(stack, "superenchantment:tnt_arrow");
    }

    private static int overchargeBookLevel(ItemStack stack) {
        // Both the overcharge book class and the overcharge enchantment are required; otherwise
        // the level is 0.
        if (stack.getItem() instanceof OverchargeBookItem) {
            return enchantmentLevel(stack, "superenchantment:overcharge");
        }
        return 0;
    }

    /**
     * 获取剑气附魔书的等级，非剑气书返回 0。
     */
    private static int qiBookLevel(ItemStack stack) {
        // The class check keeps a sword that carries sword qi from being treated as a book.
        if (!(stack.getItem() instanceof SwordQiBookItem)) {
            return 0;
        }
        return qiLevelOf(stack);
    }

    private static int qiLevelOf(ItemStack stack) {
        // Used for both books and swords, so the same lookup and fallback apply to each.
        return enchantmentLevel(stack, "superenchantment:sword_qi");
    }

    private static boolean isFlameQiBook(ItemStack stack) {
        // Both the flame qi book class and the flame sword qi enchantment are required.
        return stack.getItem() instanceof FlameQiBookItem && hasEnchantment(stack, "superenchantment:flame_sword_qi");
    }

    /**
     * 按目标等级创建剑气附魔书（限制在 1~5）。
     */
    private static ItemStack bookItemFor(int level) {
        // Clamps the level to 1..5, then turns it into a zero-based index into QI_BOOKS: level 7
        // gives index 4 and level 0 gives index 0.
        int idx = Math.max(1, Math.min(5, level)) - 1;
        // Returns an empty stack when the registered item is not a QiBookItem; the merge branch
        // treats that as refusal.
        if (ModItems.QI_BOOKS[idx].get() instanceof QiBookItem book) {
            return book.createBook();
        }
        return ItemStack.EMPTY;
    }

    /**
     * 读取物品某附魔的等级：优先委托 {@link ModEnchantments#level}，
     * 解析失败或未找到时回退到自定义 NBT 中的附魔列表。
     */
    private static int enchantmentLevel(ItemStack stack, String enchId) {
        if (stack.isEmpty()) {
            return 0;
        }
        // A malformed id makes ResourceLocation.parse throw. The exception is swallowed so the
        // custom-tag fallback still runs.
        try {
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT,
                    ResourceLocation.parse(enchId));
            int lvl = ModEnchantments.level(stack, key);
            if (lvl > 0) {
                return lvl;
            }
        } catch (Exception ignored) {
        }
        // The fallback searches both the "Enchantments" and "StoredEnchantments" compound lists in
        // the custom tag and returns the first entry whose id matches. A missing list reads as
        // empty.
        CompoundTag tag = ItemStackCompat.getCustomTag(stack);
        for (String key : new String[]{"Enchantments", "StoredEnchantments"}) {
            ListTag list = tag.getList(key,
                    net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.getCompound(i);
                if (enchId.equals(e.getString("id"))) {
                    // A missing or non-positive "lvl" still counts as level 1, so a matching entry
                    // alone marks the enchantment as present.
                    return Math.max(1, e.getShort("lvl"));
                }
            }
        }
        return 0;
    }

    private static boolean hasEnchantment(ItemStack stack, String enchId) {
        // Present means a level above 0 from either the registry lookup or the tag fallback.
        return enchantmentLevel(stack, enchId) > 0;
    }

    /**
     * 释放剑气：受冷却限制，每次消耗手持物品 1 点耐久，耐久将尽时不释放。
     */
    public static void tryReleaseQi(Player player, ItemStack held, SwordQiElement element) {
        // The projectile and sound are created only on the server, so a call on the client does
        // nothing.
        if (!(player.level() instanceof ServerLevel server)) {
            return;
        }
        // The combo cooldown is stored on the first qi book item and shared with onLivingHurt, so
        // both release paths wait on the same timer.
        if (player.getCooldowns().isOnCooldown(ModItems.QI_BOOK_1.get())) {
            return;
        }
        // The floor of 1 means a held item without sword qi still releases a level 1 qi.
        int level = Math.max(1, qiLevelOf(held));
        float weaponDamage = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Damage scales with the player's current attack damage attribute. It is checked before
        // durability, so an attempt with zero damage costs nothing.
        float damage = weaponDamage * SwordQiEnchantment.damageMultiplier(level);
        if (damage <= 0.0f) {
            return;
        }
        // Here flame is read only from the held item, while onLivingHurt also checks the offhand.
        boolean flame = hasEnchantment(held, "superenchantment:flame_sword_qi");
        if (!consumeDurability(player, held)) {
            return;
        }
        // There is no incoming hit to reuse, so the source is a plain mob attack by the player.
        releaseSwordQi(server, player, damage, player.damageSources().mobAttack(player), element, flame, level);
    }

    /**
     * Returns whether a release may go ahead. Items without durability release for free.
     * Damageable items pay 1 point but are refused when that point would reach max damage. With a
     * max of 250, a damage value of 248 becomes 249, and at 249 the release is refused, so this
     * never breaks the item.
     */
    private static boolean consumeDurability(Player player, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (!stack.isDamageableItem()) {
            return true;
        }
        if (stack.getDamageValue() + 1 >= stack.getMaxDamage()) {
            return false;
        }
        // The break callback does nothing, since the check above keeps this call from reaching max
        // damage.
        stack.hurtAndBreak(1, (ServerLevel) player.level(), player, item -> {
        });
        return true;
    }

    /**
     * Melee hook. When a player directly strikes an entity while holding flame sword qi or sword
     * qi, it launches a qi projectile along the player's view, with damage taken from the incoming
     * hit's amount.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        // Damage dealt while the guard is up must not trigger yet another release.
        if (dealingQiDamage) {
            return;
        }
        LivingEntity victim = event.getEntity();
        if (!(victim.level() instanceof ServerLevel server)) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof Player player)) {
            return;
        }
        // Requiring the player as the direct entity leaves out arrows and other projectiles the
        // player owns.
        if (event.getSource().getDirectEntity() != player) {
            return;
        }
        // Holders of the mod's own sword class get no release from this hook.
        if (player.getMainHandItem().getItem() instanceof SwordQiSwordItem) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(ModItems.QI_BOOK_1.get())) {
            return;
        }
        ItemStack main = player.getMainHandItem();
        // Flame takes priority over sword qi. If either hand carries flame sword qi, a level 1
        // blaze qi with half the hit is released (an 8-damage hit gives 4), and the main-hand
        // sword qi level is ignored.
        boolean flame = hasEnchantment(main, "superenchantment:flame_sword_qi")
                || hasEnchantment(player.getOffhandItem(), "superenchantment:flame_sword_qi");
        int level = qiLevelOf(main);

        if (flame) {
            releaseSwordQi(server, player, event.getAmount() * 0.50f,
                    event.getSource(), SwordQiElement.BLAZE, true, 1);
            return;
        }
        // Without flame, a main hand with no sword qi releases nothing.
        if (level <= 0) {
            return;
        }
        // Otherwise an iron qi carries the full hit amount at the main-hand sword qi level.
        releaseSwordQi(server, player, event.getAmount(),
                event.getSource(), SwordQiElement.IRON, false, level);
    }

    /**
     * Builds the projectile's frame. The origin is SwordQiEnchantment.ORIGIN_HEIGHT above the
     * player's feet, forward is the normalized view vector, and the side vector is a horizontal
     * perpendicular tilted for the current slash. It then advances the swing counter, plays the
     * sweep sound, spawns the entity and starts the cooldown for the next release.
     */
    private static void releaseSwordQi(ServerLevel level, Player player, float damage,
            DamageSource source, SwordQiElement element,
            boolean flame, int qiLevel) {
        Vec3 origin = new Vec3(player.getX(), player.getY() + SwordQiEnchantment.ORIGIN_HEIGHT, player.getZ());
        Vec3 dir = player.getViewVector(1.0f);
        // A near-zero view vector cannot be normalized, so nothing is released and neither the
        // counter nor the cooldown changes.
        if (dir.lengthSqr() < 1.0e-6) {
            return;
        }
        dir = dir.normalize();
        Vec3 up = new Vec3(0, 1, 0);
        // up × dir gives a horizontal vector at a right angle to the view. Looking along +Z,
        // (0,1,0) × (0,0,1) = (1,0,0). Looking straight up or down makes it near zero, so the
        // fixed X axis is used instead.
        Vec3 side = up.cross(dir);
        if (side.lengthSqr() < 1.0e-6) {
            side = new Vec3(1, 0, 0);
        }
        side = side.normalize();

        // merge stores 1 for a new player and adds 1 otherwise. Subtracting 1 gives a zero-based
        // index, so a player's first release is index 0.
        int swingIndex = SWING_COUNT.merge(player, 1, Integer::sum) - 1;
        Slash slash = slashFor(swingIndex);
        // Rotates side toward world up as side·cos t + up·sin t. At 45 degrees, a side of (1,0,0)
        // becomes about (0.707, 0.707, 0), and the sign of the tilt sets which way the slash
        // leans. A flat slash keeps the side vector unchanged.
        if (slash.tilt != 0.0) {
            double c = Math.cos(slash.tilt);
            double s = Math.sin(slash.tilt);
            side = side.scale(c).add(up.scale(s)).normalize();
        }
        // Pitch follows the same index as the slash: 1.45 for the first, 1.6 for the second and
        // 1.3 for the third.
        float pitch = switch (Math.floorMod(swingIndex, COMBO_LENGTH)) {
            case 1 -> 1.6f;
            case 2 -> 1.3f;
            default -> 1.45f;
        };
        // Passing a null player sends the sound to every nearby listener, including the attacker.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, pitch);

        // For example, a speed multiplier of 2 gives 0.425 × 2 = 0.85.
        float speed = (float) (BASE_SPEED * SwordQiEnchantment.speedMultiplier(qiLevel));
        double range = SwordQiEnchantment.rangeForLevel(qiLevel);

        SwordQiEntity qi = new SwordQiEntity(level, player, origin, dir, side, range, speed,
                damage, qiLevel, element, flame, flame);
        level.addFreshEntity(qi);
        // The cooldown depends on the slash just fired, so the wait before the next release
        // depends on where that slash sits in the combo.
        player.getCooldowns().addCooldown(ModItems.QI_BOOK_1.get(), cooldownForNext(swingIndex));
    }
}
