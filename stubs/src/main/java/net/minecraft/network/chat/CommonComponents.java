// Stand-in for Minecraft's CommonComponents: plain, the members the mod calls.
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component SPACE = Component.literal(" ");
}
