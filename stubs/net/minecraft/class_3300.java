package net.minecraft;

import java.io.FileNotFoundException;
import java.net.URL;

/** Stand-in for Minecraft's resource manager: assets/<namespace>/<path> on the classpath. */
public final class class_3300 {
    public class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException {
        URL url = class_3300.class.getClassLoader().getResource("assets/" + id.namespace() + "/" + id.path());
        if (url == null) throw new FileNotFoundException(id.toString());
        return new class_3298(url);
    }
}
