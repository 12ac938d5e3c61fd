package org.spongepowered.asm.mixin;

import com.google.gson.*;

import java.io.InputStreamReader;
import java.lang.invoke.*;
import java.lang.reflect.*;
import java.util.*;

import net.bytebuddy.ByteBuddy;

import org.spongepowered.asm.mixin.injection.*;

/**
 * Stand-in for Mixin's registry: indexes each @Inject handler by target and point. The target
 * methods invoke their handlers themselves, so no other frame stands between handler and caller.
 */
public final class Mixins {
    private static final Map<String, List<MethodHandle>> HANDLERS = new HashMap<>();

    public static void addConfiguration(String name) {
        ClassLoader loader = Mixins.class.getClassLoader();
        try (var in = loader.getResourceAsStream(name)) {
            JsonObject config = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
            // Reads only "client"; Mixin also applies the "mixins" and "server" lists.
            for (JsonElement mixin : config.getAsJsonArray("client")) {
                register(loader.loadClass(config.get("package").getAsString() + "." + mixin.getAsString()));
            }
        } catch (Exception exception) {
            throw new IllegalStateException("mixin config " + name, exception);
        }
    }

    private static void register(Class<?> mixin) throws ReflectiveOperationException {
        MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup());
        Object receiver = null;
        for (Method method : mixin.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            if (inject == null) continue;
            MethodHandle handle = lookup.unreflect(method);
            if (!Modifier.isStatic(method.getModifiers())) {
                // Instance handlers need a receiver, and a mixin class may be abstract.
                if (receiver == null) receiver = new ByteBuddy().subclass(mixin).make().load(mixin.getClassLoader())
                        .getLoaded().getDeclaredConstructor().newInstance();
                handle = handle.bindTo(receiver);
            }
            // Uses only the first method and point; Mixin applies every one listed.
            At at = inject.at()[0];
            String point = at.value() + (at.target().isEmpty() ? "" : ":" + at.target()) + (at.shift() == At.Shift.NONE ? "" : ":" + at.shift());
            HANDLERS.computeIfAbsent(mixin.getAnnotation(Mixin.class).value()[0].getName() + "." + inject.method()[0] + "@" + point,
                    key -> new ArrayList<>()).add(handle);
        }
    }

    /** The handlers at a point: "HEAD", or "INVOKE:" and the invoked method, with ":AFTER" when shifted after it. */
    public static List<MethodHandle> handlers(Class<?> target, String method, String point) {
        return HANDLERS.getOrDefault(target.getName() + "." + method + "@" + point, List.of());
    }

    public static RuntimeException rethrow(Throwable thrown) {
        if (thrown instanceof Error error) throw error;
        return thrown instanceof RuntimeException runtime ? runtime : new IllegalStateException(thrown);
    }
}
