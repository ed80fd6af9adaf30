// Stand-in for Minecraft's Util: plain, the members the mod calls.
package net.minecraft;

public class Util {
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
