// Host-only: the player's actions of STANDIN.md 7, each done as a user does it and as small as possible.
package standin;

import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class Actions {
    private Actions() {
    }

    /** Left click on an entity: the player's attack, then the swing. */
    public static void attack(ServerPlayer player, Entity target) {
        player.attack(target);
        swing(player);
    }

    /** A swing of the main hand: the held item's onEntitySwing first (true stops the swing). */
    public static void swing(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        if (!stack.getItem().onEntitySwing(stack, player)) {
            player.swing(InteractionHand.MAIN_HAND, false);
        }
    }

    /** Right click with the item in hand: RightClickItem, then Item.use; the hand takes the stack use returns. */
    public static InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = Host.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        // Unlike vanilla's ServerPlayerGameMode.useItem, an item cooldown does not stop the use
        // here.
        InteractionResultHolder<ItemStack> result = player.getItemInHand(hand).getItem().use(player.level(), player, hand);
        player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    /** Draws the held bow while the host ticks, then lets go (BowItem.releaseUsing posts ArrowLooseEvent and shoots). */
    public static void drawAndRelease(ServerPlayer player, int ticks) {
        useItem(player, InteractionHand.MAIN_HAND);
        Host.get().tick(ticks);
        player.releaseUsingItem();
    }

    /** Right click on an entity: EntityInteract, then the entity's interact. */
    public static InteractionResult interact(ServerPlayer player, Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = Host.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
        // Unlike vanilla's Player.interactOn, the held item's interactLivingEntity is not tried
        // when the entity passes.
        return event.isCanceled() ? event.getCancellationResult() : target.interact(player, hand);
    }

    /** Right click on a block face: RightClickBlock, the block's use unless denied, the held item's use if the block passes. */
    public static InteractionResult useOnBlock(ServerPlayer player, BlockPos pos, Direction face) {
        // Unlike vanilla, useItemOn and the item's useOn are never tried, and the event's useItem
        // result is ignored; a passing block goes straight to Item.use.
        PlayerInteractEvent.RightClickBlock event = Host.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND));
        if (event.getUseBlock() != TriState.FALSE) {
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
            InteractionResult result = player.level().getBlockState(pos).useWithoutItem(player.level(), player, hit);
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        return rightClickAir(player);
    }

    /** Right click at nothing: with an empty hand RightClickEmpty on the client, else the held item's use. */
    public static InteractionResult rightClickAir(ServerPlayer player) {
        if (player.getMainHandItem().isEmpty()) {
            Host.post(new PlayerInteractEvent.RightClickEmpty(Minecraft.getInstance().player, InteractionHand.MAIN_HAND));
            return InteractionResult.PASS;
        }
        return useItem(player, InteractionHand.MAIN_HAND);
    }

    public static void jump(ServerPlayer player) {
        player.jumpFromGround();
    }

    /** Places the held block item's block: EntityPlaceEvent; unless cancelled the block is set and one item used. */
    public static boolean placeBlock(ServerPlayer player, BlockPos pos) {
        ItemStack stack = player.getMainHandItem();
        return ((BlockItem) stack.getItem()).place(player, pos, stack);
    }

    /** Puts left and right into an anvil at pos; the menu (AnvilUpdateEvent) shows the output in slot 2 and the cost. */
    public static AnvilMenu anvil(ServerPlayer player, BlockPos pos, ItemStack left, ItemStack right) {
        AnvilMenu menu = new AnvilMenu(0, player.getInventory(), ContainerLevelAccess.create(player.level(), pos));
        menu.getSlot(0).set(left);
        menu.getSlot(1).set(right);
        return menu;
    }

    /** Takes the anvil's output as a user does: the result slot's onTake, then into the inventory. */
    public static ItemStack takeResult(ServerPlayer player, AnvilMenu menu) {
        // Unlike a click on the vanilla slot, mayPickup is not checked, so the output is taken
        // even when the player lacks the levels for the cost.
        ItemStack taken = menu.getSlot(2).getItem();
        menu.getSlot(2).onTake(player, taken);
        player.getInventory().add(taken);
        return taken;
    }

    /** The crafting grid's result: the first crafting recipe that matches, assembled; EMPTY when none does. */
    public static ItemStack craft(ServerPlayer player, int width, int height, List<ItemStack> items) {
        CraftingInput input = CraftingInput.of(width, height, items);
        Level level = player.level();
        return player.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(recipe -> recipe.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY);
    }

    /** A key press: one click, held through one host tick (the client tick reads it), then let go. */
    public static void pressKey(KeyMapping key) {
        key.press();
        Host.get().tick();
        key.release();
    }

    /** Into the dimension's level (made if new) at the same place; ServerPlayer.teleportTo posts PlayerChangedDimensionEvent. */
    public static void changeDimension(ServerPlayer player, ResourceKey<Level> dimension) {
        MinecraftServer server = player.getServer();
        ServerLevel to = server.getLevel(dimension) != null ? server.getLevel(dimension) : new ServerLevel(server, dimension);
        player.teleportTo(to, player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
    }

    /** Respawn: a new player with the same name and UUID in the overworld; Clone (new, old), it joins, PlayerRespawnEvent. */
    public static ServerPlayer respawn() {
        ServerPlayer old = Host.get().player;
        // Unlike vanilla's restoreFrom, nothing of the old player is copied, even when it did not
        // die; only Clone listeners carry state over.
        ServerPlayer fresh = new ServerPlayer(old.server, old.server.overworld(), old.getName().getString());
        fresh.setUUID(old.getUUID());
        Host.post(new PlayerEvent.Clone(fresh, old, old.isDeadOrDying()));
        old.server.getPlayerList().getPlayers().remove(old);
        old.discard();
        join(fresh);
        Host.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }

    /** Log out: PlayerLoggedOutEvent, the client logs out, the player leaves the player list and its level. */
    public static void logOut() {
        ServerPlayer player = Host.get().player;
        Host.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        ClientSync.logout();
        player.server.getPlayerList().getPlayers().remove(player);
        player.discard();
    }

    /** Log back in: a new player loaded from the logged-out one's saved data joins its level; PlayerLoggedInEvent. */
    public static ServerPlayer logIn() {
        ServerPlayer old = Host.get().player;
        ServerPlayer fresh = new ServerPlayer(old.server, old.serverLevel(), old.getName().getString());
        fresh.load(old.saveWithoutId(new CompoundTag()));
        join(fresh);
        Host.post(new PlayerEvent.PlayerLoggedInEvent(fresh));
        return fresh;
    }

    /** The player becomes the host's player: in the player list and its level, the client following it. */
    private static void join(ServerPlayer player) {
        Host host = Host.get();
        player.server.getPlayerList().add(player);
        player.serverLevel().addFreshEntity(player);
        host.player = player;
        ClientSync.sync();
    }
}
