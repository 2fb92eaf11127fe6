package dev.quavaria;

import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.RiverManager;
import dev.quavaria.river.RiverSegment;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/** Small worlds for the tests, built with the Minecraft stand-in. */
final class TestWorlds {
    private TestWorlds() {
    }

    /** Discovery every tick within 16 blocks, every chance at 1, and every processor off. */
    static QuavaRiaConfig config() {
        QuavaRiaConfig c = new QuavaRiaConfig();
        c.activationRadius = 16;
        c.discoveryIntervalTicks = 1;
        c.erosionBaseChance = 1;
        c.depositBaseChance = 1;
        c.freezeBaseChance = 1;
        c.floodBaseChance = 1;
        c.enableErosion = c.enableSediment = c.enableCurrent = c.enableFreezing = c.enableFauna = false;
        return c;
    }

    /**
     * Stone at y 60 under dirt up to y 63, over x -16..31 and z -16..15, with a channel of source
     * water 3 wide (z -1..1) and 2 deep from x 0 to 15, its surface at y 63 and its columns in the
     * given biome. With {@code fall} the surface lies one block lower from x 8 on. An op player
     * standing on the bank at x 4 finds four segments, split at x 8 and z 0; those of x 0..7 have
     * their anchor at (4, 63, -1) and (4, 63, 1).
     */
    static class_3218 river(class_5321<class_1937> dimension, class_5321<class_1959> biome, boolean fall) {
        class_3218 w = new class_3218(dimension, 7L);
        fill(w, -16, 60, -16, 31, 60, 15, class_2246.STONE);
        fill(w, -16, 61, -16, 31, 63, 15, class_2246.field_10566);
        fill(w, 0, 62, -1, 15, 63, 1, class_2246.field_10382);
        if (fall) {
            fill(w, 8, 61, -1, 15, 61, 1, class_2246.field_10382);
            fill(w, 8, 63, -1, 15, 63, 1, class_2246.field_10124);
        }
        for (int x = 0; x <= 15; x++) {
            for (int z = -1; z <= 1; z++) w.setBiome(x, z, biome);
        }
        return w;
    }

    static class_3218 riverWithOp(class_5321<class_1959> biome, boolean fall) {
        class_3218 w = river(class_1937.field_25179, biome, fall);
        spawn(w, new class_3222("op", 4.5, 64, -2.5, 4));
        return w;
    }

    static void fill(class_1937 w, int x1, int y1, int z1, int x2, int y2, int z2, class_2248 block) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) w.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
            }
        }
    }

    static <T extends class_1297> T spawn(class_1937 w, T entity) {
        w.addEntity(entity);
        return entity;
    }

    static boolean is(class_1937 w, int x, int y, int z, class_2248 block) {
        return w.method_8320(new class_2338(x, y, z)).method_27852(block);
    }

    static MinecraftServer start(QuavaRiaConfig config, class_3218... worlds) {
        MinecraftServer server = new MinecraftServer(worlds);
        RiverManager.onServerStarted(server, config);
        return server;
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) RiverManager.get().tick(server);
    }

    static RiverSegment segmentNear(int x, int y, int z) {
        return RiverManager.get().nearest(class_1937.field_25179, new class_2338(x, y, z));
    }
}
