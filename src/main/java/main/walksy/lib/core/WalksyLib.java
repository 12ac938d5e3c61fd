/*
 * Client entrypoint that stores itself as the shared instance once Fabric initialises it, and owns
 * a single PreviewEntities.
 */
package main.walksy.lib.core;

import main.walksy.lib.core.render.preview.PreviewEntities;

import net.fabricmc.api.ClientModInitializer;

public final class WalksyLib implements ClientModInitializer {
    private static WalksyLib instance;
    private final PreviewEntities previewEntities = new PreviewEntities();

    /**
     * Null until onInitializeClient has run.
     */
    public static WalksyLib getInstance() {
        return instance;
    }

    @Override
    public void onInitializeClient() {
        instance = this;
    }

    public PreviewEntities getPreviewEntities() {
        return previewEntities;
    }
}
