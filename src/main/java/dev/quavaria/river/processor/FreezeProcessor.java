package dev.quavaria.river.processor;

import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.RiverContext;
import dev.quavaria.river.RiverProcessor;
import dev.quavaria.river.RiverSegment;
import dev.quavaria.util.RiverBlocks;

import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3481;

/**
 * Freezes the river when cold and melts it when warm — only when
 * {@link QuavaRiaConfig#terrainChangesEnabled} is on. Cells that are likely player-built or
 * border a build are never changed.
 *
 * <ul>
 *   <li><b>Cold</b> (a frozen biome at the cell, or frost blocks around it): turn a still-water cell
 *       with air above into ice, up to {@code freezeMaxDepth} deep.
 *   <li><b>Warm</b>: melt ice back to water.
 * </ul>
 */
public final class FreezeProcessor implements RiverProcessor {

  // Radius of the frost scan around a cell.
  private static final int COLD_SCAN_RADIUS = 1;

  @Override
  public String id() {
    return "freeze";
  }

  @Override
  public boolean enabled(QuavaRiaConfig config) {
    return config.terrainChangesEnabled && config.enableFreezing;
  }

  @Override
  public void process(RiverContext ctx, RiverSegment segment) {
    if (segment.cells.isEmpty()) {
      return;
    }

    class_3218 world = ctx.world;
    QuavaRiaConfig cfg = ctx.config;
    class_2338 w = segment.cells.get(ctx.random.method_43048(segment.cells.size()));
    // Coldness is judged at the chosen cell, from its biome or the frost around it.
    boolean cold = isCold(world, w);

    // This check comes before both branches, so a cell near a build neither freezes nor melts.
    if (!safeToChange(world, w)) {
      return; // never touch likely build blocks or their neighbours
    }

    if (cold) {
      // Freeze a shallow still-water cell with air above it.
      int depth = segment.depth();
      // The roll comes last, so it is only taken for a cell that qualifies.
      if (depth <= cfg.freezeMaxDepth
          && RiverBlocks.isStillWater(world, w)
          && world.method_8320(w.method_10084()).method_26215()
          && ctx.chance(cfg.freezeBaseChance)) {
        world.method_8652(w, class_2246.field_10295.method_9564(), 3);
      }
    } else if (world.method_8320(w).method_27852(class_2246.field_10295)
        && ctx.chance(cfg.freezeBaseChance)) {
      world.method_8652(w, class_2246.field_10382.method_9564(), 3);
    }
  }

  /** Don't change the targeted cell if it's likely player-built or borders a build. */
  private static boolean safeToChange(class_3218 world, class_2338 pos) {
    return !RiverBlocks.isLikelyPlayerBuilt(world, pos) && !RiverBlocks.hasBuildNeighbor(world, pos);
  }

  /**
   * Is the cell cold enough to freeze? True in a frozen biome, or when any block in the surrounding
   * 3x3x3 cube is frost.
   */
  private static boolean isCold(class_3218 world, class_2338 center) {
    // A frozen biome skips the frost scan.
    if (world.method_23753(center).method_40225(class_1972.field_9463)) {
      return true;
    }
    var mutable = new class_2338.class_2339();
    // With radius 1 this checks the 26 blocks around the cell. The centre is skipped, so an iced
    // cell doesn't count as cold on its own account.
    for (int dy = -COLD_SCAN_RADIUS; dy <= COLD_SCAN_RADIUS; dy++) {
      for (int dx = -COLD_SCAN_RADIUS; dx <= COLD_SCAN_RADIUS; dx++) {
        for (int dz = -COLD_SCAN_RADIUS; dz <= COLD_SCAN_RADIUS; dz++) {
          if (dx == 0 && dy == 0 && dz == 0) {
            continue;
          }
          mutable.method_10103(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
          if (isFrost(world.method_8320(mutable))) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Blocks that mark cold surroundings — snow and related blocks and tags, and ice other than the
   * plain ice this processor places, which would keep its neighbours frozen however warm it is.
   */
  private static boolean isFrost(class_2680 state) {
    return state.method_27852(class_2246.field_10477)
        || state.method_27852(class_2246.field_10491)
        || state.method_27852(class_2246.field_27879)
        || state.method_26164(class_3481.field_29823)
        || (state.method_26164(class_3481.field_15467) && !state.method_27852(class_2246.field_10295));
  }
}
