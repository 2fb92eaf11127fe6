// The example server: does the Fabric server's part for this mod and no more (see README, stubs/).
// It loads the mod from fabric.mod.json, builds a small world with a river, fires the server events
// and takes console lines.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1422;
import net.minecraft.class_1937;
import net.minecraft.class_1972;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ExampleServer {
    private ExampleServer() {
    }

    public static void main(String[] args) throws Exception {
        // 1. As the loader does: create the class that fabric.mod.json names as main entrypoint.
        try (Reader reader = new InputStreamReader(
                ExampleServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            // Each entry is read as a bare class name; Fabric Loader also accepts entry objects
            // with a value and an adapter, which fail here.
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance())
                        .onInitialize();
            }
        }

        // 2. The world.
        class_3218 world = new class_3218(class_1937.field_25179, 20261217L);
        class_3222 player = buildScene(world);
        MinecraftServer server = new MinecraftServer(world);
        Map<class_2338, class_2680> before = world.snapshot();

        // 3. Commands, then the start.
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        // Both other arguments are null, where Fabric passes a registry access and the
        // registration environment.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        // Only SERVER_STARTED fires; a Fabric server fires SERVER_STARTING before it.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        System.out.println("Example server ready: tick N, weather rain|clear, /command as the player,"
                + " command from the console, stop.");

        // 4. The console.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !(line = line.trim()).equals("stop")) {
            if (line.isEmpty()) continue;
            if (line.matches("tick \\d+")) {
                int ticks = Integer.parseInt(line.substring(5));
                // Only END_SERVER_TICK fires per tick; a real server also fires START_SERVER_TICK
                // and ticks its worlds in between.
                for (int i = 0; i < ticks; i++) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                System.out.println("Ran " + ticks + " ticks.");
            } else if (line.equals("weather rain") || line.equals("weather clear")) {
                world.setRain(line.endsWith("rain") ? 1f : 0f);
                System.out.println("Weather set to " + line.substring(8) + ".");
            } else {
                boolean asPlayer = line.startsWith("/");
                class_2168 source = asPlayer
                        ? new class_2168(System.out::println, world, player, player.permissionLevel())
                        : new class_2168(System.out::println, world, null, 4);
                try {
                    dispatcher.execute(asPlayer ? line.substring(1) : line, source);
                } catch (CommandSyntaxException e) {
                    System.out.println(e.getMessage() + ": " + line);
                }
            }
        }

        // 5. The stop, and what the mod did to the world.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        Map<class_2338, class_2680> after = world.snapshot();
        Set<class_2338> positions = new HashSet<>(before.keySet());
        positions.addAll(after.keySet());
        class_2680 air = class_2246.field_10124.method_9564();
        Map<String, Integer> changes = new TreeMap<>();
        for (class_2338 pos : positions) {
            class_2680 old = before.getOrDefault(pos, air);
            class_2680 now = after.getOrDefault(pos, air);
            if (!old.equals(now)) changes.merge(old + " -> " + now, 1, Integer::sum);
        }
        System.out.println("Blocks changed since the start: " + changes.values().stream().mapToInt(n -> n).sum());
        changes.forEach((change, count) -> System.out.println("  " + change + ": " + count));
        System.out.println("Velocity given to each entity:");
        for (class_1297 e : world.entities()) System.out.println("  " + e + ": " + e.getVelocity());
    }

    /**
     * Stone under dirt with a grass top at y 63; a river 5 wide and 3 deep from x -24 to 23 along z 0,
     * its surface at y 62, one block lower from x 8 on; snow on the south bank; an op player on the
     * north bank, a fish and a zombie in the water.
     */
    private static class_3222 buildScene(class_3218 world) {
        for (int x = -32; x < 32; x++) {
            for (int z = -16; z < 16; z++) {
                for (int y = 56; y <= 63; y++) {
                    place(world, x, y, z, y <= 60 ? class_2246.STONE : y < 63 ? class_2246.field_10566 : class_2246.GRASS_BLOCK);
                }
            }
        }
        for (int x = -24; x < 24; x++) {
            int surface = x < 8 ? 62 : 61;
            for (int z = -2; z <= 2; z++) {
                world.setBiome(x, z, class_1972.field_9438);
                place(world, x, surface - 3, z, (x + z) % 2 == 0 ? class_2246.field_10102 : class_2246.field_10255);
                for (int y = surface - 2; y <= 63; y++) {
                    place(world, x, y, z, y <= surface ? class_2246.field_10382 : class_2246.field_10124);
                }
            }
        }
        for (int x = -12; x <= -8; x++) {
            for (int z = 3; z <= 5; z++) place(world, x, 63, z, class_2246.field_10491);
        }
        class_3222 player = new class_3222("Operator", 2.5, 64, -3.5, 4);
        world.addEntity(player);
        world.addEntity(new class_1422("cod", 5.5, 61.5, 0.5));
        world.addEntity(new class_1297("zombie", 3.5, 61.2, -0.5));
        world.setSpawn(new class_2338(2, 64, -4));
        return player;
    }

    private static void place(class_3218 world, int x, int y, int z, class_2248 block) {
        world.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
    }
}
