// Stand-in for NeoForge's ServerLifecycleHooks: plain, the members the mod calls.
package net.neoforged.neoforge.server;

public class ServerLifecycleHooks {
}
