// Stand-in for Minecraft's RenderType: plain, the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A named render type with its texture (or null) and, for created ones, format, mode and state shards. */
public class RenderType {
    protected static final Shard POSITION_COLOR_SHADER = new Shard("position_color_shader");
    protected static final Shard TRANSLUCENT_TRANSPARENCY = new Shard("translucent_transparency");
    protected static final Shard NO_CULL = new Shard("no_cull");
    protected static final Shard COLOR_WRITE = new Shard("color_write");
    private static final Map<String, RenderType> NAMED = new HashMap<>();
    public final String name;
    public final ResourceLocation texture;
    public final VertexFormat format;
    public final VertexFormat.Mode mode;
    public final CompositeState state;

    private RenderType(String name, ResourceLocation texture, VertexFormat format, VertexFormat.Mode mode,
                       CompositeState state) {
        this.name = name;
        this.texture = texture;
        this.format = format;
        this.mode = mode;
        this.state = state;
    }

    /**
     * Unlike Minecraft, the buffer size, the crumbling and sort flags, and the setup and clear
     * actions are ignored.
     */
    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                         boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        this(name, null, format, mode, null);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, null, format, mode, state);
    }

    /** One instance per name and texture. */
    private static RenderType named(String name, ResourceLocation texture) {
        return NAMED.computeIfAbsent(name + "|" + texture, k -> new RenderType(name, texture, null, null, null));
    }

    public static RenderType cutout() {
        return named("cutout", null);
    }

    public static RenderType entityGlint() {
        return named("entity_glint", null);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return named("entity_cutout", texture);
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return named("entity_translucent_emissive", texture);
    }

    /**
     * A shard here is only a name, while Minecraft's shards carry setup and clear actions.
     */
    public record Shard(String name) {
    }

    /** The shards a created type was given. */
    public static final class CompositeState {
        public final List<Shard> shards;

        private CompositeState(List<Shard> shards) {
            this.shards = shards;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final List<Shard> shards = new ArrayList<>();

            /**
             * Each setter appends, so a repeated call keeps both shards, whereas Minecraft's
             * builder keeps only the last shard of each kind.
             */
            public Builder setShaderState(Shard shard) {
                shards.add(shard);
                return this;
            }

            public Builder setTransparencyState(Shard shard) {
                shards.add(shard);
                return this;
            }

            public Builder setCullState(Shard shard) {
                shards.add(shard);
                return this;
            }

            public Builder setWriteMaskState(Shard shard) {
                shards.add(shard);
                return this;
            }

            /**
             * The outline flag is ignored.
             */
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(List.copyOf(shards));
            }
        }
    }
}
