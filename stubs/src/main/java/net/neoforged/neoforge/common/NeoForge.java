// Stand-in for NeoForge's NeoForge: plain, the members the mod calls.
package net.neoforged.neoforge.common;

public class NeoForge {
}
