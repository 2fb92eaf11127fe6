/*
 * Tracks river segments per dimension and evolves them under a per-tick budget. Every
 * discoveryIntervalTicks ticks, discovery samples river surface columns on a grid around each
 * player (and around a second per-world position when debugScanAroundSpawn is set). It groups the
 * samples into segments keyed by quantized x/z region. rebuildActive then evicts stale segments,
 * caps the count and resets the round-robin cursor. On each enabled tick, processBudget runs the
 * enabled processors on up to segmentsPerTick active segments, resuming where the previous tick
 * stopped. The static instance is set by onServerStarted and cleared by onServerStopped.
 */
package dev.quavaria.river;

import dev.quavaria.QuavaRia;
import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.processor.CurrentProcessor;
import dev.quavaria.river.processor.ErosionProcessor;
import dev.quavaria.river.processor.FaunaProcessor;
import dev.quavaria.river.processor.FloodProcessor;
import dev.quavaria.river.processor.FreezeProcessor;
import dev.quavaria.river.processor.MeanderProcessor;
import dev.quavaria.river.processor.SedimentProcessor;
import dev.quavaria.util.RiverBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Owns all River Segments, discovers them around players, caps work via a
 * round-robin budget, evicts stale/excess segments, and drives the processor
 * chain.
 */
public final class RiverManager {
    /**
     * Null before onServerStarted and after onServerStopped, so callers of get must handle null.
     */
    private static RiverManager instance;

    private final MinecraftServer server;
    private final QuavaRiaConfig cfg;
    /**
     * Processors run in list order on the same segment object, so a later processor sees fields an
     * earlier one changed in that tick.
     */
    private final List<RiverProcessor> processors = new ArrayList<>();

    /** dimension -> (region key -> segment) */
    private final Map<class_5321<class_1937>, Map<Long, RiverSegment>> byWorld = new HashMap<>();
    /** flat round-robin list for budgeted processing */
    private final List<RiverSegment> active = new ArrayList<>();
    /** ids of processors whose errors were already reported, so a throwing processor can't spam the log */
    private final Set<String> loggedErrors = new HashSet<>();

    /**
     * Index into active that advances once per processed segment and is taken modulo the list
     * size, so it wraps; rebuildActive resets it to zero.
     */
    private int cursor = 0;
    /**
     * Manager-local counter that serves as the discovery cycle id and as the timestamp for
     * lastRefreshed and lastProcessed; it only advances while masterEnabled is on.
     */
    private long tick = 0;

    private RiverManager(MinecraftServer server, QuavaRiaConfig cfg) {
        this.server = server;
        this.cfg = cfg;
        registerDefaults();
    }

    private void registerDefaults() {
        processors.add(new CurrentProcessor());
        processors.add(new ErosionProcessor());
        processors.add(new SedimentProcessor());
        processors.add(new MeanderProcessor());
        processors.add(new FloodProcessor());
        processors.add(new FreezeProcessor());
        processors.add(new FaunaProcessor());
    }

    public static void onServerStarted(MinecraftServer server, QuavaRiaConfig cfg) {
        instance = new RiverManager(server, cfg);
        QuavaRia.LOGGER.info("River manager online — {} processors, {} segments/tick.",
                instance.processors.size(), cfg.segmentsPerTick);
    }

    public static void onServerStopped() {
        instance = null;
    }

    public static RiverManager get() {
        return instance;
    }

    public QuavaRiaConfig config() {
        return cfg;
    }

    public List<RiverProcessor> processors() {
        return processors;
    }

    // ---------------- tick entry point -------------------------------------

    public void tick(MinecraftServer server) {
        // While disabled, tick does not advance, so segments do not age toward eviction.
        if (!cfg.masterEnabled) return;
        tick++;

        // Math.max guards against a modulo by zero; with an interval of 20, discovery runs on
        // ticks 20, 40, ...; with 0 or 1 it runs every tick.
        if (tick % Math.max(1, cfg.discoveryIntervalTicks) == 0) {
            runDiscovery();
            // Must follow discovery so new segments join the round-robin and unrefreshed ones are
            // evicted.
            rebuildActive();
        }
        processBudget();
    }

    // ---------------- discovery --------------------------------------------

    private void runDiscovery() {
        for (class_3218 world : server.method_3738()) {
            if (cfg.overworldOnly && world.method_27983() != class_1937.field_25179) continue;
            for (class_3222 player : world.method_18456()) {
                discoverAround(world, player.method_24515());
            }
            if (cfg.debugScanAroundSpawn) {
                discoverAround(world, world.method_74854().method_74897());
            }
        }
    }

    /**
     * On-demand discovery that isn't gated on the periodic tick interval.
     */
    public void forceScan() {
        runDiscovery();
        rebuildActive();
    }

    private void discoverAround(class_3218 world, class_2338 center) {
        // The radius is floored at 16; the scan covers a square of side 2r+1 in step increments,
        // so r=16 with step=4 samples 9×9=81 columns.
        int r = Math.max(16, cfg.activationRadius);
        int step = Math.max(1, cfg.scanStep);
        class_5321<class_1937> dim = world.method_27983();
        Map<Long, RiverSegment> segMap = byWorld.computeIfAbsent(dim, k -> new HashMap<>());
        // Every discoverAround call in one discovery pass shares this cycle id, so a segment
        // sampled near two players accumulates samples from both, because beginRefresh resets only
        // on the first sample of a cycle.
        long cycle = tick;

        for (int dx = -r; dx <= r; dx += step) {
            for (int dz = -r; dz <= r; dz += step) {
                int x = center.method_10263() + dx;
                int z = center.method_10260() + dz;
                // x >> 4 is floor division by 16, giving the chunk coordinate for negative values
                // too; columns failing this check are skipped.
                if (!world.method_8393(x >> 4, z >> 4)) continue;

                class_2338 surface = riverSurfaceAt(world, x, z);
                if (surface == null) continue;

                long key = regionKey(x, z);
                RiverSegment seg = segMap.get(key);
                if (seg == null) {
                    // The cap only blocks creating segments; columns falling in existing segments
                    // are still sampled.
                    if (totalSegments() >= cfg.maxSegments) continue;
                    seg = new RiverSegment(dim, key, surface);
                    segMap.put(key, seg);
                }
                // aggregate this sample into the segment
                seg.beginRefresh(cycle);
                seg.addSample(surface, RiverBlocks.flowAt(world, surface),
                        cfg.maxCellsPerSegment);
                // Any sample refreshes the timestamp that rebuildActive uses for eviction and
                // ranking.
                seg.lastRefreshed = cycle;
            }
        }

        // finalize: anchor/width/depth/flow + baseline flow for calm channels
        for (RiverSegment seg : segMap.values()) {
            // The loop covers the whole dimension map; a segment already finalized for an earlier
            // player this cycle is finalized again from the combined accumulators.
            if (!seg.sampledThisCycle(cycle)) continue;
            seg.finalizeFlow();
            class_2338 a = seg.anchor;
            seg.surfaceY = a.method_10264();
            // probeDepth counts water blocks downward from the surface, including it, so a surface
            // at 62 with depth 3 gives a bed of 60, the lowest water block, and depth() returns 3.
            seg.bedY = a.method_10264() - probeDepth(world, a) + 1;
            seg.width = estimateWidth(world, a);
            // Runs last because it reads the surfaceY and anchor set just above.
            applyBaselineFlow(world, seg);
        }
    }

    private void rebuildActive() {
        active.clear();
        long now = tick;
        for (Map<Long, RiverSegment> segMap : byWorld.values()) {
            Iterator<RiverSegment> it = segMap.values().iterator();
            while (it.hasNext()) {
                RiverSegment seg = it.next();
                // Stale segments leave the per-dimension map too, so discovery must recreate them
                // from scratch.
                if (now - seg.lastRefreshed > cfg.segmentEvictTicks) {
                    it.remove();
                    continue;
                }
                active.add(seg);
            }
        }
        // cap total active segments: keep most-recently-refreshed
        if (active.size() > cfg.maxSegments) {
            // Sorts newest first, so the tail holds the oldest segments.
            active.sort((a, b) -> Long.compare(b.lastRefreshed, a.lastRefreshed));
            // Removing from the end keeps the remaining indices valid; each removed segment is
            // also dropped from its dimension map.
            for (int i = active.size() - 1; i >= cfg.maxSegments; i--) {
                RiverSegment seg = active.remove(i);
                Map<Long, RiverSegment> m = byWorld.get(seg.dimension);
                if (m != null) m.remove(seg.region);
            }
        }
        cursor = 0;
    }

    // ---------------- processing budget ------------------------------------

    private void processBudget() {
        if (active.isEmpty()) return;
        // Capping at the list size stops one segment from being processed twice in a tick.
        int n = Math.min(cfg.segmentsPerTick, active.size());
        for (int i = 0; i < n; i++) {
            RiverSegment seg = active.get(cursor % active.size());
            cursor++;

            class_3218 world = server.method_3847(seg.dimension);
            // A segment whose world lookup returns null still uses a budget slot and advances the
            // cursor.
            if (world == null) continue;

            // One context is shared by every processor for this segment.
            RiverContext ctx = new RiverContext(world, cfg, this, tick);
            for (RiverProcessor proc : processors) {
                if (!proc.enabled(cfg)) continue;
                // A throwing processor is skipped for this segment only; the remaining processors
                // still run and lastProcessed is still stamped.
                try {
                    proc.process(ctx, seg);
                } catch (Throwable t) {
                    logProcessorError(proc, t);
                }
            }
            seg.lastProcessed = tick;
        }
    }

    /**
     * Report a processor failure once per processor (then suppress) so one
     * broken processor can't flood the log. With {@code logVerbose} on, the
     * full stack is included.
     */
    private void logProcessorError(RiverProcessor proc, Throwable t) {
        // Set.add returns true only for an id not yet present, so each processor id is logged at
        // most once for the server lifetime.
        if (loggedErrors.add(proc.id())) {
            QuavaRia.LOGGER.warn("Processor '{}' threw (further errors suppressed): {}",
                    proc.id(), t.toString());
            if (cfg.logVerbose) QuavaRia.LOGGER.warn("stack:", t);
        }
    }

    // ---------------- geometry helpers -------------------------------------

    /** Surface water block at (x,z), only if it is river-like. */
    private class_2338 riverSurfaceAt(class_3218 world, int x, int z) {
        // One block below the heightmap position, the same offset surfaceHeight uses, is the
        // column's top block; it must be both water and river-like.
        class_2338 top = world.method_8598(class_2902.class_2903.field_13197, new class_2338(x, 0, z));
        class_2338 s = top.method_10074();
        if (!RiverBlocks.isWater(world, s)) return null;
        return RiverBlocks.isRiverLike(world, s) ? s : null;
    }

    /**
     * Depth as the contiguous run of water below the surface, capped at
     * {@code maxDepthScan} and stopping at the world's bottom.
     */
    private int probeDepth(class_3218 world, class_2338 surface) {
        int max = Math.max(1, cfg.maxDepthScan);
        int d = 0;
        class_2338.class_2339 m = surface.method_25503();
        // Stops at maxDepthScan, at the world's bottom, or at the first non-water block.
        while (d < max && m.method_10264() > world.method_31607() && RiverBlocks.isWater(world, m)) {
            d++;
            m.method_10098(class_2350.field_11033);
        }
        // The floor of 1 keeps bedY from rising above surfaceY.
        return Math.max(1, d);
    }

    /** Approximate channel width from water already exposed at the surface. */
    private int estimateWidth(class_3218 world, class_2338 s) {
        // Each span is the water run on both sides plus the anchor; with 3 east, 2 west, 10 north
        // and 10 south, spanX=6, spanZ=21 and the width is 6, the narrower axis.
        int spanX = spanWater(world, s, class_2350.field_11034) + spanWater(world, s, class_2350.field_11039) + 1;
        int spanZ = spanWater(world, s, class_2350.field_11035) + spanWater(world, s, class_2350.field_11043) + 1;
        return Math.max(1, Math.min(spanX, spanZ));
    }

    private int spanWater(class_3218 world, class_2338 s, class_2350 d) {
        int n = 0;
        // The cursor moves before each test, so the anchor itself is not counted; runs cap at 16.
        class_2338.class_2339 m = s.method_25503();
        while (n < 16 && RiverBlocks.isWater(world, m.method_10098(d))) n++;
        return n;
    }

    /**
     * Four axial and four diagonal unit offsets, scaled by the baseline distance when probing
     * terrain.
     */
    private static final int[][] DIRS8 = {
            {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    /**
     * Synthesize a baseline flow for segments whose sampled current is missing
     * or slower than {@code minRiverSpeed}. Flow follows the downhill direction
     * of the surrounding terrain; falls back to the channel's longest water
     * axis on flat banks. Strength scales with how far the terrain falls off.
     */
    private void applyBaselineFlow(class_3218 world, RiverSegment seg) {
        if (!cfg.syntheticFlow) return;
        // Sampled flow that exists and meets minRiverSpeed is kept as is.
        if (seg.flowDir != null && seg.speed >= cfg.minRiverSpeed) return;

        // The probe distance is at least 2 blocks from the anchor.
        int baseline = Math.max(2, cfg.syntheticFlowBaseline);
        int surfaceY = seg.surfaceY;
        double vx = 0, vz = 0;
        int lowest = surfaceY;
        for (int[] o : DIRS8) {
            int nx = seg.anchor.method_10263() + o[0] * baseline;
            int nz = seg.anchor.method_10260() + o[1] * baseline;
            if (!world.method_8393(nx >> 4, nz >> 4)) continue;
            int h = surfaceHeight(world, nx, nz);
            lowest = Math.min(lowest, h);
            int drop = surfaceY - h;
            // Only lower neighbours contribute, each weighted by its drop along its normalized
            // offset; an east drop of 3 plus a northeast drop of 1 gives vx≈3.707 and vz≈0.707.
            if (drop > 0) {
                double len = Math.sqrt(o[0] * o[0] + o[1] * o[1]);
                vx += (o[0] / len) * drop;
                vz += (o[1] / len) * drop;
            }
        }
        class_243 dir;
        // The threshold avoids normalizing a near-zero vector when the drops cancel out or all
        // neighbours are level.
        if (vx * vx + vz * vz > 0.0001) {
            dir = new class_243(vx, 0, vz).method_1029();
        } else {
            class_2350 axis = channelAxis(world, seg.anchor);
            // Returning here leaves the segment's flow, flowDir and speed unchanged.
            if (axis == null) return;                 // no channel axis: leave it still
            dir = new class_243(axis.method_10148(), 0, axis.method_10165());
        }
        int maxDrop = Math.max(0, surfaceY - lowest);
        // With minRiverSpeed 0.1, a maximum drop of 3 and strength 0.05, speed is 0.25; it is
        // capped at 1.
        double speed = Math.min(1.0, cfg.minRiverSpeed + maxDrop * cfg.syntheticFlowStrength);
        seg.flow = dir;
        seg.flowDir = class_2350.method_10142(dir.field_1352, 0, dir.field_1350);
        // The faster of the sampled and synthetic speeds is kept.
        seg.speed = Math.max(seg.speed, speed);
        if (seg.speed < cfg.minRiverSpeed) seg.speed = cfg.minRiverSpeed;
    }

    private int surfaceHeight(class_3218 world, int x, int z) {
        return world.method_8598(class_2902.class_2903.field_13197, new class_2338(x, 0, z)).method_10264() - 1;
    }

    /**
     * Down-channel axis when the banks are level: the horizontal direction with
     * the longest contiguous water run from the anchor. Null when that run is
     * shorter than two blocks.
     */
    private class_2350 channelAxis(class_3218 world, class_2338 a) {
        class_2350 best = null;
        int bestRun = 0;
        for (class_2350 d : new class_2350[]{class_2350.field_11043, class_2350.field_11035, class_2350.field_11034,
                class_2350.field_11039}) {
            int run = spanWater(world, a, d);
            if (run > bestRun) {
                bestRun = run;
                best = d;
            }
        }
        // Strict > keeps the first of north, south, east and west on ties.
        return bestRun >= 2 ? best : null;
    }

    public long regionKey(int x, int z) {
        int size = Math.max(1, cfg.segmentSize);
        int rx = Math.floorDiv(x, size);
        int rz = Math.floorDiv(z, size);
        // rx fills the upper 32 bits and rz is masked to the lower 32 so a negative rz can't
        // sign-extend over rx; with size 32, x=-1 and z=40 give rx=-1 and rz=1.
        return (((long) rx) << 32) ^ (rz & 0xFFFFFFFFL);
    }

    // ---------------- introspection ----------------------------------------

    public int totalSegments() {
        int total = 0;
        // Recounts on every call, which discovery does once per candidate new segment.
        for (Map<Long, RiverSegment> m : byWorld.values()) total += m.size();
        return total;
    }

    public int activeCount() {
        return active.size();
    }

    public long currentTick() {
        return tick;
    }

    /** Nearest tracked segment to a position in a dimension, for debug/commands. */
    public RiverSegment nearest(class_5321<class_1937> dim, class_2338 pos) {
        Map<Long, RiverSegment> segMap = byWorld.get(dim);
        // Returns null for an untracked dimension and also when its map is empty.
        if (segMap == null) return null;
        RiverSegment best = null;
        double bestD = Double.MAX_VALUE;
        for (RiverSegment seg : segMap.values()) {
            double d = seg.anchor.method_10262(pos);
            // Strict < keeps the first segment found in HashMap iteration order when distances
            // tie.
            if (d < bestD) {
                bestD = d;
                best = seg;
            }
        }
        return best;
    }
}
