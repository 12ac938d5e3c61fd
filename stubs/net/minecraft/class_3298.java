package net.minecraft;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Stand-in for Minecraft's resource: a classpath file. */
public record class_3298(URL url) {
    public BufferedReader method_43039() throws IOException {
        return new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
    }
}
