/*
 * Starts the mod as a loader would, once for the class, registering its commands into one shared
 * dispatcher, then drives it only through the Fabric server events and command lines. Each test
 * fires SERVER_STARTED and SERVER_STOPPED itself, because RiverManager.get() is shared static
 * state that would otherwise outlive the test.
 */
package dev.quavaria;

import static dev.quavaria.TestWorlds.riverWithOp;
import static dev.quavaria.TestWorlds.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.quavaria.river.RiverManager;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1972;
import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod as the loader starts it: its events and its commands. */
class QuavaRiaTest {
    private static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();
    private final List<String> out = new ArrayList<>();

    @BeforeAll
    static void initialize() {
        new QuavaRia().onInitialize();
        CommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null, null);
    }

    private int run(String command, class_3218 world, class_3222 player) throws CommandSyntaxException {
        out.clear();
        // A null player runs as the console at level 4; a player brings its own permissionLevel.
        return DISPATCHER.execute(command, new class_2168(out::add, world, player, player == null ? 4 : player.permissionLevel()));
    }

    @Test
    void serverEventsStartTickAndStopTheManager() throws CommandSyntaxException {
        class_3218 world = riverWithOp(class_1972.field_9438, true);
        MinecraftServer server = new MinecraftServer(world);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        for (int i = 0; i < 3; i++) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        // Each END_SERVER_TICK event runs one manager tick, 0 to 3.
        assertEquals(3, RiverManager.get().currentTick());

        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        assertNull(RiverManager.get());
        // status returns 0 when no manager runs and 1 when one does.
        assertEquals(0, run("quavaria status", world, null));
        assertEquals(List.of("Dynamic Rivers is not running."), out);
    }

    @Test
    void operatorCommandsReportTheRivers() throws CommandSyntaxException {
        class_3218 world = riverWithOp(class_1972.field_9438, true);
        class_3222 op = world.method_18456().get(0);
        MinecraftServer server = new MinecraftServer(world);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        try {
            assertEquals(1, run("quavaria status", world, null));
            assertTrue(out.get(0).startsWith("Dynamic Rivers — tick 0 | 0 segments live, 0 active"), out.get(0));
            assertEquals(1, run("quavaria at 500 63 500", world, null));
            assertEquals(List.of("No live river segment near 500, 63, 500"), out);

            // scan discovers at once, so the four segments exist before any tick.
            assertEquals(1, run("quavaria scan", world, null));
            assertEquals(List.of("Scanned. 4 active river segments near players."), out);
            assertEquals(1, run("quavaria here", world, op));
            // 2.2m matches the distance from the op's block (4, 64, -3), the floor of (4.5, 64,
            // -2.5), to the anchor (4, 63, -1): sqrt(0 + 1 + 4) ≈ 2.24; depth 2 and width 3 match
            // the channel.
            assertEquals(List.of("Nearest reach @ 4, 63, -1 (2.2m): speed=0.30 depth=2 width=3 sediment=0.0 flow=east"), out);
            assertEquals(0, run("quavaria here", world, null));
            assertEquals(List.of("Run this as a player."), out);
            assertEquals(1, run("quavaria at 5 63 -1", world, null));
            // (5, 63, -1) is one block along x from the same anchor, hence 1.0m.
            assertEquals(List.of("AT 5, 63, -1 -> reach @ 4, 63, -1 (1.0m): speed=0.30 flow=east depth=2 width=3 cells=4 sediment=0.0"), out);

            class_3222 guest = spawn(world, new class_3222("guest", 0.5, 64, -4.5, 0));
            // At level 0 the guest fails the root's requirement, so the dispatcher finds no node
            // and throws.
            assertThrows(CommandSyntaxException.class, () -> run("quavaria status", world, guest));
        } finally {
            // In finally so a failed assertion does not leave the manager running into the next
            // test.
            ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        }
    }
}
