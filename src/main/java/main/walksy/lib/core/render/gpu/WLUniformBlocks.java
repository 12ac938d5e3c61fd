/*
 * Gives each uniform block name a fixed binding point that all programs share. configure() points
 * a program's matching blocks at those points, once per program, and bind() attaches a GL buffer
 * to a name's point. The static maps are plain collections with no locking.
 */
package main.walksy.lib.core.render.gpu;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_5944;

import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;

final class WLUniformBlocks {

    private static final Map<String, Integer> BINDINGS = new HashMap<>();
    /**
     * Weak keys let programs that are garbage-collected drop out of the set.
     */
    private static final Set<class_5944> CONFIGURED =
            Collections.newSetFromMap(new WeakHashMap<class_5944, Boolean>());

    private WLUniformBlocks() {
    }

    static int binding(String name) {
        Integer existing = BINDINGS.get(name);
        if (existing != null) return existing;
        // Points start at 1 and follow the order names are first seen: the first name gets 1, the
        // second gets 2.
        int assigned = BINDINGS.size() + 1;
        BINDINGS.put(name, assigned);
        return assigned;
    }

    static void configure(class_5944 program, List<String> names) {
        // add returns false for a program already seen, so its blocks are wired only once.
        if (!CONFIGURED.add(program)) return;
        int id = program.method_1270();
        for (String name : names) {
            int index = GL31.glGetUniformBlockIndex(id, name);
            // Names the program lacks are skipped and get no binding point assigned here.
            if (index != GL31.GL_INVALID_INDEX) {
                GL31.glUniformBlockBinding(id, index, binding(name));
            }
        }
    }

    static void bind(String name, int buffer) {
        // A name not seen before gets a new point here, even if no program has been configured for
        // it.
        GL30.glBindBufferBase(GL31.GL_UNIFORM_BUFFER, binding(name), buffer);
    }
}
