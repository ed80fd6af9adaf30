/*
 * Registers the mod's network payloads when NeoForge fires its payload registration event on the
 * mod bus, and offers static helpers that build and send them. Twelve payload types are registered
 * client-to-server and six server-to-client, and each is tied to its own type id, stream codec and
 * handle method. The argument-free send helpers, and sendToggleMode, go from the client to the
 * server. The helpers that take a ServerPlayer or an Entity go the other way and must be called on
 * the server.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.MOD)
public final class ModNetwork {
    private ModNetwork() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides register these payloads under this version string, so any change to a codec
        // or to the set of payloads should come with a new string; otherwise peers would disagree
        // about the wire format.
        PayloadRegistrar registrar = event.registrar("1");
        // playToServer means the handle method runs on the server for payloads a client sends.
        // Each TYPE must carry an id no other payload here uses.
        registrar.playToServer(ToggleOrbitPacket.TYPE, ToggleOrbitPacket.STREAM_CODEC, ToggleOrbitPacket::handle);
        registrar.playToServer(RainbowOrbitPacket.TYPE, RainbowOrbitPacket.STREAM_CODEC, RainbowOrbitPacket::handle);
        registrar.playToServer(RainbowArrayPacket.TYPE, RainbowArrayPacket.STREAM_CODEC, RainbowArrayPacket::handle);
        registrar.playToServer(RainbowSpiritPacket.TYPE, RainbowSpiritPacket.STREAM_CODEC, RainbowSpiritPacket::handle);
        registrar.playToServer(RainbowTogglePacket.TYPE, RainbowTogglePacket.STREAM_CODEC, RainbowTogglePacket::handle);
        registrar.playToServer(RetrieveOrbitPacket.TYPE, RetrieveOrbitPacket.STREAM_CODEC, RetrieveOrbitPacket::handle);
        registrar.playToServer(BurstDashPacket.TYPE, BurstDashPacket.STREAM_CODEC, BurstDashPacket::handle);
        registrar.playToServer(SwordArrayPacket.TYPE, SwordArrayPacket.STREAM_CODEC, SwordArrayPacket::handle);
        registrar.playToServer(EnderDashPacket.TYPE, EnderDashPacket.STREAM_CODEC, EnderDashPacket::handle);
        registrar.playToServer(SummonPacket.TYPE, SummonPacket.STREAM_CODEC, SummonPacket::handle);
        registrar.playToServer(DeathDashPacket.TYPE, DeathDashPacket.STREAM_CODEC, DeathDashPacket::handle);
        // playToClient handlers run on the client for payloads the server sends through the
        // helpers further down.
        registrar.playToClient(UndeadSyncPacket.TYPE, UndeadSyncPacket.STREAM_CODEC, UndeadSyncPacket::handle);
        registrar.playToClient(HomingArrowSyncPacket.TYPE, HomingArrowSyncPacket.STREAM_CODEC, HomingArrowSyncPacket::handle);
        registrar.playToServer(HomingSkillPacket.TYPE, HomingSkillPacket.STREAM_CODEC, HomingSkillPacket::handle);
        registrar.playToClient(HomingSkillStatePacket.TYPE, HomingSkillStatePacket.STREAM_CODEC, HomingSkillStatePacket::handle);
        registrar.playToClient(RainbowValuePacket.TYPE, RainbowValuePacket.STREAM_CODEC, RainbowValuePacket::handle);
        registrar.playToClient(RainbowBowChargePacket.TYPE, RainbowBowChargePacket.STREAM_CODEC, RainbowBowChargePacket::handle);
        registrar.playToClient(ScreenShakePacket.TYPE, ScreenShakePacket.STREAM_CODEC, ScreenShakePacket::handle);
    }

    /**
     * sendToServer uses the client's own connection, so these helpers only work from client-side
     * code such as key handling.
     */
    public static void sendSummon() { PacketDistributor.sendToServer(new SummonPacket()); }

    public static void sendSwordArray() { PacketDistributor.sendToServer(new SwordArrayPacket()); }

    public static void sendDeathDash() { PacketDistributor.sendToServer(new DeathDashPacket()); }

    public static void sendBurstDash() {
        PacketDistributor.sendToServer(new BurstDashPacket());
    }

    public static void sendEnderDash() {
        PacketDistributor.sendToServer(new EnderDashPacket());
    }

    public static void sendToggleOrbit() {
        PacketDistributor.sendToServer(new ToggleOrbitPacket());
    }

    public static void sendRainbowSpirit() {
        PacketDistributor.sendToServer(new RainbowSpiritPacket());
    }

    public static void sendRainbowArray() {
        PacketDistributor.sendToServer(new RainbowArrayPacket());
    }

    public static void sendRainbowOrbit() {
        PacketDistributor.sendToServer(new RainbowOrbitPacket());
    }

    public static void sendRainbowToggle() {
        PacketDistributor.sendToServer(new RainbowTogglePacket());
    }

    public static void sendRetrieveOrbit() {
        PacketDistributor.sendToServer(new RetrieveOrbitPacket());
    }

    /**
     * The mode int is put into HomingSkillPacket unchanged; nothing here checks its range.
     */
    public static void sendToggleMode(int mode) {
        PacketDistributor.sendToServer(new HomingSkillPacket(mode));
    }

    /**
     * Reaches every player currently tracking the entity. For a player entity this does not
     * include that player, so pair it with sendToPlayer if they need the payload too.
     */
    public static void sendToTracking(net.minecraft.world.entity.Entity entity, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayersTrackingEntity(entity, payload);
    }

    /**
     * Goes over this one player's connection only, so nearby players see no shake.
     */
    public static void sendScreenShake(net.minecraft.server.level.ServerPlayer player, float intensity, int duration) {
        player.connection.send(new ScreenShakePacket(intensity, duration));
    }

    public static void sendRainbowValue(net.minecraft.server.level.ServerPlayer player, float value, boolean blessed) {
        player.connection.send(new RainbowValuePacket(value, blessed));
    }

    /**
     * Same single-player reach as the two helpers above, sent through PacketDistributor with a
     * payload the caller builds.
     */
    public static void sendToPlayer(net.minecraft.server.level.ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}
