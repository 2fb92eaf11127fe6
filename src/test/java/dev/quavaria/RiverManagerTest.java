/*
 * Tests RiverManager apart from any one processor: discovery around players, a still channel's
 * flow, eviction, the segment cap and containing a throwing processor. Each test starts a manager
 * on a TestWorlds world with the per-test cfg and ticks it directly.
 */
package dev.quavaria;

import static dev.quavaria.TestWorlds.config;
import static dev.quavaria.TestWorlds.fill;
import static dev.quavaria.TestWorlds.river;
import static dev.quavaria.TestWorlds.riverWithOp;
import static dev.quavaria.TestWorlds.segmentNear;
import static dev.quavaria.TestWorlds.spawn;
import static dev.quavaria.TestWorlds.start;
import static dev.quavaria.TestWorlds.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.RiverContext;
import dev.quavaria.river.RiverManager;
import dev.quavaria.river.RiverProcessor;
import dev.quavaria.river.RiverSegment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.class_1297;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RiverManagerTest {
    private final QuavaRiaConfig cfg = config();

    @AfterEach
    void stop() {
        RiverManager.onServerStopped();
    }

    private int segmentsFound(class_3218 world) {
        tick(start(cfg, world), 1);
        return RiverManager.get().totalSegments();
    }

    @Test
    void discoveryFindsRiversAroundPlayersInTheOverworldOnly() {
        assertEquals(4, segmentsFound(riverWithOp(class_1972.field_9438, false)));
        assertEquals(0, segmentsFound(riverWithOp(class_1972.PLAINS, false)), "still water outside the river biomes");
        class_3218 nether = river(new class_5321<>("the_nether"), class_1972.field_9438, false);
        // riverWithOp always builds in field_25179, so the op is spawned here by hand.
        spawn(nether, new class_3222("op", 4.5, 64, -2.5, 4));
        assertEquals(0, segmentsFound(nether), "another dimension while overworldOnly");
        cfg.masterEnabled = false;
        assertEquals(0, segmentsFound(riverWithOp(class_1972.field_9438, false)));
        // With masterEnabled off a tick does not even advance the counter.
        assertEquals(0, RiverManager.get().currentTick());
    }

    @Test
    void stillRiverFlowsDownAOneBlockFall() {
        segmentsFound(riverWithOp(class_1972.field_9438, true));
        RiverSegment seg = segmentNear(4, 63, -1);
        assertEquals(class_2350.field_11034, seg.flowDir);
        // The one-block fall at x 8 gives the still channel its direction; the speed is a double
        // sum, hence the 1e-9 tolerance.
        assertEquals(cfg.minRiverSpeed + cfg.syntheticFlowStrength, seg.speed, 1e-9);
    }

    @Test
    void segmentsLeftUnrefreshedForSegmentEvictTicksAreEvicted() {
        cfg.segmentEvictTicks = 5;
        class_3218 world = riverWithOp(class_1972.field_9438, false);
        MinecraftServer server = start(cfg, world);
        tick(server, 1);
        // Burying the channel leaves discovery nothing to refresh, so from here the four segments
        // only age.
        fill(world, 0, 62, -1, 15, 63, 1, class_2246.field_10566);
        tick(server, 5);
        // Last refreshed on the first tick, the segments are exactly segmentEvictTicks (5) old
        // here and still kept; one tick more evicts them all.
        assertEquals(4, RiverManager.get().totalSegments());
        tick(server, 1);
        assertEquals(0, RiverManager.get().totalSegments());
        assertEquals(0, RiverManager.get().activeCount());
    }

    @Test
    void liveSegmentsAreCappedAtMaxSegments() {
        cfg.maxSegments = 2;
        MinecraftServer server = start(cfg, riverWithOp(class_1972.field_9438, false));
        tick(server, 1);
        assertEquals(2, RiverManager.get().totalSegments());
        cfg.maxSegments = 1;
        tick(server, 1);
        assertEquals(1, RiverManager.get().totalSegments());
        assertEquals(1, RiverManager.get().activeCount());
    }

    @Test
    void aThrowingProcessorIsReportedOnceAndTheOthersStillRun() {
        cfg.enableCurrent = true;
        class_3218 world = riverWithOp(class_1972.field_9438, true);
        class_1297 mob = spawn(world, new class_1297("zombie", 1.5, 62.5, 0.5));
        MinecraftServer server = start(cfg, world);
        // Index 0 puts the broken processor ahead of the current for each segment; the list
        // returned is the one the manager runs.
        RiverManager.get().processors().add(0, new RiverProcessor() {
            @Override
            public String id() {
                return "broken";
            }

            @Override
            public boolean enabled(QuavaRiaConfig config) {
                return true;
            }

            @Override
            public void process(RiverContext ctx, RiverSegment seg) {
                throw new IllegalStateException("broken on purpose");
            }
        });
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is captured with autoflush to count the reports; the finally restores it even if
        // a tick throws.
        System.setErr(new PrintStream(log, true));
        try {
            tick(server, 3);
        } finally {
            System.setErr(err);
        }
        // The limit -1 keeps trailing empty parts, so pieces minus one is exactly the count of the
        // phrase: one report across 3 ticks and all segments.
        assertEquals(1, log.toString().split("Processor 'broken' threw", -1).length - 1, log.toString());
        // The current, after the broken processor, still pushed the zombie.
        assertTrue(mob.getVelocity().field_1352 > 0);
    }
}
