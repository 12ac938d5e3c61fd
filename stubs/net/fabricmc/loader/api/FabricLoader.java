package net.fabricmc.loader.api;

import com.google.gson.*;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.*;

import net.fabricmc.api.ClientModInitializer;

import org.spongepowered.asm.mixin.Mixins;

/** Stand-in for Fabric Loader: the classpath's fabric.mod.json mods and -Dfabric.mods ids. */
public final class FabricLoader {
    private static final ClassLoader LOADER = FabricLoader.class.getClassLoader();
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final List<JsonObject> mods = new ArrayList<>();
    private final Set<String> ids = new HashSet<>(Arrays.asList(System.getProperty("fabric.mods", "").split(",")));

    private FabricLoader() {
        try {
            for (URL url : Collections.list(LOADER.getResources("fabric.mod.json"))) {
                try (var in = url.openStream()) {
                    mods.add(JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject());
                }
                ids.add(mods.get(mods.size() - 1).get("id").getAsString());
            }
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static FabricLoader getInstance() { return INSTANCE; }
    public boolean isModLoaded(String id) { return ids.contains(id); }

    /** Registers every mod's mixin configs, then runs their client entrypoints. */
    public void load() {
        for (JsonObject mod : mods) {
            // Each mod here must list mixins and client entrypoints, or the loops throw; Fabric
            // Loader treats both keys as optional.
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        try {
            for (JsonObject mod : mods) {
                for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                    ((ClientModInitializer) LOADER.loadClass(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
                }
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
