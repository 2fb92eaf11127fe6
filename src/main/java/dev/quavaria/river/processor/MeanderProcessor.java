package dev.quavaria.river.processor;

import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.RiverContext;
import dev.quavaria.river.RiverProcessor;
import dev.quavaria.river.RiverSegment;
import dev.quavaria.util.RiverBlocks;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;

/**
 * Carves the outer bank of a bend. Of the two sides across the flow, it picks the one with more
 * water beside the cell and beside the next cell downstream (a coin flip on a tie), and turns one
 * erodible bank block on that side within the erosion band into water. The chance is the erosion
 * chance weighted by {@code meanderOuterBankBias}; one block per event, like
 * {@link ErosionProcessor}.
 */
public final class MeanderProcessor implements RiverProcessor {

  @Override
  public String id() {
    return "meander";
  }

  @Override
  public boolean enabled(QuavaRiaConfig config) {
    return config.terrainChangesEnabled && config.enableMeander;
  }

  @Override
  public void process(RiverContext ctx, RiverSegment segment) {
    QuavaRiaConfig config = ctx.config;
    if (segment.flowDir == null || segment.cells.isEmpty()) {
      return;
    }
    // Same speed gate as ErosionProcessor.
    if (segment.speed < config.erosionMinCurrent) {
      return;
    }
    // meanderOuterBankBias scales the erosion chance. For example, 0.1 × 1 × 2 × 0.5 gives 0.1.
    double eff =
        config.erosionBaseChance * config.erosionSpeed * config.meanderOuterBankBias * segment.speed;
    if (!ctx.chance(eff)) {
      return;
    }

    class_3218 world = ctx.world;
    class_2350 dir = segment.flowDir;
    class_2350 left = dir.method_10160();
    class_2350 right = dir.method_10170();

    class_2338 w = segment.cells.get(ctx.random.method_43048(segment.cells.size()));

    // The side with more water beside this cell and the next cell downstream is taken as the outer
    // side of the bend.
    class_2338 ds = w.method_10093(dir);
    // Each side scores 0 to 2: one point for water beside the cell and one for water beside the
    // downstream cell.
    int leftWater = sideWater(world, w, ds, left);
    int rightWater = sideWater(world, w, ds, right);
    class_2350 outer;
    if (leftWater > rightWater) {
      outer = left;
    } else if (rightWater > leftWater) {
      outer = right;
    } else {
      outer = ctx.random.method_43048(2) == 0 ? left : right; // straightish — flip a coin
    }

    // A negative band is clamped to 0, leaving only the surface row.
    int band = Math.max(0, config.erosionBand);
    class_2338.class_2339 column = new class_2338.class_2339();
    // Only the outer side is tried. If no bank qualifies within the band, the event ends without
    // falling back to the other side.
    for (int y = segment.surfaceY; y >= segment.surfaceY - band; y--) {
      column.method_10103(w.method_10263(), y, w.method_10260());
      if (!RiverBlocks.isWater(world, column)) {
        continue;
      }
      class_2338 bank = column.method_10093(outer);
      // The same bank rule as ErosionProcessor: non-water and erodible.
      if (!RiverBlocks.isWater(world, bank) && RiverBlocks.canErode(world, bank)) {
        world.method_8652(bank, class_2246.field_10382.method_9564(), 3);
        segment.sedimentLoad += config.sedimentPerErosion;
        return; // one bank block per event
      }
    }
  }

  /** Water score for one side: the neighbour of the cell plus the neighbour of the downstream cell. */
  private static int sideWater(class_3218 world, class_2338 w, class_2338 ds, class_2350 side) {
    int n = 0;
    if (RiverBlocks.isWater(world, w.method_10093(side))) {
      n++;
    }
    if (RiverBlocks.isWater(world, ds.method_10093(side))) {
      n++;
    }
    return n;
  }
}
