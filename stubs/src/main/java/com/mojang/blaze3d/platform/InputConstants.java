// Stand-in for Blaze3D (Minecraft)'s InputConstants: plain, the members the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_CAPSLOCK = GLFW.GLFW_KEY_CAPS_LOCK;
    public static final int KEY_R = GLFW.GLFW_KEY_R;
    public static final int KEY_V = GLFW.GLFW_KEY_V;
    public static final int KEY_X = GLFW.GLFW_KEY_X;
    /** Key codes held down now; the host (KeyMapping.press/release) keeps it. */
    public static final Set<Integer> DOWN = new HashSet<>();

    /**
     * Ignores the window and reads DOWN, whereas Minecraft asks GLFW.
     */
    public static boolean isKeyDown(long window, int key) {
        return DOWN.contains(key);
    }

    public enum Type {
        KEYSYM;

        public Key getOrCreate(int keyCode) {
            return new Key(keyCode);
        }
    }

    /** A key by its GLFW key code. */
    public static final class Key {
        private final int value;

        private Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
