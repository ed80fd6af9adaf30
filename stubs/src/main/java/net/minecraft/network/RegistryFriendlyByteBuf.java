// Stand-in for Minecraft's RegistryFriendlyByteBuf: plain, the members the mod calls.
package net.minecraft.network;

/**
 * Carries no RegistryAccess here, unlike Minecraft's.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
