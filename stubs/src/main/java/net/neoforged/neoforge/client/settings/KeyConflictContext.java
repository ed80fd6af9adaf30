// Stand-in for NeoForge's KeyConflictContext: plain, the members the mod calls.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
