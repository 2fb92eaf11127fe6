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
 * Cuts the bank: turns a single erodible <em>bank</em> block — a land block beside a water block of
 * the channel within the erosion band — into water, carving the shoreline outward and adding to the
 * segment's sediment load. It skips any neighbor that is itself water. Each event changes one
 * block.
 */
public final class ErosionProcessor implements RiverProcessor {

  private static final class_2350[] HORIZONTALS = {
    class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039
  };

  @Override
  public String id() {
    return "erosion";
  }

  @Override
  public boolean enabled(QuavaRiaConfig config) {
    return config.terrainChangesEnabled && config.enableErosion;
  }

  @Override
  public void process(RiverContext ctx, RiverSegment segment) {
    QuavaRiaConfig config = ctx.config;
    if (segment.cells.isEmpty() || segment.flowDir == null) {
      return;
    }
    // Gate on speed, then weight the chance by it.
    if (segment.speed < config.erosionMinCurrent) {
      return;
    }
    // Three config factors times speed. For example, 0.1 × 1.0 × 0.5 gives a roll of 0.05.
    double eff = config.erosionBaseChance * config.erosionSpeed * segment.speed;
    if (!ctx.chance(eff)) {
      return;
    }

    class_2338 w = segment.cells.get(ctx.random.method_43048(segment.cells.size()));
    class_3218 world = ctx.world;
    // A negative band is clamped to 0, so only the surface row is scanned.
    int band = Math.max(0, config.erosionBand);
    // Start the horizontal scan at a random side so erosion doesn't always nibble the same face.
    int startI = ctx.random.method_43048(HORIZONTALS.length);
    class_2338.class_2339 column = new class_2338.class_2339();

    // The first side that yields a bank wins. Each side's whole column is scanned before the next
    // side is tried.
    for (int i = 0; i < HORIZONTALS.length; i++) {
      class_2350 d = HORIZONTALS[(startI + i) % HORIZONTALS.length];
      // Walk down the column from the surface through the erosion band.
      for (int y = segment.surfaceY; y >= segment.surfaceY - band; y--) {
        column.method_10103(w.method_10263(), y, w.method_10260());
        if (!RiverBlocks.isWater(world, column)) {
          continue; // only a water block can cut its neighbour
        }
        class_2338 bank = column.method_10093(d);
        // The bank must be non-water and pass canErode. Otherwise the scan moves on to the next
        // row, then the next side.
        if (!RiverBlocks.isWater(world, bank) && RiverBlocks.canErode(world, bank)) {
          world.method_8652(bank, class_2246.field_10382.method_9564(), 3);
          segment.sedimentLoad += config.sedimentPerErosion;
          return; // one bank block per event
        }
      }
    }
  }
}
