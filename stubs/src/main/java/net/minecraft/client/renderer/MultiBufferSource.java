// Stand-in for Minecraft's MultiBufferSource: plain, the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Keeps one recording buffer per render type; endBatch moves a buffer to {@code drawn}. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, VertexConsumer> pending = new LinkedHashMap<>();
        public final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return pending.computeIfAbsent(type, t -> new VertexConsumer());
        }

        public void endBatch(RenderType type) {
            VertexConsumer vc = pending.remove(type);
            if (vc != null) drawn.add(new Batch(type, vc.vertices));
        }

        public void endBatch() {
            for (RenderType type : new ArrayList<>(pending.keySet())) endBatch(type);
        }

        public record Batch(RenderType type, List<VertexConsumer.Vertex> vertices) {
        }
    }
}
