package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.GpuDevice;

import java.io.*;
import java.util.*;
import java.util.stream.Collectors;

import org.lwjgl.opengl.GL20;

/** Stand-in for Minecraft's OpenGL device: compiles each pipeline's shaders into a real GL program, once. */
public final class class_10865 extends GpuDevice {
    private final Map<RenderPipeline, class_10867> compiled = new HashMap<>();

    public class_10867 method_68381(RenderPipeline pipeline) {
        return compiled.computeIfAbsent(pipeline, class_10865::compile);
    }

    private static class_10867 compile(RenderPipeline pipeline) {
        int program = GL20.glCreateProgram();
        attach(program, GL20.GL_VERTEX_SHADER, pipeline.vertexShader, "vsh");
        attach(program, GL20.GL_FRAGMENT_SHADER, pipeline.fragmentShader, "fsh");
        GL20.glLinkProgram(program);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) != 0) return new class_10867(new class_5944(program));
        GL20.glDeleteProgram(program);
        return new class_10867(null);
    }

    private static void attach(int program, int type, class_2960 id, String extension) {
        class_2960 location = class_2960.method_60655(id.namespace(), "shaders/" + id.path() + "." + extension);
        int shader = GL20.glCreateShader(type);
        try (BufferedReader reader = class_310.method_1551().method_1478().getResourceOrThrow(location).method_43039()) {
            // The source is passed as read, whereas Minecraft's device first injects the
            // pipeline's shader defines.
            GL20.glShaderSource(shader, reader.lines().collect(Collectors.joining("\n", "", "\n")));
        } catch (IOException exception) {
            // A missing shader has no source, so it fails to compile and the program to link.
        }
        GL20.glCompileShader(shader);
        GL20.glAttachShader(program, shader);
        GL20.glDeleteShader(shader);
    }
}
