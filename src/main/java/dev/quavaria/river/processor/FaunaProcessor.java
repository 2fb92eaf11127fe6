package dev.quavaria.river.processor;

import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.RiverContext;
import dev.quavaria.river.RiverProcessor;
import dev.quavaria.river.RiverSegment;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1422;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Steers fish in the water around a segment two ways. While the segment flows they are pushed
 * against the current; and a fish above the segment anchor's level is pulled back toward the anchor
 * and downward. Pure steering, no block change.
 */
public final class FaunaProcessor implements RiverProcessor {

  @Override
  public String id() {
    return "fauna";
  }

  @Override
  public boolean enabled(QuavaRiaConfig config) {
    return config.enableFauna;
  }

  @Override
  public void process(RiverContext ctx, RiverSegment segment) {
    if (segment.cells.isEmpty()) {
      return;
    }
    // Act on only some calls, so the fish aren't nudged every time.
    if (!ctx.chance(0.4)) {
      return;
    }

    class_3218 world = ctx.world;
    QuavaRiaConfig cfg = ctx.config;
    // One entity query around the segment anchor covers the segment.
    class_2338 anchor = segment.anchor;
    // With segmentSize 16, half is 9. The box reaches 3 blocks up and down.
    double half = cfg.segmentSize / 2.0 + 1.0;
    class_238 box = new class_238(anchor).method_1009(half, 3.0, half);
    List<class_1422> fish =
        world.method_8390(class_1422.class, box, class_1297::method_5799);
    if (fish.isEmpty()) {
      return;
    }

    class_243 flow = segment.flow;
    boolean flowing = flow != null && flow.method_37267() > 0.0001;
    // Same force the current pushes with, scaled down, with a floor for slow water.
    double mag = cfg.currentStrength * 0.5 * Math.max(0.2, segment.speed);
    // A zero or negative currentStrength turns steering off entirely.
    if (mag <= 0.0) {
      return;
    }

    for (class_1422 f : fish) {
      steer(f, anchor, flow, flowing, mag);
    }
  }

  /** Push against the flow, and pull a fish above the anchor's level back toward it and down. */
  private static void steer(class_1422 f, class_2338 anchor, class_243 flow, boolean flowing, double mag) {
    double dx = 0, dy = 0, dz = 0;

    if (flowing) {
      dx -= flow.field_1352 * mag;
      dz -= flow.field_1350 * mag;
    }

    // A fish above the anchor's level is pulled horizontally toward the anchor and nudged down.
    if (f.method_23318() > anchor.method_10264() + 0.5) {
      double tx = anchor.method_10263() + 0.5 - f.method_23317();
      double tz = anchor.method_10260() + 0.5 - f.method_23321();
      double len = Math.sqrt(tx * tx + tz * tz);
      // Within 0.001 of the centre the direction can't be normalised, so only the downward nudge
      // applies.
      if (len > 1.0e-3) {
        // With mag 0.1 this gives 0.05 toward the centre and 0.025 down.
        double pull = mag * 0.5;
        dx += (tx / len) * pull;
        dz += (tz / len) * pull;
      }
      dy -= mag * 0.25;
    }

    if (dx != 0.0 || dy != 0.0 || dz != 0.0) {
      f.method_5762(dx, dy, dz);
      f.field_64356 = true;
    }
  }
}
