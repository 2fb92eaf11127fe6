package dev.quavaria.river.processor;

import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.RiverContext;
import dev.quavaria.river.RiverProcessor;
import dev.quavaria.river.RiverSegment;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_3218;

/**
 * Pushes entities in the water along the river's flow, with strength tied to how much of the
 * current is dangerous. Two regimes, one vector:
 *
 * <ul>
 *   <li><b>Normal current</b> (speed below the danger threshold): a horizontal drift that affects
 *       mobs and (when {@code currentAffectsPlayers} is on) players. No downward drag.
 *   <li><b>Dangerous current</b> (speed above {@code dangerousCurrentSpeed}, only when
 *       {@code dangerousCurrent} is on): a downward drag that grows from nothing at the threshold,
 *       a stronger forward push, and a taller sweep box. Players are pushed even if
 *       {@code currentAffectsPlayers} is off.
 * </ul>
 */
public final class CurrentProcessor implements RiverProcessor {

  @Override
  public String id() {
    return "current";
  }

  @Override
  public boolean enabled(QuavaRiaConfig config) {
    return config.enableCurrent;
  }

  @Override
  public void process(RiverContext ctx, RiverSegment segment) {
    // Segments with no flow direction or flow vector, or slower than 0.05, push nothing.
    if (segment.flowDir == null || segment.speed < 0.05 || segment.flow == null) {
      return;
    }
    if (segment.flow.method_37267() < 0.0001) {
      return;
    } // no horizontal flow → no drift

    class_3218 world = ctx.world;
    QuavaRiaConfig cfg = ctx.config;

    // Danger scales 0 → 1 as speed climbs from the threshold to a full-strength torrent. Zero for
    // calm water keeps the drift horizontal.
    double danger = 0.0;
    if (cfg.dangerousCurrent) {
      // The divisor is floored at 0.05, so a threshold at or above 0.95 can't divide by zero or
      // flip the sign. For example, threshold 0.6 and speed 0.8 give 0.2 / 0.4 = 0.5.
      danger =
          (segment.speed - cfg.dangerousCurrentSpeed) / Math.max(0.05, 1.0 - cfg.dangerousCurrentSpeed);
      danger = Math.max(0.0, Math.min(1.0, danger));
    }
    boolean threat = danger > 0.0;

    // The sweep reaches slightly beyond the segment; a dangerous current reaches further vertically.
    double half = cfg.segmentSize / 2.0 + 2.0;
    // With segmentSize 16, half is 10, so the box reaches 10 blocks past the anchor on each
    // horizontal side.
    class_238 box = new class_238(segment.anchor).method_1009(half, threat ? 4.0 : 2.0, half);
    List<class_1297> inWater = world.method_8390(class_1297.class, box, class_1297::method_5799);
    if (inWater.isEmpty()) {
      return;
    }

    // Base forward push scales with flow speed, then climbs toward the dangerous-current strength as
    // danger rises.
    double baseHorizontal = cfg.currentStrength * segment.speed;
    // A zero or negative currentStrength turns off the undertow as well as the drift, even in a
    // dangerous current.
    if (baseHorizontal <= 0.0) {
      return;
    }
    // With dangerousCurrentPush 3, danger 0.5 gives twice the base push and danger 1 gives three
    // times.
    double horizontal = baseHorizontal * (1.0 + (cfg.dangerousCurrentPush - 1.0) * danger);
    // Downward drag: none below the threshold, building linearly to undertowPull across the danger band.
    double dy = -cfg.undertowPull * danger;

    for (class_1297 entity : inWater) {
      boolean isPlayer = entity instanceof class_1657;
      // Players are moved by the normal current only when opted in, but a dangerous current always
      // moves them.
      if (isPlayer && !cfg.currentAffectsPlayers && !threat) {
        continue;
      }

      // This adds to whatever motion the entity already has rather than overwriting it.
      entity.method_5762(segment.flow.field_1352 * horizontal, dy, segment.flow.field_1350 * horizontal);
      entity.field_64356 = true;
    }
  }
}
