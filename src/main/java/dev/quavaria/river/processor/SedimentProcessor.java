package dev.quavaria.river.processor;

import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.RiverContext;
import dev.quavaria.river.RiverProcessor;
import dev.quavaria.river.RiverSegment;
import dev.quavaria.util.RiverBlocks;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;

/**
 * Lays sediment down once a segment has carried enough of it. A random cell's water column is
 * walked down to its lowest water block, and if that bed lies at most two blocks below the surface,
 * on natural ground and away from builds, it is replaced by a deposit block.
 *
 * <p>Deposits only while the current is slow enough. Consumes one unit of sediment load per
 * deposit.
 */
public final class SedimentProcessor implements RiverProcessor {

  @Override
  public String id() {
    return "sediment";
  }

  @Override
  public boolean enabled(QuavaRiaConfig config) {
    return config.terrainChangesEnabled && config.enableSediment;
  }

  @Override
  public void process(RiverContext ctx, RiverSegment segment) {
    QuavaRiaConfig config = ctx.config;
    // A fast current keeps sediment in suspension, so skip deposition above the speed threshold.
    if (segment.speed > config.depositMaxCurrent) {
      return;
    }
    // Both gates run before the chance roll, so a segment that isn't loaded or has no cells costs
    // no roll.
    if (!segment.loaded(config.depositThreshold) || segment.cells.isEmpty()) {
      return;
    }
    if (!ctx.chance(config.depositBaseChance)) {
      return;
    }

    class_3218 world = ctx.world;
    class_2338 w = segment.cells.get(ctx.random.method_43048(segment.cells.size()));
    if (!RiverBlocks.isWater(world, w)) {
      return;
    }
    // Walk down to the lowest water block of this column.
    class_2338 bed = lowestWaterBelow(world, w);

    // The bed is measured from surfaceY. Depths 0 to 2 deposit. For example, surface 64 and bed 61
    // give 3, which is skipped.
    int belowSurface = segment.surfaceY - bed.method_10264();
    if (belowSurface > 2) {
      return; // too deep below the surface
    }
    // The bed must be exactly the water block, not merely something that passes isWater.
    if (!world.method_8320(bed).method_27852(class_2246.field_10382)) {
      return;
    }
    if (!RiverBlocks.isNaturalGround(world.method_8320(bed.method_10074()))) {
      return;
    }
    if (RiverBlocks.hasBuildNeighbor(world, bed)) {
      return;
    }
    class_2248 deposit = pickDeposit(ctx);
    world.method_8652(bed, deposit.method_9564(), 3);
    // Consume the load so deposition draws down the reservoir
    segment.sedimentLoad = Math.max(0.0, segment.sedimentLoad - 1.0);
  }

  /** Walk down from {@code from} while the block below is water; return the lowest water block. */
  private static class_2338 lowestWaterBelow(class_3218 world, class_2338 from) {
    int bottom = world.method_31607();
    class_2338.class_2339 bed = from.method_25503();
    // Stops at the world's minimum height, so a column of water down to the bottom still ends the
    // walk.
    while (bed.method_10264() > bottom && RiverBlocks.isWater(world, bed.method_10074())) {
      bed.method_10098(class_2350.field_11033);
    }
    return bed.method_10062();
  }

  // Weighted choice of deposit block: 65%, 20%, 8%, 7%.
  private static class_2248 pickDeposit(RiverContext ctx) {
    // Roll 0 to 99: below 65 gives the first block, 65 to 84 the second, 85 to 92 the third, and
    // 93 to 99 the last.
    int roll = ctx.random.method_43048(100);
    if (roll < 65) {
      return class_2246.field_10102;
    }
    if (roll < 85) {
      return class_2246.field_10255;
    }
    if (roll < 93) {
      return class_2246.field_10460;
    }
    return class_2246.field_10566;
  }
}
