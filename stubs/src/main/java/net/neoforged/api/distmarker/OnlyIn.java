// Stand-in for NeoForge's OnlyIn: plain, the members the mod calls.
package net.neoforged.api.distmarker;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface OnlyIn {
}
