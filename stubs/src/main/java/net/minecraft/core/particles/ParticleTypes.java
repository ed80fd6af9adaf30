// Stand-in for Minecraft's ParticleTypes: plain, the members the mod calls.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

public class ParticleTypes {
    public static final SimpleParticleType CLOUD = register("cloud", new SimpleParticleType(false));
    public static final SimpleParticleType CRIT = register("crit", new SimpleParticleType(false));
    public static final SimpleParticleType DAMAGE_INDICATOR = register("damage_indicator", new SimpleParticleType(false));
    public static final SimpleParticleType DRAGON_BREATH = register("dragon_breath", new SimpleParticleType(false));
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", new SimpleParticleType(false));
    public static final SimpleParticleType ENCHANT = register("enchant", new SimpleParticleType(false));
    public static final SimpleParticleType END_ROD = register("end_rod", new SimpleParticleType(false));
    public static final SimpleParticleType EXPLOSION = register("explosion", new SimpleParticleType(false));
    /**
     * Minecraft gives the explosion emitter overrideLimiter true; false here changes nothing,
     * since this stub's ParticleType ignores the flag.
     */
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", new SimpleParticleType(false));
    public static final SimpleParticleType FIREWORK = register("firework", new SimpleParticleType(false));
    public static final SimpleParticleType FLAME = register("flame", new SimpleParticleType(false));
    public static final SimpleParticleType HEART = register("heart", new SimpleParticleType(false));
    public static final SimpleParticleType POOF = register("poof", new SimpleParticleType(false));
    public static final SimpleParticleType PORTAL = register("portal", new SimpleParticleType(false));
    public static final SimpleParticleType REVERSE_PORTAL = register("reverse_portal", new SimpleParticleType(false));
    public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType(false));
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", new SimpleParticleType(false));
    public static final SimpleParticleType SQUID_INK = register("squid_ink", new SimpleParticleType(false));
    public static final SimpleParticleType TOTEM_OF_UNDYING = register("totem_of_undying", new SimpleParticleType(false));
    public static final SimpleParticleType WHITE_ASH = register("white_ash", new SimpleParticleType(false));
    public static final SimpleParticleType WITCH = register("witch", new SimpleParticleType(false));
    private static final Codec<Vector3f> VECTOR = Codec.of(json -> {
        var a = json.getAsJsonArray();
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    });
    public static final ParticleType<DustParticleOptions> DUST = register("dust", type(
            RecordCodecBuilder.mapCodec(i -> i.group(
                    VECTOR.fieldOf("color").forGetter((DustParticleOptions o) -> o.color),
                    Codec.FLOAT.fieldOf("scale").forGetter(o -> o.scale)).apply(i, DustParticleOptions::new)),
            StreamCodec.of((buf, o) -> {
                writeVector(buf, o.color);
                buf.writeFloat(o.scale);
            }, buf -> new DustParticleOptions(readVector(buf), buf.readFloat()))));
    public static final ParticleType<DustColorTransitionOptions> DUST_COLOR_TRANSITION = register("dust_color_transition", type(
            RecordCodecBuilder.mapCodec(i -> i.group(
                    VECTOR.fieldOf("from_color").forGetter((DustColorTransitionOptions o) -> o.color),
                    VECTOR.fieldOf("to_color").forGetter(o -> o.toColor),
                    Codec.FLOAT.fieldOf("scale").forGetter(o -> o.scale)).apply(i, DustColorTransitionOptions::new)),
            StreamCodec.of((buf, o) -> {
                writeVector(buf, o.color);
                writeVector(buf, o.toColor);
                buf.writeFloat(o.scale);
            }, buf -> new DustColorTransitionOptions(readVector(buf), readVector(buf), buf.readFloat()))));

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }

    private static <T extends ParticleOptions> ParticleType<T> type(MapCodec<T> codec, StreamCodec<ByteBuf, T> streamCodec) {
        return new ParticleType<>(false) {
            @Override
            public MapCodec<T> codec() {
                return codec;
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
                return streamCodec;
            }
        };
    }

    private static void writeVector(ByteBuf buf, Vector3f v) {
        buf.writeFloat(v.x);
        buf.writeFloat(v.y);
        buf.writeFloat(v.z);
    }

    private static Vector3f readVector(ByteBuf buf) {
        return new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat());
    }
}
