package main.walksy.lib.core.render.gpu;

import java.util.List;

/** A pipeline: shader ids name assets/walksylib/shaders/&lt;id&gt;.vsh and .fsh; samplers and blocks go by name. */
public record WLPipelineSpec(
        String name,
        String vertexShader,
        String fragmentShader,
        List<String> samplers,
        List<String> uniforms,
        WLVertexFormat format,
        WLBlend blend
) {}
