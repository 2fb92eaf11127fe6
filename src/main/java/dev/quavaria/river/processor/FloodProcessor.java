package dev.quavaria.river.processor;

import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.RiverContext;
import dev.quavaria.river.RiverProcessor;
import dev.quavaria.river.RiverSegment;
import dev.quavaria.util.RiverBlocks;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Rising and receding water. Nothing happens when {@code floodMaxRise} is 0 or less.
 *
 * <p>While it rains, a roll scaled by the rain strength spills water from a river surface cell into
 * a dry neighbour on natural ground. In dry weather, a roll picks one of two modes:
 *
 * <ol>
 *   <li><b>Drain</b> (¾): a water neighbour of a surface cell that is not river-like, on natural
 *       ground, turns back to air.
 *   <li><b>Enrich</b> (¼): the erodible ground under a dry neighbour of a surface cell is replaced
 *       by one of two richer soil blocks.
 * </ol>
 *
 * <p>No mode changes a block next to a player build.
 */
public final class FloodProcessor implements RiverProcessor {

  private static final class_2350[] HORIZONTALS = {
    class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039
  };

  @Override
  public String id() {
    return "flood";
  }

  @Override
  public boolean enabled(QuavaRiaConfig config) {
    return config.terrainChangesEnabled && config.enableFlooding;
  }

  @Override
  public void process(RiverContext ctx, RiverSegment segment) {
    QuavaRiaConfig config = ctx.config;
    if (segment.cells.isEmpty()) {
      return;
    }

    // No permitted rise: the processor does nothing at all.
    if (config.floodMaxRise <= 0) {
      return;
    }

    class_3218 world = ctx.world;
    if (world.method_8419()) {
      // Scale the roll by the rain strength so floods favor heavy rain.
      double ramp = world.method_8430(1f); // rain gradient 0..1
      // With floodBaseChance 0.2 and a gradient of 0.5, the roll is 0.1. A gradient of 0 never
      // rises.
      if (!ctx.chance(config.floodBaseChance * ramp)) {
        return;
      }
      tryRise(ctx, segment, world);
    } else {
      // This base chance is then split by tryRecede. A base of 0.2 gives about 0.05 for enrich and
      // 0.15 for drain.
      if (!ctx.chance(config.floodBaseChance)) {
        return;
      }
      tryRecede(ctx, segment, world);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Rise
  // ---------------------------------------------------------------------------------------------

  // Spill water from a random river surface cell into a dry horizontal neighbour.
  private void tryRise(RiverContext ctx, RiverSegment segment, class_3218 world) {
    QuavaRiaConfig config = ctx.config;
    int surfaceY = segment.surfaceY;
    // The position uses segment.surfaceY, not the cell's own y. If that height isn't water, the
    // step does nothing.
    class_2338 cell = segment.cells.get(ctx.random.method_43048(segment.cells.size()));
    class_2338 surface = new class_2338(cell.method_10263(), surfaceY, cell.method_10260());
    if (!RiverBlocks.isWater(world, surface)) {
      return;
    }

    // Starting at a random side spreads spills around the cell. Only the first side that qualifies
    // is flooded.
    int startI = ctx.random.method_43048(HORIZONTALS.length);
    class_2338.class_2339 n = new class_2338.class_2339();
    for (int i = 0; i < HORIZONTALS.length; i++) {
      class_2350 d = HORIZONTALS[(startI + i) % HORIZONTALS.length];
      n.method_10103(surface.method_10263(), surfaceY, surface.method_10260()).method_10098(d);
      if (n.method_10264() < surfaceY || n.method_10264() - surfaceY > config.floodMaxRise) {
        continue; // beyond the permitted rise
      }
      if (!world.method_8320(n).method_26215()
          || !RiverBlocks.isNaturalGround(world.method_8320(n.method_10074()))) {
        continue; // not an air cell, or no natural ground underneath
      }
      // Checked last, after the cheaper air and ground tests have passed.
      if (RiverBlocks.hasBuildNeighbor(world, n)) {
        continue; // never spill next to a build
      }

      world.method_8652(n.method_10062(), class_2246.field_10382.method_9564(), 3);
      return; // one cell per flood step
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Recede: a single roll picks enrich or drain, then that one mode is tried once.
  // ---------------------------------------------------------------------------------------------

  private void tryRecede(RiverContext ctx, RiverSegment segment, class_3218 world) {
    // One dry step in four tries enrich and the rest try drain. A mode that finds nothing is not
    // retried as the other mode.
    if (ctx.random.method_43048(4) == 0) {
      tryEnrich(ctx, segment, world);
    } else {
      tryDrain(ctx, segment, world);
    }
  }

  // Drain: turn a non-river water neighbour of a random surface cell back to air.
  private void tryDrain(RiverContext ctx, RiverSegment segment, class_3218 world) {
    int surfaceY = segment.surfaceY;
    // Each mode draws its own random cell and start side.
    class_2338 cell = segment.cells.get(ctx.random.method_43048(segment.cells.size()));
    class_2338 surface = new class_2338(cell.method_10263(), surfaceY, cell.method_10260());
    if (!RiverBlocks.isWater(world, surface)) {
      return;
    }

    int startI = ctx.random.method_43048(HORIZONTALS.length);
    class_2338.class_2339 n = new class_2338.class_2339();
    for (int i = 0; i < HORIZONTALS.length; i++) {
      class_2350 d = HORIZONTALS[(startI + i) % HORIZONTALS.length];
      n.method_10103(surface.method_10263(), surfaceY, surface.method_10260()).method_10098(d);
      // All four conditions must hold. Water that counts as river-like is never drained, so the
      // channel itself stays.
      if (RiverBlocks.isWater(world, n)
          && !RiverBlocks.isRiverLike(world, n)
          && RiverBlocks.isNaturalGround(world.method_8320(n.method_10074()))
          && !RiverBlocks.hasBuildNeighbor(world, n)) {
        world.method_8652(n.method_10062(), class_2246.field_10124.method_9564(), 3);
        return;
      }
    }
  }

  // Enrich: replace the erodible ground under an air neighbour of a random surface cell with one of
  // two richer soil blocks, unless it already is one of them.
  private void tryEnrich(RiverContext ctx, RiverSegment segment, class_3218 world) {
    int surfaceY = segment.surfaceY;
    class_2338 cell = segment.cells.get(ctx.random.method_43048(segment.cells.size()));
    class_2338 surface = new class_2338(cell.method_10263(), surfaceY, cell.method_10260());
    if (!RiverBlocks.isWater(world, surface)) {
      return;
    }

    int startI = ctx.random.method_43048(HORIZONTALS.length);
    class_2338.class_2339 n = new class_2338.class_2339();
    for (int i = 0; i < HORIZONTALS.length; i++) {
      class_2350 d = HORIZONTALS[(startI + i) % HORIZONTALS.length];
      n.method_10103(surface.method_10263(), surfaceY, surface.method_10260()).method_10098(d);
      // Only air neighbours qualify. The block that changes is the ground under the air.
      if (!world.method_8320(n).method_26215()) {
        continue;
      }
      class_2338 below = n.method_10074();
      class_2680 ground = world.method_8320(below);
      // Both the ground and the air above it must be clear of builds. Ground that is already one
      // of the two rich blocks is skipped, so it never flips between them.
      if (RiverBlocks.isErodible(ground)
          && !ground.method_27852(class_2246.field_37576)
          && !ground.method_27852(class_2246.field_10253)
          && !RiverBlocks.hasBuildNeighbor(world, below)
          && !RiverBlocks.hasBuildNeighbor(world, n)) {
        // An even split between the two soils.
        class_2680 rich = ctx.chance(0.5) ? class_2246.field_37576.method_9564()
            : class_2246.field_10253.method_9564();
        world.method_8652(below.method_10062(), rich, 3);
        return;
      }
    }
  }
}
