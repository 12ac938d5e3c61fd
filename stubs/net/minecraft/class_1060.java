package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.*;

/** Stand-in for Minecraft's texture manager: one placeholder texture per id. */
public final class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1044 method_4619(class_2960 id) {
        // Gives a blank 16x16 texture; Minecraft loads the id's image instead.
        return textures.computeIfAbsent(id, key -> new class_1044(
                RenderSystem.getDevice().createTexture(key.toString(), TextureFormat.RGBA8, 16, 16, 1)));
    }
}
