/*
 * Declares the mod's items as lazily built entries of one item register in the superenchantment
 * namespace. Each field pairs a registry path with a supplier. The supplier runs only once ITEMS
 * has been attached to the mod event bus and the item registry is being filled; after that, the
 * returned holder resolves to the built item. Leveled books are also gathered into arrays ordered
 * by level, so a level can be turned into a holder by index. The class keeps no instance state:
 * every field is static and set once during class initialization.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    /**
     * Every holder below comes from this one register, so each id reads superenchantment:<path>. A
     * path registered twice is rejected, and calling get() on a holder before its item has been
     * built throws.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "superenchantment");

    /**
     * Stack size 1 keeps each bridge in its own slot, and EPIC rarity sets the color of the item
     * name.
     */
    public static final DeferredHolder<Item, Item> RAINBOW_BRIDGE =
            ITEMS.register("rainbow_bridge", () -> new RainbowBridgeItem(new Item.Properties()
                    .stacksTo(1).rarity(Rarity.EPIC)));

    /**
     * A plain vanilla BowItem that shares RainbowBridgeItem.RAINBOW_DURABILITY with the rainbow
     * sword, so changing that constant changes both. fireResistant keeps the dropped item from
     * burning in fire or lava.
     */
    public static final DeferredHolder<Item, Item> RAINBOW_BOW =
            ITEMS.register("rainbow_bow", () -> new BowItem(new Item.Properties()
                    .durability(RainbowBridgeItem.RAINBOW_DURABILITY).rarity(Rarity.EPIC).fireResistant()));

    /**
     * Stacks to 16 instead of the default 64.
     */
    public static final DeferredHolder<Item, Item> RAINBOW_STAR =
            ITEMS.register("rainbow_star", () -> new RainbowStarItem(new Item.Properties()
                    .rarity(Rarity.EPIC).stacksTo(16)));

    /**
     * Only RARE, where the other rainbow items are EPIC, and no stack size is set, so the default
     * of 64 applies.
     */
    public static final DeferredHolder<Item, Item> RAINBOW_FUR =
            ITEMS.register("rainbow_fur", () -> new RainbowFurItem(new Item.Properties()
                    .rarity(Rarity.RARE)));

    /**
     * Uses the netherite tier together with the same durability constant as the bow, and is fire
     * resistant like it.
     */
    public static final DeferredHolder<Item, Item> RAINBOW_SWORD =
            ITEMS.register("rainbow_sword", () -> new RainbowSwordItem(Tiers.NETHERITE,
                    new Item.Properties().durability(RainbowBridgeItem.RAINBOW_DURABILITY).rarity(Rarity.EPIC).fireResistant()));

    // 剑气书 1~5 级
    public static final DeferredHolder<Item, Item> QI_BOOK_1 =
            ITEMS.register("qi_book_1", () -> new SwordQiBookItem(1));
    public static final DeferredHolder<Item, Item> QI_BOOK_2 =
            ITEMS.register("qi_book_2", () -> new SwordQiBookItem(2));
    public static final DeferredHolder<Item, Item> QI_BOOK_3 =
            ITEMS.register("qi_book_3", () -> new SwordQiBookItem(3));
    public static final DeferredHolder<Item, Item> QI_BOOK_4 =
            ITEMS.register("qi_book_4", () -> new SwordQiBookItem(4));
    public static final DeferredHolder<Item, Item> QI_BOOK_5 =
            ITEMS.register("qi_book_5", () -> new SwordQiBookItem(5));

    /**
     * Index is level minus one: QI_BOOKS[0] is the level 1 book and QI_BOOKS[4] the level 5 book,
     * so a lookup by level must keep the level within 1 to 5 before indexing. A raw
     * DeferredHolder[] is used because Java cannot create a generic array, which makes the
     * assignment unchecked. It must stay below the five fields it lists, since static fields
     * initialize in textual order.
     */
    public static final DeferredHolder<Item, Item>[] QI_BOOKS = new DeferredHolder[]{
            QI_BOOK_1, QI_BOOK_2, QI_BOOK_3, QI_BOOK_4, QI_BOOK_5
    };

    // 火焰剑气
    public static final DeferredHolder<Item, Item> FLAME_QI_BOOK =
            ITEMS.register("flame_qi_book", FlameQiBookItem::new);

    // 箭矢 TNT
    public static final DeferredHolder<Item, Item> TNT_ARROW_BOOK =
            ITEMS.register("tnt_arrow_book", () -> new QiBookItem() {
                // An anonymous QiBookItem subclass with no class of its own: the enchantment id is
                // given as a namespaced string, and the level is fixed at 1.
                @Override public String enchantmentId() { return "superenchantment:tnt_arrow"; }
                @Override public int enchantmentLevel() { return 1; }
            });

    // 超载
    public static final DeferredHolder<Item, Item> OVERCHARGE_BOOK_1 =
            ITEMS.register("overcharge_book_1", () -> new OverchargeBookItem(1));
    public static final DeferredHolder<Item, Item> OVERCHARGE_BOOK_2 =
            ITEMS.register("overcharge_book_2", () -> new OverchargeBookItem(2));
    /**
     * Same level-minus-one indexing as QI_BOOKS: OVERCHARGE_BOOKS[1] is the level 2 book.
     */
    public static final DeferredHolder<Item, Item>[] OVERCHARGE_BOOKS = new DeferredHolder[]{OVERCHARGE_BOOK_1, OVERCHARGE_BOOK_2};

    // 速射
    public static final DeferredHolder<Item, Item> RAPID_FIRE_BOOK_1 =
            ITEMS.register("rapid_fire_book_1", () -> new RapidFireBookItem(1));
    public static final DeferredHolder<Item, Item> RAPID_FIRE_BOOK_2 =
            ITEMS.register("rapid_fire_book_2", () -> new RapidFireBookItem(2));
    public static final DeferredHolder<Item, Item> RAPID_FIRE_BOOK_3 =
            ITEMS.register("rapid_fire_book_3", () -> new RapidFireBookItem(3));
    /**
     * Three entries, so levels 1 to 3 sit at indices 0 to 2.
     */
    public static final DeferredHolder<Item, Item>[] RAPID_FIRE_BOOKS = new DeferredHolder[]{RAPID_FIRE_BOOK_1, RAPID_FIRE_BOOK_2, RAPID_FIRE_BOOK_3};

    // 末影箭
    public static final DeferredHolder<Item, Item> ENDER_ARROW =
            ITEMS.register("ender_arrow", () -> new EnderArrowItem(new Item.Properties()));

    // 绕身
    public static final DeferredHolder<Item, Item> ORBIT_BOOK =
            ITEMS.register("orbit_book", () -> new OrbitBookItem());

    // 突进
    public static final DeferredHolder<Item, Item> BURST_STEP_BOOK =
            ITEMS.register("burst_step_book", () -> new BurstStepBookItem());

    // 爆发冲刺
    public static final DeferredHolder<Item, Item> BURST_DASH_BOOK =
            ITEMS.register("burst_dash_book", () -> new BurstDashBookItem());

    // 末影冲刺
    public static final DeferredHolder<Item, Item> ENDER_DASH_BOOK =
            ITEMS.register("ender_dash_book", () -> new EnderDashBookItem());

    // 光
    public static final DeferredHolder<Item, Item> LIGHT_BOOK =
            ITEMS.register("light_book", () -> new LightBookItem());

    // 吸附鞋底
    public static final DeferredHolder<Item, Item> STICKY_SOLES_BOOK =
            ITEMS.register("sticky_soles_book", () -> new StickySolesBookItem());

    // 流血诅咒
    public static final DeferredHolder<Item, Item> BLEEDING_CURSE_BOOK =
            ITEMS.register("bleeding_curse_book", () -> new BleedingCurseBookItem());

    // 死亡冲刺
    public static final DeferredHolder<Item, Item> DEATH_DASH_BOOK =
            ITEMS.register("death_dash_book", () -> new DeathDashBookItem());

    // 回响
    public static final DeferredHolder<Item, Item> ECHO_BOOK =
            ITEMS.register("echo_book", () -> new EchoBookItem());

    // 恐吓
    public static final DeferredHolder<Item, Item> INTIMIDATE_BOOK_1 =
            ITEMS.register("intimidate_book_1", () -> new IntimidateBookItem(1));
    public static final DeferredHolder<Item, Item> INTIMIDATE_BOOK_2 =
            ITEMS.register("intimidate_book_2", () -> new IntimidateBookItem(2));
    /**
     * INTIMIDATE_BOOKS[0] holds level 1 and INTIMIDATE_BOOKS[1] holds level 2; a level of 3 or
     * more would fall outside the array.
     */
    public static final DeferredHolder<Item, Item>[] INTIMIDATE_BOOKS = new DeferredHolder[]{
            INTIMIDATE_BOOK_1, INTIMIDATE_BOOK_2
    };

    // 霜刃
    public static final DeferredHolder<Item, Item> FROST_BLADE_BOOK_1 =
            ITEMS.register("frost_blade_book_1", () -> new FrostBladeBookItem(1));
    public static final DeferredHolder<Item, Item> FROST_BLADE_BOOK_2 =
            ITEMS.register("frost_blade_book_2", () -> new FrostBladeBookItem(2));
    /**
     * Two levels, indexed as level minus one like the other book arrays.
     */
    public static final DeferredHolder<Item, Item>[] FROST_BLADE_BOOKS = new DeferredHolder[]{
            FROST_BLADE_BOOK_1, FROST_BLADE_BOOK_2
    };

    // 连锁闪电
    public static final DeferredHolder<Item, Item> CHAIN_LIGHTNING_BOOK =
            ITEMS.register("chain_lightning_book", ChainLightningBookItem::new);

    // 嗜血
    public static final DeferredHolder<Item, Item> BLOODTHIRST_BOOK =
            ITEMS.register("bloodthirst_book", BloodthirstBookItem::new);

    // 不灭
    public static final DeferredHolder<Item, Item> UNDEAD_BOOK =
            ITEMS.register("undead_book", UndeadBookItem::new);

    // 经验赌徒
    public static final DeferredHolder<Item, Item> EXPERIENCE_GAMBLER_BOOK =
            ITEMS.register("experience_gambler_book", ExperienceGamblerBookItem::new);

    // 剑魂
    public static final DeferredHolder<Item, Item> SWORD_SPIRIT_BOOK =
            ITEMS.register("sword_spirit_book", SwordSpiritBookItem::new);

    // 追踪箭
    public static final DeferredHolder<Item, Item> HOMING_ARROW_BOOK =
            ITEMS.register("homing_arrow_book", HomingArrowBookItem::new);

    /**
     * Light arrow books at levels 1 to 3, each built through LightArrowBookItem's int constructor
     * with its own level.
     */
    public static final DeferredHolder<Item, Item> LIGHT_ARROW_BOOK_1 =
            ITEMS.register("light_arrow_book_1", () -> new LightArrowBookItem(1));
    public static final DeferredHolder<Item, Item> LIGHT_ARROW_BOOK_2 =
            ITEMS.register("light_arrow_book_2", () -> new LightArrowBookItem(2));
    public static final DeferredHolder<Item, Item> LIGHT_ARROW_BOOK_3 =
            ITEMS.register("light_arrow_book_3", () -> new LightArrowBookItem(3));
    /**
     * LIGHT_ARROW_BOOKS[2] is the level 3 book; the array order must follow the level passed to
     * each constructor.
     */
    public static final DeferredHolder<Item, Item>[] LIGHT_ARROW_BOOKS = new DeferredHolder[]{
            LIGHT_ARROW_BOOK_1, LIGHT_ARROW_BOOK_2, LIGHT_ARROW_BOOK_3
    };

    // 精制钢锭与精制钢护甲
    public static final DeferredHolder<Item, Item> REFINED_STEEL_INGOT =
            ITEMS.register("refined_steel_ingot", () -> new Item(new Item.Properties()));

    /**
     * The four pieces share RefinedSteelArmorMaterial.REFINED_STEEL and differ only in
     * ArmorItem.Type, which picks the equipment slot each piece is worn in.
     */
    public static final DeferredHolder<Item, Item> REFINED_STEEL_HELMET =
            ITEMS.register("refined_steel_helmet", () -> new ArmorItem(
                    RefinedSteelArmorMaterial.REFINED_STEEL, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final DeferredHolder<Item, Item> REFINED_STEEL_CHESTPLATE =
            ITEMS.register("refined_steel_chestplate", () -> new ArmorItem(
                    RefinedSteelArmorMaterial.REFINED_STEEL, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final DeferredHolder<Item, Item> REFINED_STEEL_LEGGINGS =
            ITEMS.register("refined_steel_leggings", () -> new ArmorItem(
                    RefinedSteelArmorMaterial.REFINED_STEEL, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final DeferredHolder<Item, Item> REFINED_STEEL_BOOTS =
            ITEMS.register("refined_steel_boots", () -> new ArmorItem(
                    RefinedSteelArmorMaterial.REFINED_STEEL, ArmorItem.Type.BOOTS, new Item.Properties()));

    /**
     * Ordered head to feet, which is the reverse of the vanilla armor inventory, where index 0 is
     * the boots slot, so mapping this array to armor slots by index needs care.
     */
    public static final DeferredHolder<Item, Item>[] REFINED_STEEL_ARMOR = new DeferredHolder[]{
            REFINED_STEEL_HELMET, REFINED_STEEL_CHESTPLATE, REFINED_STEEL_LEGGINGS, REFINED_STEEL_BOOTS
    };

    // 铁卫
    public static final DeferredHolder<Item, Item> IRON_GUARDIAN_BOOK =
            ITEMS.register("iron_guardian_book", () -> new IronGuardianBookItem());

    // 激活
    public static final DeferredHolder<Item, Item> ACTIVATION_BOOK =
            ITEMS.register("activation_book", () -> new ActivationBookItem());

    // 剑阵
    public static final DeferredHolder<Item, Item> SWORD_ARRAY_BOOK =
            ITEMS.register("sword_array_book", () -> new SwordArrayBookItem());

    // 霸体
    public static final DeferredHolder<Item, Item> SUPER_ARMOR_BOOK =
            ITEMS.register("super_armor_book", SuperArmorBookItem::new);

    // 反击
    public static final DeferredHolder<Item, Item> COUNTERATTACK_BOOK_1 =
            ITEMS.register("counterattack_book_1", () -> new CounterattackBookItem(1));
    public static final DeferredHolder<Item, Item> COUNTERATTACK_BOOK_2 =
            ITEMS.register("counterattack_book_2", () -> new CounterattackBookItem(2));
    public static final DeferredHolder<Item, Item> COUNTERATTACK_BOOK_3 =
            ITEMS.register("counterattack_book_3", () -> new CounterattackBookItem(3));
    /**
     * Looked up as COUNTERATTACK_BOOKS[level - 1], so level 3 is index 2.
     */
    public static final DeferredHolder<Item, Item>[] COUNTERATTACK_BOOKS = new DeferredHolder[]{
            COUNTERATTACK_BOOK_1, COUNTERATTACK_BOOK_2, COUNTERATTACK_BOOK_3
    };

    // 赐福
    public static final DeferredHolder<Item, Item> BLESSING_BOOK_1 =
            ITEMS.register("blessing_book_1", () -> new BlessingBookItem(1));
    public static final DeferredHolder<Item, Item> BLESSING_BOOK_2 =
            ITEMS.register("blessing_book_2", () -> new BlessingBookItem(2));
    public static final DeferredHolder<Item, Item> BLESSING_BOOK_3 =
            ITEMS.register("blessing_book_3", () -> new BlessingBookItem(3));
    /**
     * Same layout as COUNTERATTACK_BOOKS: three levels at indices 0 to 2.
     */
    public static final DeferredHolder<Item, Item>[] BLESSING_BOOKS = new DeferredHolder[]{
            BLESSING_BOOK_1, BLESSING_BOOK_2, BLESSING_BOOK_3
    };

    // 龙剑
    public static final DeferredHolder<Item, Item> DRAGON_SWORD =
            ITEMS.register("dragon_sword", DragonSwordItem::new);

    // 羽落
    public static final DeferredHolder<Item, Item> FEATHER_FALL_BOOK =
            ITEMS.register("feather_fall_book", FeatherFallBookItem::new);

    // 召唤
    public static final DeferredHolder<Item, Item> SUMMON_BOOK =
            ITEMS.register("summon_book", SummonBookItem::new);

    // 剑气发射器
    // 炎
    public static final DeferredHolder<Item, Item> LAUNCHER_HEAT =
            ITEMS.register("launcher_heat", () -> new SwordQiLauncherItem(0));
    // 锋
    public static final DeferredHolder<Item, Item> LAUNCHER_CRIT =
            ITEMS.register("launcher_crit", () -> new SwordQiLauncherItem(1));
    // 魂
    public static final DeferredHolder<Item, Item> LAUNCHER_SOUL =
            ITEMS.register("launcher_soul", () -> new SwordQiLauncherItem(2));
    // 影
    public static final DeferredHolder<Item, Item> LAUNCHER_ENDER =
            ITEMS.register("launcher_ender", () -> new SwordQiLauncherItem(3));
    /**
     * LAUNCHERS[i] is built with SwordQiLauncherItem(i): index 0 is heat, 1 crit, 2 soul and 3
     * ender. If entries are reordered or added, the array index and the constructor argument must
     * stay equal.
     */
    public static final DeferredHolder<Item, Item>[] LAUNCHERS = new DeferredHolder[]{
            LAUNCHER_HEAT, LAUNCHER_CRIT, LAUNCHER_SOUL, LAUNCHER_ENDER
    };

    // 元素剑气剑（攻速 -2.4）
    public static final DeferredHolder<Item, Item> WOOD_QI =
            ITEMS.register("wood_qi", () -> new SwordQiSwordItem(Tiers.WOOD, 3, -2.4f,
                    SwordQiElement.WOOD, new Item.Properties()));
    /**
     * All element swords pass the same attack speed argument, -2.4f, and wood through frost also
     * share the damage argument 3. They differ in tier and in the SwordQiElement they carry.
     */
    public static final DeferredHolder<Item, Item> STONE_QI =
            ITEMS.register("stone_qi", () -> new SwordQiSwordItem(Tiers.STONE, 3, -2.4f,
                    SwordQiElement.STONE, new Item.Properties()));
    public static final DeferredHolder<Item, Item> IRON_QI =
            ITEMS.register("iron_qi", () -> new SwordQiSwordItem(Tiers.IRON, 3, -2.4f,
                    SwordQiElement.IRON, new Item.Properties()));
    public static final DeferredHolder<Item, Item> GOLD_QI =
            ITEMS.register("gold_qi", () -> new SwordQiSwordItem(Tiers.GOLD, 3, -2.4f,
                    SwordQiElement.GOLD, new Item.Properties()));
    /**
     * The tier and the element are chosen independently: FROST_QI carries the frost element on the
     * diamond tier.
     */
    public static final DeferredHolder<Item, Item> FROST_QI =
            ITEMS.register("frost_qi", () -> new SwordQiSwordItem(Tiers.DIAMOND, 3, -2.4f,
                    SwordQiElement.FROST, new Item.Properties()));
    /**
     * The only element sword with damage argument 4 and the netherite tier, and the only one built
     * with fireResistant, so its dropped item alone survives fire and lava.
     */
    public static final DeferredHolder<Item, Item> BLAZE_QI =
            ITEMS.register("blaze_qi", () -> new SwordQiSwordItem(Tiers.NETHERITE, 4, -2.4f,
                    SwordQiElement.BLAZE, new Item.Properties().fireResistant()));

    /**
     * Private constructor, because the class only holds static registrations and is never
     * instantiated.
     */
    private ModItems() {}
}
