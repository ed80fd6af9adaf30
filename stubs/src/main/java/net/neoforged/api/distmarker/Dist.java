// Stand-in for NeoForge's Dist: plain, the members the mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
    ;
}
