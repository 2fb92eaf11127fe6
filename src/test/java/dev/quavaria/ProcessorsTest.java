/*
 * Runs each river processor through RiverManager's tick on TestWorlds worlds, turning on one
 * enable flag of cfg per test and asserting on the blocks or velocities left behind. segmentNear
 * reads segments through RiverManager.get(), so it only works between start() and the stop() run
 * after each test.
 */
package dev.quavaria;

import static dev.quavaria.TestWorlds.config;
import static dev.quavaria.TestWorlds.fill;
import static dev.quavaria.TestWorlds.is;
import static dev.quavaria.TestWorlds.river;
import static dev.quavaria.TestWorlds.riverWithOp;
import static dev.quavaria.TestWorlds.segmentNear;
import static dev.quavaria.TestWorlds.spawn;
import static dev.quavaria.TestWorlds.start;
import static dev.quavaria.TestWorlds.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.RiverManager;

import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.class_1297;
import net.minecraft.class_1422;
import net.minecraft.class_1937;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Each processor through the manager's tick, on the worlds of {@link TestWorlds}. */
class ProcessorsTest {
    /**
     * JUnit makes a new instance per test method by default, so flag changes stay within one test.
     */
    private final QuavaRiaConfig cfg = config();

    @AfterEach
    void stop() {
        RiverManager.onServerStopped();
    }

    /** True when the block at (x, y, z) is the given one for some x from x1 to x2. */
    private static boolean anyAlong(class_3218 w, int x1, int x2, int y, int z, class_2248 block) {
        // rangeClosed includes x2; with x1 above x2 the range is empty and the result false.
        return IntStream.rangeClosed(x1, x2).anyMatch(x -> is(w, x, y, z, block));
    }

    @Test
    void currentPushesEntitiesAlongTheFlowAndPlayersOnlyWhenAllowedOrDangerous() {
        cfg.enableCurrent = true;
        cfg.currentAffectsPlayers = false;
        class_3218 w = river(class_1937.field_25179, class_1972.field_9438, true);
        // river() adds no op, so this swimmer is the only player discovery searches around.
        class_3222 swimmer = spawn(w, new class_3222("op", 2.5, 62.5, -0.5, 4));
        class_1297 mob = spawn(w, new class_1297("zombie", 1.5, 62.5, 0.5));
        MinecraftServer server = start(cfg, w);
        tick(server, 1);
        assertTrue(mob.getVelocity().field_1352 > 0);
        assertEquals(0, mob.getVelocity().field_1351);
        assertEquals(0, mob.getVelocity().field_1350);
        assertEquals(0, swimmer.getVelocity().field_1352);

        // This river's segment speed is 0.30, as QuavaRiaTest's here command reports, so a 0.2
        // threshold makes the current dangerous enough to reach the player with
        // currentAffectsPlayers still false.
        cfg.dangerousCurrentSpeed = 0.2;
        tick(server, 1);
        assertTrue(swimmer.getVelocity().field_1352 > 0);
        assertTrue(swimmer.getVelocity().field_1351 < 0, "undertow");
    }

    @Test
    void erosionCutsDirtBanksUnlessABuildStandsBeside() {
        cfg.enableErosion = true;
        class_3218 w = riverWithOp(class_1972.field_9438, true);
        MinecraftServer server = start(cfg, w);
        tick(server, 1);
        // z -2 is the first field_10566 row north of the channel; erosionBaseChance 1 makes one
        // tick enough.
        assertTrue(anyAlong(w, 0, 7, 63, -2, class_2246.field_10382), "north bank cut");
        // The load starts at 0, so this is exactly one cut's sediment.
        assertEquals(cfg.sedimentPerErosion, segmentNear(4, 63, -1).sedimentLoad);

        class_3218 walled = riverWithOp(class_1972.field_9438, true);
        // The walls stand one block behind each bank (z -3, z 3, x -2, x 17) and leave the banks
        // in place, so only the build beside them can stop the cut.
        fill(walled, -2, 61, -3, 17, 63, -3, class_2246.OAK_PLANKS);
        fill(walled, -2, 61, 3, 17, 63, 3, class_2246.OAK_PLANKS);
        fill(walled, -2, 61, -2, -2, 63, 2, class_2246.OAK_PLANKS);
        fill(walled, 17, 61, -2, 17, 63, 2, class_2246.OAK_PLANKS);
        Map<class_2338, class_2680> before = walled.snapshot();
        tick(start(cfg, walled), 5);
        assertEquals(before, walled.snapshot());
    }

    @Test
    void sedimentFillsTheShallowBedOfALoadedSlowSegment() {
        cfg.enableSediment = true;
        class_3218 w = riverWithOp(class_1972.field_9438, false);
        MinecraftServer server = start(cfg, w);
        tick(server, 1);
        assertTrue(IntStream.rangeClosed(0, 7).allMatch(x -> is(w, x, 62, -1, class_2246.field_10382)), "not loaded yet");
        // Erosion is off here, so the load is set directly; depositBaseChance is 1.
        segmentNear(4, 63, -1).sedimentLoad = 2;
        tick(server, 1);
        // The load drops by exactly 1, from 2, in the tick that fills the bed.
        assertEquals(1.0, segmentNear(4, 63, -1).sedimentLoad);
        assertTrue(IntStream.rangeClosed(0, 7).anyMatch(x -> !is(w, x, 62, -1, class_2246.field_10382)), "bed filled");
    }

    @Test
    void meanderCarvesTheBankOnTheSideWithMoreWater() {
        cfg.enableMeander = true;
        // A channel one block wide along z -1, with pools beside it to the north at odd x.
        class_3218 w = riverWithOp(class_1972.field_9438, true);
        fill(w, 0, 61, 0, 15, 63, 1, class_2246.field_10566);
        for (int x = 1; x <= 7; x += 2) fill(w, x, 62, -2, x, 63, -2, class_2246.field_10382);
        tick(start(cfg, w), 1);
        // Pools stand at odd x, so the carve is looked for at the even x 0, 2, 4, 6 between them.
        assertTrue(IntStream.rangeClosed(0, 3).anyMatch(i -> is(w, 2 * i, 63, -2, class_2246.field_10382)));
        assertTrue(IntStream.rangeClosed(0, 7).allMatch(x -> is(w, x, 63, 0, class_2246.field_10566)));
    }

    @Test
    void floodSpillsOntoLowBanksInRainAndDrainsTheSpillWhenDry() {
        cfg.enableFlooding = true;
        class_3218 w = riverWithOp(class_1972.field_9438, false);
        // Clearing the north bank's top layer leaves room for a spill at (x, 63, -2), level with
        // the channel's surface.
        fill(w, 0, 63, -2, 15, 63, -2, class_2246.field_10124);
        w.setRain(1f);
        MinecraftServer server = start(cfg, w);
        tick(server, 100);
        // Discovery samples every other block, so the spill lies beside the even x.
        assertTrue(IntStream.rangeClosed(0, 7).allMatch(i -> is(w, 2 * i, 63, -2, class_2246.field_10382)), "spilled");

        // The spill from x 8 on lies in the river biome, so it counts as river-like water.
        for (int x = 8; x <= 15; x++) w.setBiome(x, -2, class_1972.field_9438);
        w.setRain(0f);
        tick(server, 300);
        // river() set field_9438 only on z -1..1, so the spill over x 0..7 is outside it and must
        // drain.
        assertTrue(!anyAlong(w, 0, 7, 63, -2, class_2246.field_10382), "spill drained");
        // i from 4 to 7 gives x 8, 10, 12 and 14, the spill columns switched to field_9438 above.
        assertTrue(IntStream.rangeClosed(4, 7).allMatch(i -> is(w, 2 * i, 63, -2, class_2246.field_10382)), "river-like water kept");
    }

    @Test
    void freezeIcesStillShallowWaterBesideSnowAndMeltsIceAwayFromCold() {
        cfg.enableFreezing = true;
        // With discovery this rare, forceScan runs it; in the warm world that happens before the
        // ice is laid.
        cfg.discoveryIntervalTicks = 1000;
        class_3218 cold = riverWithOp(class_1972.field_9438, false);
        fill(cold, 0, 63, -2, 15, 63, -2, class_2246.field_10491);
        fill(cold, 0, 63, 2, 15, 63, 2, class_2246.field_10491);
        MinecraftServer server = start(cfg, cold);
        RiverManager.get().forceScan();
        tick(server, 1);
        // freezeBaseChance is 1; either edge, z -1 or z 1 next to the field_10491 banks, may be
        // the one to freeze.
        assertTrue(anyAlong(cold, 0, 15, 63, -1, class_2246.field_10295) || anyAlong(cold, 0, 15, 63, 1, class_2246.field_10295));

        // Unbroken ice along both edges: ice beside ice is no frost.
        class_3218 warm = riverWithOp(class_1972.field_9438, false);
        server = start(cfg, warm);
        RiverManager.get().forceScan();
        fill(warm, 0, 63, -1, 15, 63, -1, class_2246.field_10295);
        fill(warm, 0, 63, 1, 15, 63, 1, class_2246.field_10295);
        tick(server, 1);
        assertTrue(IntStream.rangeClosed(0, 7).anyMatch(i -> is(warm, 2 * i, 63, -1, class_2246.field_10382)
                || is(warm, 2 * i, 63, 1, class_2246.field_10382)), "melted");
    }

    @Test
    void faunaPushesFishAgainstTheFlow() {
        cfg.enableFauna = true;
        class_3218 w = riverWithOp(class_1972.field_9438, true);
        class_1422 fish = spawn(w, new class_1422("cod", 2.5, 62.5, -0.5));
        tick(start(cfg, w), 10);
        // enableCurrent is off in config(), so only the fauna push acts on the fish.
        assertTrue(fish.getVelocity().field_1352 < 0);
    }
}
