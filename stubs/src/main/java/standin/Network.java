// Host-only: the one-process network of STANDIN.md 8 (payload table, delivery both ways, a log of what was delivered).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class Network {
    private record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toServer) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Entry> PAYLOADS = new HashMap<>();
    /** Every payload delivered, in order: the decoded copy each handler received. */
    public static final List<CustomPacketPayload> DELIVERED = new ArrayList<>();

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        PAYLOADS.put(type, new Entry(codec, handler, toServer));
    }

    public static Set<CustomPacketPayload.Type<?>> registered() {
        return PAYLOADS.keySet();
    }

    /** From the client (the LocalPlayer) to its server player. */
    public static void toServer(CustomPacketPayload payload) {
        Player sender = Minecraft.getInstance().player;
        deliver(payload, true, ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayer(sender.getUUID()));
    }

    /** From the server to the player's client; only the host's player has a client (the LocalPlayer). */
    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        if (client != null && client.getUUID().equals(player.getUUID())) {
            deliver(payload, false, client);
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        Entry entry = PAYLOADS.get(payload.type());
        if (entry == null || entry.toServer() != toServer) {
            throw new IllegalStateException("No " + (toServer ? "server" : "client") + "-bound payload " + payload.type().id());
        }
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) entry.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        // The payload is encoded and decoded in this one process and the handler then runs at once
        // on the calling thread, rather than after the bytes cross a real connection.
        codec.encode(buf, payload);
        CustomPacketPayload received = codec.decode(buf);
        DELIVERED.add(received);
        ((IPayloadHandler<CustomPacketPayload>) entry.handler()).handle(received, () -> receiver);
    }
}
