// Stand-in for NeoForge's PayloadRegistrar: plain, the members the mod calls.
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
