package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_2960;

/** Stand-in for blaze3d's RenderPipeline: keeps the shaders and blend (null for none). */
public final class RenderPipeline {
    public class_2960 vertexShader, fragmentShader;
    public BlendFunction blend;

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final RenderPipeline built = new RenderPipeline();

        /**
         * withLocation, withSampler, withShaderDefine, withVertexFormat and the depth settings are
         * ignored here, while blaze3d's builder records them in the pipeline.
         */
        public Builder withLocation(class_2960 location) { return this; }
        public Builder withVertexShader(class_2960 shader) { built.vertexShader = shader; return this; }
        public Builder withFragmentShader(class_2960 shader) { built.fragmentShader = shader; return this; }
        public Builder withSampler(String sampler) { return this; }
        public Builder withShaderDefine(String define) { return this; }
        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) { return this; }
        public Builder withDepthTestFunction(DepthTestFunction test) { return this; }
        public Builder withDepthWrite(boolean write) { return this; }
        public Builder withoutBlend() { built.blend = null; return this; }
        public Builder withBlend(BlendFunction blend) { built.blend = blend; return this; }
        public RenderPipeline build() { return built; }
    }
}
