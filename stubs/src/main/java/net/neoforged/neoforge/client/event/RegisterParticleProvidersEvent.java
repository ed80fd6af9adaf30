// Stand-in for NeoForge's RegisterParticleProvidersEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.function.Function;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.fml.event.IModBusEvent;

import standin.ClientFrame;

public class RegisterParticleProvidersEvent extends net.neoforged.bus.api.Event implements IModBusEvent {
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
                                                             Function<SpriteSet, ParticleProvider<T>> factory) {
        ClientFrame.PARTICLE_FACTORIES.put(type, factory);
    }
}
