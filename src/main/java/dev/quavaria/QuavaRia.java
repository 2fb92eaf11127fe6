package dev.quavaria;

import dev.quavaria.command.QuavaRiaCommand;
import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.RiverManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dynamic Rivers — a simulation that makes rivers change over time. See
 * {@link RiverManager} for the tick loop.
 */
public final class QuavaRia implements ModInitializer {
    public static final String MOD_ID = "dynamic_rivers";
    public static final Logger LOGGER = LoggerFactory.getLogger("Dynamic Rivers");
    private static QuavaRiaConfig config;

    @Override
    public void onInitialize() {
        // Loaded once here and shared with every server start, so edits to the JSON file take
        // effect only after the game process restarts.
        config = QuavaRiaConfig.load();
        LOGGER.info("Dynamic Rivers loaded (enabled={}, terrainChanges={}). Rivers will evolve slowly.",
                config.masterEnabled, config.terrainChangesEnabled);

        // Create the manager when the server starts; drop it when it stops.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> RiverManager.onServerStarted(server, config));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> RiverManager.onServerStopped());

        // /quavaria commands (op-only).
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> QuavaRiaCommand.register(dispatcher));

        // Drive the simulation.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The manager exists only between SERVER_STARTED and SERVER_STOPPED. Ticks outside
            // that window see null and are skipped.
            RiverManager manager = RiverManager.get();
            if (manager != null) {
                manager.tick(server);
            }
        });
    }

    /**
     * Null until onInitialize has run.
     */
    public static QuavaRiaConfig config() {
        return config;
    }
}
