package dev.quavaria.river;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_5321;

/**
 * A River Segment: one aggregated, bounded region of river being tracked and
 * evolved. We never walk every block of every river every tick; work is
 * budgeted across these segments.
 */
public final class RiverSegment {
    public final class_5321<class_1937> dimension;
    /** opaque region key (quantized x/z) */
    public final long region;

    /** representative surface block for the segment */
    public class_2338 anchor;
    /** surface (waterline) Y of the channel */
    public int surfaceY;
    /** bed Y (lowest water block below the surface) */
    public int bedY;
    /** estimated channel width in blocks */
    public int width = 1;
    /** current direction of flow (unit vector in XZ, zero when still) */
    public class_243 flow = class_243.field_1353;
    /** current magnitude in [0,1] */
    public double speed;
    /** discrete streamwise direction (null for still segments) */
    public class_2350 flowDir;
    /** abstract sediment payload carried by the current */
    public double sedimentLoad;

    /**
     * Surface positions sampled inside the segment this discovery cycle,
     * bounded by the configured cell cap.
     */
    public final List<class_2338> cells = new ArrayList<>();

    /** tick of last aggregation refresh */
    public long lastRefreshed;
    /** tick of last processor pass */
    public long lastProcessed;

    /** discovery-cycle bookkeeping for per-cell flow accumulation */
    long refreshCycle = -1;
    /**
     * Running velocity sums and sample count, valid only for refreshCycle.
     */
    double flowSumX, flowSumZ;
    int flowSamples;

    public RiverSegment(class_5321<class_1937> dimension, long region, class_2338 anchor) {
        this.dimension = dimension;
        this.region = region;
        this.anchor = anchor.method_10062();
        this.surfaceY = anchor.method_10264();
        this.bedY = anchor.method_10264();
    }

    public int depth() {
        // At least 1, even if bedY ends up above surfaceY.
        return Math.max(1, surfaceY - bedY + 1);
    }

    public boolean loaded(double threshold) {
        return sedimentLoad >= threshold;
    }

    /**
     * Resets the per-cycle accumulators the first time this segment is
     * sampled in a discovery cycle.
     */
    void beginRefresh(long cycle) {
        // Only the first sample of a new cycle clears the data. Later samples in the same cycle
        // accumulate.
        if (refreshCycle != cycle) {
            refreshCycle = cycle;
            flowSumX = 0;
            flowSumZ = 0;
            flowSamples = 0;
            cells.clear();
        }
    }

    /** Fold one surface sample (cell + its local flow) into this cycle's accumulators. */
    void addSample(class_2338 surface, class_243 velocity, int cellCap) {
        // The cap limits stored cells only. Every sample still counts toward the flow average.
        if (cells.size() < cellCap) cells.add(surface.method_10062());   // cell cap
        flowSumX += velocity.field_1352;
        flowSumZ += velocity.field_1350;
        flowSamples++;
    }

    /** Channel-average flow + speed of this cycle's cells; call after the sampling pass. */
    void finalizeFlow() {
        if (flowSamples > 0) {
            class_243 avg = new class_243(flowSumX / flowSamples, 0, flowSumZ / flowSamples);
            double len = avg.method_37267();
            // scale the average horizontal velocity into a [0,1] speed
            speed = Math.min(1.0, len * 14.0);
            // A near-zero average leaves the segment still: zero flow and null flowDir.
            flow = len > 0.0001 ? avg.method_1021(1.0 / len) : class_243.field_1353;
            flowDir = len > 0.0001 ? class_2350.method_10142(avg.field_1352, 0, avg.field_1350) : null;
        }
        // With no samples, the previous flow and speed stay. With a cell cap of 0, the anchor
        // stays.
        if (!cells.isEmpty()) {
            // pick the middle sampled cell as the representative surface block
            anchor = cells.get(cells.size() / 2);
        }
    }

    /** True if any cell was sampled this aggregation pass. */
    boolean sampledThisCycle(long cycle) {
        return refreshCycle == cycle && flowSamples > 0;
    }

    /** Neighbouring position downstream of a cell; unchanged for still segments. */
    public class_2338 downstreamOf(class_2338 from) {
        // Still segments map a cell to itself.
        return flowDir == null ? from : from.method_10093(flowDir);
    }
}
