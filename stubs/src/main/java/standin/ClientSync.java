// Host-only: keeps Minecraft's LocalPlayer and ClientLevel in step with the host's server player, and logs out.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientSync {
    private ClientSync() {
    }

    /**
     * Once per tick, before ClientTickEvent.Post: (re)creates the client level and player when the server player's
     * level or the player itself changed, copies the player's state, then ticks the open screen and the particles.
     */
    public static void sync() {
        ServerPlayer sp = Host.get().player;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.level.source != sp.serverLevel()) {
            mc.level = new ClientLevel(sp.serverLevel());
        }
        if (mc.player == null || mc.player.source != sp || mc.player.level() != mc.level) {
            mc.player = new LocalPlayer(mc.level, sp);
        }
        LocalPlayer lp = mc.player;
        lp.xo = sp.xo;
        lp.yo = sp.yo;
        lp.zo = sp.zo;
        lp.setPos(sp.getX(), sp.getY(), sp.getZ());
        lp.yRotO = sp.yRotO;
        lp.xRotO = sp.xRotO;
        lp.setYRot(sp.getYRot());
        lp.setXRot(sp.getXRot());
        lp.setDeltaMovement(sp.getDeltaMovement());
        lp.setOnGround(sp.onGround());
        lp.tickCount = sp.tickCount;
        lp.setHealth(sp.getHealth());
        lp.setAbsorptionAmount(sp.getAbsorptionAmount());
        Inventory from = sp.getInventory(), to = lp.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            to.setItem(i, from.getItem(i));
        }
        to.selected = from.selected;
        lp.getFoodData().setFoodLevel(sp.getFoodData().getFoodLevel());
        lp.getFoodData().setSaturation(sp.getFoodData().getSaturationLevel());
        if (mc.screen != null) {
            mc.screen.tick();
        }
        ClientFrame.tickParticles();
    }

    /** The client logs out: ClientPlayerNetworkEvent.LoggingOut, then no screen, player or level. */
    public static void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Minecraft mc = Minecraft.getInstance();
        mc.screen = null;
        mc.player = null;
        mc.level = null;
    }
}
