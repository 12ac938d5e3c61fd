/*
 * Rewrites both stages with regexes. Uniform blocks get std140 bindings numbered by first
 * appearance, and samplers get the bindings after them. Vertex inputs get the index of their
 * attribute name, outputs get numbers in declaration order, and fragment inputs get the location
 * of the vertex output with the same name. The #version line becomes 450 followed by the define.
 */
package main.walksy.lib.core.render.gpu;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntBiFunction;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A pipeline's OpenGL GLSL turned into the Vulkan GLSL that VulkanMod compiles, which needs the
 * locations and bindings that OpenGL assigns itself.
 */
record VulkanShaderSource(Map<String, Block> blocks, Map<String, Integer> samplers, String vertex, String fragment) {
    private static final Pattern VERSION = Pattern.compile("#version[^\\n]*");
    /**
     * Matches only a declaration that begins its line with in or out, followed by a type and a
     * name; group 3 is the name.
     */
    private static final Pattern VARYING = Pattern.compile("^(in|out)(\\s+\\w+\\s+(\\w+)\\s*;)", Pattern.MULTILINE);
    /**
     * Takes an existing layout(...) qualifier into the match, so that qualifier is replaced rather
     * than doubled.
     */
    private static final Pattern BLOCK = Pattern.compile("(?:layout\\s*\\([^)]*\\)\\s*)?uniform\\s+(\\w+)\\s*\\{([^}]*)}\\s*;");
    private static final Pattern SAMPLER = Pattern.compile("uniform\\s+sampler2D\\s+(\\w+)\\s*;");
    private static final Pattern FIELD = Pattern.compile("(\\w+)\\s+(\\w+)\\s*;");

    /** A uniform block's binding and its fields as {type, name}, in order. */
    record Block(int binding, List<String[]> fields) {}

    static VulkanShaderSource convert(String vertex, String fragment, List<String> attributeNames, String define) {
        // Blocks are bound in order of appearance, once even when both stages declare them; samplers
        // take the bindings after the blocks.
        Map<String, Block> blocks = new LinkedHashMap<>();
        Map<String, Integer> samplers = new LinkedHashMap<>();
        for (String stage : List.of(vertex, fragment)) {
            for (MatchResult block : BLOCK.matcher(stage).results().toList()) {
                List<String[]> fields = FIELD.matcher(block.group(2)).results()
                        .map(field -> new String[]{field.group(1), field.group(2)}).toList();
                // putIfAbsent keeps the first binding and field list when the fragment stage
                // declares the same block again.
                blocks.putIfAbsent(block.group(1), new Block(blocks.size(), fields));
            }
        }
        for (String stage : List.of(vertex, fragment)) {
            // Runs after every block is counted: with Projection and Fog bound to 0 and 1,
            // Sampler0 gets 2.
            SAMPLER.matcher(stage).results().forEach(sampler -> samplers.putIfAbsent(sampler.group(1), blocks.size() + samplers.size()));
        }
        // Fragment inputs take the location of the vertex output of their name.
        Map<String, Integer> varyings = new HashMap<>(), outputs = new HashMap<>();
        // Arguments are evaluated left to right, so the vertex stage fills varyings before the
        // fragment stage looks its inputs up; an unknown input or attribute name gets -1.
        return new VulkanShaderSource(blocks, samplers,
                stage(vertex, define, blocks, samplers, (direction, name) -> direction.equals("in")
                        ? attributeNames.indexOf(name) : varyings.computeIfAbsent(name, key -> varyings.size())),
                stage(fragment, define, blocks, samplers, (direction, name) -> direction.equals("in")
                        ? varyings.getOrDefault(name, -1) : outputs.computeIfAbsent(name, key -> outputs.size())));
    }

    private static String stage(String source, String define, Map<String, Block> blocks, Map<String, Integer> samplers,
                                ToIntBiFunction<String, String> location) {
        String converted = replace(VARYING, source, match -> "layout(location = "
                + location.applyAsInt(match.group(1), match.group(3)) + ") " + match.group(1) + match.group(2));
        converted = replace(BLOCK, converted, match -> "layout(std140, binding = " + blocks.get(match.group(1)).binding()
                + ") uniform " + match.group(1) + " {" + match.group(2) + "};");
        converted = replace(SAMPLER, converted, match -> "layout(binding = " + samplers.get(match.group(1))
                + ") uniform sampler2D " + match.group(1) + ";");
        // Done last, so the inserted define is not itself rewritten by the other patterns.
        return replace(VERSION, converted, match -> "#version 450\n" + define);
    }

    private static String replace(Pattern pattern, String source, Function<MatchResult, String> replacement) {
        // quoteReplacement keeps any $ or \ in the generated text literal instead of treating them
        // as group references.
        return pattern.matcher(source).replaceAll(match -> Matcher.quoteReplacement(replacement.apply(match)));
    }
}
