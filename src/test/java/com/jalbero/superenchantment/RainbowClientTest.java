/*
 * Checks what the client draws and shows for rainbow gear by rendering frames through ClientFrame.
 * It reads the BEAM_SOFT vertices of the rainbow bow's hexagram and of the meteor array circle. It
 * also reads the camera angles during a boosted shot's screen shake and the HUD state across
 * logout and login. The circle tests tick first, so circles surviving from earlier tests do not
 * count.
 */
package com.jalbero.superenchantment;

import com.jalbero.superenchantment.client.RainbowHudState;
import com.jalbero.superenchantment.client.RainbowRenderTypes;
import com.mojang.blaze3d.vertex.VertexConsumer.Vertex;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.ViewportEvent;
import org.junit.jupiter.api.Test;
import standin.Actions;
import standin.ClientFrame;
import standin.Network;

import static org.junit.jupiter.api.Assertions.*;

/** J61 client: hexagram while drawing the rainbow bow, meteor array circle, screen shake, value HUD cleared on logout. */
class RainbowClientTest extends ModTestBase {
    private List<Vertex> soft() {
        // Renders one frame at partial tick 0 and flattens the vertices of every BEAM_SOFT batch,
        // so an empty list means no soft circle was drawn.
        return ClientFrame.renderLevel(0F).drawn.stream().filter(b -> b.type() == RainbowRenderTypes.BEAM_SOFT)
                .flatMap(b -> b.vertices().stream()).toList();
    }

    /** Circles left by earlier tests' rainbow bows fade within 120 client ticks. */
    private void letOldCirclesFade() {
        tick(121);
    }

    private void drawRainbowBow(int ticks) {
        player.setItemInHand(InteractionHand.MAIN_HAND, enchanted(ModItems.RAINBOW_BOW.get(), ModEnchantments.RAINBOW_BRIDGE, 1));
        Actions.useItem(player, InteractionHand.MAIN_HAND);
        tick(ticks);
    }

    @Test
    void hexagramShowsWhileTheRainbowBowIsDrawnAndLingersAfterTheShot() {
        letOldCirclesFade();
        // Nothing is drawn after 19 ticks of drawing the bow; the hexagram appears on tick 20.
        drawRainbowBow(19);
        assertTrue(soft().isEmpty());
        tick(1);
        List<Vertex> star = soft();
        assertFalse(star.isEmpty());
        double behind = star.stream().mapToDouble(v -> v.z).average().orElseThrow();
        // The vertices average z -1.2 within 0.05.
        assertEquals(-1.2, behind, 0.05, "1.2 blocks behind, across the view");
        player.releaseUsingItem();
        tick(1);
        assertFalse(soft().isEmpty());
        // After release the hexagram still draws 120 ticks later (1 plus 119) and is gone on the
        // next tick.
        tick(119);
        assertFalse(soft().isEmpty(), "still fading");
        tick(1);
        assertTrue(soft().isEmpty());
    }

    @Test
    void meteorArrayCircleGrowsToTwoBlocksAndFadesWhenRecalled() {
        letOldCirclesFade();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(ModItems.RAINBOW_SWORD.get()));
        tick(1);
        ModNetwork.sendRainbowArray();
        assertTrue(soft().isEmpty());
        // 40 ticks after the array is sent on, the farthest vertex is 2 blocks out horizontally,
        // within 0.1.
        tick(40);
        double reach = soft().stream().mapToDouble(v -> Math.hypot(v.x, v.z)).max().orElseThrow();
        assertEquals(2.0, reach, 0.1);
        // A second send turns the array off, and within 15 ticks nothing soft is drawn.
        ModNetwork.sendRainbowArray();
        tick(15);
        assertTrue(soft().isEmpty());
    }

    @Test
    void boostedRainbowShotShakesTheCameraForTenTicks() {
        host.command("/rainbow value 70");
        drawRainbowBow(25);
        player.releaseUsingItem();
        // Value 70 makes the shot boosted, which delivers a shake packet with arguments 0.9 and
        // 10; yaw and roll are off straight away and roll is back to 0 after 10 ticks.
        assertTrue(Network.DELIVERED.contains(new ScreenShakePacket(0.9F, 10)));
        ViewportEvent.ComputeCameraAngles shaken = ClientFrame.cameraAngles();
        assertNotEquals(player.getYRot(), shaken.getYaw());
        assertNotEquals(0F, shaken.getRoll());
        tick(10);
        assertEquals(0F, ClientFrame.cameraAngles().getRoll());
    }

    @Test
    void valueHudIsClearedOnLogout() {
        host.command("/rainbow value 50");
        tick(5);
        // Value 50 reaches the client within 5 ticks and marks the HUD blessed; logout clears
        // this, and after logging in again the GUI draws no fills.
        assertTrue(RainbowHudState.blessed());
        Actions.logOut();
        assertFalse(RainbowHudState.blessed());
        Actions.logIn();
        assertTrue(ClientFrame.renderGui(0F, 0, 0).fills.isEmpty());
    }
}
